/*
 * Replays a recorded whiteboard message list frame by frame, with a seek bar, play/pause and
 * single-step controls. The three static entry points pack either encoded message bytes or a
 * reference for fetching them into the launch bundle, tagged with a "jumpWith" mode. Data is
 * loaded from onResume: initData decodes the bytes into mListPlay, sets up the seek bar and hands
 * the list to a new PlaybackManager. The manager reports each drawn frame through refresh(index),
 * which mirrors it into the seek bar, the counter, the step buttons and the name/action badge. The
 * flags mIsPause and mIsFinish link the play button, the seek bar and the lifecycle callbacks, and
 * observer notices about members or boards set a warning that is returned to the caller on back.
 */
package com.lornenor.whiteboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.msg.PlaybackManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.base.BoardBaseActivity;
import com.lornenor.whiteboard.utils.ZoomUtils;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.rm.freedrawsample.R;
import com.rm.freedrawview.MsgUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

public class PlaybackActivity extends BoardBaseActivity implements View.OnClickListener, PlaybackManager.PlayCallback {

    /**
     * Extra key for the warning text sent back when the board no longer exists for this member;
     * the result code below goes with it, and the request code is used when launching from a
     * board.
     */
    public static final String BACK_FROM_PLAYBACK_RESULT_KEY = "content";
    public static final int BACK_FROM_PLAYBACK_RESULT_CODE = 1001;
    public static final int BACK_FROM_PLAYBACK_REQUEST_CODE = 1002;

    /**
     * Launch modes stored under "jumpWith". Board mode plays automatically from the start, while
     * byte and url modes open paused on the last frame (see mIsAuto).
     */
    public static final int JUMP_WITH_BOARD = 2001;
    public static final int JUMP_WITH_BYTE = 2002;
    public static final int JUMP_WITH_URL = 2003;

    /**
     * Decoded messages in playback order. Its size is the seek bar maximum, so progress N means
     * the first N messages have been drawn.
     */
    private ArrayList<Whiteboardmsg.WhiteBoardMsg> mListPlay = new ArrayList<>();

    private ImageView mPlayIv, mBackIv, mDrawIv, mOriginIv, mBackwardIv, mForwardIv;
    private SeekBar mProgressPb;
    private TextView mProgressTv;
    private PlaybackManager mPlayBackManager;
    private ZoomUtils mZoomUtils;
    /**
     * mIsFirst stays true until playback has started, so onResume keeps calling initData
     * until then. mIsFinish means the progress is at the last message.
     */
    private boolean mIsPause, mIsFirst = true, mIsFinish;
    private LinearLayout mNameShowLl;
    private TextView mNameTv, mActionTv;
    private ImageView mPenIv;
    private WhiteBoardBean mBoardBean;
    private MemberBean mMemberBean;
    private BoardManager.OperateCallback mCallback;
    /**
     * Set by board and member notices in update(); when true, back returns mWarningString as a
     * result instead of a plain back.
     */
    private boolean mBoardIsNotExist = false;
    private String mWarningString;
    private int mJumpWith = -1;
    private int mListSize = 0;
    /**
     * True only for JUMP_WITH_BOARD; startPlay uses it to choose between playing and jumping
     * straight to the last frame.
     */
    private boolean mIsAuto = false;
    private RelativeLayout mNoDataView;
    private TextView mNoDataTextView;

    public static void jumpToMe(Activity context, ArrayList<Whiteboardmsg.WhiteBoardMsg> list, WhiteBoardBean boardBean, MemberBean memberBean) {
        if (list == null || list.size() <= 0) {
            OtherUtilities.showToastText(context.getApplicationContext(), context.getResources().getString(R.string.wb_no_content));
            return;
        }
        //去掉最后一次全部清除及其之前的操作
        int mSize = list.size();
        // The list is trimmed in place, walking backwards so that remove(i) leaves the lower
        // indices valid. Once a ClearAll is found, befored stays true, so that entry and every
        // earlier one are removed. Example: [A, ClearAll, B, C] becomes [B, C].
        boolean befored = false;
        for (int i = mSize - 1; i >= 0; i--) {
            if (befored || list.get(i).getType() == Whiteboardmsg.TypeCommand.ClearAll) {
                list.remove(i);
                befored = true;
            }
        }
        // If ClearAll was the final message, nothing is left (e.g. [A, B, ClearAll]), so only the
        // toast appears and nothing is launched.
        if (list.size() <= 0) {
            OtherUtilities.showToastText(context.getApplicationContext(), context.getResources().getString(R.string.wb_no_content));
            return;
        }
        // The trimmed list travels in the bundle as bytes; addByteArrayToMsgList decodes it again.
        byte[] msgByte = MsgUtils.newMsgList(list).toByteArray();
        Bundle bundle = new Bundle();
        bundle.putByteArray("list", msgByte);
        bundle.putParcelable("boardBean", boardBean);
        bundle.putParcelable("memberBean", memberBean);
        bundle.putInt("jumpWith", JUMP_WITH_BOARD);
        // Started for a result so that the warning from backToOtherActivity reaches the calling
        // activity.
        ViewUtil.jumpToOherActivityForResult(context, PlaybackActivity.class, bundle, BACK_FROM_PLAYBACK_REQUEST_CODE);
    }

