/*
 * Callback that RKServiceChatRecordPopupWindow runs each time the popup closes.
 */
package com.calvodor.customerservice.ui.widget.record;

/**
 * 录音弹窗关闭的监听
 */
public interface OnRKServiceChatRecordDialogDismissListener {
	void onRecordDialogDismiss();
}
