/*
 * Shows one homework notice in full and lets the user act on it: title, sender and time, text,
 * pictures, a voice clip, attachments, and the list of student sign-in entries with sorting,
 * praise and comments. onCreate copies the notice passed in the intent, registers three broadcast
 * receivers and builds models bound to the UI handler. Each onResume reloads the notice unless
 * isRefresh was cleared just before leaving for another screen. Model replies arrive as Messages
 * in processingMsg, which swaps in a fresh ClassNoticeData and calls setData to refill every view.
 * A MediaPlayer is created in onStart and released in onStop, and a PlayingThread posts a tick
 * each second while it plays. User types 1 and 7 get different colours, buttons and status
 * requests.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ui.R;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.entity.httpparams.CheckHomeworkParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetHomeworkInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkStatusParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeWorkSignInListAdapter;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkFileInfoAdapter;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkImageContentAdapter;
import com.lornenor.education.excellentlearning.ui.classes.homework.BottomBtnDialog;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmFinishActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmSignInActivity;
import com.lornenor.education.excellentlearning.ui.widget.CustomListView;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 作业详情
 */
public class HomeworkContentActivity extends ColorStatusBarActivity implements IPresenter {

    /**
     * Request codes passed to checkUserPermissionForVersion; onRequestPermissionsResult matches
     * them to decide whether to restart the audio download or reopen the attachment at mPosition.
     */
    private static final int DOWNLOAD_AUDIO_PREMISION = 10;
    private static final int DOWNLOAD_FILE_PREMISION = 20;

    /**
     * Extra key under which goBackAction hands the current notice data back to the calling screen.
     */
    public final static String CLASS_NOTICE_DATA = "class_notice_data";
    /**
     * Message id posted by PlayingThread once a second; processingMsg turns its count into the
     * seconds left, and playVoice and stopHmVoice drop pending ones when playback stops.
     */
    public static final int AUDIO_PLAYING = 0x01;

    /**
     * Created in init; every download of the voice clip or an attachment first checks storage
     * write permission through it.
     */
    private CheckUserPermission mCheckPermission;

    /**
     * 班级作业数据
     */
    private ClassNoticeData mClassNoticeData;

    private TextView mTitleTv;
    // 作业主题的背景
    private TextView mSubjectImgTv;
    // 发送者
    private TextView mSenderTv;
    // 作业内容
    private TextView mTextContentTv;
    // 作业图片
    private GridView mPicContentGv;
    /**
     * Shows the seconds left in the voice clip; it is clickable only once the clip exists in the
     * resource cache.
     */
    private TextView mVoiceContentTv;
    // 发送时间
    private TextView mSenderTimeTv;
    /**
     * 作业附件
     */
    private StationaryGridView mFileGview;

    /**
     * Shown instead of mHmRootLayout when there is no network or the load fails; the two are
     * always switched as opposites.
     */
    private LinearLayout mNoNetLayout;

    private RelativeLayout mHmRootLayout;

    /**
     * Server id taken once from the intent data in init; it stays fixed even when processingMsg
     * replaces mClassNoticeData, and builds the "id,status" string stored in
     * YouXue.currentHomeworkServerId.
     */
    private String mHomeworkNoticeId;
    // 作业音频播放
    private MediaPlayer mMediaPlayer;

    /**
     * MediaPlayer only accepts setDataSource in its idle state, so playVoice sets the source once
     * per player; onStart resets this flag together with the new player.
     */
    private boolean mIsPlayerHasSource;
    /**
     * Sign-in button; setData decides its visibility from user type, class id, status and
     * isHomeWorkFinish.
     */
    private TextView mRushHomeworkTv;
    private ScrollView mContentScrollView;

    // 作业照片
    private HomeworkImageContentAdapter mClassImageAdapter;

    private HomeworkFileInfoAdapter mHomeworkFileAdapter;

    //添加签到
    private List<PathEntry> mSignInList;
    private ImageView mHmmCollect;
    private LinearLayout mHmmCollectIy;
    private TextView mSignInNum;
    private TextView mSignInPul;
    private RelativeLayout mOrderLy;
    private TextView mOrderByTv;
    private ImageView mOrderByIv;

    /**
     * Plays its own media for sign-in entries, so its mediaStop is called before this screen plays
     * or leaves, keeping only one sound at a time.
     */
    private HomeWorkSignInListAdapter mSignInListAdapter;
    private CustomListView mListView;
    private TextView mNotSignInTx;
    private RelativeLayout mNotSignInRl;
    /**
     * The three receivers are registered in onCreate and unregistered in onDestroy.
     */
    private RefreshHomeWorkListReceiver mHomeWorkListReceiver;

    /**
     * Sign-in entry taken from mStudentTaskList at currentPos by jumpToPraise or jumpToComment;
     * the praise reply and onActivityResult write into it, so one of those must run first.
     */
    private StudentTaskListBean mPraiseOldBean;

    private HomeworkContentModelImpl mHomeworkContentModel;

    /**
     * Sort flag sent with each info request, then flipped; getHomeworkContent always leaves it
     * "1", chooseOrderWay toggles it between "0" and "1".
     */
    private String mOrderBy = "0";


    /**
     * Identity of the current ticking thread; setting it to null makes that thread's loop end
     * within a second.
     */
    private PlayingThread mPlayingThread;

    /**
     * Request and result codes; HOMEWORK_NOTICE_DELETE_RESULT_CODE is the result for both a normal
     * back press and a deletion.
     */
    public static final int HOMEWORK_CONTENT_REQUEST_CODE = 0;
    public static final int HOMEWORK_NOTICE_DELETE_RESULT_CODE = 1;
    public static final int TEACHER_COMMENT_REQUEST_CODE = 3;
    private ClickControlUtil mClickControlUtil;
    /**
     * Index into mStudentTaskList of the entry last chosen for praise or comment; -1 until one of
     * those is chosen.
     */
    private int currentPos = -1;

    /**
     * Read from the "type" extra with default 2; only compared with
     * ClassConstant.CLASS_CONTENT_HOMEWORK in init.
     */
    private int mJumpType;

    /**
     * Sends praise requests; its replies use the same UI handler as the other models.
     */
    private HomeworkPicModelImpl mModel;
    private SubjectBaseDataModelImpl mSubModel;

    /**
     * Toggled by the collect icon; processingMsg combines it with a non-empty entry list when
     * choosing the collect state after a load.
     */
    private boolean isCollect = true;
    private StudentIndexModel mStudentIndexModel;
    /**
     * Cleared right before opening another screen so the onResume on return skips one reload and
     * keeps local edits; onResume sets it back to true.
     */
    private boolean isRefresh = true;
    private RefreshPraiseReceiver mPraiseReceiver;
    private RefreshCommentReceiver mCommentReceiver;
    private BottomBtnDialog mBottomDialog;
    /**
     * Set from the "hm_finished" extra of the finished broadcast; when true, setData hides the
     * sign-in button even while the list has entries.
     */
    private boolean isHomeWorkFinish = false;
    /**
     * From the "issave" extra; forwarded unchanged with every homework info request.
     */
    private boolean mIsSaved;
    /**
     * Built lazily on first use and reused afterwards.
     */
    private ConfirmDialog mDelDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        // Receivers are registered and the models are built before init and the view setup; the
        // first load only starts in onResume, after both have run.
        super.onCreate(arg0);
        registerReceiver();

