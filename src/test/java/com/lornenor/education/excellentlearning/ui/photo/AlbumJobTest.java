/*
 * Drives the album screens end to end as the teacher, and checks each step through direct server
 * calls on the same session, not only on the screen. The first test chains create, upload, like,
 * comment and delete on one album, so each later step relies on the album object and photo ids
 * fetched earlier. It then signs in as the pupil and expects exactly one view counted after a
 * swipe. The second test makes a password album with a direct call and checks that editing only
 * its description leaves the password as it was. Helpers find an album by name, a photo by id, and
 * the first ViewPager in a view tree.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.entity.UserData;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 5: albums — create one, upload photos into it, comment on a photo, like it, its score (the views counted),
 * manage the album (delete a photo). The teacher uses the app; the pupil looks at the photo (the other side).
 */
@RunWith(HttpClient45Runner.class)
public class AlbumJobTest {

    /**
     * Looks the album up by exact name in the session's album list and answers the first match. It
     * answers null when no name matches or when the answer has no "photoalbum" array, which the
     * loop guard allows for.
     */
    private static JSONObject album(String session, String name) throws Exception {
        JSONArray albums = call("getPhotoAlbum.do", session).optJSONArray("photoalbum");
        for (int i = 0; albums != null && i < albums.length(); i++) {
            if (name.equals(albums.getJSONObject(i).optString("name"))) {
                return albums.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void createUploadCommentLikeScoreAndManage() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        // The suffix keeps names apart between runs: a nanoTime of 123456789 gives 6789, so the
        // name ends in 6789.
        String name = "春游" + (System.nanoTime() % 10000);
        UserData owner = new UserData();
        owner.mId = TEACHER_UID;
        owner.mName = TEACHER_NAME;
        // The parcelled owner tells the album page whose albums to list, here the teacher's own.
        Bundle extras = new Bundle();
        extras.putParcelable(PersonAlbumActivity.BUNDLE_USER_BEAN, owner);
        PersonAlbumActivity albums = start(PersonAlbumActivity.class, extras);
        waitForText(albums, "创建相册");

        // create an album: a name is needed
        tapCell(albums, "创建相册");
        CreatorRedactAlbumActivity create = next(albums, CreatorRedactAlbumActivity.class);
        // Save is tapped while the name is still empty, which must raise the empty-name hint and
        // create nothing.
        tap(create.findViewById(R.id.tv_common_toolbar_right));
        assertEquals(create.getString(R.string.album_empty_hint), toast());
        type(create.findViewById(R.id.edit_album_name_edt), name);
        type(create.findViewById(R.id.edit_album_depict_edt), "三年级1班春游照片");
        tap(create.findViewById(R.id.tv_common_toolbar_right));
        // The editor finishing is only taken as the save having returned; the server lookup below
        // is what proves the album exists.
        waitFor("the album made", 30000, create::isFinishing);
        JSONObject made = album(me, name);
        assertTrue("the album on the server", made != null);

        // the list shows it; open it and upload two photos from the gallery
        albums = start(PersonAlbumActivity.class, extras);
        waitForText(albums, name);
        tapCell(albums, name);
        AlbumDetailsActivity details = next(albums, AlbumDetailsActivity.class);
        gallery(picture("p1", 0xFF1565C0), picture("p2", 0xFFC62828), picture("p3", 0xFF2E7D32));
        tap(details.findViewById(R.id.sure_btn));
        GetAllImageActivity picker = next(details, GetAllImageActivity.class);
        RecyclerView grid = picker.findViewById(R.id.get_all_image_rv);
        // The toast in the label shows any message if the gallery never fills. All three pictures
        // must be listed before cells 0 to 2 are selected.
        waitFor("the gallery (" + toast() + ")", 30000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        pause(); // the screen lays the pictures out
        tap(grid.getChildAt(0).findViewById(R.id.look_image_item_select_iv));
        tap(grid.getChildAt(1).findViewById(R.id.look_image_item_select_iv));
        tap(grid.getChildAt(2).findViewById(R.id.look_image_item_select_iv));
        tap(picker, picker.getString(R.string.select));
        tap(dialogView(R.id.photo_dialog_confirm_tv));
        // call throws checked exceptions, which the condition lambda cannot pass on, so they are
        // rethrown as AssertionError and fail the test.
        waitFor("three photos uploaded", 60000, () -> {
            try {
                return call("getPhotoList.do", me, "paid", made.getString("id")).getJSONArray("photolist").length() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // the album shows them; open one
        details = start(AlbumDetailsActivity.class, details.getIntent());
        // details was reassigned, so it is not effectively final; the lambda needs this fixed
        // copy.
        AlbumDetailsActivity shown = details;
        waitFor("three photo cells", 30000, () -> cells(shown, PhotoData.class).size() == 3);
        tap(cells(details, PhotoData.class).get(0));
        PhotoDetailActivity photo = next(details, PhotoDetailActivity.class);
        // pid is the id of the server's first listed photo. The like and comment checks follow
        // that id, not the cell that was tapped.
        JSONObject first = call("getPhotoList.do", me, "paid", made.getString("id")).getJSONArray("photolist").getJSONObject(0);
        String pid = first.getString("id");

        // like it
        tap(photo.findViewById(R.id.text_photo_detail_like_size));
        // photoOnServer answers an empty object while the photo is not found, so optString gives
        // "" and the wait keeps polling until "1".
        waitFor("the like", 30000, () -> photoOnServer(me, made, pid).optString("likenum").equals("1"));
        // comment on it
        tap(photo.findViewById(R.id.text_photo_detail_comment_size));
        type(photo.findViewById(R.id.message_input_et), "拍得真好");
        tap(photo.findViewById(R.id.bt_send));
        waitFor("the comment", 30000, () -> photoOnServer(me, made, pid).optInt("cmtnum") == 1);
        // manage the album from its more menu: select a photo and delete it
        tap(details.findViewById(R.id.btn_more));
        tap(popup().getContentView().findViewById(R.id.edit_album_manage_txt));
        ManageAlbumActivity manage = next(details, ManageAlbumActivity.class);
        // Still three photos here, since nothing has been deleted yet; the first cell is then
        // selected and deleted.
        waitFor("the photos to manage", 30000, () -> cells(manage, PhotoData.class).size() == 3);
        tap(cells(manage, PhotoData.class).get(0));
        tap(manage.findViewById(R.id.sure_btn));
        tap(dialogView(R.id.photo_dialog_confirm_tv));
        waitFor("two photos left", 30000, () -> {
            try {
                return call("getPhotoList.do", me, "paid", made.getString("id")).getJSONArray("photolist").length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // its score: the views a photo gets from other users (the owner's own looks are not counted)
        assertEquals(0, photoOnServer(me, made, remainingPid(me, made)).optInt("hits"));
        signIn(PUPIL, PUPIL_PASSWORD, false);
        String pupil = BaseManager.getInstance().getLoginInfo().getSession();
        // The pupil opens the teacher's albums, so the parcel names the teacher as owner.
        UserData teacher = new UserData();
        teacher.mId = TEACHER_UID;
        teacher.mName = TEACHER_NAME;
        Bundle theirs = new Bundle();
        theirs.putParcelable(PersonAlbumActivity.BUNDLE_USER_BEAN, teacher);
        PersonAlbumActivity seen = start(PersonAlbumActivity.class, theirs);
        waitForText(seen, name);
        tapCell(seen, name);
        AlbumDetailsActivity theirAlbum = next(seen, AlbumDetailsActivity.class);
        waitFor("the photo cells", 30000, () -> cells(theirAlbum, PhotoData.class).size() == 2);
        tap(cells(theirAlbum, PhotoData.class).get(0));
        PhotoDetailActivity looking = next(theirAlbum, PhotoDetailActivity.class);
        // a photo's score counts when one is swiped to
        android.support.v4.view.ViewPager pager = pager(looking.getWindow().getDecorView());
        // Moves the pager from the photo opened at index 0 to the one at index 1.
        pager.setCurrentItem(1);
        pause();
        waitFor("the view counted", 30000, () -> {
            try {
                JSONArray left = call("getPhotoList.do", pupil, "paid", made.getString("id")).getJSONArray("photolist");
                // The hits of both remaining photos are summed, so it does not matter which listed
                // photo took the view. For example, 0 + 1 = 1 passes, while a second count giving
                // 1 + 1 = 2 would keep the wait failing.
                return left.getJSONObject(0).optInt("hits") + left.getJSONObject(1).optInt("hits") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void editingAPasswordAlbumKeepsItsPassword() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        String name = "秘密" + (System.nanoTime() % 10000);
        // The album is made straight on the server with type "3" and pwd "1234", so the editor is
        // the only screen under test.
        call("createPhotoAlbum.do", me, "name", name, "type", "3", "pwd", "1234");
        // the album's editor, opened as the album's page opens it (its more menu)
        AlbumData album = new AlbumData();
        // AlbumData is filled from the server's entry, in the form the editor receives under
        // "info".
        album.parseJson(album(me, name));
        Bundle extras = new Bundle();
        // REDACT_PHOTO opens the editor on an existing album instead of creating a new one.
        extras.putInt(CreatorRedactAlbumActivity.CREAT_OR_REDACT, CreatorRedactAlbumActivity.REDACT_PHOTO);
        extras.putParcelable("info", album);
        CreatorRedactAlbumActivity edit = start(CreatorRedactAlbumActivity.class, extras);
        // only the description edited: the password field, left as it shows, keeps the password
        type(edit.findViewById(R.id.edit_album_depict_edt), "家长可看");
        tap(edit.findViewById(R.id.tv_common_toolbar_right));
        waitFor("the album saved", 30000, edit::isFinishing);
        JSONObject saved = album(me, name);
        assertEquals("家长可看", saved.optString("descript"));
        // The password must come back unchanged as "1234" after a save that touched only the
        // description.
        assertEquals("1234", saved.optString("pwd"));
    }

    /**
     * Depth-first in child order. It answers the view itself if it is a ViewPager, otherwise the
     * first one found below it, or null when there is none.
     */
    private static android.support.v4.view.ViewPager pager(android.view.View v) {
        if (v instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = pager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Answers the id of the first listed photo; getJSONObject(0) throws if the album is empty.
     */
    private static String remainingPid(String session, JSONObject album) throws Exception {
        return call("getPhotoList.do", session, "paid", album.getString("id")).getJSONArray("photolist")
                .getJSONObject(0).getString("id");
    }

    /**
     * Searches the album's photos for pid. Request and parse errors become AssertionError, so the
     * method can run inside wait conditions without a try block.
     */
    private static JSONObject photoOnServer(String session, JSONObject album, String pid) {
        try {
            JSONArray photos = call("getPhotoList.do", session, "paid", album.getString("id")).getJSONArray("photolist");
            for (int i = 0; i < photos.length(); i++) {
                if (pid.equals(photos.getJSONObject(i).getString("id"))) {
                    return photos.getJSONObject(i);
                }
            }
            // An empty object, not null: optInt on it gives 0 and optString gives "", so callers
            // compare without a null check.
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
