// Stand-in for the vendor's cloud speech scoring engine (closed SDK, not served; scoring runs in the vendor's
// cloud and is not rebuilt). It records from the microphone (AudioRecord, 16 kHz mono) into <wavPath>/<tokenId>.wav
// and, on stop, reports a result without a score (overall 0, each reference word scored 0) through the callbacks
// the app handles.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.OnEndCallback;
import com.xs.utils.AiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class SingEngine extends BaseSingEngine {
    private static final int SAMPLE_RATE = 16000;

    private ResultListener listener;
    private OnEndCallback onEndCallback;
    private JSONObject startCfg;
    private String wavPath;
    private String lastWav;
    private String tokenId;
    private volatile boolean recording;
    private Thread recorder;
    private ByteArrayOutputStream pcm;

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public static String getWavDefaultPath(Context context) {
        String dir = AiUtil.externalFilesDir(context) + "/record/";
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Server settings are ignored here, unlike the vendor engine, which sends the recording to its
     * scoring server.
     */
    public void setServerAPI(String url) {
    }

    public void setServerType(CoreProvideTypeEnum type) {
    }

    public void setServerTimeout(long seconds) {
    }

    public void setOpenVad(boolean open, String vadRes) {
    }

    public void setRecordMute(boolean mute) {
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setOnEndCallback(OnEndCallback callback) {
        this.onEndCallback = callback;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setNewCfg(JSONObject cfg) {
    }

    public void newEngine() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject()
                .put("app", new JSONObject().put("userId", userId))
                .put("audio", new JSONObject().put("audioType", "wav").put("sampleRate", SAMPLE_RATE).put("channel", 1))
                .put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    public void setWavPath(String path) {
        this.wavPath = path;
    }

    public String getWavPath() {
        return lastWav;
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        tokenId = UUID.randomUUID().toString().replace("-", "");
        pcm = new ByteArrayOutputStream();
        recording = true;
        recorder = new Thread(this::record, "SingEngine-record");
        recorder.start();
        if (listener != null) {
            listener.onBegin();
        }
    }

    private void record() {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] buffer = new byte[Math.max(min, 3200)];
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buffer.length);
            audioRecord.startRecording();
            long start = System.currentTimeMillis();
            while (recording) {
                // never ahead of real time (16 kHz, 2 bytes a sample), whatever the read returns
                if (pcm.size() >= (System.currentTimeMillis() - start) * SAMPLE_RATE * 2 / 1000) {
                    Thread.sleep(20);
                    continue;
                }
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0) {
                    pcm.write(buffer, 0, n);
                    if (listener != null) {
                        listener.onRecordingBuffer(buffer, n);
                    }
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            recording = false;
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
        }
    }

    private boolean finishRecording() {
        if (!recording) {
            return false;
        }
        recording = false;
        try {
            recorder.join(2000);
        } catch (InterruptedException ignored) {
        }
        return true;
    }

    public void stop() {
        if (!finishRecording()) {
            return;
        }
        String dir = wavPath == null ? "" : wavPath;
        File wav = new File(dir.endsWith("/") || new File(dir).isDirectory() ? new File(dir, tokenId + ".wav").getPath() : dir);
        try {
            writeWav(wav, pcm.toByteArray());
            lastWav = wav.getPath();
        } catch (IOException e) {
            report(70001, "record file: " + e.getMessage());
            return;
        }
        if (listener != null) {
            listener.onRecordStop();
        }
        evaluate();
    }

    /**
     * Scores an existing recording again (same unscored result).
     */
    public void startWithPCM(String path) {
        lastWav = path;
        tokenId = UUID.randomUUID().toString().replace("-", "");
        evaluate();
    }

    public void cancelQuiet() {
        finishRecording();
    }

    public void cancelQuietV1() {
        finishRecording();
    }

    private void evaluate() {
        try {
            JSONObject params = new JSONObject(startCfg == null ? "{}" : startCfg.toString());
            JSONObject app = params.optJSONObject("app");
            if (app == null) {
                app = new JSONObject();
                params.put("app", app);
            }
            app.put("connect_id", UUID.randomUUID().toString().replace("-", ""));
            JSONObject request = params.optJSONObject("request");
            if (request == null) {
                request = new JSONObject();
                params.put("request", request);
            }
            request.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            JSONArray details = new JSONArray();
            String refText = request.optString("refText", "");
            for (String word : refText.trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    details.put(new JSONObject().put("char", word).put("score", 0));
                }
            }
            JSONObject result = new JSONObject()
                    .put("overall", 0)
                    .put("details", details);
            JSONObject json = new JSONObject()
                    .put("tokenId", tokenId)
                    .put("recordId", tokenId)
                    .put("audioUrl", lastWav == null ? "" : "file://" + lastWav)
                    .put("params", params)
                    .put("result", result);
            if (listener != null) {
                listener.onResult(json);
            }
            if (onEndCallback != null) {
                onEndCallback.onEnd(new ResultBody(0, "success"));
            }
        } catch (JSONException e) {
            report(70002, e.getMessage());
        }
    }

    private void report(int code, String message) {
        if (listener != null) {
            listener.onEnd(code, message);
        }
        if (onEndCallback != null) {
            onEndCallback.onEnd(new ResultBody(code, message));
        }
    }

    private static void writeWav(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(data.length));
            out.write(data);
        }
    }

    private static byte[] wavHeader(int dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(byteRate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }
}
