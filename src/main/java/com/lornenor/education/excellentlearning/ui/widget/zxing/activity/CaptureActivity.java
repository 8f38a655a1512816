/*
 * Runs a camera QR-code scanner screen. Once the preview surface exists, the camera is opened and
 * a CaptureActivityHandler built with this activity drives decoding, and each decoded result
 * reaches handleDecode with a beep and vibration. handleDecode decrypts the text and either opens
 * a class, group, user or resource screen chosen by a JSON type field, or, for a payload joined by
 * '&', posts a scan request through the model, whose reply returns in processingMsg. Error paths
 * show a confirm dialog or a toast and restart decoding, either when the dialog is dismissed or
 * after one second. The decode handler is torn down in onPause and rebuilt on the next resume.
 */
package com.lornenor.education.excellentlearning.ui.widget.zxing.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lornenor.appres.AppRes;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.qrcode.ScanQRCodeModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.ClassIndexActivity;
import com.lornenor.education.excellentlearning.ui.contact.GroupInfoActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.login.ConfirLoginActivity;
import com.lornenor.education.excellentlearning.ui.widget.zxing.camera.CameraManager;
import com.lornenor.education.excellentlearning.ui.widget.zxing.decoding.CaptureActivityHandler;
import com.lornenor.education.excellentlearning.ui.widget.zxing.decoding.InactivityTimer;
import com.lornenor.education.excellentlearning.ui.widget.zxing.view.ViewfinderView;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.security.Encryption;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码调取相关接口
 */
public class CaptureActivity extends ColorStatusBarActivity implements SurfaceHolder.Callback {

    /**
     * Read from the launch intent under KEY_WORD_TYPE; TYPE_SCAN_ALL is also the default when the
     * extra is absent.
     */
    public final static int TYPE_SCAN_ALL = 0; //支持扫描所有类型二维码
    public final static int TYPE_SCAN_CLASS = 1; //只支持扫描班级二维码

    /**
     * Tracks whether the preview surface currently exists, so onResume knows whether to open the
     * camera now or wait for surfaceCreated.
     */
    private boolean mHasSurface;
    private ScanQRCodeModelImpl mModel;
    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    /**
     * Null whenever the camera is closed or failed to open; every use below checks for null first.
     */
    private CaptureActivityHandler mHandler;
    /**
     * In the shown code these two are only ever assigned null, so the handler is always built with
     * null formats and charset.
     */
    private Vector<BarcodeFormat> mDecodeFormats;
    private String mCharacterSet;

    private InactivityTimer mInactivityTimer;
    private MediaPlayer mMediaPlayer;
    private boolean mPlayBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean mVibrate;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Kept between handleDecode and processingMsg: the auth part of a login QR code and its
     * encrypted form, forwarded to the confirm-login screen when the request succeeds.
     */
    private String mScanResult;
    private String mSecretKey;

    private ConfirmDialog mConfirmDialog;

    private int mScanType;
    private View mMaskView;
    private static final String KEY_WORD_TYPE = "key_type";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The model posts its replies to the UI handler, and those arrive in processingMsg.
        mModel = new ScanQRCodeModelImpl(getUiHandler());
        CameraManager.init(getApplication());
        mInactivityTimer = new InactivityTimer(this);
        mScanType = getIntent().getIntExtra(KEY_WORD_TYPE, TYPE_SCAN_ALL);

