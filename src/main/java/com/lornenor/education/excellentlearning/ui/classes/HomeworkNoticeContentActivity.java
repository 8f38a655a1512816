/*
 * Shows one notice or homework item passed in the "data" intent extra, then fetches its full
 * record and draws it. setData runs twice. The first pass, with mIsFirst true, starts a network
 * fetch. The 106801 reply replaces mClassNoticeData and calls setData again, which then fills the
 * text, images, audio label and attachment list and asks for completion status. Model replies,
 * download results and once-a-second playback ticks all arrive on the same UI handler and are
 * handled in processingMsg. A MediaPlayer is created in onStart and released in onStop, and the
 * PlayingThread reports elapsed seconds while it plays.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkStateDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.httpparams.CheckHomeworkParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetHomeworkInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkStatusParams;
import com.lornenor.education.excellentlearning.entity.httpparams.RushParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkFileInfoAdapter;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkImageContentAdapter;
import com.lornenor.education.excellentlearning.ui.classes.homework.BottomBtnDialog;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmFinishActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmSignInActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.PictureAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Clicks registered with setOnClickListener(this) arrive in onClick, and replies posted to
 * getUiHandler() by the models arrive in processingMsg.
 */
public class HomeworkNoticeContentActivity extends ColorStatusBarActivity implements IPresenter {
    /**
     * Key under which goBackAction returns the current notice data to the caller when mJumpType is
     * 8630.
     */
    public static final String CLASS_NOTICE_DATA = "class_notice_data";
    /**
     * The same result code is used on back navigation and after a delete is confirmed. The delete
     * path returns an empty Intent with no CLASS_NOTICE_DATA extra, so the caller must check for
     * the extra.
     */
    public static final int HOMEWORK_NOTICE_DELETE_RESULT_CODE = 1;
    public static final int HOMEWORK_CONTENT_REQUEST_CODE = 0;
    private EmptyView mNoDataLayout;
    private StationaryGridView mFileGview;
    private HomeworkFileInfoAdapter mHomeworkFileAdapter;
    private GridView mPicContentGv;
    private HomeworkImageContentAdapter mClassImageAdapter;
    private TextView mTitleTv, mSenderTv, mTextContentTv, mVoiceContentTv, mSubjectImgTv, mRushHomeworkTv, mFinishCountTv, mStudentCountTv;
    private RelativeLayout mCheckFinishLayout;
    private LinearLayout mToolBarRigthLayout, mSignInLayout;
    private TextView mRightBtn;
    private ClassNoticeData mClassNoticeData;
    /**
     * Set only in setData's second pass when mJumpType is 8630, the draft flag is 1 and the user
     * type is 1. Otherwise it stays 0, and 106901 compares the finish count against that value.
     */
    private int mStudentCount;
    private int mJumpType; //消息的类型
    /**
     * True until the first fetch has been started. setData fetches while it is true and fills the
     * views once it is false.
     */
    private boolean mIsFirst = true;
    private HomeworkContentModelImpl mModel;
    private MediaPlayer mMediaPlayer;
    /**
     * setDataSource may be called only once per MediaPlayer instance. This flag records that, and
     * onStart resets it whenever it creates a new player.
     */
    private boolean mIsPlayerHasSource;
    /**
     * The running PlayingThread compares this field with itself on each loop. Setting it to null,
     * or to a newer thread, makes the old thread stop sending ticks.
     */
    private PlayingThread mPlayingThread;
    private String mHomeworkNoticeId;
    /**
     * 0 when mJumpType is 8630, otherwise 1. It is passed in every GetHomeworkInfoParams.
     */
    private int mTaskType; //HomeworkNoticeContentActivity 使用哪一个接口
    /**
     * Read from the "issave" extra. It decides whether 106901 writes the finish count back through
     * ClassManager, and it is sent negated as "isHistory" when the item is forwarded.
     */
    private boolean mIsSaved;
    private CheckUserPermission mCheckPermission;
    /**
     * Permission request codes. onRequestPermissionsResult uses them to resume either the audio
     * download or the attachment open that was waiting on the storage permission.
     */
    private static final int DOWNLOAD_AUDIO_PREMISION = 10;
    private static final int DOWNLOAD_FILE_PREMISION = 20;
    /**
     * Message "what" for playback ticks. It shares the UI handler with the model's six-digit
     * result codes, and processingMsg tells them apart by value.
     */
    private static final int AUDIO_PLAYING = 1;
    /**
     * Parallel lists built by openFile from the comma-separated server paths and attachment names.
     * The 50001 download result reads them again at mPosition.
     */
    private List<String> mFilePathList, mFileNameList;
    private SubjectBaseDataModelImpl mSubModel;
    /**
     * Index of the attachment last passed to openFile. The permission callback and the download
     * result both rely on it still pointing at the file being fetched.
     */
    private int mPosition;

    private RecyclerView mSignInRecyclerView;
    private PictureAdapter mPicAdapter;
    /**
     * Full-size and thumbnail sign-in image lists, rebuilt together by analyzeSignInPath in the
     * same order, so an index into one matches the other.
     */
    private List<PathEntry> mSignInList;
    private List<String> mSignInThumbList;

    private ConfirmDialog mDelDialog;

    private BottomBtnDialog mBottomDialog;

