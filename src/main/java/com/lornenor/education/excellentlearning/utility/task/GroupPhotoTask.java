/*
 * Builds a group avatar by tiling the cached head photos of up to nine group members into one
 * square JPEG. It then uploads that JPEG with the ids of the members whose photos were used and
 * waits for the upload callback. The builder captures the group id and wraps taskProcess in a
 * Callable for the Task base class, so all the work, including the blocking wait, runs wherever
 * that task is executed.
 */
package com.lornenor.education.excellentlearning.utility.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.UpdateGroupPhotoModelImpl;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 任务：用前 9 个有头像的成员的头像拼成群头像并上传
 */
public class GroupPhotoTask extends Task {
    /**
     * Side length in pixels of the composed square bitmap.
     */
    private static final int SIZE = 180;
    /**
     * Upper bound on tiles; it is also the largest count the three-column grid in compose can
     * hold.
     */
    private static final int MAX_FACE = 9;

    public GroupPhotoTask(Callable callable) {
        super(callable);
    }

    public static class GroupPhotoTaskBuilder {
        private final String mGroupId;

        public GroupPhotoTaskBuilder(String groupId) {
            mGroupId = groupId;
        }

        public GroupPhotoTask create() {
            return new GroupPhotoTask(() -> {
                taskProcess();
                return null;
            });
        }

        private void taskProcess() {
            List<SessionMemberBean> members = SessionManager.getInstance().getMemberBySessionID(mGroupId);
            List<Bitmap> faces = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            if (members != null) {
                for (SessionMemberBean member : members) {
                    // continue rather than break, so the loop still walks every member after nine
                    // faces are found but adds nothing more.
                    if (faces.size() >= MAX_FACE || TextUtils.isEmpty(member.mFace)) {
                        continue;
                    }
                    // Only the third element of the split path is used to name the cache file;
                    // members whose path cannot be split are skipped.
                    String[] paths = StringUtil.splitPathForImgPath(member.mFace);
                    if (paths == null) {
                        continue;
                    }
                    // Reads only photos already in the head photo cache; members whose photo is
                    // not cached are skipped, not downloaded.
                    Bitmap face = BitmapFactory.decodeFile(ViewTools.getHeadPhotoCachePath() + paths[2]);
                    if (face != null) {
                        faces.add(face);
                        // The id list stays aligned with faces and holds only members whose photo
                        // is in the picture.
                        userIds.add(member.mUserID);
                    }
                }
            }
            // With fewer than two faces no image is built and nothing is uploaded.
            if (faces.size() < 2) {
                return;
            }
            // Named after the group id in the temp cache directory, so a later run for the same
            // group overwrites the file.
            File file = new File(ViewTools.getTempCachePath(), mGroupId + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // try-with-resources closes the stream before the upload reads the file.
                compose(faces).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                ExceptionPrintUtils.printException(e);
                // A failed write ends the task before any upload.
                return;
            }
            // The latch turns the asynchronous upload callback into a blocking wait, so the task
            // ends only after a reply or 30 seconds; the reply's content is not inspected.
            CountDownLatch done = new CountDownLatch(1);
            new UpdateGroupPhotoModelImpl().requestUpdateGroupPhoto(mGroupId, file, StringUtil.getStringByComma(userIds),
                    msg -> done.countDown());
            try {
                // The return value is ignored, so a timeout ends the task the same way a reply
                // does.
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the executing thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }

        /**
         * 2-4 个头像排成 2 列，5-9 个排成 3 列
         */
        private static Bitmap compose(List<Bitmap> faces) {
            // For example, with 4 faces cell is 90 and face index 3 lands at left 90, top 90; with
            // 7 faces cell is 60 and index 6 lands at column 0, row 2, so left 0, top 120.
            int columns = faces.size() <= 4 ? 2 : 3;
            int cell = SIZE / columns;
            // No alpha channel is needed because the whole square is filled with the background
            // color first, and that fill shows in empty cells and seams.
            Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.parseColor("#DDDDDD"));
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (int i = 0; i < faces.size(); i++) {
                int left = (i % columns) * cell;
                int top = (i / columns) * cell;
                // Each tile is inset one pixel on every side, leaving a two-pixel seam between
                // tiles; the source is scaled to fit, so with a cell of 60 it is drawn 58 by 58.
                canvas.drawBitmap(faces.get(i), null, new Rect(left + 1, top + 1, left + cell - 1, top + cell - 1), paint);
            }
            return result;
        }
    }
}
