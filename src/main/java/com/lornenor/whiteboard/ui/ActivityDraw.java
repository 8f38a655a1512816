/*
 * Runs an interactive shared whiteboard screen: it opens the board through the operate callback
 * from SystemConfig, then starts the WhiteBoardManager message channel. Touches on the canvas
 * become drawing, single-finger panning, two-finger zoom or thumbnail navigation in a "move paper"
 * overlay. Callback results and delayed work are posted as what codes to one handler, so UI
 * changes run on the main thread. The canvas position lives in mDrawRootLayout's margins and size
 * together with the manager's main zoom, and setOffsetPosition must run after each change to copy
 * them into the drawing views and mAttrsBean. The member's auth value, applied by getUserState,
 * decides whether drawing or the hand-raise button is active; observer notifications can refresh
 * that state, close the board or show unread dots, and the menus also save, share and play back
 * the message list.
 */
package com.lornenor.whiteboard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.entity.WbFileMappingBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.base.BoardBaseActivity;
import com.lornenor.whiteboard.ui.chat.record.PlayAudioMsgTools;
import com.lornenor.whiteboard.ui.chat.record.RecordCommon;
import com.lornenor.whiteboard.ui.chat.record.ScreenListener;
import com.lornenor.whiteboard.ui.chat.ui.BoardChatMsg;
import com.lornenor.whiteboard.ui.widget.ISelectTools;
import com.lornenor.whiteboard.ui.widget.Recorder.AudioRecorderButton;
import com.lornenor.whiteboard.ui.widget.SelectToolsView;
import com.lornenor.whiteboard.utils.BoardUtils;
import com.lornenor.whiteboard.utils.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.rm.freedrawsample.R;
import com.rm.freedrawview.FreeDrawView;
import com.rm.freedrawview.MsgUtils;
import com.rm.freedrawview.PolygonView;
import com.rm.freedrawview.WBMsgListener;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * Screen controller that takes button clicks, whiteboard manager callbacks, tool-panel selections
 * from SelectToolsView through ISelectTools, and locally drawn messages from the drawing view
 * through WBMsgListener.
 */
public class ActivityDraw extends BoardBaseActivity implements View.OnClickListener, WhiteBoardManager.WBCallback, ISelectTools, WBMsgListener {
    /**
     * handler 消息
     */
    private static final int OPEN_BOARD_FAIL = 1000;
    private static final int OPEN_BOARD_SUCCESS = 1001;
    private static final int CLEAN_BOARD_FAIL = 1002;
    private static final int CLEAN_BOARD_SUCCESS = 1003;
    private static final int HANDS_UP_SUCCESS = 1004;
    private static final int HANDS_UP_FAIL = 1005;
    private static final int HANDS_DOWN_SUCCESS = 1006;
    private static final int HANDS_DOWN_FAIL = 1007;
    /**
     * These what codes share the same handler as the 1000-range codes above; MsgWhatResize drives
     * the retry in reSize and MsgWhatShowThumbViewEnd is sent delayed to close an automatically
     * opened move overlay.
     */
    private static final int MsgWhatExitWhiteBoard = 0;
    private static final int MsgWhatResize = 2;
    private static final int MsgWhatShowThumbViewBegin = 3;
    private static final int MsgWhatShowThumbViewEnd = 4;
    private static final int MsgWhatGetHistoryMsg = 5;
    private static final int MsgWhatCheckOtherDraw = 6;

    /**
     * Extras keys written by jump2Me and read back in openWightBoard; both must match or the
     * screen shows the open-failure dialog.
     */
    private static final String BOARD_KEY = "board_data";
    private static final String MEMBER_KEY = "member_data";

