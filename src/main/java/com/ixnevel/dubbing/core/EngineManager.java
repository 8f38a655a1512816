/*
 * Wraps a cloud speech-evaluation SingEngine and fans its events out to every registered
 * SingCallBack. initEngine creates and configures the engine on a new background thread, assigns
 * mSingEngine there, and sets this object as both result listener and end callback. startRecord
 * and stopRecord check mSingEngine and silently do nothing while it is still null. Each engine
 * event that is forwarded goes to mSingCallBackList in the order the callbacks were added.
 */
package com.ixnevel.dubbing.core;

import android.content.Context;
import android.text.TextUtils;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.galnerex.mrouter.core.BuildConfigs;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.impl.OnEndCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 引擎管理类
 */
public class EngineManager implements
        BaseSingEngine.ResultListener, OnEndCallback {

    public Context mContext;
    private SingEngine mSingEngine;
    /**
     * Plain list: a callback added twice receives every event twice. removeSingCallBack drops only
     * the first matching occurrence.
     */
    private List<SingCallBack> mSingCallBackList = new ArrayList<>();

    public EngineManager(Context context) {
        mContext = context;
    }

    /**
     * 添加引擎回调
     *
     * @param singCallBack
     */
    public void addSingCallBack(SingCallBack singCallBack) {
        mSingCallBackList.add(singCallBack);
    }

    /**
     * 移除引擎回调
     *
     * @param singCallBack
     */
    public void removeSingCallBack(SingCallBack singCallBack) {
        mSingCallBackList.remove(singCallBack);
    }


    /**
     * 返回实例后 初始化引擎！
     */
    public void initEngine() {
        new Thread() {
            @Override
            public void run() {
                // Any exception during setup is only printed. mSingEngine is then left null or
                // partly configured, and no SingCallBack is told.
                try {
                    mSingEngine = SingEngine.newInstance(mContext);
                    // Uses cloud evaluation with voice-activity detection off, and the server URL,
                    // app key and secret come from BuildConfigs.
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mSingEngine.setOpenVad(false, null);
                    mSingEngine.setServerAPI(BuildConfigs.getInstance().getEngineServerUrl());
                    // Both listener roles point at this object, which is why the overrides below
                    // receive the engine's events.
                    mSingEngine.setListener(EngineManager.this);
                    mSingEngine.setOnEndCallback(EngineManager.this);
                    JSONObject initJson = mSingEngine.buildInitJson(BuildConfigs.getInstance().getEngineAppKey(),
                            BuildConfigs.getInstance().getEngineAppSecret());
                    mSingEngine.setNewCfg(initJson);
                    mSingEngine.newEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Override
    public void onResult(JSONObject jsonObj) {
        //返回引擎的测评结果
        for (SingCallBack singCallBack : mSingCallBackList) {
            // Callbacks run on whatever thread the engine delivers results on; nothing here
            // switches threads.
            singCallBack.OnResult(jsonObj);
        }
    }

    @Override
    public void onBegin() {
        //录音开始
    }

    /**
     * 出现异常时回调
     *
     * @param error 错误码
     * @param desc
     */
    @Deprecated
    @Override
    public void onEnd(int error, String desc) {
        //录音引擎异常结束
        for (SingCallBack singCallBack : mSingCallBackList) {
            // The numeric error code is passed to OnError as its decimal string.
            singCallBack.OnError(String.valueOf(error), desc);
        }
    }

    /**
     * 录音引擎初始化成功
     */
    @Override
    public void onReady() {
        for (SingCallBack singCallBack : mSingCallBackList) {
            singCallBack.OnReadyCompelete();
        }
    }

    /**
     * 录音结束
     */
    @Override
    public void onRecordStop() {
        for (SingCallBack singCallBack : mSingCallBackList) {
            singCallBack.onRecordStop();
        }
    }

    /**
     * 测评结束
     *
     * @param resultBody 测评结果
     */
    @Override
    public void onEnd(ResultBody resultBody) {
        for (SingCallBack singCallBack : mSingCallBackList) {
            singCallBack.onEnd(resultBody);
        }
    }

    /**
     * Voice-activity timeouts, recording buffers, playback completion, volume changes and
     * length-limit events are received here but not forwarded to any SingCallBack.
     */
    @Override
    public void onFrontVadTimeOut() {

    }

    @Override
    public void onBackVadTimeOut() {

    }


    @Override
    public void onRecordingBuffer(byte[] buffer, int size) {

    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onUpdateVolume(int vol) {

    }

    @Override
    public void onRecordLengthOut() {

    }

    /**
     * 开始引擎测评
     *
     * @param refText  测评文本
     * @param coreType 测评前缀
     * @param wavPath  音频保存路径
     */
    public void startRecord(String refText, String coreType, String wavPath) {
        // Before initEngine's thread has assigned the engine, this returns without recording and
        // without notifying anyone.
        if (mSingEngine != null) {
            try {
                JSONObject request = new JSONObject();
                // coreType and refText are trimmed. A null for either throws inside the try, so
                // the exception is printed and recording does not start.
                request.put("coreType", coreType.trim());
                request.put("refText", refText.trim());
                request.put("rank", 100);
                request.put("attachAudioUrl", 1);
                request.put("symbol", 1);//中英标点
                JSONObject startCfg = mSingEngine.buildStartJson("guest", request);
                mSingEngine.setStartCfg(startCfg);

                // A null or empty wavPath falls back to the engine's default path for this
                // context.
                if (TextUtils.isEmpty(wavPath)) {
                    mSingEngine.setWavPath(SingEngine.getWavDefaultPath(mContext));
                } else {
                    mSingEngine.setWavPath(wavPath);
                }
                mSingEngine.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Like startRecord, this does nothing before the engine exists.
        if (mSingEngine != null) {
            mSingEngine.stop();
        }
    }

    //引擎回调
    public interface SingCallBack {
        //引擎测评完毕
        void OnResult(JSONObject jsonObj);

        //录音初始化完成后回调  开始说话
        void OnReadyCompelete();

        //录音失败回调
        void OnError(String code, String msg);

        //录音结束后触发
        void onRecordStop();

        /**
         * Receives the ResultBody passed to onEnd(ResultBody), whereas OnResult receives the raw
         * JSON result.
         */
        void onEnd(ResultBody resultBody);
    }
}