        initViewsAndData();
    }

    private void initViewsAndData() {
        mSurfaceView = findViewById(R.id.preview_view);
        mMaskView = findViewById(R.id.mask_view);
        mViewfinderView = findViewById(R.id.viewfinder_view);

        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The beep is enabled only in normal ringer mode, and the decision is made once at
        // creation, so changing the ringer mode later has no effect on this screen.
        if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mPlayBeep = true;
        }
        initBeepSound();
        // Vibration is always on, regardless of ringer mode.
        mVibrate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // A surface that survived a pause can be used straight away; otherwise the camera opens in
        // surfaceCreated once the callback fires.
        if (mHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mDecodeFormats = null;
        mCharacterSet = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Waits for decoding to stop before the driver closes; clearing the field makes
            // initCamera create a fresh handler on resume and makes delayed restarts skip.
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        mInactivityTimer.shutdown();
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.ui_scan_qrcode);
    }

    @Override
    public void goBackAction() {
        super.goBackAction();
    }

    /**
     * Beep and vibration come before any validation, so the user gets feedback even for codes that
     * are rejected.
     */
    public void handleDecode(final Result result, Bitmap barcode) {
        mInactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        // Without a network, scanning resumes after 1000 ms instead of opening a dialog.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.ui_not_network));
            restartPreviewAndDecode(1000);
            return;
        }
        String encryptInfo = result.getText();
        if (TextUtils.isEmpty(encryptInfo)) {
            createDialog(getString(R.string.ui_qrcode_empty));
        } else {
            // The decrypted text is taken either as JSON carrying a "type" key or as a payload
            // joined by '&'; any other content ends at the invalid-QR dialog.
            String scanInfo = Encryption.aesDecrypt(encryptInfo, true);
            if (scanInfo.contains("\"type\":")) {
                try {
                    JSONObject jsonObject = new JSONObject(scanInfo);
                    int type = jsonObject.getInt("type");
                    Bundle bundle = new Bundle();
                    // Types 2 to 6 are refused with a dialog when the screen was opened for class
                    // codes only. Any type outside 1 to 6 matches no case, yet still reaches
                    // finish().
                    switch (type) {
                        case 1:
                            bundle.putString("classId", jsonObject.getString("id"));
                            bundle.putBoolean("isScan", true);
                            ViewUtil.jumpToOtherActivity(CaptureActivity.this, ClassIndexActivity.class, bundle);
                            break;
                        case 2:
                            if (mScanType == TYPE_SCAN_CLASS) {
                                createDialog("请扫描班级二维码");
                                return;
                            }
                            bundle.putString("groupid", jsonObject.getString("id"));
                            bundle.putBoolean("isScan", true);
                            ViewUtil.jumpToOtherActivity(CaptureActivity.this, GroupInfoActivity.class, bundle);
                            break;
                        case 3:
                            if (mScanType == TYPE_SCAN_CLASS) {
                                createDialog("请扫描班级二维码");
                                return;
                            }
                            bundle.putString("user_id", jsonObject.getString("id"));
                            bundle.putBoolean("isScan", true);
                            ViewUtil.jumpToOtherActivity(CaptureActivity.this, UserSpaceActivity.class, bundle);
                            break;
                        case 4://资源
                            if (mScanType == TYPE_SCAN_CLASS) {
                                createDialog("请扫描班级二维码");
                                return;
                            }
                            String src = jsonObject.optString("src");
                            // The resource is opened when src is empty or when matchingProject
                            // maps it to "appres"; for any other src nothing opens, but the
                            // activity still finishes.
                            if (TextUtils.isEmpty(src)) {
                                AppRes.getInstance().enterResInfo(CaptureActivity.this, jsonObject.getString("roid"), jsonObject.getString("phase"), src);
                            } else if ("appres".equals(StringUtil.matchingProject(src))) {
                                AppRes.getInstance().enterResInfo(CaptureActivity.this, jsonObject.getString("roid"), jsonObject.getString("phase"), src);
                            }
                            break;
                        case 5://视频资源
                            if (mScanType == TYPE_SCAN_CLASS) {
                                createDialog("请扫描班级二维码");
                                return;
                            }
                            String videoSrc = jsonObject.getString("src");
                            if ("appres".equals(StringUtil.matchingProject(videoSrc))) {
                                AppRes.getInstance().enterVideoResInfo(CaptureActivity.this, jsonObject.getString("roid"), null, jsonObject.getString("source"), videoSrc);
                            }
                            break;
                        case 6: //文章资源
                            if (mScanType == TYPE_SCAN_CLASS) {
                                createDialog("请扫描班级二维码");
                                return;
                            }
                            String articleSrc = jsonObject.getString("src");
                            if ("appres".equals(StringUtil.matchingProject(articleSrc))) {
                                AppRes.getInstance().enterArticleResInfo(CaptureActivity.this, jsonObject.getString("roid"), jsonObject.getString("source"), articleSrc);
                            }
                            break;
                    }
                    // Reached after every handled type, so the scanner closes whether or not a
                    // screen was opened.
                    finish();
                    return;
                } catch (JSONException e) {
                    // A malformed JSON body or a missing key falls through to the invalid-QR
                    // dialog below.
                    e.printStackTrace();
                }
            } else {
                if (mScanType == TYPE_SCAN_CLASS) {
                    createDialog("请扫描班级二维码");
                    return;
                }
                if (!TextUtils.isEmpty(scanInfo) && scanInfo.contains("&")) {
                    String[] resultInfo = scanInfo.split("\\&");
                    // For a payload such as "A&B", A becomes mScanResult and B the key; the key
                    // must be exactly 16 characters, and it is used to encrypt both A and the
                    // logged-in user's id before the request is sent.
                    mScanResult = resultInfo[0];
                    String encryptKey = resultInfo.length > 1 ? resultInfo[1] : null;
                    if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(mScanResult) && encryptKey.length() == 16) {
                        mSecretKey = Encryption.aesEncrypt(mScanResult, encryptKey, true);
                        String userId = BaseManager.getInstance().getLoginInfo().getUserId();
                        String encryptUserId = Encryption.aesEncrypt(userId, encryptKey, true);
                        mModel.scanQRCode(new CommonParams().setIsUseSession(false).put("AuthKey", mScanResult)
                                .put("SecretKey", mSecretKey).put("userId", encryptUserId).setApiType(HttpType.SCAN_QRCODE));
                        // The result of the request is handled asynchronously in processingMsg, so
                        // no dialog is shown here.
                        return;
                    }
                }
            }
            createDialog(getString(R.string.ui_invaldite_qrcode));
        }
    }

    /**
     * Opens the camera driver; if opening throws, the method returns early, so no decode handler
     * is created and the mask view stays fully visible.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        //设置延迟时间后渐渐隐藏掩盖布局蒙层
        getUiHandler().postDelayed(() -> ObjectAnimator.ofFloat(mMaskView, "Alpha", 1.0f, 0.0f).setDuration(500).start(), 1000);
        // The null check stops a second handler from being built if initCamera runs again while
        // one already exists.
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(CaptureActivity.this, mDecodeFormats, mCharacterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second surfaceCreated from opening the camera again before
        // surfaceDestroyed has reset the flag.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Returns null while the camera is closed or when opening it failed, so callers must allow for
     * that.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void drawViewFinder() {
        mViewfinderView.drawViewfinder();
    }


    /**
     * Prepares the player once and reuses it for every beep. On IOException the field is reset to
     * null, which disables the beep for this screen.
     */
    private void initBeepSound() {
        if (mPlayBeep && mMediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // 0.10 on both the left and right channels, so the beep plays at a low, fixed
                // level.
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                mMediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (mPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so that the next start() plays the beep again from the
            // beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // This code closes the loading dialog, toasts the message text carried in msg.obj, and
            // resumes scanning after one second.
            case 107305:
                closeLoadingDialog();
                OtherUtilities.showToastText(CaptureActivity.this, (String) msg.obj);
                restartPreviewAndDecode(1000);
                break;
            case 107302:
                closeLoadingDialog();
                // arg1 200 opens the confirm-login screen with the saved auth values; 40002 and
                // 40003 show the timeout dialog and 40004 the not-available dialog, both of which
                // resume scanning on dismiss; any other value toasts and retries after one second.
                switch (msg.arg1) {
                    case 200:
                        Bundle bundle = new Bundle();
                        bundle.putString("result", mScanResult);
                        bundle.putString("secretKey", mSecretKey);
                        ViewUtil.jumpToOtherActivity(CaptureActivity.this, ConfirLoginActivity.class, bundle);
                        break;
                    case 40002:
                    case 40003:
                        createDialog(getString(R.string.ui_qrcode_timeout));
                        break;
                    case 40004:
                        createDialog(getString(R.string.ui_qrcode_not_available));
                        break;
                    default:
                        OtherUtilities.showToastText(CaptureActivity.this, getString(R.string.ui_please_loading_later));
                        restartPreviewAndDecode(1000);
                        break;
                }
                break;
            case 107301:
                // The loading dialog opened here is closed by the two branches above.
                showLoadingDialog(false);
                break;
            default:
                break;
        }
    }

    /**
     * Delayed through the UI handler; the null check covers a pause that happens within the delay,
     * which would have cleared mHandler.
     */
    private void restartPreviewAndDecode(long delayMills) {
        getUiHandler().postDelayed(() -> {
            if (mHandler != null) {
                mHandler.restartPreviewAndDecode();
            }
        }, delayMills);
    }

    /**
     * Each error dialog resumes decoding when it is dismissed, whether by its confirm button or by
     * any other dismissal, so scanning continues once the user closes it.
     */
    private void createDialog(String tip) {
        mConfirmDialog = (ConfirmDialog) DialogFactory.createDialog(CaptureActivity.this, DialogFactory.CONFIRM_DIALOG);
        mConfirmDialog.setTipText(tip);
        mConfirmDialog.setConfirmDialogListener(() -> mConfirmDialog.closeDialog());
        mConfirmDialog.getDialog().setOnDismissListener(dialog -> {
            if (mHandler != null) {
                mHandler.restartPreviewAndDecode();
            }
        });
        mConfirmDialog.showDialog();
    }

    /**
     * Entry point for other screens; type should be TYPE_SCAN_ALL or TYPE_SCAN_CLASS, and it is
     * read back in onCreate.
     */
    public static void jumpToMe(Activity activity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORD_TYPE, type);
        ViewUtil.jumpToOtherActivity(activity, CaptureActivity.class, bundle);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_scan_layout;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
