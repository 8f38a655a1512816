/*
 * Wraps a SingEngine speech-assessment engine. initEngine configures it for cloud scoring on a
 * background thread, and the start, stop, cancel and re-evaluate calls act only once the engine
 * exists. Engine events arrive through the three implemented listener interfaces and are forwarded
 * to every registered SingCallBack. Address-switch notifications go to a single optional listener.
 * mIsStarted records whether a recording was started and not yet stopped or cancelled.
 */
package com.ixnevel.h5.core;

import android.content.Context;
import android.text.TextUtils;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.impl.OnEndCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 引擎管理类
 */

public class EngineManager implements BaseSingEngine.OnRestartListener, BaseSingEngine.ResultListener, OnEndCallback {

    public Context mContext;
    private SingEngine mSingEngine;
    /**
     * Listeners are notified in registration order. The loops iterate this list directly, so
     * callers should not add or remove callbacks from inside a notification.
     */
    private List<SingCallBack> mSingCallBackList= new ArrayList<>();
    public EngineManager(Context context) {
        this.mContext = context;
    }

    private OnSwitchEvaluationAddressListener mEvaluationAddressListener;
    private boolean mIsStartSwitchUrl;

    public void setEvaluationAddressListener(OnSwitchEvaluationAddressListener listener) {
        this.mEvaluationAddressListener = listener;
    }

    @Override
    public void onStartChangeUrl() {
        mIsStartSwitchUrl = true;
        if (mEvaluationAddressListener != null) {
            mEvaluationAddressListener.onSwitchStartChangeUrl();
        }
    }

    @Override
    public void onEndChangeUrl() {
        if (mEvaluationAddressListener != null) {
            mEvaluationAddressListener.onSwitchEndChangeUrl();
        }
    }

    public void addSingCallBack(SingCallBack callBack){
        mSingCallBackList.add(callBack);
    }

    public void removeSingCallBack(SingCallBack callBack){
        mSingCallBackList.remove(callBack);
    }
    /**
     * Setup runs on a new thread, so mSingEngine stays null until newInstance returns, and every
     * recording method does nothing until then. An exception during setup is only printed.
     */
    public void initEngine() {

        new Thread() {
            @Override
            public void run() {
                try {
                    // All configuration, including registering this object for result and end
                    // callbacks, is applied before newEngine, which routes engine events through
                    // the forwarding methods below.
                    mSingEngine = SingEngine.newInstance(mContext);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mSingEngine.setOpenVad(false,null);
                    mSingEngine.setServerAPI(BuildConfigs.getInstance().getEngineServerUrl());
                    mSingEngine.setRecordMute(true);
                    mSingEngine.setServerTimeout(5);
                    mSingEngine.setListener(EngineManager.this);
                    mSingEngine.setOnEndCallback(EngineManager.this);
                    JSONObject initJson = mSingEngine.buildInitJson(BuildConfigs.getInstance().getEngineAppKey(), BuildConfigs.getInstance().getEngineAppSecret());
                    mSingEngine.setNewCfg(initJson);

                    mSingEngine.newEngine();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void onResult(JSONObject object) {
        for(SingCallBack callBack:mSingCallBackList){
             callBack.OnResult(object);
        }
    }

    /**
     * Older end callback that turns the numeric code into text, so code 3 reaches listeners as
     * OnError("3", message).
     */
    @Deprecated
    @Override
    public void onEnd(int code, String message) {
        for(SingCallBack callBack:mSingCallBackList){
            callBack.OnError(String.valueOf(code),message);
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onReady() {
        // Only the ready signal is forwarded here; the empty overrides around it drop their
        // events.
        for(SingCallBack callBack:mSingCallBackList){
            callBack.OnReadyComplete();
        }
    }

    @Override
    public void onRecordingBuffer(byte[] buffer, int length) {

    }

    @Override
    public void onUpdateVolume(int volume) {

    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onRecordStop() {
        for(SingCallBack callBack:mSingCallBackList){
            callBack.onRecordStop();
        }
    }

    @Override
    public void onFrontVadTimeOut() {

    }

    @Override
    public void onBackVadTimeOut() {

    }

    /**
     * Newer end callback, which passes the ResultBody unchanged to each listener's onEnd.
     */
    @Override
    public void onEnd(ResultBody resultBody) {
        for(SingCallBack callBack:mSingCallBackList){
            callBack.onEnd(resultBody);
        }
    }

    /**
     * Passes a null wav path, so the private overload falls back to the engine's default wav
     * location.
     */
    public void startRecord(String refText,String type) {
        startRecord(refText,type, null);
    }
    
    private void startRecord(String refText,String type, String wavPath) {

        if (mSingEngine != null) {
            try {
                JSONObject cfg = new JSONObject();
                // If type or refText is null, trim throws inside the try. The exception is
                // printed, start is not called and mIsStarted keeps its previous value.
                cfg.put("coreType", type.trim());
                cfg.put("refText",refText.trim());
                cfg.put("rank", 100);
                cfg.put("attachAudioUrl", 1);
                cfg.put("symbol", 1);
                cfg.put("userid", UserInfoConfigs.getInstance().getUserId());
                JSONObject startJson = mSingEngine.buildStartJson("guest", cfg);
                mSingEngine.setStartCfg(startJson);
                if (TextUtils.isEmpty(wavPath)) {
                    mSingEngine.setWavPath(SingEngine.getWavDefaultPath(mContext));
                } else {
                    mSingEngine.setWavPath(wavPath);
                }
                mSingEngine.start();
                // The flag is set only after start returns without throwing.
                mIsStarted = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void stopRecord() {
        if (mSingEngine != null) {
            mSingEngine.stop();
            mIsStarted = false;
        }
    }

    private boolean mIsStarted;

    public boolean isStarted() {
        return mIsStarted;
    }

    public void cancelRecord() {
        if (mSingEngine != null) {
            // Clears the started flag the same way stopRecord does, but ends the session through
            // cancelQuietV1.
            mSingEngine.cancelQuietV1();
            mIsStarted = false;
        }
    }

    /**
     * 重新评测
     */
    public void performReevaluate() {
        if (mSingEngine != null) {
            // The toast appears before the file check, so it shows even when no recorded file
            // exists and nothing is re-scored.
            ToastUtils.showCenterToast(R.string.txt_h5_re_do);
            String wavPath = mSingEngine.getWavPath();
            if (!FileUtil.isExisted(wavPath)) return;

            // Re-scores the audio already saved at the engine's current wav path instead of
            // recording again.
            mSingEngine.startWithPCM(wavPath);
        }
    }

    /**
     * 评测切换到地址监听.
     */
    public interface OnSwitchEvaluationAddressListener {
        /**
         * Called when the engine begins switching its evaluation server address; the second method
         * is called when the switch ends.
         */
        void onSwitchStartChangeUrl();

        void onSwitchEndChangeUrl();
    }

    /**
     * Each registered implementation receives every forwarded engine event. OnError gets the
     * numeric code as a string.
     */
    public interface SingCallBack{
        void OnResult(JSONObject resultJson);
        void OnReadyComplete();
        void OnError(String code,String message);
        void onEnd(ResultBody resultBody);
        void onRecordStop();
    }
}
