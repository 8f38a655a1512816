/*
 * Replays a recorded message list onto an offscreen bitmap on a background thread, one message per
 * tick. Each message at mPlayIndex goes through a DrawMsgList. Strokes appended in order are drawn
 * straight onto the bitmap; out-of-order inserts, undo, redo and clears erase the bitmap and
 * redraw the visible entries. Every step reports mPlayIndex through PlayCallback. Seek methods set
 * mPlayIndex and mIsRefresh and notify mLock, so the thread rebuilds from the message prefix up to
 * that index. setDrawSize must run before startPlayback, because the first rebuild erases mBitmap
 * through mCanvas.
 */
package com.lornenor.whiteboard.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.rm.freedrawview.MsgUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackManager {
    private DrawMsgList mMsgList = new DrawMsgList();
    private PlaybackThread mPlaybackThread;
    private Context mContext;
    private Object mLock;
    private int mWidth;
    private int mHeight;
    private boolean mIsPause = false;
    private boolean mIsStop = false;
    private boolean mIsRefresh = false;
    /**
     * Index into mMessageListBackup of the message being played. The value -1 means nothing has
     * been played yet, and the thread treats it like a refresh request.
     */
    private int mPlayIndex;

    private PlayCallback mCallback;
    /**
     * Messages per second; each loop sleeps 1000 divided by this value, so the default of 2 gives
     * 500 ms.
     */
    private float mFrameCountOfSecond;
    private ArrayList<Whiteboardmsg.WhiteBoardMsg> mMessageListBackup;

    private Point mMarginPoint = new Point(0, 0);

    public PlaybackManager(Context context) {
        mContext = context;
        mMessageListBackup = new ArrayList<Whiteboardmsg.WhiteBoardMsg>();
        mFrameCountOfSecond = 2;
        mLock = new Object();
        mWidth = SystemInfo.getScreenWidth(mContext);
        mHeight = SystemInfo.getScreenHeight(mContext);
    }

    public boolean getIsPause() {
        return mIsPause;
    }

    private class PlaybackThread extends Thread {
        public PlaybackThread() {
        }

        @Override
        public void run() {
            try {
                while (!mIsStop) {
                    if ((mPlayIndex != -1) && !mIsRefresh) {
                        if (!mIsPause) {
                            synchronized (mLock) {
                                Whiteboardmsg.WhiteBoardMsg msg = mMessageListBackup.get(mPlayIndex);
                                addDrawMessage(msg);
                            }
                            // Pauses on the last message instead of advancing, so the index never
                            // runs past the end. With three messages the thread plays 0, 1 and 2,
                            // then stays at 2.
                            mIsPause = (mPlayIndex >= mMessageListBackup.size() - 1);
                            if (!mIsPause) {
                                mPlayIndex++;
                            }
                        } else {
                            synchronized (mLock) {
                                // Blocks until toResume or a seek calls notify. An interrupt from
                                // toStop ends the wait with InterruptedException, which exits run.
                                mLock.wait();
                            }
                        }
                    } else {
                        synchronized (mLock) {
                            // Replays messages 0 through mPlayIndex inclusive, or none when it is
                            // -1. It always forces a full redraw, then moves to the next index or
                            // pauses at the end.
                            ArrayList<Whiteboardmsg.WhiteBoardMsg> list = new ArrayList<Whiteboardmsg.WhiteBoardMsg>();
                            if (mPlayIndex >= 0) {
                                list.addAll(mMessageListBackup.subList(0, mPlayIndex + 1));
                            }
                            mMsgList.resetAllMsgList(list);
                            checkResetBitmapAndNotify(4);
                        }
                        mIsRefresh = false;

                        if (mPlayIndex >= (mMessageListBackup.size() - 1)) {
                            mIsPause = true;
                        } else {
                            mPlayIndex++;
                        }
                    }
                    Thread.sleep((long) (1000f / mFrameCountOfSecond));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMsgList(List msgList) {
        mMessageListBackup.clear();
        mMessageListBackup.addAll(msgList);
    }

    public void setCallback(PlayCallback callback) {
        mCallback = callback;
    }

    private Bitmap mBitmap;

    /**
     * Non-positive sizes keep the current dimensions, which start as the screen size. This creates
     * the bitmap and canvas that drawing and resetBitmap depend on.
     */
    public void setDrawSize(int drawWidth, int drawHeight) {
        if (drawWidth > 0 && drawHeight > 0) {
            mWidth = drawWidth;
            mHeight = drawHeight;
        }
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
    }

    public Bitmap getDrawBitmap() {
        return mBitmap;
    }

    /**
     * Because mPlayIndex starts at -1, the thread's first pass clears the bitmap and the next pass
     * plays message 0.
     */
    public void startPlayback() {
        mPlaybackThread = null;
        mPlaybackThread = new PlaybackThread();
        mPlayIndex = -1;
        mIsStop = false;
        mIsPause = false;
        mMsgList.clear();
        mPlaybackThread.start();
    }

    public void setMarginPoint(int x, int y) {
        mMarginPoint.set(x, y);
    }

    /**
     * Scales by height over 3508 or by width over 2479, as chosen by
     * WhiteBoardManager.isWidthGreaterThanHeight. On the width branch, a width of 2479 gives 1.0.
     */
    public float getZoom(float measuredWidth, float measuredHeight) {
        return WhiteBoardManager.isWidthGreaterThanHeight((int) (measuredWidth), (int) (measuredHeight))
                ? (measuredHeight / 3508.0F)
                : (measuredWidth / 2479.0F);
    }

    public void toPause() {
        mIsPause = true;
    }

    public void toResume() {
        mIsPause = false;
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Interrupting wakes the thread from wait or sleep so it exits immediately.
     */
    public void toStop() {
        mIsStop = true;
        if (mPlaybackThread != null) {
            mPlaybackThread.interrupt();
        }
    }

    public interface PlayCallback {
        void refresh(int playIndex);
    }

    /**
     * With the index at -1, the thread's rebuild clears the bitmap, and playback restarts unpaused
     * from message 0.
     */
    public void playOver() {
        mMsgList.clear();
        mPlayIndex = -1;
        mIsPause = false;

        notifyToPlayback();
    }

    /**
     * The rebuild covers messages 0 through index, then the thread advances to index + 1.
     */
    public void nextFrame(int index) {
        mPlayIndex = index;
        synchronized (mLock) {
            notifyToPlayback();
        }
    }

    /**
     * Sets the index two below the argument. For example, lastFrame(5) rebuilds messages 0 through
     * 3 and leaves the index at 4.
     */
    public void lastFrame(int index) {
        mPlayIndex = index - 1;
        mPlayIndex--;

        synchronized (mLock) {
            notifyToPlayback();
        }
    }

    /**
     * Rebuilds messages 0 through index - 1 and leaves the index at index. With isPauseAfterDraw
     * true, the thread then waits instead of drawing that message.
     */
    public void drawFrameByIndex(int index, boolean isPauseAfterDraw) {
        mPlayIndex = index - 1;
        mIsPause = isPauseAfterDraw;

        notifyToPlayback();
    }

    private void addDrawMessage(Whiteboardmsg.WhiteBoardMsg msg) {
        int flag = addOnlineMsg(msg);
        checkResetBitmapAndNotify(flag);
    }

    private void notifyToPlayback() {
        // The flag is set before notify, so a thread woken from its pause wait takes the rebuild
        // branch on its next loop.
        mIsRefresh = true;
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Returns 2 after a stroke appended in order is drawn directly. Returns 4 when addMsg placed
     * the stroke before later ones, since those must be repainted over it. For the listed control
     * types it returns the handler's result, and 0 for any other type.
     */
    private int addOnlineMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        int flag = 0;
        if (MsgUtils.isDrawType(msg)) {
            boolean needRemorse = mMsgList.addMsg(msg);
            if (needRemorse) {
                flag = 4;
            } else {
                drawMsg(msg);
                flag = 2;
            }
        } else {
            switch (msg.getType().getNumber()) {
                case 10000:
                    flag = mMsgList.undoMsg(msg);
                    break;
                case 10005:
                    flag = mMsgList.redoMsg(msg);
                    break;
                case 10001:
                    flag = mMsgList.clearAllMsg(msg);
                    break;
                case 10006:
                    flag = mMsgList.clearSelfMsg(msg);
                    break;
            }
        }
        return flag;
    }

    private void checkResetBitmapAndNotify(int flag) {
        // flag 4: clear the bitmap and redraw every visible message
        if ((flag & 4) == 4) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mCanvas.clipRect(rect);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // DST_OUT with an opaque paint erases the covered pixels to transparent rather than
            // painting them white.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mCanvas.drawRect(rect, paint);
            paint.setXfermode(null);

            for (int i = 0; i < mMsgList.size(); i++) {
                DrawMsg item = mMsgList.get(i);
                // drawMsg(DrawMsg) skips hidden entries, so undone strokes disappear on this
                // redraw.
                drawMsg(item);
            }
        }
        // Fires for every flag, including 0, and passes the current index.
        if (mCallback != null) {
            mCallback.refresh(mPlayIndex);
        }
    }

    private void drawMsg(DrawMsg item) {
        if (item.getVisibility() == 1) {
            drawMsg(item.getMsg());
        }
    }

    private Canvas mCanvas;

    private void drawMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        if (mCanvas != null) {
            WhiteBoardManager.onDrawMask(mCanvas, mBitmap.getWidth(), mBitmap.getHeight(),
                    mMarginPoint.x, mMarginPoint.y, msg,
                    getZoom(mBitmap.getWidth(), mBitmap.getHeight()));
        }
    }

    /**
     * Keeps the bitmap if its size already matches. Otherwise it swaps in a blank bitmap on the
     * existing canvas, which requires setDrawSize to have run first. Old strokes reappear only on
     * the next flag-4 redraw.
     */
    public void resetBitmap(int measuredWidth, int measuredHeight) {
        if (mBitmap != null && mBitmap.getWidth() == measuredWidth
                && mBitmap.getHeight() == measuredHeight) {
            return;
        }
        mWidth = measuredWidth;
        mHeight = measuredHeight;
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        mCanvas.setBitmap(mBitmap);
    }
}
