/*
 * Keeps one app-wide manager that starts outgoing calls, receives new-call and missed-call
 * callbacks from the call SDK, and tracks the current call in a Call object. Each Call is the
 * SDK's state listener for its own call. It stores the phase and the answer time, and when the
 * call ends (state 5) it shows a toast and writes a local call-record message into the one-to-one
 * chat through RKCloudChatMmsManager. It then passes each state on to the screen registered with
 * setCallScreen. The call screen reads getCall() when it is created, so mCall must be set before
 * showCallScreen starts the activity.
 */
package av.demo.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvodor.av.RKCloudAV;
import com.calvodor.av.RKCloudAVCallInfo;
import com.calvodor.av.interfaces.RKCloudAVNewCallCallBack;
import com.calvodor.av.interfaces.RKCloudAVStateCallBack;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.SingleChat;
import com.lornenor.education.base.BaseManager;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import av.demo.ui.RKCloudAVCallActivity;
import chat.demo.manager.RKCloudChatMmsManager;

/**
 * 语音、视频通话的业务管理（通话SDK RKCloudAV 之上）：拨打、挂断、退出；每次通话结束后在与对方的单聊中
 * 记一条通话记录（扩展 "call_audio"/"call_video"，点它可回拨；没接的来电记为未接来电）。拨打和来电都打开通话界面
 * RKCloudAVCallActivity（新任务，在任何界面之上）。
 */
public class RKCloudAVDemoManager implements RKCloudAVNewCallCallBack {
    private static RKCloudAVDemoManager mInstance;
    private final Context mContext;
    private Call mCall;
    private RKCloudAVStateCallBack mCallScreen;

    private RKCloudAVDemoManager(Context context) {
        // The singleton holds the application context rather than the caller's activity, and it
        // starts the call screen from that context with FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
    }

