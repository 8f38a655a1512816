// Stand-in for the speech scoring SDK's engine base (vendor SDK, not served): the listener interfaces the
// app implements.
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int code, String message);

        void onRecordStop();

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] buffer, int size);

        void onRecordLengthOut();

        void onUpdateVolume(int volume);

        void onReady();

        void onPlayCompeleted();
    }

    public interface OnRestartListener {
        void onStartChangeUrl();

        void onEndChangeUrl();
    }
}
