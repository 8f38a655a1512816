/*
 * Drives setup and teardown of the RKCloud SDK for the logged-in user. initSDK starts an
 * asynchronous init with the stored credentials, and on success registers the chat, user-defined
 * message and audio/video callbacks; logout undoes this. mSdkInitProcess is set while an init is
 * pending, and mSdkInitStatus is set once the SDK counts as ready. Init failures and fatal SDK
 * exceptions are posted to mHandler as messages 88 and 99, so toasts and kick-out notices run on
 * the Handler's thread.
 */
package com.lornenor.education.excellentlearning.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.system.App;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.loadimages.RKCloudChatImageAsyncLoader;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.calvodor.av.RKCloudAV;
import com.calvodor.chat.RKCloudChat;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.calvodor.live.RKLivePlayer;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.interfaces.InitCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudFatalExceptionCallBack;
import com.ixnevel.corelib.utils.SPUtils;
import com.socks.library.KLog;

public class SDKManager implements RKCloudFatalExceptionCallBack {
    /**
     * Created on the first getInstance call.
     */
    private static SDKManager mInstance;
    private boolean mSdkInitStatus = false;
    /**
     * Static, while mSdkInitStatus belongs to the instance.
     */
    private static boolean mSdkInitProcess = false;

    public static SDKManager getInstance() {
        if (null == mInstance) {
            mInstance = new SDKManager();
        }
        return mInstance;
    }


    private Handler mHandler;
    private SDKManager() {
        RKCloud.setOnRKCloudFatalExceptionCallBack(this);
        // A Handler built without a Looper uses the Looper of the constructing thread, so the
        // first getInstance call must come from a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 88:
                        // Message 88 shows the toast only when the "isSave" preference is true.
                        if (SPUtils.getInstance(YouXue.context).getBoolean("isSave", false)) {
                            OtherUtilities.showToastText(YouXue.context,YouXue.context.getString(2131690970));
                        }
                        break;
                    case 99:
                        // 踢下线去更新，发通知去更新
                        BaseManager.getInstance().getSpConfig().put("sdk_is_kicked", true);
                        BroadcastUtil.sendBroadcastOfNotice("action.type", 10040006);
                        ViewUtils.sendNotifyForKickedOut();
                        break;
                    default:
                        break;
                }
            }
        };

    }


    public boolean initSDK() {
        // Returns true only when init has finished and none is pending; otherwise it may start an
        // init and returns false right away, leaving callers to check getSDKInitStatus later.
        if (!mSdkInitProcess&&mSdkInitStatus) {
            return true;
        }
        String rkcloudId = UserStateUtil.getRKLoginName();
        String rkcloudPwd = UserStateUtil.getRKLoginPWD();
        // Without both an id and a password, no init is started.
        if (!TextUtils.isEmpty(rkcloudId) && !TextUtils.isEmpty(rkcloudPwd)) {
            RKCloud.setRootHost("mapi.service.example", 443);
            mSdkInitProcess = true;
            RKCloud.init(YouXue.context, rkcloudId.toLowerCase(), rkcloudPwd, new InitCallBack() {
                @Override
                public void onSuccess() {
                    KLog.i("info", "RKCloud.init---->onSuccess");
                    sdkSuccessDo();
                    mSdkInitProcess = false;
                    mSdkInitStatus = true;
                }

                @Override
                public void onFail(int errorCode) {
                    mSdkInitProcess = false;
                    KLog.i("info", "RKCloud.init---->onFail-----errorCode----" + errorCode);
                    // Error codes 2 and 0 still mark the SDK as ready, and the failure message is
                    // posted in every case.
                    if (2 == errorCode || errorCode == 0) {
                        mSdkInitStatus = true;
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.what = 88;
                    msg.sendToTarget();

                }
            });
        }
        return false;
    }

    public boolean getSDKInitStatus() {
        return mSdkInitStatus;
    }

    private void sdkSuccessDo() {
        // The fatal-exception callback is registered again once init succeeds.
        RKCloud.setOnRKCloudFatalExceptionCallBack(this);
        //In order to deal with user-defined information in a uniform way, you can set a unified callback interface
        RKCloud.setOnRKCloudReceivedUserDefinedMsgCallBack(MessageManager.getInstance());
        RKCloudChat.init();
        RKCloudChatMessageManager cloudChatMsger = RKCloudChatMessageManager.getInstance(YouXue.context);
        cloudChatMsger.registerRKCloudChatReceivedMsgCallBack(RKCloudChatMmsManager.getInstance(YouXue.context));

        RKCloudAV.init(RKCloudAVDemoManager.getInstance(YouXue.context));
    }


    @Override
    public void onRKCloudFatalException(int error) {
        KLog.i("info", "RKCloudinit---->onRKCloudFatalException-----errorCode----" + error);
        // The notice is posted to mHandler rather than handled here directly.
        Message msg = mHandler.obtainMessage();
        msg.what = 99;
        msg.sendToTarget();
        // 如果当前处于直播间内，则需要退出直播间
        if (App.mIsLaunchLiveActivity) {
            RKLivePlayer.getInstance(YouXue.context).exitLiveRoom();
            App.mIsLaunchLiveActivity = false;
        }
    }

    public void logout() {
        RKCloudChatImageAsyncLoader.getInstance(YouXue.context).removeAllImages();
        // Clearing the status makes the next initSDK run a fresh init; the RKCloud core is
        // uninitialized last, after chat and audio/video.
        mSdkInitStatus = false;
        RKCloudChat.unInit();
        RKCloudAVDemoManager.getInstance(YouXue.context).logout();
        RKCloudAV.unInit();
        RKCloud.unInit();
    }

}