    public static synchronized RKCloudAVDemoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RKCloudAVDemoManager(context);
        }
        return mInstance;
    }

    /**
     * A call counts as in progress only when the SDK manager exists and its call info has a
     * non-zero callState; a missing manager or missing info counts as idle.
     */
    private static boolean inCall() {
        RKCloudAVCallInfo info = RKCloudAV.rkCloudAVManager == null ? null : RKCloudAV.rkCloudAVManager.getAVCallInfo();
        return info != null && info.callState != 0;
    }

    /** 给 account（对方的用户id）打语音或视频电话，打开通话界面 */
    public void dial(Context context, final String account, final boolean isVideo) {
        if (RKCloudAV.rkCloudAVManager == null) {
            OtherUtilities.showToastText(context, "通话功能未就绪");
            return;
        }
        // Only one call is allowed at a time; a second dial is refused with a toast and leaves
        // mCall unchanged.
        if (inCall()) {
            OtherUtilities.showToastText(context, "正在通话中");
            return;
        }
        // mCall is set before dial runs, so a screen opened by any callback finds this call; the
        // same Call object is handed to the SDK as the state callback.
        Call call = new Call(account, isVideo, true);
        mCall = call;
        RKCloudAV.rkCloudAVManager.dial(account, isVideo, call);
        // If the SDK has already reported the end (state 5) before dial returns, the call record
        // has been written by onStateCallBack and no screen is opened for a finished call.
        if (call.state != 5) {
            showCallScreen();
        }
    }

    /** 当前（或刚结束）的通话，没有时为 null */
    public Call getCall() {
        return mCall;
    }

    /** 通话界面接收状态变化（界面关闭时为 null） */
    public void setCallScreen(RKCloudAVStateCallBack screen) {
        mCallScreen = screen;
    }

    private void showCallScreen() {
        mContext.startActivity(new Intent(mContext, RKCloudAVCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** 一次通话：对方、视频与否、主叫与否、状态（1 呼叫中、2 回铃、3 来电、4 通话中、5 结束）；结束时记通话记录 */
    public final class Call implements RKCloudAVStateCallBack {
        public final String account;
        public final boolean isVideo;
        public final boolean isCaller;
        /**
         * Creation time in milliseconds; recordCall divides it by 1000 to get the record's message
         * time.
         */
        private final long mStart = System.currentTimeMillis();
        public int state;
        /**
         * Stays 0 until state 4 arrives, so a non-zero value is what marks the call as answered
         * when it ends.
         */
        public long answerTime;
        /** 结束时的说明：通话时长或结束原因 */
        public String endText;

        Call(String account, boolean isVideo, boolean isCaller) {
            this.account = account;
            this.isVideo = isVideo;
            this.isCaller = isCaller;
        }

        @Override
        public void onStateCallBack(int state, int stateReason) {
            // Values of 10 and above are forwarded to the screen but not stored, so state always
            // holds the last call phase from 1 to 5.
            if (state < 10) {
                this.state = state;
            }
            if (state == 4) {
                answerTime = System.currentTimeMillis();
            } else if (state == 5) {
                // Example: answered at T and ended at T+125 s gives the duration text with 02:05.
                // An unanswered outgoing call uses endReason(stateReason), and an unanswered
                // incoming call is recorded as a missed call.
                endText = answerTime > 0
                        ? "通话时长 " + duration((System.currentTimeMillis() - answerTime) / 1000)
                        : isCaller ? endReason(stateReason) : "未接来电";
                OtherUtilities.showToastText(mContext, endText);
                recordCall(account, isVideo, isCaller, endText, mStart);
            }
            // The screen is told after the fields change because it repaints from mCall's fields,
            // not from these arguments.
            if (mCallScreen != null) {
                mCallScreen.onStateCallBack(state, stateReason);
            }
        }
    }

    public static String duration(long seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String endReason(int reason) {
        // Reasons 3003 and 5 share the offline text; any reason not listed falls back to the
        // generic failure text.
        switch (reason) {
            case 3003:
            case 5:
                return "对方不在线";
            case 3004:
                return "对方已拒绝";
            case 3005:
                return "对方忙";
            case 3006:
                return "对方无人接听";
            case 3008:
                return "已取消";
            default:
                return "通话失败";
        }
    }

    /** 在与 account 的单聊中记一条通话记录 */
    private void recordCall(String account, boolean isVideo, boolean isCaller, String text, long time) {
        if (BaseManager.getInstance().getLoginInfo() == null) {
            // a call that ends after sign-out: there is no one's chat to note it in
            return;
        }
        String me = BaseManager.getInstance().getLoginInfo().getUserId();
        // Outgoing calls are stored as sent messages from the current user (or from account when
        // the user id is empty), and incoming calls as received messages from the other party, so
        // the record shows on the right side of the chat.
        LocalMessage msg = isCaller ? LocalMessage.buildSendMsg(account, text, TextUtils.isEmpty(me) ? account : me)
                : LocalMessage.buildReceivedMsg(account, text, account);
        if (msg != null) {
            // mMsgTime is in seconds while time arrives in milliseconds; onMissedCall multiplies
            // the SDK's seconds by 1000 so that both callers go through this one conversion.
            msg.mMsgTime = time / 1000;
            // The extension marks the message as a call record of the matching media type.
            msg.setExtension(isVideo ? "call_video" : "call_audio");
            RKCloudChatMmsManager.getInstance(mContext).addLocalMsg(msg, SingleChat.class);
        }
    }

    /** 挂断当前的通话（被移出群、被删好友、被踢下线时） */
    public void hangupForNexus() {
        // inCall() is true only when the SDK manager is non-null, so the hangup call below never
        // runs without a manager.
        if (inCall()) {
            RKCloudAV.rkCloudAVManager.hangup();
        }
    }

    /** 退出登录：挂断当前的通话 */
    public void logout() {
        hangupForNexus();
    }

    @Override
    public void onNewCall(String callerAccount, boolean isVideoCall) {
        // The incoming call starts in state 3 before any SDK callback, so the screen opened next
        // shows the answer button at once.
        mCall = new Call(callerAccount, isVideoCall, false);
        mCall.state = 3;
        // Registers the new Call as the SDK's state listener, so its end writes the call record
        // and reaches the screen.
        RKCloudAV.rkCloudAVManager.setRKCloudAVStateCallBack(mCall);
        showCallScreen();
    }

    @Override
    public void onMissedCall(String callerAccount, boolean isVideoCall, long time) {
        // The SDK gives the missed-call time in seconds; it is scaled to milliseconds to match
        // recordCall.
        recordCall(callerAccount, isVideoCall, false, "未接来电", time * 1000);
    }
}