    /**
     * Thirty-second lockout on the rush button. It is started by 106906 and re-enables the button
     * in onFinish.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Model replies are posted to this activity's UI handler and come back through
        // processingMsg.
        mModel = new HomeworkContentModelImpl(getUiHandler());
        mSubModel = new SubjectBaseDataModelImpl();
        // init must come first because initViewsAndListener reads mClassNoticeData's mType and
        // mUserId. setData runs last because it needs the views and mModel.
        init();
        initViewsAndListener();
        setData();
    }

    @Override
    protected void onStart() {
        // A fresh player is needed on every start because onStop's clearData releases the previous
        // one. The source flag is cleared so playVoice sets the data source again.
        mMediaPlayer = new MediaPlayer();
        mIsPlayerHasSource = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The close flag makes this refetch happen once per time it is set. It is cleared at the
        // end even when the user type is not 7 or the network is down.
        if (UserStateUtil.isClose()) {
            if (7 == UserStateUtil.getCurrentUserType()) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // The reply arrives as 106801, which replaces mClassNoticeData and redraws
                    // through setData.
                    mModel.getHomeworkInfo(new GetHomeworkInfoParams(mTaskType, mClassNoticeData, mIsSaved));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.network_off));
                }
            }
            UserStateUtil.setClose(false);
        }
    }

    private void init() {
        mClassNoticeData = new ClassNoticeData();
        mClassImageAdapter = new HomeworkImageContentAdapter(this, R.layout.yx_common_item_image_only_gridview_layout);
        mCheckPermission = new CheckUserPermission(this, getPackageName());
        mClassNoticeData.copyData((ClassNoticeData) getIntent().getParcelableExtra("data"));
        mHomeworkNoticeId = mClassNoticeData.mServerId;
        // Defaults to 2 when the extra is missing, which matches neither 8630 nor 8640, so the
        // item is drawn with the non-8630 branches.
        mJumpType = getIntent().getIntExtra("type", 2);
        mTaskType = (mJumpType == 8630) ? 0 : 1;
        mIsSaved = getIntent().getBooleanExtra("issave", false);
        // The tick interval equals the total of 30000 ms, so onTick has nothing to do. The only
        // effect is onFinish re-enabling the rush button 30 seconds after start().
        mTimer = new CountDownTimer(30000, 30000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mRushHomeworkTv.setEnabled(true);
                mRushHomeworkTv.setBackgroundResource(R.drawable.youxue_layout_bottom_btn_bg_teacher);
            }
        };
        // For user type 7 viewing an 8630 item, pending rush ids are kept as one comma-separated
        // string. If this item's id is in it, the id is removed and the rest written back. For
        // example, with "a,b,c" and id "b", the list is stored again without "b". The local status
        // is then set to 1 and YouXue.currentHomeworkServerId is set to "b,1".
        if (UserStateUtil.getCurrentUserType() == 7 && mJumpType == 8630) {
            String ids = UserStateUtil.getRushHomeworkIds();
            if (!TextUtils.isEmpty(ids)) {
                List<String> list = StringUtil.switchImagePathToList(ids);
                if (list != null && list.size() > 0) {
                    if (list.contains(mHomeworkNoticeId)) {
                        list.remove(mHomeworkNoticeId);
                        UserStateUtil.setRushHomeworkIds(StringUtil.getStringByComma(list));
                        ClassManager.getmInstance().updateHomeworkStatus(1, mClassNoticeData.mCreatTime);
                        YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 1;
                    }
                }
            }
            // A status of 0 is also moved to 1 in local storage and the shared id. The in-memory
            // mStatus is left as is until the server copy replaces mClassNoticeData.
            if (mClassNoticeData.mStatus == 0) {
                //更改目前的数据状态
                ClassManager.getmInstance().updateHomeworkStatus(1, mClassNoticeData.mCreatTime);
                YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 1;
            }
        }
    }

    @Override
    public String getToolBarTitle() {
        String title = "";
        Bundle bundle = getIntent().getExtras();
        // Reads "type" from the extras directly rather than mJumpType. Bundle.getInt returns 0 for
        // a missing key, which selects the second title.
        title = bundle.getInt("type") == 8630 ? "作业详情" : "公告详情";
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_activity_class_common_content_layout;
    }

    private void setAdaper() {
        mPicContentGv.setAdapter(mClassImageAdapter);
        mPicContentGv.setVisibility(View.VISIBLE);
        // The server image paths are turned into a list, and the grid height is recomputed after
        // resetDato so it runs against the new item count.
        List<String> list = StringUtil.makeContentImagePathList(mClassNoticeData.mPicServerPath);
        mClassImageAdapter.resetDato(list);
        ViewTools.setGridViewHight(mPicContentGv, (int) getResources().getDimension(R.dimen.res_common_2));
    }

    private void initViewsAndListener() {
        mTitleTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_title_tv);
        mSenderTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_sender_tv);
        mTextContentTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_content_tv);
        mVoiceContentTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_audio_tv);
        mPicContentGv = (GridView) findViewById(R.id.yx_common_content_homework_notice_pic_content_gv);

        mSubjectImgTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_logo_tv);
        mCheckFinishLayout = (RelativeLayout) findViewById(R.id.yx_common_content_homework_notice_status_rl);
        mRushHomeworkTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_rushhomework_tv);
        mFinishCountTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_finished_tv);
        mStudentCountTv = (TextView) findViewById(R.id.yx_common_content_homework_notice_student_count_tv);

        mFileGview = (StationaryGridView) findViewById(R.id.yx_common_content_homework_notice_file_gv);
        mHomeworkFileAdapter = new HomeworkFileInfoAdapter(this, R.layout.youxue_class_create_file_item);
        mFileGview.setAdapter(mHomeworkFileAdapter);

        mSignInLayout = (LinearLayout) findViewById(R.id.yx_common_content_homework_notice_sign_in_layout);
        mSignInRecyclerView = (RecyclerView) findViewById(R.id.cis_single_recycle_view);
        mNoDataLayout = (EmptyView) findViewById(R.id.cis_single_recycle_view_no_data_layout);
        // Text shown when a completed item has no sign-in pictures, which studentSignInSuccess
        // decides.
        mNoDataLayout.setTextColor(getResources().getColor(R.color.res_add_no_date_text_b8c8e0));
        mNoDataLayout.setText("该作业打卡时，未上传图片附件");
        // FrameLayout params are used because they are applied to the RecyclerView inside its
        // parent. The margins are 15 dp left and right and 10 dp top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DpSpPxSwitch.dp2px(this, 15), DpSpPxSwitch.dp2px(this, 10), DpSpPxSwitch.dp2px(this, 15), 0);
        mSignInRecyclerView.setLayoutParams(params);
        mSignInRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Cell width for three columns is the screen width minus 38 dp, divided by 3. For example,
        // a 1080 px screen at 3x density gives (1080 - 114) / 3 = 322 px.
        int width = (SystemInfo.getScreenWidth(this) - DpSpPxSwitch.dp2px(this, 38)) / 3;
        mPicAdapter = new PictureAdapter(this, width);

        mSignInRecyclerView.setAdapter(mPicAdapter);
        // Items with mJumpType 8630 get a role-specific bottom button and completion panel. Any
        // other jump type hides both.
        if (mJumpType == 8630) {
            // User type 1 sees the completion panel only for mType 0.
            if (UserStateUtil.getCurrentUserType() == 1) {
                //显示作业完成情况
                if (mClassNoticeData.mType == 0) {
                    mCheckFinishLayout.setVisibility(View.VISIBLE);
                } else {
                    mCheckFinishLayout.setVisibility(View.GONE);
                }
                //显示催作业
                if (StringUtil.equlsUserId(mClassNoticeData.mUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                    if (mClassNoticeData.mType == 0) {
                        mRushHomeworkTv.setVisibility(View.VISIBLE);  //显示催作业按钮
                        mRushHomeworkTv.setText("催作业");
                        // mCreatTime is in seconds, since it is compared with currentTimeMillis /
                        // 1000. The button is disabled once more than 7 * 24 * 3600 = 604800
                        // seconds have passed since creation.
                        if (System.currentTimeMillis() / 1000 - mClassNoticeData.mCreatTime > 7 * 24 * 3600) { //时间限制
                            mRushHomeworkTv.setEnabled(false);
                            mRushHomeworkTv.setBackgroundResource(R.color.yx_retrieve_verification_tv_gb_color);
                        } else {
                            mRushHomeworkTv.setBackgroundResource(R.drawable.youxue_layout_bottom_btn_bg_teacher); //设置背景色
                        }
                    } else {
                        mRushHomeworkTv.setVisibility(View.GONE);
                    }
                } else {
                    mCheckFinishLayout.setClickable(false); //不允许点开
                    mRushHomeworkTv.setVisibility(View.GONE);
                }
            } else {
                // Other user types get the button labelled for sign-in. studentSignInSuccess later
                // hides it for user type 7 when the status is already 2.
                mRushHomeworkTv.setText("作业打卡");
                mRushHomeworkTv.setBackgroundResource(R.drawable.youxue_layout_bottom_btn_bg_student);
                mRushHomeworkTv.setVisibility(View.VISIBLE);
                mCheckFinishLayout.setVisibility(View.GONE);
            }
        } else {
            mRushHomeworkTv.setVisibility(View.GONE);
            mCheckFinishLayout.setVisibility(View.GONE);
        }
        // All three views route to onClick, which picks the action by view id.
        mVoiceContentTv.setOnClickListener(this);
        mCheckFinishLayout.setOnClickListener(this);
        mRushHomeworkTv.setOnClickListener(this);

    }

    private void setData() {
        String timeStr;
        // If the item was created in the current year, the time shows month, day, hour and minute.
        // Otherwise it shows year, month and day. For example, an item from the previous year gets
        // the "yyyy年MM月dd日" form.
        long nowTime = System.currentTimeMillis() / 1000;
        String date = SwitchTimeDate.getTimeFormat("yyyy", nowTime);
        String str = SwitchTimeDate.getTimeFormat("yyyy", mClassNoticeData.mCreatTime);
        if (date.equals(str)) {
            timeStr = SwitchTimeDate.getTimeFormat("MM月dd日  HH:mm", mClassNoticeData.mCreatTime);
        } else {
            timeStr = SwitchTimeDate.getTimeFormat("yyyy年MM月dd日", mClassNoticeData.mCreatTime);
        }
        //设置标题和logo图标
        if (mJumpType == 8630) {
            String title = mClassNoticeData.mTitle;
            String subName = mClassNoticeData.mSubName;
            mSubjectImgTv.setBackgroundResource(new SubjectBaseDataModelImpl().getSubjectImageId(subName));
            if (!CheckUtils.stringIsEmpty(title)) {
                mTitleTv.setText(title);
            } else {
                if (CheckUtils.stringIsEmpty(subName)) {
                    mTitleTv.setText(YouXue.context.getResources().getString(R.string.yx_class_homework_title));
                } else {
                    mTitleTv.setText(subName + YouXue.context.getResources().getString(R.string.yx_class_homework_title));
                }
            }
            // Runs on both passes: the first with the intent's data, the second with the server
            // copy.
            studentSignInSuccess();
        } else {
            mTitleTv.setText(mClassNoticeData.mTitle);
            mSubjectImgTv.setVisibility(View.GONE);
        }

        // Second pass, after the 106801 reply has replaced mClassNoticeData with the server
        // record.
        if (!mIsFirst) {
            String creator = mClassNoticeData.mCreator;
            // Overrides the visibility set in setToolBarSettingLayout. The right toolbar area
            // stays visible only when mJumpType is 8640.
            if (mJumpType == 8640) {
                mToolBarRigthLayout.setVisibility(View.VISIBLE);
            } else {
                mToolBarRigthLayout.setVisibility(View.GONE);
            }
            if (mJumpType == 8630 && mClassNoticeData.mIsDraft == 1 && UserStateUtil.getCurrentUserType() == 1) {
                // The class size comes from the local contact database for the selected class. If
                // everyone has finished, for example 30/30, the rush button is disabled.
                mStudentCount = new ContactDao().getCountForStudentByClassId(UserStateUtil.getSelectedClassIdBySp());
                mFinishCountTv.setText("" + mClassNoticeData.mFinishCount);
                mStudentCountTv.setText("/" + mStudentCount);
                if (mClassNoticeData.mFinishCount == mStudentCount) {
                    mRushHomeworkTv.setEnabled(false);
                    mRushHomeworkTv.setBackgroundResource(R.color.yx_retrieve_verification_tv_gb_color);
                }
            }
            mSenderTv.setText(creator + "老师" + " " + " " + timeStr);
            if (mClassNoticeData.mContent != null && !mClassNoticeData.mContent.isEmpty()) {
                mTextContentTv.setVisibility(View.VISIBLE);
                mTextContentTv.setText(mClassNoticeData.mContent);
                mTextContentTv.setVisibility(View.VISIBLE);
            } else {
                mTextContentTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
                setAdaper();
            }

            // The label is padded so short numbers take similar width. 5 becomes a space, 5 and
            // the quote mark followed by a space; 42 gets only a trailing space; 120 gets none.
            if (!TextUtils.isEmpty(mClassNoticeData.mAudioServerPath)) {
                mVoiceContentTv.setVisibility(View.VISIBLE);
                int audioLength = mClassNoticeData.mAudioLength;
                if (audioLength < 10) {
                    mVoiceContentTv.setText(" " + audioLength + "\" ");
                } else if (audioLength < 100) {
                    mVoiceContentTv.setText(audioLength + "\" ");
                } else {
                    mVoiceContentTv.setText(audioLength + "\"");
                }
                // The cached audio is named after the last segment of the server path. While it is
                // missing, the button shows the playing shape and cannot be clicked. A 50001 reply
                // for a 3gp or amr file re-enables it.
                String fileName = new File(mClassNoticeData.mAudioServerPath).getName();
                if (!new File(ViewTools.getResCachePath() + fileName).exists()) {
                    mVoiceContentTv.setBackgroundResource(R.drawable.yx_class_common_voice_tv_playing_shape);
                    mVoiceContentTv.setClickable(false);
                    //不存在作业下载
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        // If permission is not yet granted, the check requests it with
                        // DOWNLOAD_AUDIO_PREMISION and onRequestPermissionsResult repeats this
                        // download.
                        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_AUDIO_PREMISION)) {
                            OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath, ViewTools.getResCachePath() + fileName, getUiHandler(), true);
                        }
                    } else {
                        OtherUtilities.showToastText(this, getResources().getString(R.string.network_off));
                    }
                } else {
                    mVoiceContentTv.setBackgroundResource(R.drawable.yx_class_common_voice_tv_normal_shape);
                    mVoiceContentTv.setClickable(true);
                }
            }

            // Attachment names are comma-separated. For example, "a.doc,b.pdf" gives two grid
            // entries, and a name without a comma is added as a single entry. String.split drops
            // trailing empty pieces.
            if (!TextUtils.isEmpty(mClassNoticeData.mAttrName)) {
                List<String> stringList = new ArrayList<String>();
                if (mClassNoticeData.mAttrName.contains(",")) {
                    String[] array = mClassNoticeData.mAttrName.split(",");
                    for (int i = 0; i < array.length; i++) {
                        stringList.add(array[i]);
                    }
                } else {
                    stringList.add(mClassNoticeData.mAttrName);
                }
                mHomeworkFileAdapter.resetDato(stringList);
            }

            if (NetworkUtil.isNetworkAvaliable(this)) {
                // If the completion panel is showing and clickable, the finish status is fetched,
                // with replies 106901 or 106902. Otherwise, user type 7 with status 0 reports a
                // state of 1 through checkFinishHomework.
                if (mCheckFinishLayout.getVisibility() == View.VISIBLE && mCheckFinishLayout.isClickable()) {
                    mModel.getHomeworkStatus(new HomeworkStatusParams(UserStateUtil.getSelectedClassIdBySp(), mClassNoticeData.mServerId));
                } else {
                    if (UserStateUtil.getCurrentUserType() == 7 && mClassNoticeData.mStatus == 0) {
                        mModel.checkFinishHomework(new CheckHomeworkParams(mClassNoticeData.mServerId, 1, mClassNoticeData.mCreatTime, null));
                    }
                }
            } else {
                OtherUtilities.showToastText(this, getString(R.string.network_off));
            }
        } else {
            //判断是否存在网络
            if (NetworkUtil.isNetworkAvaliable(this)) {
                // mIsFirst is cleared before the request so that the 106801 reply takes the fill
                // branch. When offline it stays true, and only the title, icon and time are drawn.
                showLoadingDialog();
                mIsFirst = false;
                mModel.getHomeworkInfo(new GetHomeworkInfoParams(mTaskType, mClassNoticeData, mIsSaved));
            } else {
                OtherUtilities.showToastText(this, getResources().getString(R.string.network_off));
            }
        }
    }

    private void studentSignInSuccess() {
        // Applies only to user type 7. Status 2 shows the uploaded sign-in pictures, or the empty
        // view if there are none, and hides the sign-in button. Any other status hides the picture
        // area and shows the button.
        if (7 == UserStateUtil.getCurrentUserType()) {
            if (mClassNoticeData.mStatus == 2) {
                // Also writes status 2 to local storage and the shared current id, as 106903 does.
                ClassManager.getmInstance().updateHomeworkStatus(2, mClassNoticeData.mCreatTime);
                YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 2;
                analyzeSignInPath(mClassNoticeData.mSignInServerPath);
                if (mSignInThumbList.size() > 0) {
                    mPicAdapter.setData(mSignInThumbList, null);
                    mNoDataLayout.setVisibility(View.GONE);
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
                mSignInLayout.setVisibility(View.VISIBLE);
                mRushHomeworkTv.setVisibility(View.GONE);

            } else {
                mSignInLayout.setVisibility(View.GONE);
                mRushHomeworkTv.setVisibility(View.VISIBLE);

            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. An empty or denied result shows the permission
        // explanation dialog for either request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == DOWNLOAD_AUDIO_PREMISION) {
                String fileName = new File(mClassNoticeData.mAudioServerPath).getName();
                OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath, ViewTools.getResCachePath() + fileName, getUiHandler(), true);
            } else if (requestCode == DOWNLOAD_FILE_PREMISION) {
                // Re-runs openFile for the attachment whose index was stored before the permission
                // request.
                openFile(mPosition);
            }
        } else {
            mCheckPermission.showMessageDialog();
        }
    }

    @Override
    public void goBackAction() {
        // playVoice toggles, so calling it while playing stops playback and resets the label.
        if (mMediaPlayer.isPlaying()) {
            playVoice();
        }
        if (mJumpType == 8630) {
            Intent data = new Intent();
            // Returns the possibly refreshed record, including status and finish count, to the
            // caller.
            data.putExtra(CLASS_NOTICE_DATA, mClassNoticeData);
            ViewUtil.backToActivityForResult(this, HOMEWORK_NOTICE_DELETE_RESULT_CODE, data);
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs goBackAction, and the event is still passed to super afterwards.
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout mToolBarRigthLayout) {
        // The toolbar's right container is handed in here and kept for setData. Only user type 1
        // gets the forward button.
        this.mToolBarRigthLayout = mToolBarRigthLayout;
        if (UserStateUtil.getCurrentUserType() == 1) {
            this.mToolBarRigthLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = inflate.inflate(
                    R.layout.yx_common_toolbar_right_one_button_with_point_layout, null);
            this.mToolBarRigthLayout.addView(view, params);
            mRightBtn = (TextView) this.mToolBarRigthLayout.findViewById(R.id.yx_common_toolbar_right_onebutton_fst);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(getString(R.string.yx_class_hoework_notice_trans));
            mRightBtn.setTextColor(getResources().getColor(R.color.yx_main_color_333333));

            // Forwarding stops playback, then opens the create screen with this record. The type
            // is 8610 when mJumpType is 8630, otherwise 8620, and jumpFrom and classId are passed
            // on from this activity's own extras.
            mRightBtn.setOnClickListener(v -> {
                if (mMediaPlayer.isPlaying()) {
                    playVoice();
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mClassNoticeData);
                if (mJumpType == 8630) {
                    bundle.putInt("type", 8610);  //转发作业
                } else {
                    bundle.putInt("type", 8620);  //转发公告
                }
                // A saved copy is forwarded with isHistory false, and an unsaved one with true.
                bundle.putBoolean("isHistory", !mIsSaved);
                bundle.putString("id", mClassNoticeData.mServerId);
                bundle.putInt("jumpFrom", getIntent().getExtras().getInt("jumpFrom"));
                bundle.putString("classId", getIntent().getExtras().getString("classId"));
                ViewUtil.jumpToOtherActivity(HomeworkNoticeContentActivity.this, HomeworkCreateActivity.class, bundle);
            });
        }
    }

    private void showDeleteDialog(String tip) {
        // The dialog is built once. The tip text is set only when it is created, so a later call
        // keeps the first tip.
        if (mDelDialog == null) {
            mDelDialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
            mDelDialog.setTipText(tip);
            mDelDialog.getDialog().setCanceledOnTouchOutside(false);
            // On confirm, the local record matching this creation time is deleted and the screen
            // closes with the delete result code and an empty Intent.
            mDelDialog.setConfirmDialogListener(() -> {
                //删除本地数据并关闭此界面
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mClassNoticeData.mCreatTime));
                ViewUtil.backToActivityForResult(HomeworkNoticeContentActivity.this, HOMEWORK_NOTICE_DELETE_RESULT_CODE, new Intent());
            });
        }
        mDelDialog.showDialog();
    }


    @Override
    public void processingMsg(Message msg) {
        // Runs for every message, including playback ticks and download results, so the loading
        // dialog from setData or openFile closes on the first reply.
        closeLoadingDialog();
        switch (msg.what) {
            case 106801: {
                // The server copy replaces the intent copy, and setData now takes its second
                // branch because mIsFirst was cleared when the fetch started.
                mClassNoticeData = new ClassNoticeData();
                mClassNoticeData.copyData((ClassNoticeData) msg.obj);
                setData();
            }
            break;
            case 106802: {
                OtherUtilities.showToastText(this, getResources().getString(R.string.yx_class_homework_notice_info_error));
            }
            break;
            case 106901: {
                //设置完成情况
                List<ContactBean> finishList = new HomeWorkStateDao().getContactList(mClassNoticeData.mServerId, 2, mClassNoticeData.mClassId);  //从数据库获取
                mClassNoticeData.mFinishCount = (finishList != null && finishList.size() > 0) ? finishList.size() : 0;  //这样可以保证数据库的和界面都同步
                mFinishCountTv.setText(String.valueOf(mClassNoticeData.mFinishCount));
                if (mIsSaved) {
                    ClassManager.getmInstance().updateHomeworknoticeByIds(mClassNoticeData);
                }
                // When the finish count equals mStudentCount, the rush button is disabled.
                // mStudentCount is 0 unless setData's draft branch filled it.
                if (mClassNoticeData.mFinishCount == mStudentCount) {  //完成人数与总人数相同情况，此时不允许点击
                    mRushHomeworkTv.setEnabled(false);
                    mRushHomeworkTv.setBackgroundResource(R.color.yx_retrieve_verification_tv_gb_color);
                }
                break;
            }
            case 106902: {
                OtherUtilities.showToastText(this, getString(R.string.system_error));
                break;
            }
            case 106903: {
                int arg1 = msg.arg1;
                // arg1 of 1 moves the item to status 1. Any other value marks it status 2, hides
                // the sign-in button and shows the empty picture area, since no picture list is
                // loaded on this path.
                if (arg1 == 1) {  //从待完成到待审核
                    mClassNoticeData.mStatus = 1;
                    ClassManager.getmInstance().updateHomeworkStatus(1, mClassNoticeData.mCreatTime);
                    YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 1;
                } else { //作业已完成
                    OtherUtilities.showToastText(this, "作业已完成");
                    mClassNoticeData.mStatus = 2;
                    ClassManager.getmInstance().updateHomeworkStatus(2, mClassNoticeData.mCreatTime);
                    mRushHomeworkTv.setVisibility(View.GONE);
                    mSignInLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    YouXue.currentHomeworkServerId = mHomeworkNoticeId + "," + 2;
                }
                break;
            }
            case 106904: {
                // The server text is shown unless arg1 is 1.
                if (msg.arg1 != 1) {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;
            }
            case 106905: {
                OtherUtilities.showToastText(this, (String) msg.obj);
                // Shows the server text, then leaves for the main screen.
                ViewTools.back2MainActivity(this, null);
                break;
            }
            case 106906: {
                // Locks the rush button for 30 seconds. mTimer's onFinish restores it.
                OtherUtilities.showToastText(this, "30秒后可以再次催作业");
                mRushHomeworkTv.setEnabled(false);
                mRushHomeworkTv.setBackgroundResource(R.color.yx_retrieve_verification_tv_gb_color);
                mTimer.start();//开启计时
                KLog.e(" --------------------------------------------------- " + mTimer.toString());
                break;
            }
            case 106907: {
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            }
            case 106803: {
                // The deleted-item tip names the homework title when mType is 0, otherwise the
                // notify title.
                String tip = mClassNoticeData.mType == 0 ? getString(R.string.yx_class_notice_get_info_deleted_text, getString(R.string.yx_class_homework_title))
                        : getString(R.string.yx_class_notice_get_info_deleted_text, getString(R.string.yx_class_notify_title));
                showDeleteDialog(tip);
                break;
            }
            case AUDIO_PLAYING: {
                // msg.obj is the elapsed-second count from PlayingThread, starting at 0. The
                // remaining time is mAudioLength minus that count, clamped at 0. For example, a
                // length of 12 at tick 5 shows 7 with a leading space.
                int index = (int) msg.obj;
                int reLength = mClassNoticeData.mAudioLength - index;  //剩余秒数
                if (reLength <= 0) {
                    mVoiceContentTv.setText(" 0\" ");
                } else if (reLength < 10) {
                    mVoiceContentTv.setText(" " + reLength + "\" ");
                } else if (reLength < 100) {
                    mVoiceContentTv.setText(reLength + "\" ");
                } else {
                    mVoiceContentTv.setText(reLength + "\"");
                }
                break;
            }
            // 50001 carries every download result, both audio and attachments. The file name is
            // used to tell them apart.
            case 50001: {
                int arg1 = msg.arg1;
                if (arg1 == 0) { //下载成功
                    String fileName = msg.obj.toString();
                    // Audio files end in 3gp or amr. The button is re-enabled, and the method
                    // returns without recording a file mapping.
                    if (fileName.endsWith("3gp") || fileName.endsWith("amr")) {
                        mVoiceContentTv.setBackgroundResource(R.drawable.yx_class_common_voice_tv_normal_shape);  //设置为正常状态
                        mVoiceContentTv.setClickable(true);
                        return;
                    }
                    FileMappingBean fileBean = new FileMappingBean();
                    // The local name is rebuilt with the same calls openFile used, from
                    // mFileNameList, mFilePathList and mPosition. This relies on those still
                    // holding the values from the openFile call that started this download.
                    if (mClassNoticeData.mFileServerPath.contains(",")) {
                        fileBean.mCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                        fileBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(mPosition), fileBean.mCount);
                        fileBean.mServerpath = mFilePathList.get(mPosition);
                    } else {
                        fileBean.mCount = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                        fileBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, fileBean.mCount);
                        fileBean.mServerpath = mClassNoticeData.mFileServerPath;
                    }
                    // The size is read from the file now on disk, and the id is the current
                    // millisecond time.
                    fileBean.mClientpath = ViewTools.getDownload() + fileBean.mFilename;
                    File file = new File(ViewTools.getDownload() + fileBean.mFilename);
                    long length = file.length();
                    fileBean.mSize = String.valueOf(length);
                    fileBean.mFileId = System.currentTimeMillis() + "";
                    FileMappingManager.getInstance().insertData(fileBean);
                    //打开操作
                    try {
                        // Opening can throw if no app handles the file type. That case shows a
                        // toast instead.
                        SystemShareUtils.openFile(this, file);
                    } catch (Exception e) {
                        OtherUtilities.showToastText(this, getString(R.string.yx_prepare_resource_no_open));
                    }
                } else { //下载失败
                    OtherUtilities.showToastText(this, getString(R.string.yx_class_homeworkContent_download_fail_text));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles playback: it starts if stopped and stops if playing.
            case R.id.yx_common_content_homework_notice_audio_tv: { //播放录音
                playVoice();
                break;
            }
            // Playback is stopped first. User type 1 sends a rush request. Other users get the
            // sign-in choice sheet.
            case R.id.yx_common_content_homework_notice_rushhomework_tv:  //催作业
                if (mMediaPlayer.isPlaying()) {
                    playVoice();
                }
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    if (UserStateUtil.getCurrentUserType() == 1) {
                        mModel.rushHomework(new RushParams(mClassNoticeData.mClassId, mClassNoticeData.mServerId));
                    } else {
                        showPop();
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.network_off));
                }
                break;
            case R.id.yx_common_content_homework_notice_status_rl: {
                if (mMediaPlayer.isPlaying()) {
                    playVoice();
                }
                // Playback is stopped first, then the completion list for this class and item is
                // opened.
                HmFinishActivity.jump2Me(this, mClassNoticeData.mClassId, mHomeworkNoticeId);
                break;
            }
        }
    }

    public void openFile(int position) {
        // The index is stored before anything else so the permission callback and the 50001 result
        // can find the same attachment.
        mPosition = position;
        if (mClassNoticeData != null) {
            mFilePathList = new ArrayList<>();
            mFileNameList = new ArrayList<>();
            //判断当前文件是否下载过
            int newFileName = 0;
            String finalFileName = "";
            // Paths and names are comma-separated and paired by index, so names must have at least
            // as many entries as paths. For example, "p1,p2" with "a.doc,b.pdf" maps position 1 to
            // p2 and b.pdf.
            if (mClassNoticeData.mFileServerPath.contains(",")) {  //如果为复数
                String[] split = mClassNoticeData.mFileServerPath.split(",");
                String[] names = mClassNoticeData.mAttrName.split(",");
                for (int i = 0; i < split.length; i++) {
                    mFilePathList.add(split[i]);
                    mFileNameList.add(names[i]);
                }
                newFileName = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                finalFileName = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(mPosition), newFileName);
            } else {
                newFileName = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                finalFileName = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, newFileName);
            }
            // The local file is the download directory plus the final attachment name. If it
            // already exists, it is opened without a network call.
            File file = new File(ViewTools.getDownload() + finalFileName);
            if (file.exists()) {
                //打开文件
                try {
                    SystemShareUtils.openFile(this, file);
                } catch (Exception e) {
                    OtherUtilities.showToastText(this, getString(R.string.yx_prepare_resource_no_open));
                }
            } else {
                //文件不存在
                //判断是否存在网络
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // When permission is missing, the request uses DOWNLOAD_FILE_PREMISION. The
                    // permission callback runs openFile again for the stored position.
                    if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_FILE_PREMISION)) {
                        // The loading dialog is closed by processingMsg when the 50001 result
                        // arrives.
                        showLoadingDialog();
                        if (mClassNoticeData.mFileServerPath.contains(",")) {  //多文件情况
                            newFileName = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                            finalFileName = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(mPosition), newFileName);
                            OtherManager.getInstance().downloadFile(mFilePathList.get(mPosition), ViewTools.getDownload() + finalFileName, getUiHandler(), true);
                        } else { //单文件情况
                            newFileName = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                            finalFileName = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, newFileName);
                            OtherManager.getInstance().downloadFile(mClassNoticeData.mFileServerPath, ViewTools.getDownload() + finalFileName, getUiHandler(), true);

                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.network_off));
                }
            }
        }
    }


    public void playVoice() {
        try {
            // Stop branch: stops the player and drops the thread reference so its loop exits.
            // Queued ticks are removed so a late count cannot overwrite the reset label.
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mPlayingThread = null;
                    getUiHandler().removeMessages(AUDIO_PLAYING);
                    ViewTools.muteAudioFocus(this, false);
                }
                mVoiceContentTv.setBackgroundResource(R.drawable.yx_class_common_voice_tv_normal_shape);
                int audioLength = mClassNoticeData.mAudioLength;
                if (audioLength < 10) {
                    mVoiceContentTv.setText(" " + audioLength + "\" ");
                } else if (audioLength < 100) {
                    mVoiceContentTv.setText(audioLength + "\" ");
                } else {
                    mVoiceContentTv.setText(audioLength + "\"");
                }
            } else {
                ViewTools.muteAudioFocus(this, true);
                mVoiceContentTv.setBackgroundResource(R.drawable.yx_class_common_voice_tv_playing_shape);
                // The path is the cache directory plus the last segment of the server path split
                // on File.separator. This is the same file name setData checks and downloads to.
                if (!mIsPlayerHasSource) {
                    String[] sourceArr = mClassNoticeData.mAudioServerPath.split(File.separator);
                    mMediaPlayer.setDataSource(ViewTools.getResCachePath() + sourceArr[sourceArr.length - 1]);
                    mIsPlayerHasSource = true;
                }
                // prepare is called on every start because a stopped MediaPlayer must be prepared
                // again before start. Any exception, such as a missing file, is only printed.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // A new ticker starts from 0 for each play. Replacing mPlayingThread makes any
                // older thread exit its loop.
                mPlayingThread = new PlayingThread();
                mPlayingThread.start();
            }

            // The listener is set again on each call. At natural completion it resets the label to
            // the full length, stops the player and drops the thread.
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {

                ViewTools.muteAudioFocus(HomeworkNoticeContentActivity.this, false);
                mVoiceContentTv.setBackgroundResource(R.drawable.yx_class_common_voice_tv_normal_shape);
                int audioLength = mClassNoticeData.mAudioLength;
                if (audioLength < 10) {
                    mVoiceContentTv.setText(" " + audioLength + "\" ");
                } else if (audioLength < 100) {
                    mVoiceContentTv.setText(audioLength + "\" ");
                } else {
                    mVoiceContentTv.setText(audioLength + "\"");
                }

                mMediaPlayer.stop();
                if (mPlayingThread != null) {
                    mPlayingThread = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the elapsed second count to the UI handler once a second while the player is playing.
     * The activity clears mPlayingThread to stop the messages and end the loop, which also exits
     * when playback stops.
     */
    private class PlayingThread extends Thread {
        @Override
        public void run() {
            int index = 0;
            try {
                // isPlaying on a released player throws IllegalStateException, which the catch
                // below turns into loop exit once clearData has released it.
                while (mPlayingThread == this && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    if (mPlayingThread != null) {
                        Message message = new Message();
                        message.what = AUDIO_PLAYING;
                        // The first message carries 0, so the label first shows the full length,
                        // then counts down about once a second.
                        message.obj = index;
                        getUiHandler().sendMessage(message);
                        index++;
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void notifyInterestedEvent(int action, Bundle params) {
        super.notifyInterestedEvent(action, params);
        // flags may be null, and each case that reads it checks for that first.
        String[] flags = params.getStringArray("key.flag");
        switch (action) {
            // The four send-result actions show a toast only for the matching jump type: 8630 for
            // the first two and 8640 for the last two. key.isdraft 0 selects the save wording, and
            // any other value selects the send wording.
            case 10020001: {
                if (mJumpType == 8630) {
                    if (params.getInt("key.isdraft") == 0) {
                        OtherUtilities.showToastText(this, String.format(getString(R.string.yx_class_homework_send_sucess_text), getString(R.string.yx_class_homework_title), getString(R.string.yx_class_homework_save_text)));
                    } else {
                        OtherUtilities.showToastText(this, String.format(getString(R.string.yx_class_homework_send_sucess_text), getString(R.string.yx_class_homework_title), getString(R.string.yx_class_common_send)));
                    }
                }
                break;
            }
            case 10020002: {
                if (mJumpType == 8630) {
                    if (params.getInt("key.isdraft") == 0) {
                        OtherUtilities.showToastText(this, String.format(getString(R.string.yx_class_homework_send_fail_text), getString(R.string.yx_class_homework_title), getString(R.string.yx_class_homework_save_text)));
                    } else {
                        OtherUtilities.showToastText(this, String.format(getString(R.string.yx_class_homework_send_fail_text), getString(R.string.yx_class_homework_title), getString(R.string.yx_class_common_send)));
                    }
                }
                break;
            }
            case 10020003: {
                if (mJumpType == 8640) {
                    if (params.getInt("key.isdraft") == 0) {
                        OtherUtilities.showToastText(this, String.format(getString(R.string.yx_class_homework_send_sucess_text), getString(R.string.yx_class_notify_title), getString(R.string.yx_class_homework_save_text)));
                    } else {
                        OtherUtilities.showToastText(this, String.format(getString(R.string.yx_class_homework_send_sucess_text), getString(R.string.yx_class_notify_title), getString(R.string.yx_class_common_send)));
                    }
                }
                break;
            }
            case 10020004: {
                if (mJumpType == 8640) {
                    String content = params.getInt("key.isdraft") == 0 ? String.format(getString(R.string.yx_class_homework_send_fail_text), getString(R.string.yx_class_notify_title), getString(R.string.yx_class_homework_save_text)) : String.format(getString(R.string.yx_class_homework_send_fail_text), getString(R.string.yx_class_notify_title), getString(R.string.yx_class_common_send));
                    OtherUtilities.showToastText(this, content);
                }
                break;
            }

            case 10030020: {
                // Only reacts when the class in flags[0] is YouXue.delClassId.
                if (flags != null && flags[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_trans_headmanager_agreed));
                }
                break;
            }
            case 10030019: {
                // User type 7 gets the dialog without any class check. Other users get it only for
                // a matching class id.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_manage_dissolve_class));
                } else {
                    if (flags != null && flags[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_manage_dissolve_class));
                    }
                }
                break;
            }
            case 10030003: {
                // Needs flags[0] to be the logged-in user id and flags[1] the matching class id.
                // Both must be present when flags is non-null.
                if (flags != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), flags[0]) && flags[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_manage_remove_class));
                }
                break;
            }
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // notifyInterestedEvent receives events only for these two action strings.
        Set<String> actions = new HashSet<String>();
        actions.add("--action.convarcation.action--");
        actions.add("--action.class.action--");
        return actions;
    }

