/*
 * Records AMR voice clips while the button is held. onTouchEvent drives the sequence: DOWN calls
 * start, which creates a time-stamped file in the temp folder and starts the MediaRecorder. MOVE
 * marks the take as cancelled while the finger is above the button's top edge, UP ends the take,
 * and CANCEL always discards it. finish stops and releases the recorder, deletes the file if the
 * take was cancelled or stop failed, and otherwise hands the duration and path to the listener.
 */
package com.calvodor.customerservice.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConstants;
import com.calvodor.customerservice.tools.RKServiceChatTools;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音的按钮：按下开始录音，松开结束并交出录音文件，手指上滑离开按钮则取消
 */
public class RKServiceChatAudioRecordButton extends Button {

	public interface AudioFinishRecorderListener {
		/**
		 * @param seconds 录音时长，单位秒
		 */
		void onFinished(float seconds, String filePath);
	}

	private AudioFinishRecorderListener listener;
	private MediaRecorder recorder;
	private String recordFile;
	private long startTime;
	private boolean cancel;

	public RKServiceChatAudioRecordButton(Context context) {
		this(context, null);
	}

	public RKServiceChatAudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.rkservice_chat_msgfooter_pressrecord);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_MOVE:
			// Y is measured from the button's top, so any negative value means the finger is above
			// it; moving back down clears the cancel.
			cancel = event.getY() < 0;
			setText(cancel ? R.string.rkservice_chat_want_to_cancle : R.string.rkservice_chat_recording);
			break;
		case MotionEvent.ACTION_UP:
			finish(cancel);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(true);
			break;
		default:
			break;
		}
		// Consuming every event keeps MOVE and UP coming to this view after DOWN.
		return true;
	}

	private void start() {
		RKServiceChatTools.createDirectory(RKServiceChatConstants.MMS_TEMP_PATH);
		// For example, a start at time 12345 ms gives audio_12345.amr under the temp path.
		recordFile = String.format("%saudio_%d.amr", RKServiceChatConstants.MMS_TEMP_PATH, System.currentTimeMillis());
		cancel = false;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile);
			recorder.prepare();
			recorder.start();
			// Timed only after start succeeds, so setup time is not counted in the duration.
			startTime = System.currentTimeMillis();
			setSelected(true);
			setText(R.string.rkservice_chat_recording);
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
			RKServiceChatTools.showToastText(getContext(), getContext().getString(R.string.rkservice_chat_audio_recording_error));
		}
	}

	private void finish(boolean canceled) {
		setSelected(false);
		setText(R.string.rkservice_chat_msgfooter_pressrecord);
		if (recorder == null) {
			return;
		}
		boolean ok = true;
		try {
			// stop throws when no valid audio was captured, for example after a very short press,
			// and that take is dropped.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		recorder.release();
		recorder = null;
		// For example, releasing 2500 ms after start gives 2.5 seconds.
		float seconds = (System.currentTimeMillis() - startTime) / 1000f;
		if (canceled || !ok) {
			new File(recordFile).delete();
			return;
		}
		if (listener != null) {
			listener.onFinished(seconds, recordFile);
		}
	}
}
