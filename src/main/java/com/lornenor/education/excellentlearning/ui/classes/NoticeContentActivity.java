/*
 * Shows one class notice. init copies the notice passed in the intent, and the first setData call
 * only starts a fetch through HomeworkContentModelImpl. The model's reply comes back as a message
 * to processingMsg, which stores the notice and calls setData again to fill the title, text, image
 * grid, voice label and attachment list. A voice clip is downloaded into the resource cache and
 * played by mMediaPlayer, with PlayingThread posting one tick a second so the label counts down.
 * Attachments open from the download folder or are downloaded first, and each download is recorded
 * with FileMappingManager. mMediaPlayer is created in onStart and released in onStop, so each
 * start of the screen gets a new player.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lornenor.education.excellentlearning.entity.httpparams.GetNoticeInfoParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkFileInfoAdapter;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkImageContentAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * The base activity supplies the layout through getLayoutId, the UI handler whose messages reach
 * processingMsg, and the click callback: the voice label registers this activity as its listener,
 * and clicks arrive in onClick.
 */
public class NoticeContentActivity extends ColorStatusBarActivity {

    /**
     * The `what` code of the countdown ticks that PlayingThread sends. These ticks go through the
     * same UI handler as the model and download results, so this value must stay apart from their
     * codes.
     */
    private static final int AUDIO_PLAYING = 1;

    public static final String CLASS_NOTICE_DATA = "class_notice_data";

    /**
     * The notice on screen. It starts as a copy of the intent's "data" extra and is replaced by a
     * new object each time a fetch succeeds; setData and the audio and attachment code all read
     * from this field.
     */
    private ClassNoticeData mClassNoticeData;

    private TextView mTitleTv;

    private TextView mSenderTv;

    private TextView mTextContentTv;

    private TextView mVoiceContentTv;

    private GridView mPicContentGv;

    private TextView mSubjectImgTv;

    private StationaryGridView mFileGview;

    private HomeworkImageContentAdapter mClassImageAdapter;

    private ScrollView mContentScrollView;

    /**
     * Index of the attachment last passed to openFile. It is read again when the download result
     * arrives and when a storage-permission grant retries the download.
     */
    private int mPosition;

    private RelativeLayout mHmRootLayout;

    private LinearLayout mNoNetLayout;

    /**
     * Whether setDataSource has already been called on the current mMediaPlayer. A player accepts
     * a data source only once, so onStart clears this flag whenever it creates a new player.
     */
    private boolean mIsPlayerHasSource;

    /**
     * The ticker that now owns the countdown. Setting it to null, or to a newer thread, makes the
     * running loop exit because run checks `mPlayingThread == this`.
     */
    private PlayingThread mPlayingThread;

    /**
     * Filled by openFile together with mFileNameList from the comma-separated server paths and
     * names. Entries at the same index belong to the same attachment.
     */
    private List<String> mFilePathList;

    private List<String> mFileNameList;

    private HomeworkFileInfoAdapter mHomeworkFileAdapter;

    private TextView mRightBtn;

    private LinearLayout mToolBarLayout;

    /**
     * Stays true until the first fetch is started. While it is true, setData requests the notice
     * and touches no content views; after that, setData fills them.
     */
    private boolean mIsFirst = true;

    private ConfirmDialog mDelDialog;
    private String mHomeworkNoticeId;
    private SubjectBaseDataModelImpl mSubModel;
    /**
     * The intent's "issave" flag. It goes into the fetch parameters and is passed on inverted as
     * "isHistory" when the notice is forwarded.
     */
    private boolean mIsSaved;
    /**
     * The intent's "type" extra, ClassConstant.CLASS_CONTENT_NOTICE when absent, passed along in
     * the fetch parameters.
     */
    private int mType;