    /**
     * No board or member is passed here, so mBoardBean stays null, update() can never set
     * mBoardIsNotExist, and back is always a plain back.
     */
    public static void jumpToMeWithByte(Activity context, byte[] msgByte) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("list", msgByte);
        bundle.putInt("jumpWith", JUMP_WITH_BYTE);
        ViewUtil.jumpToOtherActivity(context, PlaybackActivity.class, bundle);
    }

    /**
     * Only the message reference is passed; getMsgByteArray fetches the bytes after launch.
     */
    public static void jumpToMeWithUrl(Activity context, BoardDrawMsgBean msgBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("jumpWith", JUMP_WITH_URL);
        bundle.putSerializable("msgBean", msgBean);
        ViewUtil.jumpToOtherActivity(context, PlaybackActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only views are bound here. Loading waits for onResume, which checks mIsFirst.
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mPlayIv = (ImageView) findViewById(R.id.ivPlaybackPlay);
        mBackIv = (ImageView) findViewById(R.id.ivPlaybackBack);
        mDrawIv = (ImageView) findViewById(R.id.ivPlaybackDraw);
        mOriginIv = (ImageView) findViewById(R.id.ivPlaybackScale);
        mProgressPb = (SeekBar) findViewById(R.id.sbPlaybackProgress);
        mProgressTv = ((TextView) findViewById(R.id.tvPlaybackProText));
        mBackwardIv = (ImageView) findViewById(R.id.ivPlaybackBackward);
        mForwardIv = (ImageView) findViewById(R.id.ivPlaybackForward);

        mNameShowLl = (LinearLayout) findViewById(R.id.lyNameShowLayout);
        mNameTv = (TextView) findViewById(R.id.layout_show_name_name_tv);
        mActionTv = (TextView) findViewById(R.id.layout_show_name_action_tv);
        mPenIv = (ImageView) findViewById(R.id.layout_show_name_pen_iv);
        mNoDataView = (RelativeLayout) findViewById(R.id.rlPlayBackNoData);
        mNoDataTextView = (TextView) findViewById(R.id.tvPlayBackNoDataMessage);

        mOriginIv.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
        mBackIv.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
        mOriginIv.setOnClickListener(this);
        mBackwardIv.setOnClickListener(this);
        mForwardIv.setOnClickListener(this);
        mProgressPb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int current = seekBar.getProgress();
                mProgressTv.setText(getProgressText(current, mListPlay.size()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag pauses running playback but leaves mIsPause unchanged, so
                // onStopTrackingTouch can still tell that playback was running.
                if (!mIsPause && mPlayBackManager != null) {
                    mPlayIv.setSelected(false);
                    mPlayBackManager.toPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayBackManager == null) {
                    return;
                }
                // Jumps the manager to the chosen progress, passing whether the user had paused
                // it. mIsFinish becomes true only when the thumb is released at the maximum.
                int current = seekBar.getProgress();
                if (!mIsPause) {
                    mPlayIv.setSelected(true);
                }
                mPlayBackManager.drawFrameByIndex(current, mIsPause);
                mIsFinish = current == mListPlay.size();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes act only when this flag and the manager's disagree. If playback was
        // running (mIsPause false) and onPause paused the manager, playback resumes. If the user
        // had paused, both are true and nothing changes.
        if (mIsFirst) {
            initData();
        } else {
            if (mIsPause == mPlayBackManager.getIsPause()) {
                return;
            }
            mIsPause = false;
            mPlayBackManager.toResume();
            mPlayIv.setSelected(true);
            setIsPlaying(true);
        }
    }

    private void initData() {
        mCallback = SystemConfig.getInstance().getOperateCallback();

        int width = SystemInfo.getScreenWidth(this);
        int height = SystemInfo.getScreenHeight(this);
        // Starts sized to the screen; reSize later resets the zoom list to the draw view's
        // measured size.
        mZoomUtils = new ZoomUtils(width, height);

        Intent intent = getIntent();
        // A missing or unknown mode (-1) loads nothing and leaves mIsFirst true, so each later
        // resume calls initData again.
        mJumpWith = intent.getIntExtra("jumpWith", -1);
        mIsAuto = mJumpWith == JUMP_WITH_BOARD;
        byte[] listByte;
        switch (mJumpWith) {
            case JUMP_WITH_BOARD:
                mBoardBean = intent.getParcelableExtra("boardBean");
                mMemberBean = intent.getParcelableExtra("memberBean");
                listByte = intent.getByteArrayExtra("list");
                addByteArrayToMsgList(listByte);
                break;
            case JUMP_WITH_BYTE:
                listByte = intent.getByteArrayExtra("list");
                addByteArrayToMsgList(listByte);
                break;
            case JUMP_WITH_URL:
                //去获取消息内容
                getMsgByteArray();
                break;
            default:
                break;
        }
    }

    private void getMsgByteArray() {
        // Tries the local copy first and falls back to the server. The server reply is posted
        // through runOnUiThread before any view is touched.
        showLoadingDialog();
        BoardDrawMsgBean msgBean = (BoardDrawMsgBean) getIntent().getSerializableExtra("msgBean");
        String filePath = msgBean.mServerPath;
        final byte[] bytes = mCallback.getMsgByteArrayFromLocal(filePath);
        if (bytes != null) {
            closeLoadingDialog();
            mNoDataView.setVisibility(View.GONE);
            addByteArrayToMsgList(bytes);
        } else {
            mCallback.getMsgByteArrayFromServer(msgBean, msg -> PlaybackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    switch (msg.what) {
                        // This reply code carries the bytes in msg.obj and feeds them into
                        // playback. The next one shows the no-data view, and any other code only
                        // closes the loading dialog.
                        case 60250:
                            mNoDataView.setVisibility(View.GONE);
                            addByteArrayToMsgList((byte[]) msg.obj);
                            break;
                        case 60260:
                            mNoDataView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }));
        }
    }

    private void addByteArrayToMsgList(byte[] listByte) {
        // A null or empty decode does nothing: no seek bar setup, no playback, and mIsFirst stays
        // true.
        Whiteboardmsg.WhiteBoardMsgList parseFrom = MsgUtils.byte2MsgList(listByte);
        if (parseFrom != null && parseFrom.getMessagesCount() > 0) {
            mListSize = parseFrom.getMessagesCount();
            // Messages are appended to mListPlay rather than replacing it, so setData's maximum
            // counts everything the list holds.
            for (int i = 0; i < mListSize; i++) {
                Whiteboardmsg.WhiteBoardMsg msg = parseFrom.getMessages(i);
                mListPlay.add(msg);
            }
            setData();
            startPlay();
        }
    }

    /**
     * Creates a new manager on every call. For non-auto modes, the
     * last frame is drawn right away, so the whole board is shown in paused state.
     */
    private void startPlay() {
        mPlayBackManager = new PlaybackManager(this);
        mPlayBackManager.setCallback(this);
        mPlayBackManager.setDrawSize(mDrawIv.getMeasuredWidth(), mDrawIv.getMeasuredHeight());
        // Cleared here so that later onResume calls resume playback instead of reloading.
        mIsFirst = false;
        // Set before the manager starts so that the play button and step buttons match auto or
        // paused mode from the first frame.
        setIsPlaying(mIsAuto);
        mDrawIv.setImageBitmap(mPlayBackManager.getDrawBitmap());
        mPlayBackManager.setMsgList(mListPlay);
        mPlayBackManager.startPlayback();
        if (!mIsAuto) {
            // An index equal to the list size is the final frame, matching the seek bar maximum,
            // so the whole board is drawn at once.
            mPlayBackManager.drawFrameByIndex(mListPlay.size(), mPlayBackManager.getIsPause());
        }
    }

    @Override
    protected void onPause() {
        // Only the manager is paused. mIsPause is kept so that onResume can compare it with the
        // manager's state.
        super.onPause();
        if (mPlayBackManager != null) {
            mPlayBackManager.toPause();
        }
        mPlayIv.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayBackManager != null) {
            mPlayBackManager.toStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the draw area for the new screen shape.
        reSize();
    }

    private void setData() {
        // The maximum is the message count, and the counter starts at "0/N".
        mProgressPb.setMax(mListPlay.size());
        mProgressTv.setText(getProgressText(0, mProgressPb.getMax()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackIv.getId()) {
            backToOtherActivity();
        } else if (v.getId() == mPlayIv.getId()) {
            if (mPlayBackManager == null) {
                return;
            }
            // At the end, the play button calls playOver instead of toggling. In every path the UI
            // then follows the manager's own pause state.
            if (mIsFinish) {
                mPlayBackManager.playOver();
            } else {
                if (mPlayBackManager.getIsPause()) {
                    mPlayBackManager.toResume();
                } else {
                    mPlayBackManager.toPause();
                }
            }
            setIsPlaying(!mPlayBackManager.getIsPause());
        } else if (v.getId() == mBackwardIv.getId()) {
            // The step buttons pass the current progress as the reference frame for the manager.
            mPlayBackManager.lastFrame(mProgressPb.getProgress());
        } else if (v.getId() == mForwardIv.getId()) {
            mPlayBackManager.nextFrame(mProgressPb.getProgress());
        } else if (v.getId() == mNoDataTextView.getId()) {
            getMsgByteArray();
        }
    }

    /**
     * Keeps mIsPause and the play button in step, and shows the step buttons only while paused.
     * Starting to play clears mIsFinish, so the next play click toggles instead of calling
     * playOver.
     */
    private void setIsPlaying(boolean isPlaying) {
        int visibleIv = isPlaying ? View.GONE : View.VISIBLE;
        mPlayIv.setSelected(isPlaying);
        mIsPause = !isPlaying;
        mBackwardIv.setVisibility(visibleIv);
        mForwardIv.setVisibility(visibleIv);
        if (mIsFinish && isPlaying) {
            mIsFinish = false;
        }
    }

    @Override
    public void refresh(final int index) {
        // Posted to the UI thread so that whichever thread the manager reports from, views are
        // only changed there.
        PlaybackActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is 0-based, so progress is index + 1. With 5 messages, index 4 gives
                // 5/5, sets mIsFinish and switches to paused.
                mProgressPb.setProgress(index + 1);
                mProgressTv.setText(getProgressText(mProgressPb.getProgress(), mProgressPb.getMax()));
                mIsFinish = index == mListPlay.size() - 1;
                if (mIsFinish) {
                    mIsPause = true;
                    setIsPlaying(false);
                }
                setShowName(index);
                // Backward is enabled above 0 and forward below the maximum, so at 5/5 only
                // backward stays enabled.
                mBackwardIv.setEnabled(mProgressPb.getProgress() > 0);
                mForwardIv.setEnabled(mProgressPb.getProgress() < mProgressPb.getMax());
                mDrawIv.postInvalidate();
            }
        });
    }

    private void setShowName(int index) {
        // Indexes outside the list are ignored and the badge stays unchanged.
        if (index < 0 || index > mListPlay.size() - 1) {
            return;
        }
        Whiteboardmsg.WhiteBoardMsg msg = mListPlay.get(index);
        String userName = msg.getUserInfo();
        mNameTv.setText(userName);
        String actionName = "";
        // The listed type numbers and eraser messages get a text label. Any other message shows
        // the pen icon tinted with its paint color.
        switch (msg.getType().getNumber()) {
            case 10000:
                actionName = getResources().getString(R.string.wb_playback_undo_text);
                break;
            case 10001:
                actionName = getResources().getString(R.string.wb_playback_clear_all_text);
                break;
            case 10005:
                actionName = getResources().getString(R.string.wb_playback_redo_text);
                break;
            case 10006:
                actionName = getResources().getString(R.string.wb_playback_clear_self_text);
                break;
            default:
                if (MsgUtils.isEraserMsg(msg)) {
                    actionName = getResources().getString(R.string.wb_playback_eraser_text);
                }
                break;
        }
        if (actionName.isEmpty()) {
            mPenIv.setVisibility(View.VISIBLE);
            setMenuButtonBackgroundColor(msg.getPaint().getColor());
            mActionTv.setVisibility(View.GONE);
        } else {
            mActionTv.setVisibility(View.VISIBLE);
            mActionTv.setText(actionName);
            mPenIv.setVisibility(View.GONE);
        }
        mNameShowLl.setVisibility(View.VISIBLE);
    }

    private void setMenuButtonBackgroundColor(int color) {
        // The pen view is measured with unspecified specs so that its width is known for the
        // corner radius even before layout.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mPenIv.measure(w, h);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(mPenIv.getMeasuredWidth() / 2 + 30);
        mPenIv.setBackgroundDrawable(gradientDrawable);
    }

    private Editable getProgressText(int current, int max) {
        // Builds the "current/max" counter text, e.g. "3/10".
        Editable editable = Editable.Factory.getInstance().newEditable(current + "/" + max);
        return editable;
    }

    public static final int MSG_WHAT_RESIZE = 1000;
    /**
     * Used only to retry reSize while the draw view has no measured size.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_RESIZE:
                    reSize();
                    break;
                default:
                    break;
            }
        }
    };

    private void reSize() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mDrawIv.measure(w, h);
        int width = mDrawIv.getMeasuredWidth();
        int height = mDrawIv.getMeasuredHeight();
        // A zero width or height means the view is not measurable yet, so reSize retries through
        // mHandler every 100 ms until both are positive.
        if (width <= 0 || height <= 0) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESIZE, 100);
            return;
        }
        mZoomUtils.resetZoomList(width, height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDrawIv.getLayoutParams();
        // The draw view is pinned to the top-left corner, and the manager's margin point is zeroed
        // to match.
        lp.topMargin = 0;
        lp.leftMargin = lp.topMargin;
        mDrawIv.setLayoutParams(lp);
        mPlayBackManager.setMarginPoint(0, 0);
        lp.width = width;
        // Each side is the smaller of the paper size and the measured size, e.g. paper 1080x1440
        // against a view of 1080x1600 gives 1080x1440.
        lp.height = Math.min(mZoomUtils.getPaperHeight(), height);
        lp.width = Math.min(mZoomUtils.getPaperWidth(), width);
        mDrawIv.setLayoutParams(lp);
        // The manager's bitmap is rebuilt at the new size, then bound to the view again if one
        // exists.
        mPlayBackManager.resetBitmap(lp.width, lp.height);

        if (mPlayBackManager.getDrawBitmap() != null) {
            mDrawIv.setImageBitmap(mPlayBackManager.getDrawBitmap());
        }

        // The scale button shows as selected only when the zoom for this size is exactly 1.
        mOriginIv.setSelected(mPlayBackManager.getZoom(width, height) == 1.0f);
        mDrawIv.invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only MsgEntity data is handled, and only notices of type "notify.msg" on the UI thread.
        if (!(data instanceof MsgEntity)) {
            return;
        }
        PlaybackActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MsgEntity msgEntity = (MsgEntity) data;
                if (!"notify.msg".equals(msgEntity.mMsgType)) {
                    return;
                }
                switch (msgEntity.mAction) {
                    case "delete.member":
                        String array = (String) msgEntity.mMsgObj;
                        // The payload is "boardId#memberIds". The warning is set for any kick on
                        // this board, but the flag is only set when this member's id is one of
                        // the comma-separated ids.
                        String boardId = array.split("#")[0];
                        if (mBoardBean != null && mBoardBean.mBoardId.equals(boardId)) {
                            String memberIds = array.split("#", -1)[1];
                            mBoardIsNotExist = !TextUtils.isEmpty(memberIds) && Arrays.asList(memberIds.split(",")).contains(mMemberBean.mUserID);
                            mWarningString = getResources().getString(R.string.wb_kicked_text);
                        }
                        break;
                    // Both deletion actions compare the payload with this board's id. Any such
                    // notice rewrites the flag, so a notice for another board sets it back to
                    // false, while the warning text is replaced either way.
                    case "disband.board":
                    case "delete_single_board":
                        mBoardIsNotExist = mBoardBean != null && ((String) msgEntity.mMsgObj).equals(mBoardBean.mBoardId);
                        mWarningString = getResources().getString(R.string.wb_not_exist);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs backToOtherActivity and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToOtherActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToOtherActivity() {
        // A plain back unless a notice flagged this board; in that case the warning text is
        // returned with BACK_FROM_PLAYBACK_RESULT_CODE.
        if (!mBoardIsNotExist) {
            ViewUtil.backToOtherActivity(PlaybackActivity.this);
        } else {
            Intent intent = new Intent();
            intent.putExtra(BACK_FROM_PLAYBACK_RESULT_KEY, mWarningString);
            ViewUtil.backToActivityForResult(PlaybackActivity.this, BACK_FROM_PLAYBACK_RESULT_CODE, intent);
        }
    }
}
