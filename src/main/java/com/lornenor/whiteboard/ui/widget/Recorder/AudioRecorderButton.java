/*
 * A push-to-talk button that drives a RecordCommon from its touch events and receives the finished
 * recording through RecordCommon.RecordFinishListener. Down, move, up and cancel each go to the
 * matching RecordCommon call. When RecordCommon reports a finished recording, the file path and
 * length are passed to the AudioFinishRecorderListener, if one is set.
 */
package com.lornenor.whiteboard.ui.widget.Recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.lornenor.whiteboard.ui.chat.record.RecordCommon;

/**
 * 按住说话: records while pressed and hands the recording (length in seconds, file) to its
 * listener when released.
 */
public class AudioRecorderButton extends Button implements RecordCommon.RecordFinishListener {

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    private final RecordCommon mRecordCommon;
    private AudioFinishRecorderListener mListener;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each button owns its own RecordCommon and registers itself as that recorder's finish
        // listener before any touch can reach it.
        mRecordCommon = new RecordCommon(context, null);
        mRecordCommon.setRecordFinishListener(this);
        mRecordCommon.setIsPermision(true);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mRecordCommon.onEvnetDown();
                // Returning true for the down event is what makes Android deliver the later move
                // and up events to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                mRecordCommon.onEventMoving(event);
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A release passes true to onEnentUp, while a cancel passes false. This lets
                // RecordCommon tell a normal release from a gesture the system took away.
                mRecordCommon.onEnentUp(event, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // ACTION_CANCEL arrives, for example, when a parent view intercepts the gesture.
                // The pressed state is cleared here as well, so the button does not stay
                // highlighted.
                mRecordCommon.onEnentUp(event, false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void recordFinish(String audioPath, int timeLen, boolean overTime) {
        if (mListener != null) {
            // The whole-second int timeLen is widened to the float the listener takes. When no
            // listener is set, the result is dropped.
            mListener.onFinish(timeLen, audioPath);
        }
    }
}
