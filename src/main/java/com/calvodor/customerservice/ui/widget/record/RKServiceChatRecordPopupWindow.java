/*
 * Shows the recording layout in a non-focusable popup sized to its content, and forwards each
 * dismissal to one registered listener. stopRecord dismisses the popup only while it is showing,
 * which fires that listener; the getters expose recordFile and recordDuration.
 */
package com.calvodor.customerservice.ui.widget.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvodor.customerservice.R;

/**
 * 录音弹窗：关闭时通知监听者取录音文件与时长（按住录音由录音按钮自己完成，见RKServiceChatAudioRecordButton）
 */
public class RKServiceChatRecordPopupWindow extends PopupWindow {
	private String recordFile;
	private int recordDuration;
	private OnRKServiceChatRecordDialogDismissListener dismissListener;

	public RKServiceChatRecordPopupWindow(Context context, View anchor) {
		super(LayoutInflater.from(context).inflate(R.layout.rkservice_chat_audio_recording_view, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The listener field is read at dismissal time, so a listener set after construction still
		// takes effect; while the field is null, dismissal calls nothing.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onRecordDialogDismiss();
				}
			}
		});
	}

	public void setOnRecordDialogDismissListener(OnRKServiceChatRecordDialogDismissListener listener) {
		this.dismissListener = listener;
	}

	/** 关闭弹窗 */
	public void stopRecord() {
		if (isShowing()) {
			dismiss();
		}
	}

	public String getRecordFile() {
		return recordFile;
	}

	/** 录音时长，单位秒 */
	public int getRecordDuration() {
		return recordDuration;
	}
}
