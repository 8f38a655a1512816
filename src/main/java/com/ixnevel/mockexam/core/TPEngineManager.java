/*
 * Wraps a SingEngine recording engine and forwards its results to the caller. initSingEnge shows a
 * loading dialog and builds and configures the engine on a background thread. onReady then marks
 * init as finished and closes the dialog. startRecordForConfig turns the caller's parameters into
 * a start config and begins recording, and stopRecord or cancelRecord end it. Engine events arrive
 * through the ResultListener methods, and only onResult and onEnd are passed on, to the callbacks
 * set through the two setters.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;
import android.util.Log;

import com.constraint.CoreProvideTypeEnum;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：引擎封装类
 */
public class TPEngineManager implements BaseSingEngine.ResultListener {

    private Context mContext;
    private SingEngine mEngine;
    /**
     * Set only by onReady; stopRecord and cancelRecord do nothing until it is true.
     */
    private boolean mIsInitFinish;

    private IEngineResultCallback mIEngineResultCallback;
    private IEngineEndCallback mIEngineEndCallback;

    public TPEngineManager(Context context) {
        this.mContext = context;
    }

    public void initSingEnge() {
        DialogUtils.showLoadingDialog(mContext, "初始化引擎...");
        // Engine setup runs off the calling thread, and mEngine is assigned there, so it stays
        // null until that thread has created it.
        new Thread() {
            @Override
            public void run() {
                try {
                    mEngine = SingEngine.newInstance(mContext);
                    mEngine.setServerAPI(BuildConfigs.getInstance().getEngineServerUrl());
                    // Registering this object as the listener routes every engine event, including
                    // onReady, back to the methods below.
                    mEngine.setListener(TPEngineManager.this);
                    mEngine.setServerTimeout(10L);
                    mEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mEngine.setOpenVad(false, null);
                    // The init config carries the app key and secret from BuildConfigs; newEngine
                    // then starts the engine, and its readiness is reported later through onReady.
                    JSONObject initObject = mEngine.buildInitJson(BuildConfigs.getInstance().getEngineAppKey(), BuildConfigs.getInstance().getEngineAppSecret());
                    mEngine.setNewCfg(initObject);
                    mEngine.newEngine();
                } catch (Exception e) {
                    // On failure onReady never fires, so the loading dialog is closed here and init
                    // stays unfinished.
                    e.printStackTrace();
                    Log.e("TPEngineManager", "initSingEnge failed", e);
                    DialogUtils.closeLoadingDialog();
                }
            }
        }.start();
    }

    /**
     * 开启录音参数
     *
     * @param jsonObject StartJSONObject
     */
    public void startRecordForConfig(JSONObject jsonObject) {
        // Unlike stopRecord and cancelRecord, this does not check mIsInitFinish, so it should be
        // called only after onReady; on a JSONException the trace is printed and recording is not
        // started.
        try {
            // The userid is put into the caller's own JSONObject, which is therefore changed, and
            // that object is then passed with "guest" into buildStartJson.
            jsonObject.put("userid", UserInfoConfigs.getInstance().getUserId());
            JSONObject startJSONObject = mEngine.buildStartJson("guest", jsonObject);
            mEngine.setStartCfg(startJSONObject);
            mEngine.setWavPath(SingEngine.getWavDefaultPath(mContext));
            mEngine.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Before onReady has fired, the call returns without touching the engine.
        if (!mIsInitFinish) return;
        if (mEngine != null) {
            mEngine.stop();
        }
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        if (!mIsInitFinish) return;
        if (mEngine != null) {
            mEngine.cancelQuiet();
        }
    }

    @Override
    public void onBegin() {
        Log.w("TPEngineManager", "onBegin");
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        Log.w("TPEngineManager", "onResult: " + jsonObject);
        // Results are dropped when no result callback has been set.
        if (mIEngineResultCallback != null) {
            mIEngineResultCallback.onResult(jsonObject);
        }
    }

    @Override
    public void onEnd(int code, String message) {
        Log.w("TPEngineManager", "onEnd: " + code + "  message: " + message);
        if (mIEngineEndCallback != null) {
            mIEngineEndCallback.onEnd(code, message);
        }
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onFrontVadTimeOut() {
        Log.w("TPEngineManager", "onFrontVadTimeOut");
    }

    @Override
    public void onBackVadTimeOut() {
        Log.w("TPEngineManager", "onBackVadTimeOut");
    }

    @Override
    public void onRecordingBuffer(byte[] buffer, int bufferSize) {
        Log.w("TPEngineManager", "onRecordingBuffer: " + buffer);
    }

    @Override
    public void onRecordLengthOut() {
        Log.w("TPEngineManager", "onRecordLengthOut");
    }

    @Override
    public void onUpdateVolume(int volume) {
    }

    @Override
    public void onReady() {
        // This flag is what lets stopRecord and cancelRecord reach the engine.
        mIsInitFinish = true;
        Log.w("TPEngineManager", "onReady");
        DialogUtils.closeLoadingDialog();
    }

    @Override
    public void onPlayCompeleted() {
        Log.w("TPEngineManager", "onPlayCompeleted");
    }

    public void setIEngineResultCallback(IEngineResultCallback iEngineResultCallback) {
        this.mIEngineResultCallback = iEngineResultCallback;
    }

    public void setIEngineEndCallback(IEngineEndCallback iEngineEndCallback) {
        this.mIEngineEndCallback = iEngineEndCallback;
    }
}