    /**
     * The player is stopped if still playing and always released. onStart makes a new player in
     * every case.
     */
    private void clearData() {
        // Dropping the reference makes PlayingThread leave its loop.
        if (mPlayingThread != null) {
            mPlayingThread = null;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        // Audio focus is released even when nothing was playing.
        ViewTools.muteAudioFocus(HomeworkNoticeContentActivity.this, false);
    }

    public boolean isPlaying() {
        // Valid only between onStart and onStop, because clearData releases the player it reads.
        return mMediaPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clearData releases the player after super.onStop, and onStart creates a new one when the
        // screen returns.
        clearData();
    }

    @Override
    protected void onDestroy() {
        // Both models are destroyed here so they stop delivering to this activity.
        mSubModel.destroyModel();
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public void doSomething(String action, Object object) {
        if ("photo_adapter_pic_click_action".equals(action)) {  //图片的点击事件
            // The adapter passes the tapped index. It indexes the full-size list, which is built
            // in the same order as the thumbnails shown.
            int index = (int) object;
            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, index, (ArrayList) mSignInList);
        }
    }

    private void showPop() {
        // The sheet is built once and reused. Click positions 0, 1 and 2 match the three labels in
        // insertion order.
        if (mBottomDialog == null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(0, "拍摄照片");
            list.add(1, "从手机相册选择");
            list.add(2, "暂时没有附件，直接打卡");
            mBottomDialog = new BottomBtnDialog(this, list);
            mBottomDialog.setOnClickBottomBtnsPop(new BottomBtnDialog.OnClickBottomBtnDlg() {
                @Override
                public void onClickBottomBtns(int position) {
                    switch (position) {
                        case 0: {
                            //拍摄照片
                            BaseManager.getInstance().getSpConfig().put("sign_in_hm_sever_id", mClassNoticeData.mServerId);
                            HmSignInActivity.jump2Me(HomeworkNoticeContentActivity.this, null, 1);
                            break;
                        }
                        case 1: {
                            //从手机相册选择
                            BaseManager.getInstance().getSpConfig().put("sign_in_hm_sever_id", mClassNoticeData.mServerId);
                            GetAllImageActivity.jump2Me(HomeworkNoticeContentActivity.this, 9, 0);
                            break;
                        }
                        case 2:  //暂时没有附件，直接提交
                            // Reports the item as signed in with state 2 and no attachments. The
                            // reply comes back through processingMsg.
                            mModel.checkFinishHomework(new CheckHomeworkParams(mClassNoticeData.mServerId, 2, mClassNoticeData.mCreatTime, null));
                            break;
                    }
                }

                @Override
                public void onCancelClick(View view) {

                }
            });
        }
        mBottomDialog.show();
    }

    private void analyzeSignInPath(String signInServerPath) {
        // Both lists are recreated on every call, so they are non-null afterwards even for an
        // empty path, and studentSignInSuccess can read their size.
        mSignInThumbList = new ArrayList<String>();
        mSignInList = new ArrayList<PathEntry>();
        if (TextUtils.isEmpty(signInServerPath)) {
            return;
        }
        // Each comma-separated entry must be "url|thumb". For example, "u1|t1,u2|t2" gives two
        // entries with thumbnails t1 and t2. An entry without a pipe makes the [1] index throw.
        String[] split = signInServerPath.split(",");
        for (int i = 0, length = split.length; i < length; i++) {
            PathEntry PathEntryBean = new PathEntry();
            PathEntryBean.mUrl = split[i].split("\\|")[0];
            PathEntryBean.mThumbUrl = split[i].split("\\|")[1];
            mSignInThumbList.add(split[i].split("\\|")[1]);
            mSignInList.add(PathEntryBean);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        // The base class gets this activity as its concrete child.
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // This screen uses the shared toolbar, which is what hands in the layout for
        // setToolBarSettingLayout.
        return true;
    }
}