    private HomeworkContentModelImpl mModel;
    public static final int HOMEWORK_CONTENT_REQUEST_CODE = 0;
    /**
     * Result code returned to the caller after the local copy of the notice is deleted from the
     * confirm dialog.
     */
    public static final int HOMEWORK_NOTICE_DELETE_RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model gets the UI handler, so its fetch results come back as messages to
        // processingMsg rather than as return values.
        mModel = new HomeworkContentModelImpl(getUiHandler());
        mSubModel = new SubjectBaseDataModelImpl();
        // Order matters: init builds mClassNoticeData and mCheckPermission, and
        // initViewsAndListener finds the views, before setData reads any of them.
        init();
        initViewsAndListener();
        setData();
    }

    @Override
    protected void onStart() {
        // onStop releases the players, so fresh ones are made on every start. Clearing the source
        // flag makes the next playVoice call set the cached audio file again.
        mMediaPlayer = new MediaPlayer();
        mediaPlayer = new MediaPlayer();
        mIsPlayerHasSource = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fetch here happens only when the close flag is set and the user type is 7. The flag is
        // then cleared for every user type, so one flag triggers at most one refetch.
        if (UserStateUtil.isClose()) {
            if (UserStateUtil.getCurrentUserType() == 7) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    GetNoticeInfoParams getNoticeInfoParams = new GetNoticeInfoParams(1, mClassNoticeData, mIsSaved, mType);
                    mModel.getNoticeInfo(getNoticeInfoParams);
                } else {
                    OtherUtilities.showToastText(this, getString(2131689700));
                    // Without a network, the "no net" layout replaces the content.
                    setEmptyView();
                }
            }
            UserStateUtil.setClose(false);
        }
    }

    private void init() {
        mClassNoticeData = new ClassNoticeData();
        mClassImageAdapter = new HomeworkImageContentAdapter(this, 2131428034, 2);
        mCheckPermission = new CheckUserPermission(NoticeContentActivity.this, getPackageName());
        // The parcelable under "data" is applied to a new ClassNoticeData, and its server id and
        // the "issave" flag are read next to it.
        mClassNoticeData.copyData((ClassNoticeData) getIntent().getParcelableExtra("data"));
        mType = getIntent().getIntExtra("type", ClassConstant.CLASS_CONTENT_NOTICE);
        mHomeworkNoticeId = mClassNoticeData.mServerId;
        mIsSaved = getIntent().getBooleanExtra("issave", false);
    }

    /**
     * Builds the image path list from mPicServerPath, hands it to the adapter, then has ViewTools
     * give the grid an explicit height from the item-size dimension.
     */
    private void setAdaper() {
        mPicContentGv.setAdapter(mClassImageAdapter);
        List<String> recommenImagesList = StringUtil.makeContentImagePathList(mClassNoticeData.mPicServerPath);
        mClassImageAdapter.resetDato(recommenImagesList);
        final float width = getResources().getDimension(2131165472);
        ViewTools.setGridViewHight(mPicContentGv, (int) width);
    }

    private void initViewsAndListener() {
        mContentScrollView = findViewById(R.id.content_scrollview);
        mHmRootLayout = findViewById(R.id.content_rl);
        mTitleTv = findViewById(R.id.hm_content_title_tv);
        mSenderTv = findViewById(R.id.hm_content_sender);
        mTextContentTv = findViewById(R.id.hm_content_text_tv);
        mVoiceContentTv = findViewById(R.id.hm_content_voice_tv);
        mPicContentGv = findViewById(R.id.hm_content_picture_gv);
        mSubjectImgTv = findViewById(R.id.hm_content_subject_pic_tv);
        mFileGview = findViewById(R.id.hm_content_file_gv);
        // The adapter is attached once here, so the later resetDato in setData only swaps its
        // list.
        mHomeworkFileAdapter = new HomeworkFileInfoAdapter(this, 2131427857, 2);
        mFileGview.setAdapter(mHomeworkFileAdapter);
        mNoNetLayout = findViewById(R.id.no_net_layout);
        ImageView noNetIv = findViewById(R.id.no_net_iv);
        TextView netTipTv = findViewById(R.id.no_net_tv);
        // The no-network layout also serves as the empty state for a failed fetch, so its icon,
        // colour, 12sp size and text are set once here.
        noNetIv.setImageResource(2131558510);
        netTipTv.setTextColor(getResources().getColor(R.color.color_999999));
        ViewUtil.setTextSizeForViewBySp(netTipTv, 12);
        netTipTv.setText("数据丢失");

        // Clicks on the voice label go to this activity's onClick, which toggles playback.
        mVoiceContentTv.setOnClickListener(this);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427420;
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        // Seconds since the epoch. The creation time is formatted by the same helper, so it is
        // treated as seconds as well.
        long currentTime = System.currentTimeMillis() / 1000;
        String year = SwitchTimeDate.getTimeFormat("yyyy", currentTime);
        String createYear = SwitchTimeDate.getTimeFormat("yyyy", mClassNoticeData.mCreatTime);
        String time;
        // A notice from the current year shows month, day and time. One from an earlier year shows
        // a full date without the time.
        if (year.equals(createYear)) {
            time = SwitchTimeDate.getTimeFormat("MM-dd  HH:mm", mClassNoticeData.mCreatTime);
        } else {
            time = SwitchTimeDate.getTimeFormat("yyyy年MM月dd日", mClassNoticeData.mCreatTime);
        }
        mTitleTv.setText(mClassNoticeData.mTitle);
        mSubjectImgTv.setVisibility(View.GONE);

        // mRightBtn exists only after setToolBarSettingLayout has built it, which happens only for
        // user type 1.
        if (mRightBtn != null) {
            mRightBtn.setText("编辑转发");
        }
        // Second and later calls, after the fetch has started, fill the views from the fetched
        // notice.
        if (!mIsFirst) {
            final String creator = mClassNoticeData.mCreator;
            mSenderTv.setText(creator + "老师  " + time);
            // Null and empty content are treated the same: the text view is hidden.
            if ((mClassNoticeData.mContent != null) && (!mClassNoticeData.mContent.isEmpty())) {
                mTextContentTv.setVisibility(View.VISIBLE);
                mTextContentTv.setText(mClassNoticeData.mContent);
                mTextContentTv.setVisibility(View.VISIBLE);
            } else {
                mTextContentTv.setVisibility(View.GONE);
            }
            // Without image paths the adapter is never attached, so the grid stays empty.
            if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
                setAdaper();
            }
            if (!TextUtils.isEmpty(mClassNoticeData.mAudioServerPath)) {
                mVoiceContentTv.setVisibility(View.VISIBLE);
                int length = mClassNoticeData.mAudioLength;

                // Spaces pad the seconds label to a similar width. For example, 5 becomes " 5\" ",
                // 42 becomes "42\" ", and 120 becomes "120\"".
                if (length < 10) {
                    mVoiceContentTv.setText(" " + length + "\" ");
                } else if (length < 100) {
                    mVoiceContentTv.setText(length + "\" ");
                } else {
                    mVoiceContentTv.setText(length + "\"");
                }

                // The cache file name is the last segment of the server path. primiseAudio and
                // playVoice build the same name, so playback finds the downloaded file.
                String fileName = new File(mClassNoticeData.mAudioServerPath).getName();
                File file = new File(ViewTools.getResCachePath() + fileName);
                // The label stays unclickable until a download result with an audio extension
                // arrives in processingMsg, which turns clicks back on.
                if (!file.exists()) {
                    mVoiceContentTv.setClickable(false);
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        // DOWNLOAD_AUDIO_PREMISION is the request code that
                        // onRequestPermissionsResult maps to primiseAudio, which repeats this
                        // download.
                        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_AUDIO_PREMISION)) {
                            OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath, ViewTools.getResCachePath() + fileName,
                                    getUiHandler(), true);
                        }
                    } else {
                        OtherUtilities.showToastText(this, getResources().getString(2131689700));
                    }
                } else {
                    mVoiceContentTv.setClickable(true);
                }
            }
            // A comma splits the names into separate attachments. For example, "a.pdf,b.doc" gives
            // two entries, while a name without a comma gives one.
            if (!TextUtils.isEmpty(mClassNoticeData.mAttrName)) {
                List<String> fileNames = new ArrayList<>();
                if (mClassNoticeData.mAttrName.contains(",")) {
                    final String[] names = mClassNoticeData.mAttrName.split(",");
                    for (int index = 0; index < names.length; ++index) {
                        fileNames.add(names[index]);
                    }
                } else {
                    fileNames.add(mClassNoticeData.mAttrName);
                }
                mHomeworkFileAdapter.resetDato(fileNames);
            }
            // After refilling, the view scrolls back to the top so a new notice starts from its
            // title.
            mContentScrollView.smoothScrollTo(0, 0);
        } else {
            // mIsFirst is cleared only when the fetch is really sent. The setData call made on
            // success then fills the views; when offline, the flag stays true.
            if (NetworkUtil.isNetworkAvaliable(this)) {
                showLoadingDialog();
                mIsFirst = false;
                GetNoticeInfoParams getNoticeInfoParams = new GetNoticeInfoParams(1, mClassNoticeData, mIsSaved, mType);
                mModel.getNoticeInfo(getNoticeInfoParams);
            } else {
                OtherUtilities.showToastText(this, getResources().getString(2131689700));
                setEmptyView();
            }
        }
    }

    private void setEmptyView() {
        mNoNetLayout.setVisibility(View.VISIBLE);
        mHmRootLayout.setVisibility(View.GONE);
    }

    private static final int DOWNLOAD_AUDIO_PREMISION = 10;

    private static final int DOWNLOAD_FILE_PREMISION = 20;

    private CheckUserPermission mCheckPermission;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked, and 0 is PackageManager.PERMISSION_GRANTED. An empty
        // or denied result shows the permission message dialog instead of retrying.
        if (grantResults.length > 0 && 0 == grantResults[0]) {
            if (requestCode == DOWNLOAD_AUDIO_PREMISION) {
                primiseAudio();
            } else if (requestCode == DOWNLOAD_FILE_PREMISION) {
                primiseFile();
            }
        } else {
            mCheckPermission.showMessageDialog();
        }
    }

    /**
     * Downloads to the same cache path that setData and playVoice derive from the server path.
     */
    private void primiseAudio() {
        OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath,
                ViewTools.getResCachePath() + new File(mClassNoticeData.mAudioServerPath).getName(), getUiHandler(), true);
    }

    /**
     * The retry goes through openFile again, which downloads the chosen attachment under its
     * mapped name.
     */
    private void primiseFile() {
        openFile(mPosition);
    }

    @Override
    public void goBackAction() {
        // playVoice stops audio that is playing, so the voice does not keep playing after the
        // screen is left.
        if (mMediaPlayer.isPlaying()) {
            playVoice();
        }
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs goBackAction and is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout toolbarSettingLayout) {
        // The forward toolbar button is built only for user type 1. For other types mRightBtn
        // stays null.
        if (UserStateUtil.getCurrentUserType() == 1) {
            mToolBarLayout = toolbarSettingLayout;
            mToolBarLayout.setVisibility(View.VISIBLE);
            final LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The layout is inflated without a parent, so its size comes from the explicit
            // wrap-content parameters used in addView.
            View layout = inflater.inflate(2131428055, null);
            mToolBarLayout.addView(layout, layoutParams);

            mRightBtn = mToolBarLayout.findViewById(R.id.save_tv);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(getString(2131690372));
            mRightBtn.setTextColor(getResources().getColor(2131100245));
            // Stops playback, then opens NoticeCreateActivity with the current notice as type
            // CLASS_TRANS_NOTICE. "isHistory" is the inverse of mIsSaved, and "jumpFrom" and
            // "classId" are taken from this screen's own intent.
            mRightBtn.setOnClickListener(v -> {
                if (mMediaPlayer.isPlaying()) {
                    playVoice();
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mClassNoticeData);
                bundle.putInt("type", ClassConstant.CLASS_TRANS_NOTICE);
                bundle.putBoolean("isHistory", !mIsSaved);
                bundle.putString("id", mClassNoticeData.mServerId);
                bundle.putInt("jumpFrom", getIntent().getExtras().getInt("jumpFrom"));
                bundle.putString("classId", getIntent().getExtras().getString("classId"));
                ViewUtil.jumpToOtherActivity(this, NoticeCreateActivity.class, bundle);
            });
        }
    }

    /**
     * The dialog is built once and kept. Its tip text and listener are set only on that first
     * call, and later calls just show it again.
     */
    private void showDeleteDialog(final String content) {
        if (null == mDelDialog) {
            mDelDialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
            mDelDialog.setTipText(content);
            mDelDialog.getDialog().setCanceledOnTouchOutside(false);
            mDelDialog.setConfirmDialogListener(() -> {
                //根据创建时间删除本地数据
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mClassNoticeData.mCreatTime));
                Intent intent = new Intent();
                // The caller receives HOMEWORK_NOTICE_DELETE_RESULT_CODE with an empty intent once
                // the local records matching the creation time are deleted.
                ViewUtil.backToActivityForResult(NoticeContentActivity.this, HOMEWORK_NOTICE_DELETE_RESULT_CODE, intent);
            });
        }
        mDelDialog.showDialog();
    }

    @Override
    public void processingMsg(Message message) {
        // Every message closes the loading dialog, including the once-a-second countdown ticks.
        closeLoadingDialog();
        switch (message.what) {
            case 106905: {
                OtherUtilities.showToastText(this, (String) message.obj);
                ViewTools.back2MainActivity(NoticeContentActivity.this, null);
                break;
            }
            case 106904: {
                // Code 106904 shows its text unless arg1 is 1.
                if (message.arg1 != 1) {
                    OtherUtilities.showToastText(this, (String) message.obj);
                }
                break;
            }
            case 109203: {
                // The delete dialog's text is formatted with one of two strings, chosen by whether
                // the notice's mType is 0.
                showDeleteDialog(mClassNoticeData.mType == 0
                        ? getString(2131690453, getString(2131690422))
                        : getString(2131690453, getString(2131690457)));
                break;
            }
            case AUDIO_PLAYING: {
                // The tick carries elapsed seconds, and the label shows what remains. For example,
                // a 12-second clip at tick 3 shows " 9\" ", and anything at or below zero shows "
                // 0\" ".
                int currentPostion = (Integer) message.obj;
                int audioLong = mClassNoticeData.mAudioLength - currentPostion;
                if (audioLong <= 0) {
                    mVoiceContentTv.setText(" 0\" ");
                } else {
                    if (audioLong < 10) {
                        mVoiceContentTv.setText(" " + audioLong + "\" ");
                    } else if (audioLong < 100) {
                        mVoiceContentTv.setText(audioLong + "\" ");
                    } else {
                        mVoiceContentTv.setText(audioLong + "\"");
                    }
                }
                break;
            }
            //获取数据成功
            case 109201:
                // A new object replaces the notice. Because mIsFirst is already false, the setData
                // call below fills the views.
                mClassNoticeData = new ClassNoticeData();
                mClassNoticeData.copyData((ClassNoticeData) message.obj);
                mHmRootLayout.setVisibility(View.VISIBLE);
                mNoNetLayout.setVisibility(View.GONE);
                setData();
                break;
            //获取数据失败
            case 109202:
                // On failure the content is hidden and the empty state is shown.
                mHmRootLayout.setVisibility(View.GONE);
                mNoNetLayout.setVisibility(View.VISIBLE);
                OtherUtilities.showToastText(this, getResources().getString(2131690382));
                break;
            case 50001: {
                // Download results. arg1 of 0 means success, and obj holds the saved path; the
                // file extension tells a voice clip from an attachment.
                if (message.arg1 == 0) {
                    String tmpPath = message.obj.toString();
                    // For a voice clip the label becomes clickable again. Any other path is
                    // handled as the attachment chosen in openFile.
                    if (tmpPath.endsWith("3gp") || tmpPath.endsWith("amr") || tmpPath.endsWith("wav") || tmpPath.endsWith("aac") || tmpPath.endsWith("m4a")) {
                        mVoiceContentTv.setClickable(true);
                    } else {
                        FileMappingBean data = new FileMappingBean();
                        if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {
                            // The name is built the same way openFile built the download
                            // destination, using mPosition and the lists openFile filled, so
                            // `file` points at the download that just finished.
                            data.mCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                            data.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(
                                    mFileNameList.get(mPosition), data.mCount);
                            data.mServerpath = mFilePathList.get(mPosition);
                        } else {
                            data.mCount = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                            data.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, data.mCount);
                            data.mServerpath = mClassNoticeData.mFileServerPath;
                        }
                        data.mClientpath = ViewTools.getDownload() + data.mFilename;
                        File file = new File(ViewTools.getDownload() + data.mFilename);
                        data.mSize = String.valueOf(file.length());
                        // The mapping record's id is the current time in milliseconds, as a
                        // string.
                        data.mFileId = System.currentTimeMillis() + "";
                        // The downloaded attachment is recorded before it is opened, with its
                        // server path, local path and size.
                        FileMappingManager.getInstance().insertData(data);
                        try {
                            SystemShareUtils.openFile(this, file);
                        } catch (Exception e) {
                            OtherUtilities.showToastText(NoticeContentActivity.this, getString(2131690938));
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(2131690374));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the voice label toggle playback through playVoice.
        if (v.getId() == R.id.hm_content_voice_tv) {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                timer.purge();
                ViewTools.muteAudioFocus(this,false);
            }
            playVoice();
        }
    }

    /**
     * Rebuilds the paired path and name lists on every call, then opens the chosen attachment if
     * its mapped file name already exists in the download folder; otherwise it starts a download,
     * whose result arrives in processingMsg as 50001. A comma in mFileServerPath marks several
     * attachments: for example, paths "p1,p2" with names "a,b" and position 1 select "p2" and "b".
     */
    public void openFile(int position) {
        mPosition = position;
        if (mClassNoticeData != null) {
            mFilePathList = new ArrayList<>();
            mFileNameList = new ArrayList<>();
            String finalName;
            if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && (mClassNoticeData.mFileServerPath.contains(","))) {
                String[] fileServerpathList = mClassNoticeData.mFileServerPath.split(",");
                String[] fileNameList = mClassNoticeData.mAttrName.split(",");
                for (int index = 0; index < fileServerpathList.length; ++index) {
                    mFilePathList.add(fileServerpathList[index]);
                    mFileNameList.add(fileNameList[index]);
                }
                final int count = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                finalName = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(position), count);
            } else {
                final int count = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                finalName = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, count);
            }
            // The local copy lives in the download folder under the name from getFinalNameOfAttr,
            // built from the attachment name and the count returned by getNewFileName.
            final File file = new File(ViewTools.getDownload() + finalName);
            if (file.exists()) {
                try {
                    SystemShareUtils.openFile(NoticeContentActivity.this, file);
                } catch (Exception e) {
                    OtherUtilities.showToastText(NoticeContentActivity.this, getString(2131690938));
                }
            } else {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // DOWNLOAD_FILE_PREMISION maps back to primiseFile, which repeats this method
                    // for the saved mPosition.
                    if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_FILE_PREMISION)) {
                        showLoadingDialog();
                        if (mClassNoticeData.mFileServerPath.contains(",")) {
                            final int count = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                            final String name = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(position), count);
                            OtherManager.getInstance().downloadFile(mFilePathList.get(position),
                                    ViewTools.getDownload() + name, getUiHandler(), true);
                        } else {
                            final int count = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                            final String name = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, count);
                            OtherManager.getInstance().downloadFile(mClassNoticeData.mFileServerPath,
                                    ViewTools.getDownload() + name, getUiHandler(), true);
                        }
                    }
                } else {
                    OtherUtilities.showToastText(NoticeContentActivity.this, getResources().getString(2131689700));
                }
            }
        }
    }

    /**
     * The player that voice clips actually play on. It is created in onStart and released in
     * clearData during onStop.
     */
    private MediaPlayer mMediaPlayer;

    @SuppressLint("SetTextI18n")
    public void playVoice() {
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mPlayingThread = null;
                    // Ticks still in the queue are removed, so none of them overwrites the label
                    // that is restored below.
                    getUiHandler().removeMessages(AUDIO_PLAYING);
                    ViewTools.muteAudioFocus(NoticeContentActivity.this, false);
                }
                mVoiceContentTv.setBackgroundResource(2131231727);
                int length = mClassNoticeData.mAudioLength;
                if (length < 10) {
                    mVoiceContentTv.setText(" " + length + "\" ");
                } else if (length < 100) {
                    mVoiceContentTv.setText(length + "\" ");
                } else {
                    mVoiceContentTv.setText(length + "\"");
                }
            } else {
                ViewTools.muteAudioFocus(NoticeContentActivity.this, true);
                mVoiceContentTv.setBackgroundResource(2131231728);
                // After stop() a player must be prepared again. So prepare runs on every start,
                // while setDataSource runs only once per player.
                if (!mIsPlayerHasSource) {
                    // Splitting on File.separator and taking the last part gives the same name
                    // that setData and primiseAudio use for the cache file.
                    String[] path = mClassNoticeData.mAudioServerPath.split(File.separator);
                    mMediaPlayer.setDataSource(ViewTools.getResCachePath()
                            + path[path.length - 1]);
                    mIsPlayerHasSource = true;
                }
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // The new thread becomes the owner at once. Any older loop ends because it no
                // longer equals mPlayingThread.
                mPlayingThread = new PlayingThread();
                mPlayingThread.start();
            }
            // Set again on each call. On completion the label is restored, and stop() puts the
            // player where the next playVoice call takes the start branch and prepares it again.
            mMediaPlayer.setOnCompletionListener(mp -> {
                ViewTools.muteAudioFocus(NoticeContentActivity.this, false);
                mVoiceContentTv.setBackgroundResource(2131231727);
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

    @Override
    protected void notifyInterestedEvent(int eventType, Bundle eventBundle) {
        super.notifyInterestedEvent(eventType, eventBundle);
        // May be null. The cases that read it check for null, and the two toast cases ignore it.
        String[] userIds = eventBundle.getStringArray("key.flag");
        switch (eventType) {
            // Events 10020003 and 10020004 each show one of two formatted toasts, chosen by
            // whether "key.isdraft" is 0.
            case 10020003:
                if (eventBundle.getInt("key.isdraft") == 0) {
                    OtherUtilities.showToastText(this, String.format(getString(2131690391),
                            getString(2131690457), getString(2131690389)));
                } else {
                    OtherUtilities.showToastText(this, String.format(getString(2131690391),
                            getString(2131690457), getString(2131690342)));
                }
                break;
            case 10020004:
                OtherUtilities.showToastText(this, eventBundle.getInt("key.isdraft") == 0
                        ? String.format(getString(2131690390), getString(2131690457), getString(2131690389))
                        : String.format(getString(2131690390), getString(2131690457), getString(2131690342)));
                break;
            case 10030003:
                // The dialog shows only when the first id matches the logged-in user and the
                // second equals YouXue.delClassId.
                if (null != userIds && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), userIds[0])) {
                    if (userIds[1].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                    }
                }
                break;
            case 10030019:
                // For user type 7 the dialog always shows. For other users it shows only when the
                // first id equals YouXue.delClassId.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                } else {
                    if (null != userIds && userIds[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                    }
                }
                break;
            case 10030020:
                if (null != userIds && userIds[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690481));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // A new set is built on each call, naming the two actions this screen subscribes to.
        final Set<String> actionList = new HashSet<>();
        actionList.add("--action.convarcation.action--");
        actionList.add("--action.class.action--");
        return actionList;
    }

    /**
     * The player is stopped if still playing and always released. A new one is made in the next
     * onStart.
     */
    private void clearData() {
        // Clearing the field makes PlayingThread's loop condition false, so the countdown stops.
        if (mPlayingThread != null) {
            mPlayingThread = null;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        // Audio focus is handed back even if nothing was playing.
        ViewTools.muteAudioFocus(NoticeContentActivity.this, false);
    }

    public boolean isPlaying() {
        // Reads mMediaPlayer directly, so it reflects the player made in the latest onStart.
        return mMediaPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        // clearData releases the playing player. onStart builds a new one when the screen returns.
        super.onStop();
        clearData();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Both models are destroyed here: mSubModel before super.onDestroy and mModel after it.
        mSubModel.destroyModel();
        super.onDestroy();
        mModel.destroyModel();
    }

    /**
     * Posts the elapsed second count (0, 1, 2, …) to the UI handler about once a second. It
     * continues while mMediaPlayer reports that it is playing and this is still the current
     * playing thread.
     */
    private class PlayingThread extends Thread {
        @Override
        public void run() {
            try {
                int i = 0;
                // Three conditions keep the loop going: this thread still owns the countdown, the
                // player exists, and it reports playing. isPlaying on a released player throws
                // IllegalStateException, which the catch below absorbs, ending the thread.
                while (mPlayingThread == this && (mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
                    if (mPlayingThread != null) {
                        Message message = new Message();
                        message.what = AUDIO_PLAYING;
                        // Boxed as an Integer, the type processingMsg casts it back to. The first
                        // tick carries 0 and is sent right away, then one follows about every 1000
                        // ms.
                        message.obj = i;
                        getUiHandler().sendMessage(message);
                        ++i;
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private MediaPlayer mediaPlayer;
    private Timer timer;

    @Override
    public String getToolBarTitle() {
        // Fixed title text for the shared toolbar.
        return "公告详情";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