        mHomeworkContentModel = new HomeworkContentModelImpl(getUiHandler());
        mModel = new HomeworkPicModelImpl(getUiHandler());
        mSubModel = new SubjectBaseDataModelImpl();
        mStudentIndexModel = new StudentIndexModel(getUiHandler());

        mClickControlUtil = new ClickControlUtil();

        init();
        initViewsAndListener();
    }

    /**
     * @Description 注册广播
     */
    private void registerReceiver() {

        // Three actions, each with its own receiver: comment changes, praise changes and homework
        // finished; an existing receiver instance is reused rather than recreated.
        IntentFilter commentFilter = new IntentFilter();
        commentFilter.addAction("refresh_home_work_comment_action");

        if (mCommentReceiver == null) {
            mCommentReceiver = new RefreshCommentReceiver();
        }
        this.registerReceiver(mCommentReceiver, commentFilter);
        // 点赞
        IntentFilter praiseFilter = new IntentFilter();
        praiseFilter.addAction("refresh_home_work_praise_action");
        if (mPraiseReceiver == null) {
            mPraiseReceiver = new RefreshPraiseReceiver();
        }
        this.registerReceiver(mPraiseReceiver, praiseFilter);

        IntentFilter finishedFilter = new IntentFilter();
        finishedFilter.addAction("refresh_home_work_finished_action");

        if (mHomeWorkListReceiver == null) {
            mHomeWorkListReceiver = new RefreshHomeWorkListReceiver();
        }
        this.registerReceiver(mHomeWorkListReceiver, finishedFilter);

    }

    @Override
    protected void onStart() {
        // A new player is made on each start because onStop releases the old one; the flag reset
        // makes playVoice set the data source again.
        mMediaPlayer = new MediaPlayer();
        mIsPlayerHasSource = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isRefresh is false only when this screen just opened another one, so returning from
        // there does not reload and overwrite local changes.
        if (isRefresh) {
            getHomeworkContent();
        }
        isRefresh = true;
    }

    private boolean mIsFirst = true;

    private void getHomeworkContent() {
        // Without network nothing is requested: a toast is shown and the empty layout replaces the
        // content.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // The loading dialog is shown only for the first load; processingMsg closes it when
            // any message arrives.
            if (mIsFirst) {
                showLoadingDialog();
            }
            mIsFirst = false;
            // The current mOrderBy is sent and then set to "1", so the first load asks with "0"
            // and later reloads from onResume ask with whatever chooseOrderWay left, then reset it
            // to "1".
            mHomeworkContentModel.getHomeworkInfo(new GetHomeworkInfoParams(0,mClassNoticeData,mIsSaved,mOrderBy,""));
            mOrderBy = "1";
        } else {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            setEmptyView();
        }
    }

    private void init() {
        // Picture adapter is created here but assigned to the grid only in setAdaper, when there
        // are picture paths.
        mClassImageAdapter = new HomeworkImageContentAdapter(this,
                2131428034, 0);

        mCheckPermission = new CheckUserPermission(this,
                getPackageName());

        // The intent's notice is copied into a new object, and all later edits go to that copy.
        mClassNoticeData = new ClassNoticeData();
        mClassNoticeData.copyData((ClassNoticeData) getIntent().getParcelableExtra("data"));

        mHomeworkNoticeId = mClassNoticeData.mServerId;

        // Both extras default when missing: "type" to 2 and "issave" to false.
        mJumpType = getIntent().getIntExtra("type", 2);
        mIsSaved = getIntent().getBooleanExtra("issave",false);
        // For user type 7 opening a homework entry, the notice is marked as read locally before
        // anything is loaded.
        if (UserStateUtil.getCurrentUserType() == 7) {
            if (mJumpType == ClassConstant.CLASS_CONTENT_HOMEWORK) {
                String rushIds = UserStateUtil.getRushHomeworkIds();

                // If this notice's id is among the stored rush homework ids, it is removed from
                // that list and the shortened list is saved back.
                if (!TextUtils.isEmpty(rushIds)) {
                    List<String> listImagePath = StringUtil.switchImagePathToList(rushIds);
                    if (listImagePath != null && listImagePath.size() > 0 && listImagePath.contains(mHomeworkNoticeId)) {
                        listImagePath.remove(mHomeworkNoticeId);

                        UserStateUtil.setRushHomeworkIds(StringUtil.getStringByComma(listImagePath));
                        //修改数据库
                        ClassManager.getmInstance().updateHomeworkStatus(1, mClassNoticeData.mCreatTime);
                        YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 1;

                    }
                }
                //修改列表状态、刷新后更新
                if (mClassNoticeData.mStatus == 0) {
                    ClassManager.getmInstance().updateHomeworkStatus(1, mClassNoticeData.mCreatTime);
                    YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 1;

                }

            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewsAndListener() {

        // Views are looked up only after the base class has set the layout from getLayoutId.
        mContentScrollView = findViewById(R.id.public_noti_content);
        mHmRootLayout = findViewById(R.id.yx_hmcc_content_root_rl);

        mTitleTv = findViewById(R.id.yx_hmcd_title_tv);
        mSenderTv = findViewById(R.id.yx_hmcd_sender_tv);
        mTextContentTv = findViewById(R.id.yx_hmcd_text_content_tv);
        mVoiceContentTv = findViewById(R.id.yx_hmcd_voice_content_tv);
        mPicContentGv = findViewById(R.id.yx_hmcd_piv_content_gv);
        mSubjectImgTv = findViewById(R.id.yx_hmcd_subject_image_tv);
        mRushHomeworkTv = findViewById(R.id.yx_hmcd_sign_in_tv);
        mFileGview = findViewById(R.id.yx_hmcd_file_gview);


        mSenderTimeTv = findViewById(R.id.yx_hmcd_sender_time_tv);
        mHomeworkFileAdapter = new HomeworkFileInfoAdapter(this, 2131427857, 0);

        mFileGview.setAdapter(mHomeworkFileAdapter);
        mHmmCollectIy = findViewById(R.id.yx_hmcd_collect_uo_iv);
        mHmmCollect = findViewById(R.id.yx_hmcd_collect_iv);

        mSignInNum = findViewById(R.id.yx_hmcd_signin_num_tv);
        mSignInPul = findViewById(R.id.yx_hmcd_signin_pubulic_state_tv);
        mOrderLy = findViewById(R.id.yx_hmcd_signin_timesort_ll);
        mOrderByTv = findViewById(R.id.yx_hmcd_signin_timesort_time_tv);
        mOrderByIv = findViewById(R.id.yx_hmcd_signin_timesort_iv);
        mNotSignInRl = findViewById(R.id.yx_hmcd_signin_notsign_layout);
        mNotSignInTx = findViewById(R.id.yx_hmcd_class_no_notice_data_text);

        // The shared no-network layout is reused with its own image, colour, 12sp size and fixed
        // text.
        mNoNetLayout = findViewById(R.id.layout_no_net);
        ImageView mNoNetImage = findViewById(R.id.iv_no_net);
        TextView mNoNetText = findViewById(R.id.tv_no_net);
        mNoNetImage.setImageResource(2131558510);

        mNoNetText.setTextColor(getResources().getColor(R.color.color_999999));
        ViewUtil.setTextSizeForViewBySp(mNoNetText, 12);
        mNoNetText.setText("数据丢失");

        mListView = findViewById(R.id.yx_hm_signin_list_lv);

        mSignInListAdapter = new HomeWorkSignInListAdapter(this, 2131427477);
        mListView.setAdapter(mSignInListAdapter);
        // The sign-in adapter shares this screen's ClickControlUtil.
        mSignInListAdapter.setClickControl(mClickControlUtil);

        // This activity is the click listener for all four views; onClick tells them apart by view
        // id.
        mVoiceContentTv.setOnClickListener(this);
        mRushHomeworkTv.setOnClickListener(this);
        mHmmCollect.setOnClickListener(this);
        mOrderLy.setOnClickListener(this);

    }

    /**
     * @Description 设置图片列表
     */
    private void setAdaper() {
        // Called only when mPicServerPath is not empty; the grid height is set from a dimension
        // resource after the new data is in the adapter.
        mPicContentGv.setAdapter(mClassImageAdapter);
        List<String> dataList = StringUtil.makeContentImagePathList(mClassNoticeData.mPicServerPath);
        mClassImageAdapter.resetDato(dataList);
        ViewTools.setGridViewHight(mPicContentGv, (int) getResources().getDimension(2131165467));
    }

    /**
     * 显示数据
     */
    @SuppressLint("SetTextI18n")
    private void setData() {

        // Creation time is in seconds, so now is divided by 1000 before both are formatted as
        // years; the same year shows "MM-dd  HH:mm", any other year shows the full year-month-day
        // pattern.
        long timeMillis = System.currentTimeMillis();
        long timeSecond = timeMillis / 1000;
        String nowDate = SwitchTimeDate.getTimeFormat("yyyy", timeSecond);
        String createTime = SwitchTimeDate.getTimeFormat("yyyy", mClassNoticeData.mCreatTime);
        String time = SwitchTimeDate.getTimeFormat(nowDate.equals(createTime) ? "MM-dd  HH:mm" :
                "yyyy年MM月dd日", mClassNoticeData.mCreatTime);

        /**显示打卡实体信息**/
        mSignInNum.setText("已提交" + mClassNoticeData.mStudentTaskCount + "人");
        // mStudentPublic 0 marks the entries as not public; any other value shows them as public.
        if (mClassNoticeData.mStudentPublic == 0) {
            mSignInPul.setText("(未公开)");
        } else {
            mSignInPul.setText("(已公开)");
        }
        // User type 7 gets one text colour, every other type another; the sort control below uses
        // the same split.
        if (UserStateUtil.getCurrentUserType() == 7) {
            mSignInNum.setTextColor(getResources().getColor(2131100291));
        } else {
            mSignInNum.setTextColor(getResources().getColor(2131100236));
        }
        //排序
        if (mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
            if (7 == UserStateUtil.getCurrentUserType()) {
                mOrderByTv.setTextColor(getResources().getColor(2131100291));
                mOrderByIv.setBackgroundResource(2131558557);
                mOrderLy.setBackgroundResource(2131230883);
            } else {
                mOrderByTv.setTextColor(getResources().getColor(2131100236));
                mOrderByIv.setBackgroundResource(2131558582);
                mOrderLy.setBackgroundResource(2131230874);
            }
            mOrderLy.setVisibility(View.VISIBLE);
        } else {
            mOrderLy.setVisibility(View.GONE);
        }
        String title = mClassNoticeData.mTitle;
        String subject = mClassNoticeData.mSubName;

        // With no subject name, the part of the title before the first "/" stands in; a title
        // "Math/Unit 2" gives subject "Math".
        if (TextUtils.isEmpty(subject) && !TextUtils.isEmpty(title)) {

            subject = title.split("/")[0];
        }

        SubjectBaseDataModelImpl model = new SubjectBaseDataModelImpl();
        // The subject name, possibly the one taken from the title, chooses the background drawable
        // of the subject badge.
        int backgroundId = model.getSubjectImageId(subject);
        mSubjectImgTv.setBackgroundResource(backgroundId);

        // Title choice: the title itself when present, else a fixed string resource alone when the
        // subject is also empty, else the subject followed by that string.
        if (!CheckUtils.stringIsEmpty(title)) {
            mTitleTv.setText(title);
        } else if (CheckUtils.stringIsEmpty(subject)) {
            mTitleTv.setText(YouXue.context.getResources().getString(2131690422));
        } else {
            mTitleTv.setText(subject
                    + YouXue.context.getResources().getString(2131690422));
        }

        // 发送者与时间
        mSenderTv.setText(mClassNoticeData.mCreator + "老师");
        mSenderTimeTv.setText(time);

        // 文字内容
        if (mClassNoticeData.mContent != null && !mClassNoticeData.mContent.isEmpty()) {
            mTextContentTv.setVisibility(View.VISIBLE);
            mTextContentTv.setText(mClassNoticeData.mContent);
            mTextContentTv.setVisibility(View.VISIBLE);
        } else {
            mTextContentTv.setVisibility(View.GONE);
        }

        // 图片内容
        if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
            setAdaper();
        }
        // 语音内容
        if (!TextUtils.isEmpty(mClassNoticeData.mAudioServerPath)) {
            // Length label padding keeps the width steady: 5 shows as " 5" ", 42 as "42" " and 120
            // as "120""; processingMsg, playVoice and the completion listener format it the same
            // way.
            mVoiceContentTv.setVisibility(View.VISIBLE);
            int length = mClassNoticeData.mAudioLength;
            if (length < 10) {
                mVoiceContentTv.setText(" " + length + "\" ");
            } else if (length < 100) {
                mVoiceContentTv.setText(length + "\" ");
            } else {
                mVoiceContentTv.setText(length + "\"");
            }
            // The cached copy is named after the last segment of the server path; until it exists
            // the label is not clickable, and the 50001 download reply re-enables it.
            File audioFile = new File(mClassNoticeData.mAudioServerPath);
            String fileName = audioFile.getName();

            File file = new File(ViewTools.getResCachePath() + fileName);
            if (!file.exists()) {
                mVoiceContentTv.setClickable(false);
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // When permission still has to be asked, onRequestPermissionsResult with
                    // DOWNLOAD_AUDIO_PREMISION starts this same download.
                    if (mCheckPermission.checkUserPermissionForVersion(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_AUDIO_PREMISION)) {
                        OtherManager.getInstance().downloadFile(
                                mClassNoticeData.mAudioServerPath,
                                ViewTools.getResCachePath() + fileName,
                                getUiHandler(), true);
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(2131689700));
                }
            } else {
                mVoiceContentTv.setClickable(true);
            }
        }
        // 附件内容
        if (!TextUtils.isEmpty(mClassNoticeData.mAttrName)) {
            List<String> nameList = new ArrayList<>();
            if (mClassNoticeData.mAttrName.contains("^")) {

                String[] name = mClassNoticeData.mAttrName.split("\\^");
                for (int i = 0; i < name.length; i++) {
                    nameList.add(name[i]);
                }
            } else {
                nameList.add(mClassNoticeData.mAttrName);
            }
            mHomeworkFileAdapter.resetDato(nameList);
        }
        //打卡实体列表
        if (mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
            mNotSignInRl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mSignInListAdapter.setUserId(mClassNoticeData.mUserId);
            mSignInListAdapter.resetDato(mClassNoticeData.mStudentTaskList);
        } else {
            mNotSignInRl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (UserStateUtil.getCurrentUserType() == 1) {
                mNotSignInTx.setText("本次作业还没有人打卡");
            } else {
                if (mClassNoticeData.mStudentPublic == 0) {
                    mNotSignInTx.setText("本次作业你还没有打卡哦");
                } else {
                    mNotSignInTx.setText("本次作业你还没有打卡\n暂时不能查看同学们的打卡成果哦~");
                }
            }
        }
        // Status requests differ by user: type 1 asks for the homework status, type 7 reports an
        // unread notice as opened. The 106903 branch sets mStatus to 1 or 2 before calling setData
        // again, so this status-0 request is not sent a second time from that pass.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (UserStateUtil.getCurrentUserType() == 1) {
                mHomeworkContentModel.getHomeworkStatus(new HomeworkStatusParams(mClassNoticeData.mClassId, mClassNoticeData.mServerId));
            } else if (UserStateUtil.getCurrentUserType() == 7) {
                if (mClassNoticeData.mStatus == 0) {
                    mHomeworkContentModel.checkFinishHomework(new CheckHomeworkParams(mClassNoticeData.mServerId, 1,mClassNoticeData.mCreatTime,null,null,null,null,null,null,null,null,null));
                }
            }
        } else {
            OtherUtilities.showToastText(this, getString(2131689700));
        }

        if (1 != UserStateUtil.getCurrentUserType()) {
            // Users other than type 1 without a class id get no sign-in button and a toast
            // instead.
            if (TextUtils.isEmpty(mClassNoticeData.mClassId)) {
                mRushHomeworkTv.setVisibility(View.GONE);
                OtherUtilities.showToastText(this, "不属于该班级");
            } else {
                // A missing mStudentTaskList counts as empty; the sign-in button is hidden once a
                // finished status (2) or the finished broadcast is seen.
                if (mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
                    if (mClassNoticeData.mStatus == 2 || isHomeWorkFinish) {
                        mRushHomeworkTv.setVisibility(View.GONE);
                    } else {
                        mRushHomeworkTv.setVisibility(View.VISIBLE);
                    }
                    // The message state sent with the server id is 2 when entries exist and 1 when
                    // the list is empty.
                    mStudentIndexModel.updateHomeworkMessageState(mClassNoticeData.mServerId, 2);

                } else {
                    mRushHomeworkTv.setVisibility(View.VISIBLE);
                    mStudentIndexModel.updateHomeworkMessageState(mClassNoticeData.mServerId, 1);
                }
            }
        } else {
            mRushHomeworkTv.setVisibility(View.GONE);
        }
        // Scrolls back to the top after every refill, because setData runs again on each reload.
        mContentScrollView.smoothScrollTo(0, 0);
    }


    /**
     * 设置数据为空时的布局
     */
    private void setEmptyView() {
        // Hides the content and shows the no-network layout, which init gave its custom text.
        mNoNetLayout.setVisibility(View.VISIBLE);
        mHmRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial shows the permission explanation dialog
        // for both request codes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == DOWNLOAD_AUDIO_PREMISION) {
                // Rebuilds the cache path the same way setData does, so the download lands where
                // the voice label looks for it.
                File audioFile = new File(mClassNoticeData.mAudioServerPath);
                String fileName = audioFile.getName();

                OtherManager.getInstance().downloadFile(
                        mClassNoticeData.mAudioServerPath,
                        ViewTools.getResCachePath() + fileName,
                        getUiHandler(), true);
            } else if (requestCode == DOWNLOAD_FILE_PREMISION) {
                // openFile is run again for the remembered position, rebuilding its name lists and
                // checking the file before downloading.
                openFile(mPosition);
            }
        } else {
            mCheckPermission.showMessageDialog();
        }

    }

    @Override
    public void goBackAction() {
        // playVoice is a toggle, so calling it while playing stops playback and resets the label.
        if (mMediaPlayer.isPlaying()) {
            playVoice();
        }
        mSignInListAdapter.mediaStop();
        Intent intent = new Intent();
        intent.putExtra(CLASS_NOTICE_DATA, mClassNoticeData);
        // The current, possibly reloaded notice is returned with result code
        // HOMEWORK_NOTICE_DELETE_RESULT_CODE.
        ViewUtil.backToActivityForResult(this, HOMEWORK_NOTICE_DELETE_RESULT_CODE, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses run goBackAction and are then still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void setToolBarSettingLayout(LinearLayout toolbarSettingLayout) {

        // 判断是否是老师
        if (UserStateUtil.getCurrentUserType() == 1) {

            toolbarSettingLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The inflated view is added to the toolbar layout, and its text view is then found
            // through that layout.
            View settingView = inflater.inflate(2131428055, null);
            toolbarSettingLayout.addView(settingView, params);

            TextView settingTv = toolbarSettingLayout.findViewById(R.id.yx_right_image_tv);
            settingTv.setVisibility(View.VISIBLE);
            settingTv.setText("完成情况");
            settingTv.setTextColor(getResources().getColor(2131100236));
            // Opening the completion screen stops both sound sources, skips the next reload, and
            // leaves the notice in the static YouXue.mClassNoticeData for that screen.
            settingTv.setOnClickListener(view -> {
                if (mMediaPlayer.isPlaying()) {
                    playVoice();
                }
                mSignInListAdapter.mediaStop();
                isRefresh = false;
                YouXue.mClassNoticeData = mClassNoticeData;
                HmFinishActivity.jump2Me(this, mClassNoticeData.mClassId, mHomeworkNoticeId, mClassNoticeData.mUserId);
            });

        }
    }

    private void showDeleteDialog(String content) {
        // The dialog and its tip text are set up only on first use; later calls show the same
        // dialog with the text it was first given.
        if (mDelDialog == null) {
            mDelDialog = (ConfirmDialog) DialogFactory.createDialog(HomeworkContentActivity.this, DialogFactory.CONFIRM_DIALOG);
            mDelDialog.setTipText(content);
            mDelDialog.getDialog().setCanceledOnTouchOutside(false);
            // Confirming deletes the local notice keyed by its creation time as a string and
            // returns with the delete result code and an empty intent.
            mDelDialog.setConfirmDialogListener(() -> {
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mClassNoticeData.mCreatTime));
                ViewUtil.backToActivityForResult(this, HOMEWORK_NOTICE_DELETE_RESULT_CODE, new Intent());
            });
        } mDelDialog.showDialog();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void processingMsg(Message msg) {
        // Every message, including the once-a-second audio ticks, closes the loading dialog first.
        closeLoadingDialog();

        switch (msg.what) {

            // 播放语音
            case AUDIO_PLAYING:
                // Seconds left are the clip length minus the ticks so far: length 12 and count 3
                // show " 9" ", and zero or less shows " 0" ".
                int count = (int) msg.obj;
                int time = mClassNoticeData.mAudioLength - count;
                if (time > 0) {
                    if (time < 10) {
                        mVoiceContentTv.setText(" " + time + "\" ");
                    } else if (time < 100) {
                        mVoiceContentTv.setText(time + "\" ");
                    } else {
                        mVoiceContentTv.setText(time + "\"");
                    }
                } else {
                    mVoiceContentTv.setText(" 0\" ");
                }
                break;

            // 附件下载或语音下载
            case 50001:
                // arg1 0 means the download succeeded and obj holds the local path.
                if (msg.arg1 == 0) {
                    String filePath = msg.obj.toString();

                    // 下载语音
                    if (filePath.endsWith("3gp") || filePath.endsWith("amr") || filePath.endsWith("wav") || filePath.endsWith("aac") || filePath.endsWith("m4a")) {

                        mVoiceContentTv.setClickable(true);
                        return;
                    }
                    // A downloaded mp4 is opened directly, only if the file exists, and is not
                    // recorded.
                    if (filePath.endsWith("mp4")) {
                        File file = new File(filePath);

                        if (file.exists()) {
                            ViewTools.openFile(this, file);
                        }
                        return;
                    }
                    FileMappingBean fileMappingBean = new FileMappingBean();
                    // Any other file is recorded in the file-mapping table. With several
                    // attachments this uses mFileNameList, mFilePathList and mPosition from the
                    // openFile call that started the download, and computes the name the same way
                    // openFile did so it points at the downloaded file.
                    if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {


                        fileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                        fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(
                                mFileNameList.get(mPosition),
                                fileMappingBean.mCount);
                        fileMappingBean.mServerpath = mFilePathList.get(mPosition);


                    } else {
                        fileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(
                                mClassNoticeData.mAttrName);

                        fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(
                                mClassNoticeData.mAttrName,
                                fileMappingBean.mCount);
                        fileMappingBean.mServerpath = mClassNoticeData.mFileServerPath;
                    }
                    fileMappingBean.mClientpath = ViewTools.getDownload()
                            + fileMappingBean.mFilename;

                    File file = new File(ViewTools.getDownload()
                            + fileMappingBean.mFilename);
                    // Size is the length of the local file as a string, and the record id is the
                    // current time in milliseconds.
                    fileMappingBean.mSize = String.valueOf(file.length());
                    fileMappingBean.mFileId = System.currentTimeMillis() + "";
                    // 将下载的文件保存到数据库里
                    FileMappingManager.getInstance().insertData(fileMappingBean);

                    // Opening can fail, for example when no app handles the file type; that only
                    // shows a toast.
                    try {
                        SystemShareUtils.openFile(this, file);
                    } catch (Exception e1) {
                        OtherUtilities
                                .showToastText(this, getString(2131690938));
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(2131690374));
                }

                break;
            case 106801:
                // The reply is copied into a fresh object, so receivers and later edits work on
                // this screen's copy.
                mClassNoticeData = new ClassNoticeData();
                mClassNoticeData.copyData((ClassNoticeData) msg.obj);
                mHmRootLayout.setVisibility(View.VISIBLE);
                mNoNetLayout.setVisibility(View.GONE);
                setData();
                // The collected look is applied only when there are entries and isCollect is still
                // true.
                setCollect(mClassNoticeData != null && mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0 && isCollect);
                if (mClassNoticeData != null) {
                    // Once the notice is shown, its like and comment counters for this server id
                    // are both reset to 0.
                    mStudentIndexModel.updateHomeworkMessageLike(mClassNoticeData.mServerId, 0);
                    mStudentIndexModel.updateHomeworkMessageComment(mClassNoticeData.mServerId, 0);
                }
                break;

            case 106802:
                // A load failure shows the no-network layout with its own toast.
                mHmRootLayout.setVisibility(View.GONE);
                mNoNetLayout.setVisibility(View.VISIBLE);
                OtherUtilities.showToastText(this, getResources().getString(2131690382));
                break;


            case 106803:

                // Delete prompt text uses one of two fixed string resources, picked by whether
                // mType is 0.
                String showContent = mClassNoticeData.mType == 0 ? getString(2131690453, getString(2131690422)) : getString(2131690453, getString(2131690457));
                showDeleteDialog(showContent);
                break;
            case 106903:
                // arg1 1 sets status 1; anything else marks the homework finished (status 2) with
                // a toast. Both update the local row and the static "<serverId>,<status>" string
                // before refilling the views.
                if (msg.arg1 == 1) {
                    mClassNoticeData.mStatus = 1;
                    ClassManager.getmInstance().updateHomeworkStatus(1, mClassNoticeData.mCreatTime);
                    YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 1;
                } else {
                    OtherUtilities.showToastText(this, "作业已完成");
                    mClassNoticeData.mStatus = 2;
                    ClassManager.getmInstance().updateHomeworkStatus(2, mClassNoticeData.mCreatTime);
                    YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 2;
                }
                setData();
                break;
            case 106904:
                // Only a non-1 arg1 shows the message text carried in obj.
                if (msg.arg1 != 1) {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;
            case 106905:
                // Shows the message and leaves for the main screen.
                OtherUtilities.showToastText(this, (String) msg.obj);
                ViewTools.back2MainActivity(this, null);
                break;
            case 108807:
                // Praise reply: the like users and like id come from the reply, and mDigisCancel
                // flips between 0 and 1. The bean goes back at currentPos with remove then add, so
                // the order stays the same.
                StudentTaskListBean praiseNewBean = (StudentTaskListBean) msg.obj;
                mPraiseOldBean.mDigUsers = praiseNewBean.mDigUsers;
                mPraiseOldBean.mStudentTaskDigId = praiseNewBean.mStudentTaskDigId;
                if (mPraiseOldBean.mDigisCancel == 0) {
                    mPraiseOldBean.mDigisCancel = 1;
                } else {
                    mPraiseOldBean.mDigisCancel = 0;
                }
                mClassNoticeData.mStudentTaskList.remove(currentPos);
                mClassNoticeData.mStudentTaskList.add(currentPos, mPraiseOldBean);
                mSignInListAdapter.resetDato(mClassNoticeData.mStudentTaskList);
                break;
            case 108808:
                // Shows a fixed error string resource.
                OtherUtilities
                        .showToastText(this, getString(2131690048));
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon's look follows the current visibility of mHmmCollectIy, not isCollect: a
            // visible layout gives getCollect true and setCollect(true) hides it, so each tap
            // flips it.
            case R.id.yx_hmcd_collect_iv:
                isCollect = !isCollect;
                setCollect(getCollect());
                break;

            //播放录音
            case R.id.yx_hmcd_voice_content_tv:
                // The adapter's media is stopped before this clip starts so the two never play
                // together.
                mSignInListAdapter.mediaStop();
                playVoice();
                break;
            //打卡
            case R.id.yx_hmcd_sign_in_tv:
                // Any playing voice clip is stopped first, and the next reload is skipped.
                if (mMediaPlayer.isPlaying()) {
                    playVoice();
                }
                isRefresh = false;
                if (NetworkUtil.isNetworkAvaliable(HomeworkContentActivity.this)) {
                    long time = System.currentTimeMillis() / 1000;
                    // Creation time and now are in seconds; 604800 is 7 × 24 × 3600, so sign-in is
                    // refused once more than seven days have passed since the notice was created.
                    if ((time - mClassNoticeData.mCreatTime) > 604800) {
                        OtherUtilities.showToastText(this, "作业已超过发布时间7天，不能打卡");
                    } else {
                        // The server id is saved in shared config before HmSignInActivity is
                        // opened with the notice.
                        BaseManager.getInstance().getSpConfig().put("sign_in_hm_sever_id", mClassNoticeData.mServerId);
                        HmSignInActivity.jump2Me(HomeworkContentActivity.this, mClassNoticeData);
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(2131689700));
                }
                break;
            case R.id.yx_hmcd_signin_timesort_ll:
                mSignInListAdapter.mediaStop();
                chooseOrderWay();

                break;

            default:
        }
    }

    private void chooseOrderWay() {
        if (NetworkUtil.isNetworkAvaliable(HomeworkContentActivity.this)) {
                showLoadingDialog();
                // The label names the order being requested: with "0" it asks by time and stores
                // "1", with "1" it asks by likes and stores "0", so taps alternate.
                if ("0".equals(mOrderBy)) {//按时间排序
                    mOrderByTv.setText("按时间排序");
                    mHomeworkContentModel.getHomeworkInfo(new GetHomeworkInfoParams(0,mClassNoticeData,mIsSaved,mOrderBy,""));
                    mOrderBy = "1";
                } else {//按点赞排序
                    mOrderByTv.setText("按点赞排序");
                    mHomeworkContentModel.getHomeworkInfo(new GetHomeworkInfoParams(0,mClassNoticeData,mIsSaved,mOrderBy,""));
                    mOrderBy = "0";
                }

        } else {
            OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    public boolean getCollect() {
        // True while the collect layout is visible, which setCollect makes the case for the
        // not-collected state.
        if (mHmmCollectIy.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void setCollect(boolean is) {
        // true gives the collected drawable and hides the layout; false gives the other drawable
        // and shows it.
        if (is) {
            mHmmCollect.setBackgroundResource(2131558490);
            mHmmCollectIy.setVisibility(View.GONE);
        } else {
            mHmmCollect.setBackgroundResource(2131558476);
            mHmmCollectIy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilt by each openFile call; the 50001 branch of processingMsg reads these lists and
     * mPosition after a download finishes.
     */
    private List<String> mFilePathList;
    private List<String> mFileNameList;
    private int mPosition;
    public void openFile(int position) {
        // The position is kept so the permission callback and the download reply can reuse it.
        mPosition = position;
        if (mClassNoticeData != null) {
            mFilePathList = new ArrayList<>();
            mFileNameList = new ArrayList<>();

            int count;
            String fileName;

            // Several attachments exist when mFileServerPath contains ","; paths split on "," and
            // names on "^" are paired by index, so mAttrName must have at least as many parts as
            // there are paths.
            if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {

                String[] filePath = mClassNoticeData.mFileServerPath.split(",");
                String[] attrName = mClassNoticeData.mAttrName.split("\\^");
                for (int i = 0; i < filePath.length; i++) {
                    mFilePathList.add(filePath[i]);
                    mFileNameList.add(attrName[i]);
                }

                // The local name comes from a counter for that attachment name plus
                // getFinalNameOfAttr; a file already at that name in the download folder is opened
                // instead of downloaded again.
                int newFileName = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                fileName = ClassManager.getmInstance().getFinalNameOfAttr(
                        mFileNameList.get(mPosition),
                        newFileName);

            } else {
                count = FileMappingManager.getInstance().getNewFileName(
                        mClassNoticeData.mAttrName);

                fileName = ClassManager.getmInstance().getFinalNameOfAttr(
                        mClassNoticeData.mAttrName,
                        count);
            }
            File file = new File(ViewTools.getDownload() + fileName);
            if (file.exists()) {

                try {
                    SystemShareUtils.openFile(this, file);
                } catch (Exception e) {
                    OtherUtilities.showToastText(this, getString(2131690938));
                }
            }

            // 下载
            else {

                // Otherwise the file downloads to that name once network and permission allow; the
                // reply comes back as 50001 in processingMsg. If permission has to be asked,
                // onRequestPermissionsResult calls openFile again.
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    if (mCheckPermission.checkUserPermissionForVersion(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            DOWNLOAD_FILE_PREMISION)) {

                        showLoadingDialog();


                        if (mClassNoticeData.mFileServerPath.contains(",")) {

                            int newFileName = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                            String finalNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(
                                    mFileNameList.get(mPosition),
                                    newFileName);

                            OtherManager.getInstance().downloadFile(
                                    mFilePathList.get(mPosition),
                                    ViewTools.getDownload() + finalNameOfAttr,
                                    getUiHandler(), true);
                        } else {
                            int newFileName = FileMappingManager.getInstance().getNewFileName(
                                    mClassNoticeData.mAttrName);


                            String finalNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(
                                    mClassNoticeData.mAttrName,
                                    newFileName);

                            OtherManager.getInstance().downloadFile(
                                    mClassNoticeData.mFileServerPath,
                                    ViewTools.getDownload() + finalNameOfAttr,
                                    getUiHandler(), true);
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this,
                            getResources().getString(2131689700));
                }

            }
        }
    }

    /** 播放语音 */
    @SuppressLint("SetTextI18n")
    public void playVoice() {

        try {
            // Toggle: while playing, playback stops, the tick thread is dropped, queued ticks are
            // removed and audio focus is released, then the full-length label comes back.
            if (mMediaPlayer.isPlaying()) {// 播放中
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mPlayingThread = null;
                    getUiHandler().removeMessages(AUDIO_PLAYING);
                    ViewTools.muteAudioFocus(this, false);
                }
                mVoiceContentTv
                        .setBackgroundResource(2131231727);
                int time = mClassNoticeData.mAudioLength;
                if (time < 10) {
                    mVoiceContentTv.setText(" " + time + "\" ");
                } else if (time < 100) {
                    mVoiceContentTv.setText(time + "\" ");
                } else {
                    mVoiceContentTv.setText(time + "\"");
                }
            }
            // 未播放
            else {
                // When starting, audio focus is taken and the data source is set from the cache
                // path only if this player has none yet.
                ViewTools.muteAudioFocus(this, true);
                mVoiceContentTv
                        .setBackgroundResource(2131231728);

                if (mIsPlayerHasSource == false) {
                    String[] names = mClassNoticeData.mAudioServerPath
                            .split(File.separator);
                    mMediaPlayer.setDataSource(ViewTools.getResCachePath()
                            + names[names.length - 1]);
                    mIsPlayerHasSource = true;
                }
                // prepare runs on every start because a stopped MediaPlayer must be prepared again
                // before start.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mPlayingThread = new PlayingThread();
                mPlayingThread.start();

            }
            // The completion listener is set again on each call; at the natural end it restores
            // the label and releases focus, and clearing mPlayingThread ends the tick loop.
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer arg0) {
                            ViewTools.muteAudioFocus(HomeworkContentActivity.this, false);
                            mVoiceContentTv
                                    .setBackgroundResource
                                            (2131231727);
                            int time = mClassNoticeData.mAudioLength;
                            if (time < 10) {
                                mVoiceContentTv.setText(" " + time + "\" ");
                            } else if (time < 100) {
                                mVoiceContentTv.setText(time + "\" ");
                            } else {
                                mVoiceContentTv.setText(time + "\"");
                            }
                            mMediaPlayer.stop();
                            if (mPlayingThread != null) {
                                mPlayingThread = null;
                            }
                        }
                    });

        } catch (Exception e) {

            // Errors such as a clip that is not cached yet are only printed.
            e.printStackTrace();
        }

    }

    /**
     * Counts whole seconds of playback from 0; the first tick is posted right away, so the label
     * first shows the full length. If onStop releases the player mid-loop, isPlaying throws
     * IllegalStateException, which is caught.
     */
    private class PlayingThread extends Thread {
        public void run() {
            int count = 0;
            try {
                // The loop only runs while the player is playing and this is still the current
                // playing thread; clearing mPlayingThread ends it.
                while (mPlayingThread == this && (mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
                    if (mPlayingThread != null) {
                        Message msg = new Message();
                        msg.what = AUDIO_PLAYING;
                        msg.obj = count;
                        getUiHandler().sendMessage(msg);
                        count++;
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle b) {
        super.notifyInterestedEvent(eventId, b);
        // flag can be null; the branches that read it check for that first.
        String[] flag = b.getStringArray("key.flag");
        switch (eventId) {
            // Both events show a toast from a format string resource; "key.isdraft" 0 picks one
            // filler string resource and any other value a different one.
            case 10020001:
                int isdraft = b.getInt("key.isdraft");
                if (isdraft == 0) {
                    OtherUtilities.showToastText(this, String.format(getString(2131690391), getString(2131690422), getString(2131690389)));
                } else {
                    OtherUtilities.showToastText(this, String.format(getString(2131690391), getString(2131690422), getString(2131690342)));
                }
                break;
            case 10020002:
                int updataSee = b.getInt("key.isdraft");
                if (updataSee == 0) {
                    OtherUtilities.showToastText(this, String.format(getString(2131690390), getString(2131690422), getString(2131690389)));
                } else {
                    OtherUtilities.showToastText(this, String.format(getString(2131690390), getString(2131690422), getString(2131690342)));
                }
                break;
            case 10030003:
                // flag[0] 为用户 id，flag[1] 为班级 id
                if (flag != null
                        && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), flag[0])
                        && flag[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(HomeworkContentActivity.this,
                            getString(2131690437));
                }
                break;
            case 10030019:
                // User type 7 is always sent to the main screen for this event; other types only
                // when flag[0] matches the removed class id.
                if (UserStateUtil.getCurrentUserType() == 7) {
                    ViewTools
                            .showDialogForJumpMainActivity(HomeworkContentActivity.this,
                                    getString(2131690436));
                } else {
                    if (flag != null) {
                        if (flag[0].equals(YouXue.delClassId)) {
                            ViewTools.showDialogForJumpMainActivity(HomeworkContentActivity.this,
                                    getString(2131690436));
                        }
                    }
                }
                break;
            case 10030020:
                // Leaves for the main screen only when the event's first flag matches
                // YouXue.delClassId.
                if (flag != null) {
                    if (flag[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(HomeworkContentActivity.this,
                                getString(2131690481));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a plain back press from the opened screen, changes
        // nothing.
        if (null == data) {
            return;
        }
        if (TEACHER_COMMENT_REQUEST_CODE == requestCode) {
            // mPraiseOldBean is the same object held in the list, so setting its comment and
            // notifying the adapter updates the row; isRefresh was cleared so no reload replaces
            // the list first.
            StudentTaskListBean taskListBean = data.getParcelableExtra("s_task_bean");
            mPraiseOldBean.mCommentContent = taskListBean.mCommentContent;
            mSignInListAdapter.notifyDataSetChanged();
        }
    }

    public void jumpToComment(int currentPos) {
        // The next reload is skipped so the comment can be written into the current list on
        // return.
        isRefresh = false;
        this.currentPos = currentPos;
        // With an empty or missing list nothing happens; otherwise currentPos must be a valid
        // index.
        if (mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
            mPraiseOldBean = mClassNoticeData.mStudentTaskList.get(currentPos);
            Bundle bundle = new Bundle();
            bundle.putParcelable("s_task_bean", mPraiseOldBean);
            ViewUtil.jumpToOherActivityForResult(this, TeacherCommentActivity.class, bundle, TEACHER_COMMENT_REQUEST_CODE);
        }
    }

    public void jumpToPraise(int currentPos) {
        // Praise does not leave the screen, so isRefresh is not cleared here.
        this.currentPos = currentPos;

        if (mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
            mPraiseOldBean = mClassNoticeData.mStudentTaskList.get(currentPos);

            // mDigisCancel 1 sends "0" and any other value sends "1"; the 108807 reply then flips
            // the stored value.
            if (mPraiseOldBean.mDigisCancel == 1) {
                mModel.praise(mPraiseOldBean.mStudentTaskId,"0",mPraiseOldBean.mStudentTaskDigId);
            } else {
                mModel.praise(mPraiseOldBean.mStudentTaskId,"1",mPraiseOldBean.mStudentTaskDigId);
            }
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Events for these two actions are what notifyInterestedEvent handles.
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        set.add("--action.class.action--");
        return set;
    }

    private void clearData() {
        // Clearing the thread reference ends the tick loop.
        if (mPlayingThread != null) {
            mPlayingThread = null;
        }
        // The player is stopped if still playing and always released; onStart always creates a new one.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        ViewTools.muteAudioFocus(this, false);
    }

    public boolean isPlaying() {
        // Uses the player made in onStart; clearData has released it after onStop.
        return mMediaPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback ends and the player is released on every stop; the adapter's timer is stopped
        // with false here and with true in onDestroy.
        clearData();
        mSignInListAdapter.stopTimer(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is unregistered here.
        if (mCommentReceiver != null) {
            this.unregisterReceiver(mCommentReceiver);
        }
        if (mPraiseReceiver != null) {
            this.unregisterReceiver(mPraiseReceiver);
        }
        if (mHomeWorkListReceiver != null) {
            this.unregisterReceiver(mHomeWorkListReceiver);
        }
        mSignInListAdapter.stopTimer(true);
        mSubModel.destroyModel();
        mModel.destroyModel();
    }

    @Override
    public void doSomething(String flag, Object obj) {
        // obj is "record,group", so "2,0" gives recordPos 2 and groupPos 0; a path without ","
        // leaves both 0. The next reload is skipped because this may open another screen.
        isRefresh = false;
        String path = (String) obj;
        int recordPos = 0;
        int groupPos = 0;

        if (!TextUtils.isEmpty(path) && path.contains(",")) {
            recordPos = Integer.valueOf(path.split(",")[0]);
            groupPos = Integer.valueOf(path.split(",")[1]);
        }

        if ("photo_adapter_pic_click_action".equals(flag)) {
            // Only picture clicks are handled: the entry at groupPos is parsed into mSignInList
            // before the position is used.
            StudentTaskListBean mSignInBean = (StudentTaskListBean) mSignInListAdapter.getSourceList().get(groupPos);
            analyzeSignInPath(mSignInBean.mSignInServerPath);
            String recordPath = mSignInBean.mCheckVideo;
            if (!TextUtils.isEmpty(recordPath)) {
                // With a video, recordPos equal to the number of images means the slot after the
                // last image: three images and recordPos 3 open the video, after all sound is
                // stopped.
                if (mSignInList.size() == recordPos) {
                    stopHmVoice();
                    mSignInListAdapter.mediaStop();
                    VideoActivity.jump2Me(this, recordPath);
                } else {
                    // Other positions open the image viewer at recordPos over the entry's images.
                    ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, recordPos, (ArrayList<PathEntry>) mSignInList);
                }
            } else {
                ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, recordPos, (ArrayList<PathEntry>) mSignInList);
            }
        }
    }

    public void stopHmVoice() {
        // Stops this screen's clip without touching the label or background, unlike the stop
        // branch of playVoice.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mPlayingThread = null;
            getUiHandler().removeMessages(AUDIO_PLAYING);
            ViewTools.muteAudioFocus(this, false);
        }
    }

    private void analyzeSignInPath(String signInPath) {
        // The list is always replaced, so an empty path leaves it empty rather than holding the
        // previous entry's images.
        mSignInList = new ArrayList<>();
        if (TextUtils.isEmpty(signInPath)) {
            return;
        } else {
            // Entries are comma-separated "url|thumb" pairs; "a|b,c|d" gives two PathEntry items,
            // and a part without "|" is skipped.
            String[] paths = signInPath.split(",");
            int length = paths.length;
            for (int i = 0; i < length; i++) {
                if (paths[i].contains("|")) {
                    PathEntry pathEntry = new PathEntry();
                    pathEntry.mUrl = paths[i].split("\\|")[0];
                    pathEntry.mThumbUrl = paths[i].split("\\|")[1];
                    mSignInList.add(pathEntry);
                }
            }
        }
    }

    public class RefreshHomeWorkListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                // A missing extra counts as not finished; the reload here runs regardless of
                // isRefresh.
                isHomeWorkFinish = arg1.getBooleanExtra("hm_finished", false);
                getHomeworkContent();
            }
        }
    }

    public class RefreshPraiseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                // Copies the like fields from the broadcast bean into the entry with the same task
                // id and stops at the first match; mStudentTaskList must not be null.
                StudentTaskListBean praiseBean = arg1.getParcelableExtra("refresh_praise_flag");

                for (int i = 0; i < mClassNoticeData.mStudentTaskList.size(); i++) {

                    if (TextUtils.equals(mClassNoticeData.mStudentTaskList.get(i).mStudentTaskId, praiseBean.mStudentTaskId)) {
                        StudentTaskListBean studentTaskListBean = mClassNoticeData.mStudentTaskList.get(i);
                        studentTaskListBean.mDigisCancel = praiseBean.mDigisCancel;
                        studentTaskListBean.mDigUsers = praiseBean.mDigUsers;
                        studentTaskListBean.mStudentTaskDigId = praiseBean.mStudentTaskDigId;
                        // Removing and re-adding the same bean at the same index keeps the list
                        // order unchanged.
                        mClassNoticeData.mStudentTaskList.remove(i);
                        mClassNoticeData.mStudentTaskList.add(i, studentTaskListBean);
                        mSignInListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    public class RefreshCommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {

                // Copies the comment into every entry with a matching task id, since this loop
                // does not stop at the first match.
                StudentTaskListBean commentBean = arg1.getParcelableExtra("refresh_comment_flag");

                for (int i = 0; i < mClassNoticeData.mStudentTaskList.size(); i++) {

                    if (TextUtils.equals(mClassNoticeData.mStudentTaskList.get(i).mStudentTaskId, commentBean.mStudentTaskId)) {
                        StudentTaskListBean studentTaskListBean = mClassNoticeData.mStudentTaskList.get(i);
                        studentTaskListBean.mCommentContent = commentBean.mCommentContent;
                        mClassNoticeData.mStudentTaskList.remove(i);
                        mClassNoticeData.mStudentTaskList.add(i, studentTaskListBean);
                        mSignInListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "作业详情";
    }

    @Override
    public int getLayoutId() {
        return 2131427912;
    }
}
