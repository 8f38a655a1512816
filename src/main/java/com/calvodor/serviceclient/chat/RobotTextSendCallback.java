/*
 * Handles the HTTP outcome of sending one robot text message. onThreadResponse sets the message's
 * send status from the result code, reports success or a mapped error code to the caller's
 * callback, and then folds the message into the static ChatMessageManagerImpl.messageList by
 * updating entries with the same serial number or appending it. onThreadProgress forwards upload
 * progress to the same callback, held below 100. The message object and the list are shared with
 * ChatMessageManagerImpl, so changes made here are visible to its other readers.
 */
package com.calvodor.serviceclient.chat;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage.MSG_STATUS;
import com.calvodor.serviceclient.entity.RobotTextMessage;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

/**
 * Callback for sending a robot text message: sets the message status, reports to the caller, then
 * merges the message into the shared message list.
 */
final class RobotTextSendCallback implements HttpCallback {
    /**
     * The message being sent; its status is changed in place, and it is the object copied into or
     * added to the shared list.
     */
    private final RobotTextMessage message;
    /**
     * Receives onProgress calls, then exactly one of onSuccess or onFailed for each response.
     */
    private final RKServiceChatRequestCallBack callBack;
    final ChatMessageManagerImpl manager;

    RobotTextSendCallback(ChatMessageManagerImpl manager, RobotTextMessage message, RKServiceChatRequestCallBack callBack) {
        this.manager = manager;

        this.message = message;
        this.callBack = callBack;
    }

    @Override
    public final void onThreadResponse(Result result) {
        // Assigned only in the failure branch, just before onFailed uses it.
        int code;
        RKCloudLog.d(ChatMessageManagerImpl.TAG, "realSendMmsToRobot--onThreadResponse--opCode=" + result.getResultCode());

        // Result code 0 marks success (status 2); any other code marks failure (status 1) and is
        // mapped to a callback error code.
        if (result.getResultCode() == 0) {
            // The status is set before the caller is told, so a callback that reads the message
            // sees the final status; the shared list is updated only after the callback returns.
            message.setStatus(MSG_STATUS.SEND_SENDED);
            // Success carries no payload, so null is passed.
            callBack.onSuccess(null);
        } else {
            message.setStatus(MSG_STATUS.SEND_FAILED);
            // map the server result code to the callback's error code
            switch (result.getResultCode()) {
                // Server code 1 becomes 2, 9999 becomes 3, the 2001 to 2003 codes pass through
                // unchanged, and any other code becomes 1.
                case 1:
                    code = 2;
                    break;
                case 2001:
                    code = 2001;
                    break;
                case 2002:
                    code = 2002;
                    break;
                case 2003:
                    code = 2003;
                    break;
                case 9999:
                    code = 3;
                    break;
                default:
                    code = 1;
                    break;
            }
            callBack.onFailed(code);
        }

        // Every list entry with the same serial number takes this message's data; only when none
        // matches is the message appended, so a retried send never adds a duplicate.
        boolean isSendedToServer = false;
        // An empty list skips the search, so the message is appended as the list's first entry.
        if (null != ChatMessageManagerImpl.messageList && ChatMessageManagerImpl.messageList.size() != 0) {
            for (int i = 0; i < ChatMessageManagerImpl.messageList.size(); i++) {
                if (ChatMessageManagerImpl.messageList.get(i).getMsgSerialNum().equals(message.getMsgSerialNum())) {
                    ChatMessageManagerImpl.messageList.get(i).copyData(message);
                    isSendedToServer = true;
                }
            }
        }

        // If messageList is null, this add is still reached and will fail.
        if (!isSendedToServer) {
            ChatMessageManagerImpl.messageList.add(message);
        }

    }

    @Override
    public final void onThreadProgress(Progress progress) {
        // Progress is capped at 99 so 100 is never shown before onThreadResponse reports the
        // result.
        int progressValue = progress.getProgress() >= 100 ? 99 : progress.getProgress();
        // For example, a reported 100 or 120 is passed on as 99, while 42 passes through
        // unchanged.
        callBack.onProgress(progressValue);
    }
}