    /**
     * Packs the board and the current member as parcelables and starts this screen; openWightBoard
     * reads both back and fails the open if either is missing.
     */
    public static void jump2Me(Activity activity, WhiteBoardBean bean, MemberBean memberBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BOARD_KEY, bean);
        bundle.putParcelable(MEMBER_KEY, memberBean);
        ViewUtil.jumpToOtherActivity(activity, ActivityDraw.class, bundle);
    }

    /**
     * Taken from SystemConfig in onCreate; several paths check it for null before use, and
     * openWightBoard treats a null value as a failed open.
     */
    BoardManager.OperateCallback mCallback;

    /**
     * Chat and unread-count helpers check this for null before using it; when it is null, openChat
     * ends with an empty chat id and returns without opening chat.
     */
    private BoardManager.BoardMsgListener mMsgListener;

    /**
     * Created once in onCreate before any view is wired, because the drawing, polygon and
     * thumbnail views all receive it through getWBManager.
     */
    private WhiteBoardManager whiteBoardManager;

    WhiteBoardManager getWBManager() {
        return whiteBoardManager;
    }

    private RelativeLayout mRootLayout;
    private ScrollView mScrollView;
    private RelativeLayout mPolygonView;
    private RelativeLayout mDrawRootLayout;//画布view,放置底图带尺寸
    RelativeLayout mRootPaperLayout;//全屏预览框
    private RelativeLayout mPaperView;//缩略图inner
    private RelativeLayout mPaintView;//缩略图可移动的框
    private RelativeLayout mChatLayout;
    ImageView mMainDrawImageView;          //离线view
    FreeDrawView mFreeDrawOnlineView;      //画笔view

    ImageView mThumbDrawImageView;//缩略图离线view
    private FreeDrawView mThumbDrawView;//缩略图view

    private boolean isEraserHide;//橡皮擦显示限制
    private int mLastTouchX;//缩放的最后坐标值
    private int mLastTouchY;
    private ImageView mBackBtn;
    private ImageView mMemberBtn;//成员列表
    private ImageView mFullScreenBtn;//全屏
    private ImageView mShowToolsBtn;//显示工具
    private ImageView mSaveBtn;//保存
    private ImageView mShareMsgBtn;//分享白板消息
    private ImageView mPlaybackBtn;//回放
    private TextView mShowToolsUnreadTv;//工具按钮上的红点
    private ImageView mBackwardBtn;//上一步
    private ImageView mForwardBtn;//下一步

    private ImageView mChatIvP;//聊天
    private ImageView mChatIvL;
    private TextView mChatUnreadTvP;//聊天消息提示点
    private TextView mChatUnreadTvL;
    private ImageView mClearIvP;//清空
    private ImageView mClearIvL;
    private ImageView mMoveIvP;//移动
    private ImageView mMoveIvL;
    ImageView mMenuIvP;//菜单
    ImageView mMenuIvL;
    private ImageView mZoomOriginal;
    private ImageView mHandMember;
    View mWarnView;//警告线
    private RelativeLayout mMenuBtnPLayout;
    private RelativeLayout mMenuBtnLLayout;
    SelectToolsView mSelectToolsView;
    private AlertDialog mConfirmDialog;
    private AlertDialog mFailDialog;
    private AlertDialog mSaveDialog;
    private AlertDialog mChoiceDialog;
    private TextView mMoveConfirm;
    private View mMoveToolbar;

    /**
     * Pinch baseline values recorded on ACTION_POINTER_DOWN; oldAngle is also refreshed on every
     * two-finger move so it always holds the last angle between the fingers.
     */
    private float oldDist;
    private float oldAngle;

    private boolean mIsForce;
    /**
     * Tap-versus-drag thresholds for the canvas ACTION_UP: a release counts as a drag only if at
     * least 30 ms passed and the finger moved more than 1 px on either axis. For example, 50 ms
     * with a 3 px move is a drag, while 20 ms with any move is treated as a tap and closes the
     * move overlay.
     */
    private final int mClickMaxTimeDuration = 30;//大于此毫秒为滑动
    private final int mClickMaxOff = 1;//大于此像素为滑动

    private int lastX;
    private int lastY;

    /**
     * Playback gate for automatically played audio: setFileData starts audio only while this is
     * true and clears it, and the playback-finished message in processingMsg sets it back.
     */
    private boolean mIsWait = true;
    /**
     * Chat session and target type chosen when a voice clip finishes recording; they are passed
     * together to sendMms.
     */
    private String mRkSessionid = "";
    private int mRkBoardType;
    private RKCloudChatBaseMessage mSendMsgObj;
    /**
     * True only while the move overlay was opened by checkOtherDraw for a remote stroke; later
     * off-screen strokes then restart the 3 s close timer, and closing the overlay clears the
     * flag.
     */
    private boolean isOtherShowZoom = false;

    /**
     * Time of the last single-finger ACTION_DOWN on the canvas, used for the tap-versus-drag check
     * on release and reset to 0 after a tap.
     */
    private long mTouchDownTime;//记录down事件的时间
    private boolean mIsZooming = false;// 是否正在缩放
    /**
     * Finger distance at the previous two-finger move; each move scales the zoom by the ratio to
     * this value and then replaces it, so the zoom builds up step by step.
     */
    private double mBaseDistance = 0;

    private float mTempZoom;

    /**
     * Raw start point of a pan or thumbnail drag, shared by the canvas, thumbnail frame and
     * thumbnail listeners; mMarginPre holds the margins at that same moment and the ViewTools move
     * helpers offset from both.
     */
    private Point mPointPre = new Point();
    private Point mMarginPre = new Point();//缩放margin
    private Point mFirPointPre = new Point();//缩放第一次的中心点
    private Point mSecPointPre = new Point();//缩放第二次的中心点
    private Point mSizePre = new Point();//缩放前的宽高

    private MediaRecorder mRecorder = null;
    private ScreenListener mRecourd = null;
    private RecordCommon mRecordCommon;
    private LinearLayout mRecordLayout;
    private List<RKCloudChatBaseMessage> mRecordMsgList;
    private AudioRecorderButton mSoundTv;
    //图形的绘制界面
    private PolygonView mPolygonDraw;

    /**
     * Last tool passed to selectToolChanged; the value 4 marks shape mode, in which closing the
     * tool panel discards the unconfirmed shape.
     */
    private int mToolType;

    /**
     * onResume refreshes the board and member from local storage only while this is true.
     */
    boolean isOpenOk = false;//表示成功进入白板

    /**
     * Holds the canvas position string and zoom that setOffsetPosition writes; reSize reads them
     * back on later resizes and backToOtherActivity commits them.
     */
    BoardToolsAttrsBean mAttrsBean = new BoardToolsAttrsBean();

    private PlayAudioMsgTools mAudioHelper;
    /**
     * Starts from the screen's width and height comparison and is then flipped on each
     * configuration change rather than measured again; onConfigurationChanged and shapeChange use
     * it to decide which side is the long one.
     */
    private boolean mIsWidthBigger = true;

    boolean mIsLoginFail = false;

    private boolean mIsLandscape = false;
    private boolean mIsBoardNotExist = false;
    /**
     * Expanded or collapsed state of the tool buttons, kept per orientation: portrait starts
     * expanded and landscape starts collapsed.
     */
    private boolean mIsButtonShowLandscape = false;
    private boolean mIsButtonShowPortrait = true;

    /**
     * The first reSize sizes the canvas from the manager's paper size; every later call restores
     * the zoom and margins saved in mAttrsBean.
     */
    boolean mIsFirstResize = true;

    WhiteBoardBean mBoardBean;
    MemberBean mMemberBean;

    private BoardChatMsg mBoardChatMsg;

    /**
     * Orientation saved before portrait is forced to open the member list or share screen;
     * onResume requests it again on return.
     */
    private int mHistoryOrientation;

    /**
     * Set only by getUserState from the member's auth value; mIsDrawing gates the drawing view,
     * the clear buttons, undo and redo, while mIsHansUp sets the selected state of the hand-raise
     * button.
     */
    private boolean mIsDrawing;
    boolean mIsHansUp;

    private boolean mIssDraw = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ActivityDrawHandler(this);

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout flags are read from the current configuration before any view is set up,
        // because the initial button states depend on them.
        mIsWidthBigger = SystemInfo.getScreenWidth(this) > SystemInfo.getScreenHeight(this);
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mCallback = SystemConfig.getInstance().getOperateCallback();
        mMsgListener = SystemConfig.getInstance().getBoardMsgListener();
        mRecordMsgList = new ArrayList<>();
        // The loading dialog stays up while the open request in openWightBoard is pending.
        showLoadingDialog(false);
        hideStatusBar();

        // Usable height leaves out the status bar; the canvas, the move overlay and the polygon
        // layer all start at this full-screen size.
        int width = SystemInfo.getScreenWidth(this);
        int height = SystemInfo.getScreenHeight(this) - BoardUtils.getStatusBarHeight(this);
        whiteBoardManager = new WhiteBoardManager(ActivityDraw.this, ActivityDraw.this);
        mRecordCommon = new RecordCommon(this, mRecordLayout);
        mAudioHelper = PlayAudioMsgTools.getInstance(this);
        mChatLayout = (RelativeLayout) findViewById(R.id.wb_rootlayout);
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mScrollView = (ScrollView) findViewById(R.id.scr_content);
        mDrawRootLayout = (RelativeLayout) findViewById(R.id.rl_draw_root);
        mRootPaperLayout = (RelativeLayout) findViewById(R.id.paper_root_view);
        mRootPaperLayout.setVisibility(View.GONE);
        mPolygonView = (RelativeLayout) findViewById(R.id.rl_polygon);

        initScrollItemViewParams(mDrawRootLayout, width, height);
        initScrollItemViewParams(mRootPaperLayout, width, height);
        initScrollItemViewParams(mPolygonView, width, height);
        mPaperView = (RelativeLayout) findViewById(R.id.paper_view);
        mPaintView = (RelativeLayout) findViewById(R.id.paint_view);

        mMemberBtn = (ImageView) findViewById(R.id.white_board_contact_iv);
        mBackBtn = (ImageView) findViewById(R.id.ib_back);
        mMemberBtn = (ImageView) findViewById(R.id.white_board_contact_iv);
        mBackwardBtn = (ImageView) findViewById(R.id.ib_backward);
        // Undo and redo start disabled; updateBtnStatus enables them once the manager has history
        // and the member may draw.
        mBackwardBtn.setEnabled(false);
        mForwardBtn = (ImageView) findViewById(R.id.ib_forward);
        mForwardBtn.setEnabled(false);

        mFullScreenBtn = (ImageView) findViewById(R.id.white_board_full_screen_btn);
        mFullScreenBtn.setSelected(mIsLandscape);

        mShowToolsBtn = (ImageView) findViewById(R.id.white_board_show_tools_iv);
        mSaveBtn = (ImageView) findViewById(R.id.white_board_save);
        mShareMsgBtn = (ImageView) findViewById(R.id.white_board_msg_share);
        mPlaybackBtn = (ImageView) findViewById(R.id.white_board_playback);
        mShowToolsUnreadTv = (TextView) findViewById(R.id.white_board_show_tools_unread);
        mSoundTv = (AudioRecorderButton) findViewById(R.id.white_board_sound_bth);

        mClearIvP = (ImageView) findViewById(R.id.white_board_clean_p);
        mMoveIvP = (ImageView) findViewById(R.id.white_board_move_p);
        mChatIvP = (ImageView) findViewById(R.id.white_board_chat_p);
        mMenuIvP = (ImageView) findViewById(R.id.white_board_menu_p);
        mMenuBtnPLayout = (RelativeLayout) findViewById(R.id.white_board_menu_p_layout);
        mChatUnreadTvP = (TextView) findViewById(R.id.white_board_chat_unread_tv_p);

        mClearIvL = (ImageView) findViewById(R.id.white_board_clean_l);
        mMoveIvL = (ImageView) findViewById(R.id.white_board_move_l);
        mChatIvL = (ImageView) findViewById(R.id.white_board_chat_l);
        mMenuIvL = (ImageView) findViewById(R.id.white_board_menu_l);
        mMenuBtnLLayout = (RelativeLayout) findViewById(R.id.white_board_menu_l_layout);
        mChatUnreadTvL = (TextView) findViewById(R.id.white_board_chat_unread_tv_l);

        // The tools toggle starts from the flag for the current orientation; showButtons reads
        // this selected state to decide which buttons to show.
        mShowToolsBtn.setSelected(mIsLandscape ? mIsButtonShowLandscape : mIsButtonShowPortrait);

        mMoveToolbar = findViewById(R.id.ib_move_toolbar);
        mMoveConfirm = (TextView) findViewById(R.id.ib_move_confirm);

        RelativeLayout pollayout = (RelativeLayout) findViewById(R.id.pv_polygon);
        // The polygon drawing view is created here and added to its container; its listener hides
        // the shape attribute panel when it fires.
        mPolygonDraw = new PolygonView(this);
        mPolygonDraw.setWBManager(getWBManager());
        mPolygonDraw.setListener(() -> mSelectToolsView.showShapeAttrSelectView(false));
        pollayout.addView(mPolygonDraw);

        mFreeDrawOnlineView = (FreeDrawView) findViewById(R.id.free_draw_online_view);
        mMainDrawImageView = (ImageView) findViewById(R.id.free_draw_offline_view);
        mThumbDrawView = (FreeDrawView) findViewById(R.id.thumb_view);
        mThumbDrawImageView = (ImageView) findViewById(R.id.thumb_offline_view);
        mFreeDrawOnlineView.setOnWBMsgListener(this);
        mFreeDrawOnlineView.setWBManager(getWBManager());
        // While a stroke is in progress the scroll view is asked not to intercept, so vertical
        // finger movement stays a stroke instead of a scroll.
        mFreeDrawOnlineView.setTouchListener(() -> mScrollView.requestDisallowInterceptTouchEvent(true));
        // The drawing view's action listener opens the move overlay with showMovePaper(true).
        mFreeDrawOnlineView.setActionListener(() -> showMovePaper(true));
        //缩略图的移动view
        mThumbDrawView.setWBManager(getWBManager());
        mZoomOriginal = (ImageView) findViewById(R.id.ib_zoom_original);
        mZoomOriginal.setVisibility(View.GONE);
        mHandMember = (ImageView) findViewById(R.id.white_board_hand_member);
        mWarnView = findViewById(R.id.white_board_warn_tv);
        mSelectToolsView = (SelectToolsView) findViewById(R.id.ib_choice_layout);
        mSelectToolsView.setIfLandscape(mIsLandscape);
        mSelectToolsView.setVisibility(View.GONE);

        mBackBtn.setOnClickListener(this);
        mMemberBtn.setOnClickListener(this);
        mBackwardBtn.setOnClickListener(this);
        mForwardBtn.setOnClickListener(this);
        mPlaybackBtn.setOnClickListener(this);
        mFullScreenBtn.setOnClickListener(this);
        mShowToolsBtn.setOnClickListener(this);
        mClearIvP.setOnClickListener(this);
        mClearIvL.setOnClickListener(this);
        mMoveIvP.setOnClickListener(this);
        mMoveIvL.setOnClickListener(this);
        mChatIvP.setOnClickListener(this);
        mChatIvL.setOnClickListener(this);
        mMenuIvP.setOnClickListener(this);
        mMenuIvL.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mShareMsgBtn.setOnClickListener(this);
        mSelectToolsView.setSelectListener(this);
        mZoomOriginal.setOnClickListener(this);
        mMoveConfirm.setOnClickListener(this);
        // The pen starts black; painterAttrChange and selectToolChanged change it later.
        mFreeDrawOnlineView.setPaintColor(Color.BLACK);

        // Canvas touch handling has two modes: pinch zoom while mIsZooming is set or more than one
        // pointer is down, otherwise single-finger panning. Every path returns true so the layout
        // keeps getting the rest of the gesture.
        mDrawRootLayout.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                int count = event.getPointerCount();
                // Once a second finger lands, mIsZooming stays true until ACTION_UP, so when one
                // finger lifts mid-gesture the remaining finger's moves do nothing instead of
                // starting a pan.
                if (mIsZooming || count > 1) {
                    switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
                        case MotionEvent.ACTION_DOWN: {
                            int index = event.getActionIndex();
                            float x1 = event.getX(index);
                            float y1 = event.getY(index);
                            mLastTouchX = (int) x1;
                            mLastTouchY = (int) y1;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            mIsZooming = false;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            if (count > 1) {
                                // Zoom scales by the change in finger distance since the last
                                // move. For example, with a base distance of 200 px, a new
                                // distance of 220 px and a main zoom of 1.5, the scale is 1.1 and
                                // the temporary zoom is 1.65; the base then becomes 220 so the
                                // next move compares against it.
                                double distance = getPointsDistance(event);
                                double scale = distance / mBaseDistance;
                                mTempZoom = (float) (getWBManager().getMainZoom() * scale);
                                // setMarginsByZoom works from the anchor points, margins and size
                                // captured on ACTION_POINTER_DOWN, not from the current layout
                                // values.
                                ViewTools.setMarginsByZoom(mRootLayout, mThumbDrawImageView, mDrawRootLayout, mPaintView, mFirPointPre, mSecPointPre, mMarginPre, mSizePre, mTempZoom, getWBManager());
                                mBaseDistance = distance;
                                // Offsets and zoom are pushed to the drawing views after every
                                // zoom step so new strokes line up with the resized canvas.
                                setOffsetPosition();
                                mZoomOriginal.setSelected(getWBManager().getMainZoom() == 1);

                                // The margin-based zoom above already sizes the canvas, so the
                                // view itself is kept unscaled, unrotated and unshifted.
                                float scale1 = 1f;//缩放
                                mDrawRootLayout.setScaleY(scale1);
                                mDrawRootLayout.setScaleX(scale1);
                                float rotation = rotation(event);
                                float r = rotation - oldAngle;
                                oldAngle = rotation;
                                mDrawRootLayout.setTranslationX(0f);
                                mDrawRootLayout.setRotation(0f);

                            }
                            break;
                        }
                        // Captures the full pinch baseline (finger distance and angle, both finger
                        // positions, current zoom, canvas margins and size), which the later move
                        // and pointer-up steps all measure from.
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            oldDist = spacing(event);
                            oldAngle = rotation(event);
                            mIsZooming = true;
                            mBaseDistance = getPointsDistance(event);
                            mFirPointPre.set((int) event.getX(0), (int) event.getY(0));
                            mSecPointPre.set((int) event.getX(1), (int) event.getY(1));
                            mTempZoom = getWBManager().getMainZoom();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
                            mMarginPre.set(params.leftMargin, params.topMargin);
                            mSizePre.set(params.width, params.height);
                            break;
                        }

                        case MotionEvent.ACTION_POINTER_UP: {
                            // When a finger lifts, resetZoom settles the layout around the two
                            // anchor points, the distance baseline is cleared and the temporary
                            // zoom goes back to 1 before the offsets are pushed again.
                            ViewTools.resetZoom(getWBManager(), mRootLayout, mDrawRootLayout, mThumbDrawImageView, mPaintView, mFirPointPre, mSecPointPre);
                            mBaseDistance = 0;
                            mTempZoom = 1f;
                            setOffsetPosition();
                            mZoomOriginal.setSelected(getWBManager().getMainZoom() == 1);
                            break;
                        }
                    }

                } else {
                    mIsZooming = false;
                    switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
                        case MotionEvent.ACTION_DOWN: {
                            // Raw screen coordinates are used so the movement is measured in
                            // screen space and is not affected by the canvas moving under the
                            // finger.
                            lastX = x;
                            lastY = y;
                            mTouchDownTime = System.currentTimeMillis();
                            mPointPre.set(x, y);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
                            mMarginPre.set(params.leftMargin, params.topMargin);
                            // Cancels a pending auto-close of the move overlay, so an overlay
                            // opened by checkOtherDraw stays open while the user handles the
                            // canvas.
                            handler.removeMessages(MsgWhatShowThumbViewEnd);
                            return true;//过滤CancelStroke
                        }
                        case MotionEvent.ACTION_MOVE: {
                            Point pointMove = new Point(x, y);
                            // MovePaper moves the canvas by the distance from mPointPre, starting
                            // from mMarginPre, and also moves the thumbnail frame inside the paper
                            // view.
                            ViewTools.MovePaper(mRootLayout, mDrawRootLayout, mPointPre, pointMove, mMarginPre, mPaintView, mPaperView);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // A real drag lets resetPosition settle the canvas and thumbnail frame
                            // and then pushes the offsets; a short or still touch closes the move
                            // overlay and returns. After the drag branch, control falls into the
                            // default case, which only breaks.
                            if (System.currentTimeMillis() - mTouchDownTime >= mClickMaxTimeDuration && (Math.abs(x - lastX) > mClickMaxOff || Math.abs(y - lastY) > mClickMaxOff)) {
                                ViewTools.resetPosition(mRootLayout, mDrawRootLayout, mThumbDrawImageView, mPaintView);
                                setOffsetPosition();
                            } else {
                                showMovePaper(false);
                                mTouchDownTime = 0;
                                return true;
                            }
                        }

                        default:
                            break;
                    }
                }
                return true;
            }
        });
        // Returning false leaves the scroll view's own touch handling unchanged.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Dragging the thumbnail frame moves the canvas to match through MoveThumb, and the
        // offsets are pushed after every move; a second finger opens the move overlay.
        mPaintView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mPointPre.set(x, y);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        mMarginPre.set(params.leftMargin, params.topMargin);
                        handler.removeMessages(MsgWhatShowThumbViewEnd);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        Point pointMove = new Point(x, y);
                        ViewTools.MoveThumb(mThumbDrawImageView, mPaintView, mPointPre, pointMove, mMarginPre, mDrawRootLayout);
                        setOffsetPosition();
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        showMovePaper(true);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        // Thumbnail touches use coordinates inside the view rather than raw screen coordinates. A
        // touch outside the frame centers the frame on the touch point, then the next moves drag
        // it from there.
        mThumbDrawView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPointPre.set(x, y);
                        //判断点击区域是否在PaintView内
                        boolean isClickInPaintView = false;
                        Rect rect = new Rect(mPaintView.getLeft(), mPaintView.getTop(), mPaintView.getRight(), mPaintView.getBottom());
                        if (rect.contains(mPointPre.x, mPointPre.y)) {
                            isClickInPaintView = true;
                        }
                        if (!isClickInPaintView) {
                            //居中
                            int left = mPointPre.x - mPaintView.getWidth() / 2 - v.getLeft();
                            int top = mPointPre.y - mPaintView.getHeight() / 2 - v.getTop();
                            if (left < 0) {
                                left = 0;
                            }
                            if (left + mPaintView.getWidth() > v.getWidth()) {
                                left = v.getWidth() - mPaintView.getWidth();
                            }
                            if (top < 0) {
                                top = 0;
                            }
                            if (top + mPaintView.getHeight() > v.getHeight()) {
                                top = v.getHeight() - mPaintView.getHeight();
                            }


                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPaintView.getLayoutParams();
                            layoutParams.leftMargin = left;
                            layoutParams.topMargin = top;
                            layoutParams.rightMargin = v.getWidth() - mPaintView.getWidth() - left;
                            layoutParams.bottomMargin = v.getHeight() - mPaintView.getHeight() - top;
                            mPaintView.setLayoutParams(layoutParams);
                            // The new frame margins are converted into canvas margins, and
                            // mMarginPre is updated so the next ACTION_MOVE starts from the
                            // recentered frame.
                            setDrawPaperMargins(layoutParams);
                            mMarginPre.set(layoutParams.leftMargin, layoutParams.topMargin);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Point pointMove = new Point(x, y);
                        ViewTools.MoveThumb(mThumbDrawImageView, mPaintView, mPointPre, pointMove, mMarginPre, mDrawRootLayout);
                        setOffsetPosition();
                        break;
                }
                return true;
            }
        });

        // Buttons are laid out first; reSize may postpone itself until the root layout has been
        // measured.
        showButtons();
        reSize(mIsFirstResize);

        // The open request runs last, after every view and listener is wired, because its result
        // updates them.
        openWightBoard();

        // A finished voice clip is sent to the board's chat. On a type 2 board, mCreatorId holds
        // two comma-separated user ids, and the id that is not the current user becomes the
        // session; for "a,b" with current user "a" the session is "b" and 0 is passed as the
        // target type. Other boards use the board's session id with 1. Clips shorter than one
        // second only show a toast.
        mSoundTv.setAudioFinishRecorderListener((seconds, filePath) -> {
            int mSecond = (int) seconds;
            if (mSecond > 0) {
                if (mBoardBean.mBoardType == 2) {
                    String groupId = mBoardBean.mCreatorId;
                    String[] groupIds = groupId.split(",");
                    if (groupIds[0].equals(mMsgListener.getUserId())) {
                        mRkSessionid = groupIds[1];
                    } else {
                        mRkSessionid = groupIds[0];
                    }
                    mRkBoardType = 0;
                } else {
                    mRkBoardType = 1;
                    mRkSessionid = mBoardBean.mSessionId;
                }
                mSendMsgObj = AudioMessage.buildMsg(mRkSessionid, filePath);
                mMsgListener.sendMms(mSendMsgObj, mRkBoardType, null);
            } else {
                OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
            }
        });

    }

    /**
     * Overwrites only width and height and keeps the margins; the view's parent must be a
     * RelativeLayout or the cast fails.
     */
    private void initScrollItemViewParams(View view, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Straight-line distance between the first two pointers, for example 5 for offsets of 3 and 4;
     * it needs at least two pointers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the line from the second pointer to the first, from atan2 converted to degrees in
     * the range -180 to 180; for example, dx 0 and dy 10 gives 90.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Converts the thumbnail frame's margins into negative canvas margins, using the thumbnail's
     * measured width over 2479 as the ratio. For example, a 247.9 px thumbnail gives a ratio of
     * 0.1, so a frame left margin of 20 moves the canvas to leftMargin -200. The thumbnail must
     * already be measured.
     */
    private void setDrawPaperMargins(RelativeLayout.LayoutParams params) {
        float scaleRate = mThumbDrawImageView.getMeasuredWidth() / 2479f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
        layoutParams.leftMargin = (int) (-params.leftMargin / scaleRate);
        layoutParams.topMargin = (int) (-params.topMargin / scaleRate);
        layoutParams.rightMargin = (int) (-params.rightMargin / scaleRate);
        layoutParams.bottomMargin = (int) (-params.bottomMargin / scaleRate);
        mDrawRootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Only single-chat audio messages are played automatically: the attachment is downloaded
     * first, and only a reply whose what is 100209 queues the message and passes msg.obj, as a
     * string, to setFileData.
     */
    private void setRecordMsg(Object obj, String msgType) {

        if ("single.msg".equals(msgType)) {
            final RKCloudChatBaseMessage singleChatMsgObj = ((RKCloudChatBaseMessage) obj);
            if (singleChatMsgObj instanceof AudioMessage) {
                mMsgListener.downAttach(singleChatMsgObj.getMsgSerialNum(), new IBackMessage() {
                    @Override
                    public void returnMsg(Message msg) {
                        if (msg.what == 100209) {
                            mRecordMsgList.add(singleChatMsgObj);
                            setFileData((String) msg.obj);
                        }
                    }
                });
            }
        } else if ("multiple.msg".equals(msgType)) {

        }

    }

    /**
     * Plays one clip at a time: the gate is cleared, any clip already playing is stopped, the
     * message is looked up by the given key and its file is played, and completion comes back
     * through processingMsg via the UI handler. An unknown message shows a toast instead.
     */
    public void setFileData(String msg) {
        if (mIsWait == true) {
            mIsWait = false;
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            mAudioHelper.stopMsgOfAudio();

            RKCloudChatBaseMessage chatMsg = mMsgListener.queryChatMsg(msg);
            if (chatMsg != null) {
                AudioMessage aMsg = (AudioMessage) chatMsg;
                mAudioHelper.playMsgOfAudio(aMsg.getMsgSerialNum(), aMsg.getFilePath(), getUiHandler());
            } else {
                OtherUtilities.showToastText(ActivityDraw.this, "此文件已被删除");
            }
        }
    }

    /**
     * Called by the whiteboard manager; the actual history request runs from the handler queue on
     * the main thread.
     */
    @Override
    public void getHistoryMsg() {
        handler.sendEmptyMessage(MsgWhatGetHistoryMsg);
    }


    //==========================================以下是白板部分========================================

    /**
     * 初始化信息并打开白板
     */
    private void openWightBoard() {
        // Any missing extra or a null callback fails the open through the failure dialog, and
        // dismissing that dialog leaves the screen. Otherwise the reply is turned into a handler
        // message: what 60050 becomes OPEN_BOARD_SUCCESS with the same obj, 60060 becomes
        // OPEN_BOARD_FAIL, and other codes are ignored. Replies that arrive while the screen is
        // finishing are dropped.
        Intent intent = getIntent();
        mMemberBean = (MemberBean) intent.getExtras().getParcelable(MEMBER_KEY);
        WhiteBoardBean boardBean = (WhiteBoardBean) intent.getExtras().getParcelable(BOARD_KEY);
        if (mMemberBean == null || boardBean == null || mCallback == null) {
            showFailDialog(getResources().getString(R.string.wb_open_board_fail));
            return;
        }
        mCallback.openBoard(boardBean.mBoardId, boardBean.mBoardType, message -> {
            if (ActivityDraw.this.isFinishing()) {
                return;
            }
            switch (message.what) {
                case 60050:
                    Message msg = handler.obtainMessage();
                    msg.what = OPEN_BOARD_SUCCESS;
                    msg.obj = message.obj;
                    msg.sendToTarget();
                    break;

                case 60060:
                    handler.sendEmptyMessage(OPEN_BOARD_FAIL);
                    break;
            }
        });
    }

    /**
     * 初始化白板信息，打开消息通道
     */
    final void initBoardMQ(MemberBean member, WhiteBoardBean whiteBoardBean) {

        // Board, member and handler must be set before start(); posting to the UI thread lets this
        // be called from a callback thread.
        ActivityDraw.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WhiteBoardManager manager = getWBManager();
                manager.setWhiteBoardBean(whiteBoardBean);
                manager.setMemberBean(member);
                manager.setHandler(handler);
                manager.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the window goes away. The manager is told to exit, and
        // the exit message is queued 100 ms later.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mFailDialog != null && mFailDialog.isShowing()) {
            mFailDialog.dismiss();
        }
        super.onDestroy();

        WhiteBoardManager manager = getWBManager();
        manager.exit();
        handler.sendEmptyMessageDelayed(MsgWhatExitWhiteBoard, 100);
        if (mBoardChatMsg != null) {
            mBoardChatMsg.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_draw;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Recomputes canvas, bitmaps and thumbnail for the current root size. If the root is not
     * measured yet, either side being 0 or less, it schedules MsgWhatResize 100 ms later and
     * returns; the handler is expected to call it again.
     */
    final void reSize(boolean isFirst) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
        int mRootWidth = mRootLayout.getMeasuredWidth();
        int mRootHeight = mRootLayout.getMeasuredHeight();
        if (mRootWidth <= 0 || mRootHeight <= 0) {
            handler.sendEmptyMessageDelayed(MsgWhatResize, 100);
            return;
        }
        WhiteBoardManager manager = getWBManager();
        manager.resetPaintBoardSize(mRootWidth, mRootHeight);
        boolean heightEnough;
        RelativeLayout.LayoutParams paperParams = (RelativeLayout.LayoutParams) mPaperView.getLayoutParams();
        if (isFirst) {
            mIsFirstResize = false;
            // On the first pass the canvas takes the manager's paper size and the remaining space
            // goes into bottom and right margins. For example, a 1080x1800 root with a 1080x1527
            // paper gives a bottom margin of 273.
            params.height = manager.getmPaperHeight();
            params.width = manager.getmPaperWidth();
            heightEnough = params.height < mRootHeight;
            if (heightEnough) {
                params.height = manager.getmPaperHeight();
                params.bottomMargin = mRootHeight - manager.getmPaperHeight();
            } else {
                params.bottomMargin = params.height - manager.getmPaperHeight();
            }
            if (params.width < mRootWidth) {
                params.width = manager.getmPaperWidth();
                params.rightMargin = mRootWidth - params.width;
            } else {
                params.rightMargin = params.width - manager.getmPaperWidth();
            }
            mDrawRootLayout.setLayoutParams(params);
        } else {
            // Later passes restore the saved zoom and the "left,top,right,bottom" string from
            // setOffsetPosition. The canvas becomes zoom x 2479 by zoom x 3508, so zoom 0.5 gives
            // 1239x1754, and the zoom is then settled around the screen center. The string must
            // have four integer parts or parsing throws.
            float zoom = mAttrsBean.getCanvasZoom();
            manager.setZoom(zoom);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
            String position = mAttrsBean.getCanvasPosition();
            String[] pos = position.split(",");
            layoutParams.width = (int) (zoom * 2479f);
            layoutParams.height = (int) (zoom * 3508f);
            layoutParams.leftMargin = Integer.valueOf(pos[0]);
            layoutParams.topMargin = Integer.valueOf(pos[1]);
            layoutParams.rightMargin = Integer.valueOf(pos[2]);
            layoutParams.bottomMargin = Integer.valueOf(pos[3]);
            mDrawRootLayout.setLayoutParams(layoutParams);
            Point point = new Point(SystemInfo.getScreenWidth(this) / 2, SystemInfo.getScreenHeight(this) / 2);
            ViewTools.resetZoom(getWBManager(), mRootLayout, mDrawRootLayout, mThumbDrawImageView, mPaintView, point, point);
        }

        // Main and thumbnail bitmaps are rebuilt for the new size before they are attached; a null
        // bitmap leaves the image view as it was.
        manager.resetBitmap(params.width, params.height);
        Bitmap offlineBitmap = whiteBoardManager.getMainBitmap();//主画布
        if (offlineBitmap != null) {
            mMainDrawImageView.setImageBitmap(offlineBitmap);
        }
        updateBackground(whiteBoardManager.isSupportBackground());//更新背景
        Bitmap thumbBitmap = manager.getThumbBitmap();
        if (thumbBitmap != null) {
            mThumbDrawImageView.setImageBitmap(thumbBitmap);
        }
        // Thumbnail container, thumbnail drawing view and thumbnail image all get the manager's
        // thumbnail size, and the thumbnail drawing zoom is its width over 2479; for example,
        // 247.9 px gives 0.1.
        paperParams.width = manager.getThumbViewWidth();
        paperParams.height = manager.getThumbViewHeight();
        mPaperView.setLayoutParams(paperParams);
        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) mThumbDrawView.getLayoutParams();
        thumbParams.width = paperParams.width;
        thumbParams.height = paperParams.height;
        mThumbDrawView.setLayoutParams(thumbParams);
        mThumbDrawImageView.setLayoutParams(thumbParams);//设置可移动区域的大小
        float scaleRate = thumbParams.width / 2479f;
        mThumbDrawView.setZoom(scaleRate);
        ViewTools.setPaintView(mThumbDrawImageView, mPaintView, params);//基于原始图设置可移动的框


        mZoomOriginal.setSelected(manager.getMainZoom() == 1);
        mRootLayout.postInvalidate();
        // A refresh is requested only when the manager does not use a single shared bitmap.
        if (!manager.isUseOneBitmap()) {
            manager.refresh();
        }
        // Always ends by pushing zoom and offsets to the drawing views and saving them into
        // mAttrsBean.
        setOffsetPosition();


    }

    /**
     * Shows the manager's background bitmap behind the offline canvas, or plain white when there
     * is none; API levels below 16 use the older background setter.
     */
    private void updateBackground(boolean support) {
        whiteBoardManager.setSupportBackground(support);
        Bitmap mBackgound = whiteBoardManager.getBgBitmap();
        Drawable backgroundDrawable;
        if (mBackgound != null) {
            backgroundDrawable = new BitmapDrawable(mBackgound);
        } else {
            backgroundDrawable = new ColorDrawable(Color.WHITE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mMainDrawImageView.setBackgroundDrawable(backgroundDrawable);
        } else {
            mMainDrawImageView.setBackground(backgroundDrawable);
        }
        mMainDrawImageView.postInvalidate();
    }

    /**
     * Dispatches clicks by view id. Any click first closes an open chat panel and shows the record
     * button again.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        final WhiteBoardManager manager = getWBManager();

        //关闭聊天界面
        if (mBoardChatMsg != null) {
            mSoundTv.setVisibility(View.VISIBLE);
            mBoardChatMsg.showBoardChatMsg(false);
        }

        if (id == mZoomOriginal.getId()) {
            // zoomOriginal returning false only shows a loading toast. On success, both anchors
            // are set to the screen center and the current margins and size are captured, then the
            // same setMarginsByZoom and resetZoom steps as a pinch gesture run with the new main
            // zoom.
            if (manager.zoomOriginal(ActivityDraw.this)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
                int centerX = SystemInfo.getScreenWidth(this) / 2;
                int centerY = SystemInfo.getScreenHeight(this) / 2;
                mFirPointPre.set(centerX, centerY);
                mSecPointPre.set(centerX, centerY);
                // The Y component of mMarginPre is taken from topMargin.
                mMarginPre.set(params.leftMargin, params.topMargin);
                mSizePre.set(params.width, params.height);
                ViewTools.setMarginsByZoom(mRootLayout, mThumbDrawImageView, mDrawRootLayout, mPaintView, mFirPointPre, mSecPointPre, mMarginPre, mSizePre, getWBManager().getMainZoom(), manager);
                ViewTools.resetZoom(getWBManager(), mRootLayout, mDrawRootLayout, mThumbDrawImageView, mPaintView, mFirPointPre, mSecPointPre);
                mZoomOriginal.setSelected(getWBManager().getMainZoom() == 1);
                setOffsetPosition();
            } else {
                OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_loading_text));
            }

        } else if (id == mMenuIvP.getId() || id == mMenuIvL.getId()) {
            //画笔
            if (mRootPaperLayout.getVisibility() == View.VISIBLE) {
                showMovePaper(false);
            }
            // A member who may draw gets the tool panel. Otherwise the button toggles the
            // hand-raise request: a selected button cancels it and an unselected one sends it.
            // Reply codes 60210/60220 and 60230/60240 become the matching HANDS_UP and HANDS_DOWN
            // what codes, and the loading dialog is shown while waiting.
            if (mIsDrawing == true) {//正在画图
                showSelectToolsView(true);
            } else {
                if (mCallback == null) {
                    return;
                }
                showLoadingDialog();
                if (mMenuIvP.isSelected()) {
                    mCallback.cancelRequestDraw(mBoardBean, message -> {
                        switch (message.what) {
                            case 60230:
                                handler.sendEmptyMessage(HANDS_DOWN_SUCCESS);
                                break;
                            case 60240:
                                handler.sendEmptyMessage(HANDS_DOWN_FAIL);
                                break;
                        }
                    });
                } else {
                    mCallback.requestDraw(mBoardBean, message -> {
                        switch (message.what) {
                            case 60210:
                                handler.sendEmptyMessage(HANDS_UP_SUCCESS);
                                break;
                            case 60220:
                                handler.sendEmptyMessage(HANDS_UP_FAIL);
                                break;
                        }
                    });
                }
            }
        } else if (id == mMoveIvP.getId() || id == mMoveIvL.getId()) {
            //拖动
            showMovePaper(true);
            mMainDrawImageView.setVisibility(View.GONE);
            mMainDrawImageView.setVisibility(View.VISIBLE);

        } else if (id == mMemberBtn.getId()) {
            //半屏成员列表

            if (mBoardBean == null) {
                return;
            }

            // The current orientation is saved and portrait is forced before the member list
            // opens, 200 ms later when landscape and at once otherwise; onResume requests the
            // saved orientation again.
            mHistoryOrientation = getResources().getConfiguration().orientation;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MemberListActivity.jump2Me(ActivityDraw.this, mBoardBean);
                }
            }, mIsLandscape ? 200 : 0);

        } else if (id == mChatIvP.getId() || id == mChatIvL.getId()) {

            if (mRootPaperLayout.getVisibility() == View.VISIBLE) {
                showMovePaper(false);
            }
            mSoundTv.setVisibility(View.GONE);
            openChat();

        } else if (id == mBackBtn.getId()) {
            //返回按钮响应 结束当前activity
            backToOtherActivity();
        } else if (id == mBackwardBtn.getId()) {
            //撤销
            manager.undo();

        } else if (id == mForwardBtn.getId()) {
            //重做
            manager.redo();
        } else if (id == mMoveConfirm.getId()) {
            //确认
            showMovePaper(false);
        } else if (id == mClearIvP.getId() || id == mClearIvL.getId()) {
            //清除

            showConfirmDialog();

        } else if (id == mShowToolsBtn.getId()) {
            //按钮缩起和展开
            if (mIsLandscape) {
                mIsButtonShowLandscape = !mIsButtonShowLandscape;
                mShowToolsBtn.setSelected(mIsButtonShowLandscape);
            } else {
                mIsButtonShowPortrait = !mIsButtonShowPortrait;
                mShowToolsBtn.setSelected(mIsButtonShowPortrait);
            }
            showButtons();
        } else if (id == mFullScreenBtn.getId()) {
            //全屏
            if (getResources().getConfiguration().orientation != 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsLandscape) {
                            mIsForce = false;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                        }
                    }
                }, 2000);
            } else {
                mIsForce = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // The button's selected state follows the orientation flag, which changes only in
            // onConfigurationChanged.
            mFullScreenBtn.setSelected(mIsLandscape);

        } else if (id == mPlaybackBtn.getId()) {
            //回放
            ArrayList<Whiteboardmsg.WhiteBoardMsg> list = manager.getAllMsgList();
            PlaybackActivity.jumpToMe(ActivityDraw.this, list, mBoardBean, mMemberBean);


        } else if (id == mSaveBtn.getId()) {
            //保存
            ArrayList<Whiteboardmsg.WhiteBoardMsg> list = getWBManager().getAllMsgList();

            if (list == null || list.size() == 0) {
                OtherUtilities.showToastText(this, getResources().getString(R.string.wb_no_content));
                return;
            } else {
                // Walking from the end, the last ClearAll and everything before it is removed, so
                // only the content after the last clear is kept. For example, [A, ClearAll, B, C]
                // becomes [B, C]; if nothing is left, a toast is shown instead of the save choice.
                boolean hasClearAll = false;
                int size = list.size();
                for (int i = size - 1; i >= 0; i--) {
                    if (hasClearAll || list.get(i).getType() == Whiteboardmsg.TypeCommand.ClearAll) {
                        list.remove(i);
                        hasClearAll = true;
                    }
                }
                size = list.size();
                if (size == 0) {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.wb_no_content));
                } else {
                    showChoiceDialog();

                }
            }

        } else if (id == mShareMsgBtn.getId()) {
            //分享白板消息
            shareWhiteBoardMsg();
        }
    }

    /**
     * Prepares and starts the recorder; an IOException is only printed.
     */
    private void mRecord() {
        try {
            mRecorder.prepare();// 准备录制
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享白板消息
     */
    private void shareWhiteBoardMsg() {
        ArrayList<Whiteboardmsg.WhiteBoardMsg> list = getWBManager().getAllMsgList();

        if (list == null || list.size() == 0) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.wb_no_content));
            return;
        }

        // Same trimming as the save button: only messages after the last ClearAll are shared.
        boolean hasClearAll = false;
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            if (hasClearAll || list.get(i).getType() == Whiteboardmsg.TypeCommand.ClearAll) {
                list.remove(i);
                hasClearAll = true;
            }
        }
        size = list.size();
        if (size == 0) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.wb_no_content));
            return;
        }

        long time = System.currentTimeMillis();
        WbFileMappingBean mappingBean = new WbFileMappingBean();
        mappingBean.mSize = String.valueOf(list.size());
        mappingBean.mCreatTime = time;
        // The file id is the creation time in milliseconds modulo 1,000,000; for example, a time
        // ending in ...9876123456 gives 123456.
        mappingBean.mId = (int) (time % 1000000);
        mappingBean.mType = "4";
        // A 100x120 preview of the rendered board is written under the callback's thumbnail path
        // with a millisecond timestamp name. A write failure is only printed, and the bean still
        // records that path.
        Bitmap thumb = getThumbBitmap(getWBManager().getSaveBitmap());
        String thumbPath = SystemConfig.getInstance().getOperateCallback().getBoardThumbSavePath()
                + System.currentTimeMillis() + ".png";
        try {
            ImageUtil.saveBitmap(thumbPath, thumb);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BoardDrawMsgBean bean = new BoardDrawMsgBean();
        // The trimmed list is serialized as type 1 and stored as an unsent message. The share
        // screen opens after portrait is forced, with the same orientation save and delay as the
        // member list.
        bean.mDrawMsg = MsgUtils.newMsgList(list).toByteArray();
        bean.mFileName = mBoardBean.mBoardName + ".bmq";
        byte[] thumbByte = getBitmapByte(thumb);
        bean.mThumb = thumbByte;
        bean.mThumbLocalPath = thumbPath;
        bean.mFileId = mappingBean.mId;
        bean.mBoardId = mBoardBean.mBoardId;
        bean.mType = 1;
        mCallback.saveUnSendWbMessages(bean);

        mHistoryOrientation = getResources().getConfiguration().orientation;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.shareWhiteBoardMessage(mappingBean, ActivityDraw.this);
            }
        }, mIsLandscape ? 200 : 0);
    }

    /**
     * Applies the expanded or collapsed state taken from mShowToolsBtn's selected flag. When
     * expanded, portrait and landscape copies of each button are shown to match the orientation,
     * clear buttons appear only while drawing, and chat buttons change only when a message
     * listener exists. When collapsed, all of them are hidden; unread dots are then recomputed.
     */
    private void showButtons() {
        if (mShowToolsBtn.isSelected()) {
            mMemberBtn.setVisibility(View.VISIBLE);
            mBackwardBtn.setVisibility(View.VISIBLE);
            mForwardBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);
            mPlaybackBtn.setVisibility(View.VISIBLE);
            mFullScreenBtn.setVisibility(View.GONE);
            mShareMsgBtn.setVisibility(View.VISIBLE);

            int visibilityP = mIsLandscape ? View.GONE : View.VISIBLE;
            int visibilityL = mIsLandscape ? View.VISIBLE : View.GONE;
            int visibilityLClean = mIsLandscape && mIsDrawing ? View.VISIBLE : View.GONE;
            int visibilityPClean = !mIsLandscape && mIsDrawing ? View.VISIBLE : View.GONE;
            mClearIvL.setVisibility(visibilityLClean);
            mMoveIvL.setVisibility(visibilityL);
            mMenuBtnLLayout.setVisibility(visibilityL);
            mClearIvP.setVisibility(visibilityPClean);
            mMoveIvP.setVisibility(visibilityP);
            mMenuBtnPLayout.setVisibility(visibilityP);

            mFullScreenBtn.setSelected(mIsLandscape);


            if (mMsgListener != null) {
                mChatIvL.setVisibility(visibilityL);
                mChatIvP.setVisibility(visibilityP);
            }

        } else {
            mMemberBtn.setVisibility(View.GONE);
            mClearIvP.setVisibility(View.GONE);
            mMoveIvP.setVisibility(View.GONE);
            mShareMsgBtn.setVisibility(View.GONE);

            mBackwardBtn.setVisibility(View.GONE);
            mForwardBtn.setVisibility(View.GONE);

            mClearIvL.setVisibility(View.GONE);
            mMoveIvL.setVisibility(View.GONE);
            mChatIvL.setVisibility(View.GONE);
            mMenuBtnLLayout.setVisibility(View.GONE);

            mSaveBtn.setVisibility(View.GONE);
            mPlaybackBtn.setVisibility(View.GONE);
            mChatIvP.setVisibility(View.GONE);
            mMenuBtnPLayout.setVisibility(View.GONE);

            mChatUnreadTvL.setVisibility(View.GONE);
            mChatUnreadTvP.setVisibility(View.GONE);

            mHandMember.setVisibility(View.GONE);

            mFullScreenBtn.setVisibility(View.GONE);
        }
        showRedPoints();
    }

    private void showAllButtons(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // Hiding deselects the tools toggle; showing restores the saved expand state for the
        // current orientation. The tools dot is hidden after showButtons because showRedPoints ran
        // while the toggle was still visible.
        boolean select = mIsLandscape ? mIsButtonShowLandscape : mIsButtonShowPortrait;
        mShowToolsBtn.setSelected(isShow && select);
        showButtons();
        if (!isShow) {//  showButton()中会将状态设置正确，这里直接设置false
            mShowToolsUnreadTv.setVisibility(View.GONE);
        }
        mShowToolsBtn.setVisibility(visibility);
        mBackBtn.setVisibility(visibility);
    }

    private void openChat() {
        // The chat id follows the same rule as voice clips: the other id of a type 2 board's pair,
        // or the board's session id otherwise. The unread count is cleared before the chat opens,
        // and without a message listener the id stays empty and nothing opens.
        String chatId = "";
        String entity = "";
        if (mMsgListener != null){
        if (mBoardBean.mBoardType == 2) {
            String groupId = mBoardBean.mCreatorId;
            String[] groupIds = groupId.split(",");
            if (groupIds[0].equals(mMsgListener.getUserId())) {
                chatId = groupIds[1];
            } else {
                chatId = groupIds[0];
            }
            entity = "single";
        } else {
            chatId = mBoardBean.mSessionId;
            entity = "group";
        }
        mMsgListener.clearCount(chatId);
        }
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        // A new chat component is built for each opening; its quit listener, set in setQuitChat,
        // sets mBoardChatMsg back to null when the chat closes.
        mBoardChatMsg = new BoardChatMsg(this, entity, mBoardBean.mBoardType, mBoardBean.mBoardId, chatId, getUiHandler(), mChatLayout, mSoundTv);//聊天组件
        mBoardChatMsg.showBoardChatMsg(true);//显示
        showChatView(true);
        setQuitChat(chatId);
    }

    /**
     * 显示和关闭聊天界面
     *
     * @param isShow
     */
    private void showChatView(boolean isShow) {
        // Drawing is disabled while chat covers the board and returns to the member's drawing
        // permission afterwards; all buttons are hidden while chat is open.
        if (isShow) {
            mFreeDrawOnlineView.setEnabled(false);
        } else {
            mFreeDrawOnlineView.setEnabled(mIsDrawing);
        }
        showAllButtons(!isShow);
    }

    /**
     * 更新前进后退按钮可用状态
     */
    final void updateBtnStatus() {
        WhiteBoardManager manager = getWBManager();
        // Undo and redo need both pending history and drawing permission.
        mBackwardBtn.setEnabled(manager.getUndoCount() != 0 && mIsDrawing ? true : false);
        mForwardBtn.setEnabled(manager.getRedoCount() != 0 && mIsDrawing ? true : false);
    }

    /**
     * Turns the move overlay on or off and sets the manager's move mode to match. Showing it
     * disables drawing, hides the back and tools buttons and shows the zoom and confirm controls.
     * An active eraser is switched off and remembered in isEraserHide, so hiding the overlay turns
     * it back on at the panel's eraser size.
     */
    final void showMovePaper(boolean isShow) {
        getWBManager().setMoveMode(isShow);
        if (isShow) {//显示
            mRootPaperLayout.setVisibility(View.VISIBLE);
            setFreeDrawEnable(false);
            mRootLayout.postInvalidate();

            mShowToolsBtn.setSelected(false);
            mShowToolsBtn.setVisibility(View.GONE);
            mShowToolsUnreadTv.setVisibility(View.GONE);
            mMoveToolbar.setVisibility(View.VISIBLE);
            mZoomOriginal.setVisibility(View.VISIBLE);
            if (mFreeDrawOnlineView.isEraser()) {//处于橡皮模式时
                mFreeDrawOnlineView.clearEraser();
                isEraserHide = true;
            }
            mRootPaperLayout.setEnabled(true);
            mPaintView.setEnabled(true);
            mThumbDrawView.setEnabled(true);
            mBackBtn.setVisibility(View.GONE);
        } else {
            mRootPaperLayout.setVisibility(View.GONE);
            setFreeDrawEnable(mIsDrawing);
            mMoveToolbar.setVisibility(View.GONE);
            mZoomOriginal.setVisibility(View.GONE);
            isOtherShowZoom = false;
            if (isEraserHide) {
                isEraserHide = false;
                mFreeDrawOnlineView.setEraser(true, mSelectToolsView.getEraserSize());
            }
            mRootPaperLayout.setEnabled(false);
            mPaintView.setEnabled(false);
            mThumbDrawView.setEnabled(false);
            mBackBtn.setVisibility(View.VISIBLE);
        }
        showAllButtons(!isShow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and consumed, so super does not dispatch it to
        // onBackPressed a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the first open layer in this order: tool panel, chat, move overlay; only
            // when none is open does it save state and leave.
            if (mSelectToolsView.getVisibility() == View.VISIBLE) {
                mSelectToolsView.hideSelectedLayout();
                showSelectToolsView(false);
            } else {
                if (mBoardChatMsg != null) {
                    mSoundTv.setVisibility(View.VISIBLE);
                    mBoardChatMsg.showBoardChatMsg(false);
                } else {
                    if (mRootPaperLayout.getVisibility() == View.VISIBLE) {
                        showMovePaper(false);
                    } else {
                        closeLoadingDialog();
                        backToOtherActivity();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {//重写手机的返回键处理事件
        if (mSelectToolsView.getVisibility() == View.VISIBLE) {
            mSelectToolsView.hideSelectedLayout();
            showSelectToolsView(false);
        } else {
            if (mBoardChatMsg != null) {
                mSoundTv.setVisibility(View.VISIBLE);
                mBoardChatMsg.showBoardChatMsg(false);
            } else {
                if (mRootPaperLayout.getVisibility() == View.VISIBLE) {
                    showMovePaper(false);
                } else {
                    closeLoadingDialog();
                    backToOtherActivity();
                }
            }
        }
    }

    public void backToOtherActivity() {
        // Canvas position and zoom are committed first. Unsent messages are stored as type 0 with
        // only the board id, then the screen closes.
        mAttrsBean.commitCanvasAttrs();//提交白板属性
        ArrayList<Whiteboardmsg.WhiteBoardMsg> list = getWBManager().getUnSendMsgList();
        if (list.size() > 0) {
            BoardDrawMsgBean bean = new BoardDrawMsgBean();
            bean.mBoardId = mBoardBean.mBoardId;
            bean.mDrawMsg = MsgUtils.newMsgList(list).toByteArray();
            bean.mType = 0;
            mCallback.saveUnSendWbMessages(bean);//保存没有发送出去的message
        }

        ViewUtil.backToOtherActivity(this);
    }

    /**
     * 接受处理白板消息
     *
     * @param msg
     */
    @Override
    public void handleWBMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        // Messages drawn locally, and confirmed shapes from selectConfirm, go into the manager.
        WhiteBoardManager manager = getWBManager();
        manager.addMessage(msg);
    }

    final void checkOtherDraw(Whiteboardmsg.WhiteBoardMsg msg) {
        WhiteBoardManager manager = getWBManager();

        // Only strokes from other users are checked. The visible area is converted into paper
        // units with 2479 over the canvas width. For example, a 4958 px canvas gives a scale of
        // 0.5, a left margin of -1000 gives left 500, and a 1080 px root gives right 1040. Any
        // point outside opens the move overlay, which closes 3 s later, and further off-screen
        // strokes only restart that timer when the overlay was opened here.
        if (!manager.isSelfDraw(msg.getUid())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
            float scale = 2479f / params.width;
            float left = -params.leftMargin * scale;
            float top = -params.topMargin * scale;
            RectF rectF = new RectF(left, top, left + mRootLayout.getMeasuredWidth() * scale,
                    top + mRootLayout.getMeasuredHeight() * scale);//可视范围
            boolean isInSide = true;
            for (int i = 0; i < msg.getDrawPoint().getPointCount(); i++) {
                Whiteboardmsg.Point point = msg.getDrawPoint().getPoint(i);
                if (!rectF.contains(point.getX(), point.getY())) {
                    isInSide = false;
                    break;
                }
            }
            if (!isInSide) {//不在可视范围
                if (mRootPaperLayout.getVisibility() == View.GONE) {
                    isOtherShowZoom = true;
                    showMovePaper(true);
                    handler.sendEmptyMessageDelayed(MsgWhatShowThumbViewEnd, 3000);
                } else if (isOtherShowZoom) {
                    handler.removeMessages(MsgWhatShowThumbViewEnd);
                    handler.sendEmptyMessageDelayed(MsgWhatShowThumbViewEnd, 3000);
                }
            }
        }
    }

    /**
     * Any way of dismissing this dialog leaves the screen through backToOtherActivity, and
     * touching outside cannot dismiss it.
     */
    final void showFailDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(msg);
        mFailDialog = builder.create();
        mFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                backToOtherActivity();
            }
        });
        mFailDialog.setCanceledOnTouchOutside(false);
        mFailDialog.show();
    }

    /**
     * 清空
     */
    private void showConfirmDialog() {
        // Offers two clear modes. The clear-all box is shown only to administrators, and checking
        // it disables the history box. Confirming with clear-all asks the callback to clear the
        // board: a reply of 60170 posts CLEAN_BOARD_SUCCESS and any other reply CLEAN_BOARD_FAIL.
        // Otherwise only the member's own content is cleared, with history included when that box
        // is checked.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_clean_confirm_dialog, null);
        final CheckBox historyCheckBox = (CheckBox) view.findViewById(R.id.clean_confirm_history_cb);
        final CheckBox cleanAllCheckBox = (CheckBox) view.findViewById(R.id.clean_confirm_clear_all_cb);

        historyCheckBox.setVisibility(View.VISIBLE);
        cleanAllCheckBox.setVisibility(isAdministrator() ? View.VISIBLE : View.GONE);

        cleanAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    historyCheckBox.setEnabled(false);
                } else {
                    historyCheckBox.setEnabled(true);
                }
            }
        });
        historyCheckBox.setChecked(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cleanAllCheckBox.isChecked()) {
                    if (mCallback != null) {
                        mCallback.clearDrawBoard(mBoardBean, message -> {
                            if (isFinishing()) {
                                return;
                            }
                            if (message.what != 60170) {
                                handler.sendEmptyMessage(CLEAN_BOARD_FAIL);
                            } else {
                                handler.sendEmptyMessage(CLEAN_BOARD_SUCCESS);
                            }
                        });
                    }
                } else {
                    getWBManager().clearSelf(historyCheckBox.isChecked());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog = builder.create();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.common_dimen_100dp));
        view.setLayoutParams(params);

        mConfirmDialog.setView(view);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        mConfirmDialog.show();
    }

    private boolean isAdministrator() {
        // Every member of a type 2 board counts as an administrator; on other boards only the
        // member whose id equals mCreatorId does.
        return mBoardBean.mBoardType == 2 || mBoardBean.mCreatorId.equals(mMemberBean.mUserID);
    }

    /**
     * 图形控制显隐
     * @param isShow
     */
    private void showPolygonView(boolean isShow) {
        // Hiding the polygon layer also discards any shape that has not been confirmed.
        if (isShow) {
            mPolygonView.setVisibility(View.VISIBLE);
        } else {
            mPolygonDraw.clearDrawData();
            mPolygonView.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the tool panel disables drawing. Hiding it in shape mode (tool 4) discards the
     * unconfirmed shape and resets the panel selection, then drawing returns to the member's
     * permission. The other buttons are hidden while the panel is open.
     */
    private void showSelectToolsView(boolean visible) {
        if (visible) {
            mSelectToolsView.setVisibility(View.VISIBLE);
            mFreeDrawOnlineView.setEnabled(false);

        } else {
            //结束图形画笔,对图形属性做处理，画笔背景移除
            if (mToolType == 4) {
                mPolygonDraw.clearDrawData();
                mSelectToolsView.resetSelect();
                showPolygonView(false);
            }
            mFreeDrawOnlineView.setEnabled(mIsDrawing);
            mSelectToolsView.hideSelectedLayout();
        }
        showAllButtons(!visible);
    }

    /**
     * Gives both menu buttons a filled rounded background in the pen color, with a corner radius
     * of half the button size (45dp portrait, 40dp landscape) and a 3 px light border.
     */
    private void setMenuButtonBackgroundColor(int color) {

        GradientDrawable drawablePortrait = new GradientDrawable();
        drawablePortrait.setColor(color);
        drawablePortrait.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_45dp) / 2);
        drawablePortrait.setStroke(3, getResources().getColor(R.color.common_color_e5e5e5));
        mMenuIvP.setBackgroundDrawable(drawablePortrait);

        GradientDrawable drawableLandscape = new GradientDrawable();
        drawableLandscape.setColor(color);
        drawableLandscape.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_40dp) / 2);
        drawableLandscape.setStroke(3, getResources().getColor(R.color.common_color_e5e5e5));
        mMenuIvL.setBackgroundDrawable(drawableLandscape);
    }

    final void getUserState(int auth) {
        boolean viewShow;

        // Auth 0 means neither drawing nor hand raised, 1 means drawing and 2 means hand raised;
        // any other value keeps the current flags. For example, auth 2 shows the hand-raise image
        // in its selected state and closes an open tool panel.
        switch (auth) {
            case 0:
                mIsHansUp = false;
                mIsDrawing = false;
                break;

            case 1:
                mIsDrawing = true;
                mIsHansUp = false;
                break;

            case 2:
                mIsDrawing = false;
                mIsHansUp = true;
                break;

            default:
                break;
        }
        setFreeDrawEnable(mIsDrawing);
        if (mIsDrawing) {
            mMenuIvL.setImageResource(R.drawable.level_tools_btn_bg);
            mMenuIvP.setImageResource(R.drawable.level_tools_btn_bg);
            viewShow = true;
        } else {
            mMenuIvP.setImageResource(R.drawable.selector_hansup_btn);
            mMenuIvL.setImageResource(R.drawable.selector_hansup_btn);

            mMenuIvP.setSelected(mIsHansUp);
            mMenuIvL.setSelected(mIsHansUp);
            if (mSelectToolsView.getVisibility() == View.VISIBLE) {
                showSelectToolsView(false);
            }
            viewShow = false;
        }

        // The voice record button shows only in portrait and only while drawing.
        if (!mIsLandscape) {
            mSoundTv.setVisibility(viewShow ? View.VISIBLE : View.GONE);
        } else {
            mSoundTv.setVisibility(View.GONE);
        }

        if (mShowToolsBtn.isSelected()) {
            if (!mIsLandscape) {
                mMenuBtnPLayout.setVisibility(View.VISIBLE);
                mMenuBtnLLayout.setVisibility(View.GONE);

                mClearIvP.setVisibility(viewShow ? View.VISIBLE : View.GONE);
                mClearIvL.setVisibility(View.GONE);
            } else {
                mMenuBtnLLayout.setVisibility(View.VISIBLE);
                mMenuBtnPLayout.setVisibility(View.GONE);

                mClearIvL.setVisibility(viewShow ? View.VISIBLE : View.GONE);
                mClearIvP.setVisibility(View.GONE);
            }
        } else {
            mMenuBtnLLayout.setVisibility(View.GONE);
            mMenuBtnPLayout.setVisibility(View.GONE);

            mClearIvL.setVisibility(View.GONE);
            mClearIvP.setVisibility(View.GONE);
        }

        // Undo and redo are updated after the clear and menu buttons follow the new permission.
        updateBtnStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A global close flag makes the screen leave at once and resets the flag.
        if (SystemConfig.getInstance().isClose()) {
            ViewUtil.backToOtherActivity(this);
            SystemConfig.getInstance().setClose(false);
            return;
        }

        if (!mIsBoardNotExist) {
            // Board and member are reloaded after returning from another screen; a board that is
            // gone shows the failure dialog, which closes the screen.
            if (isOpenOk && mCallback != null) {
                mBoardBean = mCallback.getBoardInfoFromLocal(mBoardBean.mBoardId);
                if (mBoardBean == null) {
                    showFailDialog(getResources().getString(R.string.wb_not_exist));
                    return;
                }
                mMemberBean = mCallback.getMemberFromBoard(mMemberBean.mUserID, mBoardBean);

                getUserState(mMemberBean.mAuth);

                showRedPoints();
            }
            if (mBoardChatMsg != null) {
                mBoardChatMsg.onResume();
            }
            // The saved orientation is requested again; unless full screen was forced, portrait is
            // requested again 100 ms later.
            if (mHistoryOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (!mIsForce) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBoardChatMsg != null) {
            mBoardChatMsg.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBoardChatMsg != null) {
            mBoardChatMsg.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换全屏/半屏显示状态
        mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIsWidthBigger = !mIsWidthBigger;
        int w = SystemInfo.getScreenWidth(this);
        int h = SystemInfo.getScreenHeight(this);
        int rootWidth;
        int rootHeight;
        if (mIsWidthBigger) {
            rootWidth = Math.max(w, h);
            rootHeight = Math.min(w, h) - BoardUtils.getStatusBarHeight(this);
        } else {
            rootWidth = Math.min(w, h);
            rootHeight = Math.max(w, h) - BoardUtils.getStatusBarHeight(this);
        }

        // Button states are refreshed only when no chat, polygon, move overlay or tool panel is
        // open, because those manage the buttons themselves.
        if (mChatLayout.getVisibility() == View.GONE && mPolygonView.getVisibility() == View.GONE && mRootPaperLayout.getVisibility() == View.GONE
                 && mSelectToolsView.getVisibility() == View.GONE) {
            boolean show = mIsLandscape ? mIsButtonShowLandscape : mIsButtonShowPortrait;
            mShowToolsBtn.setSelected(show);
            showButtons();
        }

        mSelectToolsView.setIfLandscape(mIsLandscape);
        initScrollItemViewParams(mRootPaperLayout, rootWidth, rootHeight);
        initScrollItemViewParams(mPolygonView, rootWidth, rootHeight);
        // The canvas resize is posted 100 ms later so the root layout can measure the new
        // orientation first.
        mHandMember.postDelayed(new Runnable() {
            @Override
            public void run() {
                reSize(mIsFirstResize);
            }
        }, 100);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback that can arrive off the main thread, so handling is posted to the UI
        // thread; nothing happens until mBoardBean is set.
        super.update(observable, data);
        if (data instanceof MsgEntity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBoardBean == null) {
                        return;
                    }
                    MsgEntity entity = (MsgEntity) data;
                    String msgType = entity.mMsgType;
                    String action;
                    String[] strings;
                    if ("notify.msg".equals(msgType)) {
                        action = entity.mAction;
                        switch (action) {
                            // Deleting or disbanding this board closes the screen through the
                            // failure dialog; other boards' ids are ignored.
                            case "delete_single_board":
                            case "disband.board":
                                if (((String) entity.mMsgObj).equals(mBoardBean.mBoardId)) {
                                    showFailDialog(getResources().getString(R.string.wb_deleted_text));
                                }
                                break;

                            case "add.member":
                                showRedPoints();
                                if (mBoardChatMsg != null) {
                                    mBoardChatMsg.startQueryChatMsg();
                                }
                                break;

                            case "delete.member":
                                // The payload is "boardId#id1,id2"; the -1 limit keeps an empty
                                // member part. For example, "b1#u1,u2" on board b1 with current
                                // user u2 shows the kicked dialog, while other removals refresh
                                // the dots and the chat.
                                strings = ((String) entity.mMsgObj).split("#", -1);
                                if (mBoardBean.mBoardId.equals(strings[0])) {
                                    if (!TextUtils.isEmpty(strings[1]) && Arrays.asList(strings[1].split(",")).contains(mMemberBean.mUserID)) {
                                        String messageTomember = getResources().getString(R.string.wb_kicked_text);
                                        showFailDialog(messageTomember);
                                    } else {
                                        showRedPoints();
                                        if (mBoardChatMsg != null) {
                                            mBoardChatMsg.startQueryChatMsg();
                                        }
                                    }
                                }
                                break;

                            case "modify.group.board.info":
                                if (mBoardBean.mBoardId.equals(entity.mMsgObj) && mCallback != null) {
                                    mBoardBean = mCallback.getBoardInfoFromLocal(mBoardBean.mBoardId);
                                    mMemberBean = mCallback.getMemberFromBoard(mMemberBean.mUserID, mBoardBean);
                                    getUserState(mMemberBean.mAuth);
                                }
                                break;

                            case "change.auth":
                                // For an auth change on this board, the member is reloaded and
                                // applied before the board is reloaded and the dots are updated.
                                strings = ((String) entity.mMsgObj).split("#");
                                if (mBoardBean.mBoardId.equals(strings[0])) {
                                    if (mCallback != null) {
                                        mMemberBean = mCallback.getMemberFromBoard(mMemberBean.mUserID, mBoardBean);
                                        getUserState(mMemberBean.mAuth);

                                        mBoardBean = mCallback.getBoardInfoFromLocal(mBoardBean.mBoardId);
                                        showRedPoints();
                                    }
                                }
                                break;
                        }
                    } else {
                        // Non-notify messages are chat traffic: unread dots go on the chat button
                        // when the tools are expanded, otherwise on the tools toggle. The message
                        // is then passed to the open chat and, when auto-play is on, to
                        // setRecordMsg.
                        if (isUnreadTotal() && mShowToolsBtn.isSelected()) {
                            if (mIsLandscape) {
                                mChatUnreadTvL.setVisibility(View.VISIBLE);
                            } else {
                                mChatUnreadTvP.setVisibility(View.VISIBLE);
                            }
                        } else if (isUnreadTotal()) {
                            mShowToolsUnreadTv.setVisibility(View.VISIBLE);
                        }
                        if (mBoardChatMsg != null) {
                            mBoardChatMsg.receiveMsg(entity.mMsgObj, entity.mMsgType);
                        }
                        if (mMsgListener.getRecordAuto()) {
                            setRecordMsg(entity.mMsgObj, entity.mMsgType);
                        }
                    }
                }
            });
        }
    }

    /**
     * 收取消息的处理
     */
    @Override
    public void processingMsg(Message msg) {
        // Messages are passed first to the base class and then to the open chat component.
        super.processingMsg(msg);

        if (mBoardChatMsg != null) {
            mBoardChatMsg.processingMsg(msg);
        }

        // When audio playback finishes, the gate opens again, the finished message is removed from
        // the queue and playback of the queued messages is tried; only the first setFileData call
        // can start audio, because it closes the gate again.
        if (msg.what == 100211) {
            //播放完毕
            mIsWait = true;
            for (int i = 0; i < mRecordMsgList.size(); i++) {
                if (msg.obj.equals(mRecordMsgList.get(i).getMsgSerialNum())) {
                    mRecordMsgList.remove(i);
                }
            }
            if (mRecordMsgList != null && mRecordMsgList.size() > 0) {
                for (int i = 0; i < mRecordMsgList.size(); i++) {
                    setFileData(mRecordMsgList.get(i).mMsgSerialNum);
                }
            }
        }
    }

    /**
     * 红点显示
     */
    final void showRedPoints() {
        // With the tools expanded, each button shows its own dot: the hand-raise icon for waiting
        // hands and the chat dot for the current orientation. When collapsed, a single dot on the
        // tools toggle stands for either condition, and only while the toggle is visible.
        boolean isOtherHands = isOtherHand();
        boolean isUnreadTotal = isUnreadTotal();
        boolean isShowToolsBtnSelected = mShowToolsBtn.isSelected();

        if (isShowToolsBtnSelected) {
            mShowToolsUnreadTv.setVisibility(View.GONE);
            mHandMember.setVisibility(isOtherHands ? View.VISIBLE : View.GONE);
            if (mIsLandscape) {
                mChatUnreadTvL.setVisibility(isUnreadTotal ? View.VISIBLE : View.GONE);
                mChatUnreadTvP.setVisibility(View.GONE);
            } else {
                mChatUnreadTvP.setVisibility(isUnreadTotal ? View.VISIBLE : View.GONE);
                mChatUnreadTvL.setVisibility(View.GONE);
            }
        } else {
            mHandMember.setVisibility(View.GONE);
            mChatUnreadTvL.setVisibility(View.GONE);
            mChatUnreadTvP.setVisibility(View.GONE);
            if (!(isOtherHands || isUnreadTotal) || mShowToolsBtn.getVisibility() != View.VISIBLE) {
                mShowToolsUnreadTv.setVisibility(View.GONE);
            } else {
                mShowToolsUnreadTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 有新的成员举手
     */
    private boolean isOtherHand() {
        // Only the board creator is told about new hand-raise requests; everyone else always gets
        // false.
        if (mMemberBean == null) {
            return false;
        }

        boolean isHand = false;
        if (mMemberBean.mUserID.equals(mBoardBean.mCreatorId)) {
            isHand = mCallback.isHaveNewHandMember(mBoardBean);
        }
        return isHand;
    }

    /**
     * 界面未读消息
     */
    private boolean isUnreadTotal() {
        // Uses the same chat id rule as openChat and is false without a member or a message
        // listener.
        if (mMemberBean == null) {
            return false;
        }

        boolean isUnreadTotal = false;
        if (mMsgListener != null){
        String id;
        if (mBoardBean.mBoardType == 2) {
            String groupId = mBoardBean.mCreatorId;
            String[] userIds = groupId.split(",");
            if (userIds[0].equals(mMsgListener.getUserId())) {
                id = userIds[1];
            } else {
                id = userIds[0];
            }
        } else {
            id = mBoardBean.mSessionId;
        }
        isUnreadTotal = mMsgListener.isUnreadTotal(id);
        }

        return isUnreadTotal;
    }

    /**
     * 退出聊天界面设置
     */
    public void setQuitChat(final String chatId) {
        // When the chat closes, its unread count and dot are cleared, drawing and buttons come
        // back, and the field is set to null so back and click handling no longer close a chat.
        if (mBoardChatMsg != null) {
            mBoardChatMsg.setQuitListener(() -> {
                if (mMsgListener != null) {
                    mMsgListener.clearCount(chatId);
                }
                if (mIsLandscape) {
                    mChatUnreadTvL.setVisibility(View.GONE);
                } else {
                    mChatUnreadTvP.setVisibility(View.GONE);
                }
                showChatView(false);
                mBoardChatMsg = null;
            });
        }
    }

    /**
     * Undo and redo are updated before the drawing view's enabled state changes.
     */
    private void setFreeDrawEnable(boolean enable) {
        updateBtnStatus();
        mFreeDrawOnlineView.setEnabled(enable);
    }

    public void onPageSelected(int position) {
    }

    /**
     * Same distance as spacing, returned as a double for the zoom ratio.
     */
    private double getPointsDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /*--------------------------- 选项栏事件 start---*/
    @Override
    public void selectToolChanged(int toolType) {
        //选择更换画笔的类型 画笔 橡皮擦 图形
        WhiteBoardManager manager = getWBManager();
        // Tools 1 and 2 set the manager's pen type to 1 or 2 and turn the eraser off. Tool 3 is
        // the eraser: pen type 1 with white paint at the panel's eraser size. Tool 4, shapes, only
        // turns the eraser off. The menu icon level follows the tool, and the polygon layer is
        // shown only for tool 4.
        mToolType = toolType;
        switch (toolType) {
            case 1:
                manager.setPenType(1);
                mFreeDrawOnlineView.clearEraser();
                break;

            case 2:
                manager.setPenType(2);
                mFreeDrawOnlineView.clearEraser();
                break;

            case 3:
                manager.setPenType(1);
                mFreeDrawOnlineView.setPaintColor(Color.WHITE);
                mFreeDrawOnlineView.setPaintWidthPx(mSelectToolsView.getEraserSize());
                mFreeDrawOnlineView.setEraser(true, mSelectToolsView.getEraserSize());
                break;

            case 4:
                mFreeDrawOnlineView.clearEraser();//清除橡皮擦
                break;
        }
        mMenuIvL.setImageLevel(toolType);
        mMenuIvP.setImageLevel(toolType);
        showPolygonView(toolType == 4);
    }

    @Override
    public void selectConfirm(int toolType) {
        // Confirming a shape sends the polygon view's message into the manager; other tools only
        // turn the eraser off. The panel then closes.
        if (toolType == 4) {
            handleWBMsg(mPolygonDraw.getDrawMsg());
        } else {
            mFreeDrawOnlineView.clearEraser();
        }
        selectCancel();
    }

    @Override
    public void shapeChange(int type, int shapeType, int shapeAlpha, int width, Whiteboardmsg.LineType lineType) {
        //图像选中，绘制背景位置，画笔属性
        mFreeDrawOnlineView.setPaintWidthPx(width);
        showPolygonView(true);
        mPolygonDraw.clearDrawData();

        // The shape area is the visible screen with the canvas width as an upper limit, minus the
        // tool panel's height. For example, a 1080x1800 portrait root, a 2000 px canvas and a 400
        // px panel give a 1080x1400 area. Type 4 builds an arc message, type 5 an oval, and any
        // other type a polygon starting with DOWN, with the canvas offset taken from its negative
        // margins.
        int measuredWidth = mRootLayout.getMeasuredWidth();
        int measuredHeight = mRootLayout.getMeasuredHeight();
        int w = 0, h = 0;
        if (mIsWidthBigger) {
            w = Math.max(measuredWidth, measuredHeight);
            h = Math.min(measuredWidth, measuredHeight);
        } else {
            w = Math.min(measuredWidth, measuredHeight);
            h = Math.max(measuredWidth, measuredHeight);
        }
        int paintWidth = mDrawRootLayout.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();
        int offsetX = -params.leftMargin;
        int offsetY = -params.topMargin;

        int rootWidth = paintWidth <= w ? paintWidth : w;//图形绘制区域宽
        int rootHeight = h - mSelectToolsView.getViewHeight();
        Whiteboardmsg.WhiteBoardMsg drawMsg;
        if (type == 4) {
            mPolygonDraw.setShapeType(10102);
            drawMsg = MsgUtils.newArcMsg(getWBManager(), lineType, (int) mFreeDrawOnlineView.getmPaintWidthPx()
                    , shapeAlpha, shapeType, mFreeDrawOnlineView.getPaintAlpha(), rootWidth, rootHeight);
        } else if (type == 5) {
            mPolygonDraw.setShapeType(10103);
            drawMsg = MsgUtils.newOvalMsg(getWBManager(), lineType, (int) mFreeDrawOnlineView.getmPaintWidthPx()
                    , shapeAlpha, shapeType, mFreeDrawOnlineView.getPaintAlpha(), rootWidth, rootHeight);
        } else {
            mPolygonDraw.setShapeType(10101);
            drawMsg = MsgUtils.newMsg(getWBManager(), Whiteboardmsg.TypeCommand.Polygon, lineType, null,
                    Whiteboardmsg.TouchEvent.DOWN, (int) mFreeDrawOnlineView.getmPaintWidthPx()
                            , shapeAlpha, shapeType, 0, getWBManager().getCurrentMsgTime(), false);
        }
        mPolygonDraw.setDrawData(drawMsg, rootWidth, rootHeight, offsetX, offsetY, type + 2);
        hideStatusBar();
    }

    @Override
    public void painterAttrChange(int toolType, int color, int width) {
        //画笔类属性发生变化
        switch (toolType) {
            case 1: {
                mFreeDrawOnlineView.setPaintColor(color);
                mFreeDrawOnlineView.setPaintWidthPx(width == 0 ? 24 : width);
                setMenuButtonBackgroundColor(color);
            }
            break;
            case 2: {
                mFreeDrawOnlineView.setPaintColor(color);
                mFreeDrawOnlineView.setPaintWidthPx(width == 0 ? 24 : width);
                setMenuButtonBackgroundColor(color);
            }
            break;
            case 3: {
                mFreeDrawOnlineView.setPaintColor(color);
                mFreeDrawOnlineView.setPaintWidthPx(width);
                mFreeDrawOnlineView.setEraser(true, width);
            }
            break;
        }

    }

    @Override
    public void shapeAttrChange(int toolType, int color, int alpha, int width) {
        mPolygonDraw.setPaintAttrs(color, alpha, width);
    }

    @Override
    public void lineTypeChange(BoardToolsAttrsBean attrsBean) {
        // Line type 1 selects a solid stroke and any other value the dotted style; pens and shapes
        // take it, and the eraser ignores it.
        Whiteboardmsg.LineType lineType = attrsBean.getLineType() == 1 ?
                Whiteboardmsg.LineType.Stroke : Whiteboardmsg.LineType.Dotted1;
        switch (attrsBean.getToolType()) {
            case 2:
            case 1: {
                mFreeDrawOnlineView.setPaintLineType(lineType);
            }
            break;

            case 4: {
                mPolygonDraw.setLineType(lineType);
            }
            break;
        }
    }

    @Override
    public void selectCancel() {
        showSelectToolsView(false);
    }

    private void setOffsetPosition() {
        // Pushes the main zoom and canvas offset into the drawing and polygon views. The polygon
        // move area's bottom is the lower of the canvas bottom and the screen height minus the
        // tool panel; for example, a top of -500, a height of 3000, a 2340 px screen and a 300 px
        // panel give 2040. Margins are saved as "left,top,right,bottom" for reSize.
        mFreeDrawOnlineView.setZoom(getWBManager().getMainZoom());
        mPolygonDraw.setZoom(getWBManager().getMainZoom());
        //设置偏移位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawRootLayout.getLayoutParams();//获取父布局的margin
        mFreeDrawOnlineView.setOffPosition(params.leftMargin, params.topMargin);
        int moveBottom = Math.min(params.topMargin + params.height, SystemInfo.getScreenHeight(this) - mSelectToolsView.getBottomHeight());

        Rect rect = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, moveBottom);
        mPolygonDraw.setMoveRect(rect);
        if (mAttrsBean != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(params.leftMargin).append(",")
                    .append(params.topMargin).append(",")
                    .append(params.rightMargin).append(",")
                    .append(params.bottomMargin);
            mAttrsBean.setCanvasPosition(sb.toString());
            mAttrsBean.setCanvasZoom(getWBManager().getMainZoom());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 returning result 1001 with data means the board no longer exists: onResume
        // stops refreshing, and the returned text is shown in the closing dialog.
        if (requestCode == 1002 && resultCode == 1001 && data != null) {
            mIsBoardNotExist = true;
            showFailDialog(data.getStringExtra("content"));
        }
    }

    private void saveMsg(String name, int result) {

        String fileName = name + ".bmq";
        // A nonzero result from getNewFileName rejects the name and leaves the dialog open.
        if (mCallback.getNewFileName(name) != 0) {
            //校验文件名重复与否
            OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_file_name_exists));
            return;
        }
        ArrayList<Whiteboardmsg.WhiteBoardMsg> list = getWBManager().getAllMsgList();
        WbFileMappingBean mappingBean = new WbFileMappingBean();
        mappingBean.mFilename = fileName;
        mappingBean.mCreatTime = System.currentTimeMillis();
        mappingBean.mSize = String.valueOf(list.size());
        // mCount keeps the suffix number suggested by the save dialog; the full message list is
        // saved with a preview, and the dialog closes only when the callback reports success.
        mappingBean.mCount = result;

        BoardDrawMsgBean bean = new BoardDrawMsgBean();
        bean.mFileName = fileName;
        bean.mBoardId = mBoardBean.mBoardId;
        bean.mType = 1;
        bean.mDrawMsg = MsgUtils.newMsgList(list).toByteArray();
        Bitmap thumb = getThumbBitmap(getWBManager().getSaveBitmap());
        byte[] thumbByte = getBitmapByte(thumb);
        bean.mThumb = thumbByte;
        String thumbPath = SystemConfig.getInstance().getOperateCallback().getBoardThumbSavePath()
                + System.currentTimeMillis() + ".png";
        bean.mThumbLocalPath = thumbPath;
        try {
            ImageUtil.saveBitmap(thumbPath, thumb);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mCallback.saveWbMessageForFile(mappingBean, bean)) {
            OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_msg_success));
            mSaveDialog.dismiss();
        } else {
            OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_msg_fail));
        }
    }

    private Bitmap getThumbBitmap(Bitmap bitmap) {
        // Scales to a fixed 100x120 without keeping the aspect ratio; for example, 1000x2000 uses
        // factors 0.1 and 0.06.
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 100.0f / bWidth;
        float scaleHeight = 120.0f / bHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newMap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);
        return newMap;
    }

    public byte[] getBitmapByte(Bitmap bitmap) {
        // Encodes as JPEG at quality 100; stream errors on flush or close are only printed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * An existing file with that name is refused with a toast. A write failure shows a failure
     * toast, and the dialog closes only after a successful save.
     */
    private void savePic(String path, String name, Bitmap bitmap) {
        String filePath = path + name + ".png";
        File file = new File(filePath);
        if (file.exists()) {
            OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_file_name_exists));
        } else {
            try {
                ImageUtil.saveAndCompressBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, 70, filePath);
            } catch (IOException e) {
                e.printStackTrace();
                OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_pic_fail));
                return;
            }
            OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_pic_success));

            mSaveDialog.dismiss();

        }
    }

    private void showSaveDialog(final boolean isSaveToApp) {
        final Bitmap bitmap = getWBManager().getSaveBitmap();
        final EditText editText;
        final TextView confirm;
        String name;
        // The dialog is built once and then reused; later calls find the edit and confirm views
        // through the dialog, and closing it clears the text.
        if (mSaveDialog == null) {
            View view = LayoutInflater.from(ActivityDraw.this).inflate(R.layout.layout_save_dialog, null);
            editText = (EditText) view.findViewById(R.id.layout_save_dialog_edit_et);
            TextView cancel = (TextView) view.findViewById(R.id.layout_save_dialog_cancel_tv);
            TextView titleTv = (TextView) view.findViewById(R.id.layout_save_dialog_title_tv);
            confirm = (TextView) view.findViewById(R.id.layout_save_dialog_confirm_tv);
            editText.setFilters(BoardUtils.getFilters(ActivityDraw.this, 20, false));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveDialog.dismiss();
                }
            });
            mSaveDialog = new AlertDialog.Builder(ActivityDraw.this, R.style.wb_common_dialog_style).create();
            int width = DpSpPxSwitch.dp2px(ActivityDraw.this, 213);

            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width
                    , ViewGroup.LayoutParams.WRAP_CONTENT);             //注意这里的width必须是px的单位

            view.setLayoutParams(p);    //应用控件的设置

            mSaveDialog.setView(view);
            Window window = mSaveDialog.getWindow();
            WindowManager.LayoutParams ps = window.getAttributes();
            ps.width = width;
            ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(ps);

            mSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    editText.setText("");
                }
            });
            titleTv.setText(getResources().getString(R.string.wb_save_dialog_title));

        } else {
            editText = (EditText) mSaveDialog.findViewById(R.id.layout_save_dialog_edit_et);
            confirm = (TextView) mSaveDialog.findViewById(R.id.layout_save_dialog_confirm_tv);
        }

        int result = 0;
        String boardName = mBoardBean.mBoardName;
        // For a phone image, the first free name among "Board", "Board(1)", "Board(2)" and so on
        // is suggested. For example, if Board.png and Board(1).png exist, the loop checks
        // Board.png again with result 0, then Board(1).png with result 1, and stops on
        // Board(2).png, suggesting "Board(2)". For an in-app file the callback supplies the suffix
        // number.
        if (!isSaveToApp) {//保存到手机
            String path = mCallback.getSavePath();
            File file = new File(path + boardName + ".png");
            String tmpName = boardName;
            while (file.exists()) {
                tmpName = boardName + (result == 0 ? "" : ("(" + result + ")"));
                file = new File(path + tmpName + ".png");
                result++;
            }
            name = tmpName;
        } else {
            result = mCallback.getNewFileName(boardName);
            name = result == 0 ? boardName : boardName + "(" + result + ")";
        }

        editText.setText(name);
        editText.setSelection(name.length());

        final int finalResult = result;
        // The confirm listener is replaced on each showing so it uses this call's suffix number
        // and bitmap. Empty names and names that fail checkFileName only show a toast.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nameTmp = editText.getText().toString().trim();
                if (nameTmp == null || nameTmp.equals("")) {
                    OtherUtilities.showToastText(ActivityDraw.this, getResources().getString(R.string.wb_save_file_name_empty));
                } else {
                    if (!BoardUtils.checkFileName(nameTmp)) {
                        OtherUtilities.showToastText(ActivityDraw.this, "文件名不能包含下列任何字符\n\\ / : * ? ' < > |");
                    } else {
                        if (isSaveToApp) {
                            saveMsg(nameTmp, finalResult);
                        } else {
                            String path = mCallback.getSavePath();
                            savePic(path, nameTmp, bitmap);
                        }
                    }
                }
            }
        });
        mSaveDialog.show();
    }

    private void showChoiceDialog() {
        // The choice dialog is built once; each option opens the save dialog in its mode and then
        // closes the choice.
        if (mChoiceDialog == null) {
            View view = LayoutInflater.from(ActivityDraw.this).inflate(R.layout.layout_dialog_choice, null);
            View choiceImg = view.findViewById(R.id.dialog_choice_save_file);
            View choiceFile = view.findViewById(R.id.dialog_choice_save_msg);
            mChoiceDialog = new AlertDialog.Builder(ActivityDraw.this, R.style.wb_common_dialog_style).create();
            mChoiceDialog.setView(view);

            choiceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSaveDialog(false);
                    mChoiceDialog.dismiss();

                }
            });

            choiceFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSaveDialog(true);
                    mChoiceDialog.dismiss();
                }
            });
            mChoiceDialog.setCanceledOnTouchOutside(true);
        }
        mChoiceDialog.show();
    }

    private void hideStatusBar() {
    }
}
