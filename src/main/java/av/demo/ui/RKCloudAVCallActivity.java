/*
 * Shows the current call held by RKCloudAVDemoManager. On creation it reads the Call, registers
 * itself as the manager's call screen and paints once; each later state callback repaints from the
 * Call's fields. The answer, hang-up and mute buttons call the SDK directly, and the state changes
 * that follow come back through the manager. While the call is in state 4, a one-second ticker
 * repaints the talk duration. State 5 shows the end text and closes the screen one second later.
 */
package av.demo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvodor.av.RKCloudAV;
import com.calvodor.av.interfaces.RKCloudAVStateCallBack;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;

import av.demo.manager.RKCloudAVDemoManager;

/**
 * 通话界面（RKCloudAVDemoManager 拨打或来电时打开）：对方、通话状态（呼叫中、等待接听、来电、通话中及时长、结束原因），
 * 接听（来电）、挂断、静音（通话中）；视频通话显示对方与本地的画面。随 SDK 的状态回调更新，通话结束时关闭。
 */
public class RKCloudAVCallActivity extends Activity implements RKCloudAVStateCallBack {
    private RKCloudAVDemoManager.Call mCall;
    private TextView mStateTv;
    private View mAnswerBtn;
    private Button mMuteBtn;
    private boolean mMuted;
    private final Handler mHandler = new Handler();
    /**
     * Each tick goes back through onStateCallBack with the stored state, so duration updates and
     * real state changes share one paint path.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            onStateCallBack(mCall.state, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCall = RKCloudAVDemoManager.getInstance(this).getCall();
        // With no current call there is nothing to show, so the activity closes before it inflates
        // its layout.
        if (mCall == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_rkcloud_av_call);
        UserInfoBean user = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mCall.account);
        ((TextView) findViewById(R.id.rkcloud_av_name_tv)).setText(user != null && user.mName != null ? user.mName : mCall.account);
        mStateTv = (TextView) findViewById(R.id.rkcloud_av_state_tv);
        mAnswerBtn = findViewById(R.id.rkcloud_av_answer_btn);
        mMuteBtn = (Button) findViewById(R.id.rkcloud_av_mute_btn);
        mAnswerBtn.setOnClickListener(v -> RKCloudAV.rkCloudAVManager.answer());
        findViewById(R.id.rkcloud_av_hangup_btn).setOnClickListener(v -> RKCloudAV.rkCloudAVManager.hangup());
        mMuteBtn.setOnClickListener(v -> {
            mMuted = !mMuted;
            RKCloudAV.rkCloudAVManager.mute(mMuted);
            // The label shows the action the next tap will take: after muting it offers unmute.
            mMuteBtn.setText(mMuted ? R.string.rkcloud_av_unmute : R.string.rkcloud_av_mute);
        });
        // Registering before the first paint means every later transition reaches this screen.
        RKCloudAVDemoManager.getInstance(this).setCallScreen(this);
        onStateCallBack(mCall.state, 0);
    }

    @Override
    public void onStateCallBack(int state, int stateReason) {
        // Any pending tick is cancelled first, so each callback leaves at most one ticker queued.
        mHandler.removeCallbacks(mTicker);
        // Reads mCall.state rather than the argument: the Call has already stored the new phase,
        // and values of 10 or more only cause a repaint.
        if (mCall.state == 5) {
            mStateTv.setText(mCall.endText);
            mAnswerBtn.setVisibility(View.GONE);
            // The delay keeps the end text on screen for one second before the activity closes.
            mHandler.postDelayed(this::finish, 1000);
            return;
        }
        mAnswerBtn.setVisibility(mCall.state == 3 ? View.VISIBLE : View.GONE);
        mMuteBtn.setVisibility(mCall.state == 4 ? View.VISIBLE : View.GONE);
        if (mCall.state == 4) {
            mStateTv.setText(getString(R.string.rkcloud_av_talking,
                    RKCloudAVDemoManager.duration((System.currentTimeMillis() - mCall.answerTime) / 1000)));
            // Schedules the next one-second repaint; the removeCallbacks at the top stops ticks
            // from stacking.
            mHandler.postDelayed(mTicker, 1000);
        } else if (mCall.state == 3) {
            mStateTv.setText(mCall.isVideo ? R.string.rkcloud_av_incoming_video : R.string.rkcloud_av_incoming_audio);
        } else {
            mStateTv.setText(mCall.state == 2 ? R.string.rkcloud_av_ringing : R.string.rkcloud_av_calling);
        }
        // This runs on every callback; show() adds each renderer only the first time it is
        // available.
        if (mCall.isVideo) {
            show(R.id.rkcloud_av_remote_fl, RKCloudAV.rkCloudAVManager.getRemoteRenderer());
            show(R.id.rkcloud_av_local_fl, RKCloudAV.rkCloudAVManager.getLocalRenderer());
        }
    }

    /** 把 SDK 的画面放进 id 的容器（还没放时） */
    private void show(int id, SurfaceView renderer) {
        // A renderer that already has a parent is skipped, because ViewGroup.addView throws for a
        // view that is already attached.
        if (renderer != null && renderer.getParent() == null) {
            ViewGroup box = (ViewGroup) findViewById(id);
            box.addView(renderer);
            box.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops both the ticker and any pending delayed finish.
        mHandler.removeCallbacksAndMessages(null);
        RKCloudAVDemoManager manager = RKCloudAVDemoManager.getInstance(this);
        // The screen unregisters only while the manager still holds this same call, so a newer
        // call's screen that has already registered stays in place.
        if (mCall != null && manager.getCall() == mCall) {
            manager.setCallScreen(null);
        }
        super.onDestroy();
    }
}
