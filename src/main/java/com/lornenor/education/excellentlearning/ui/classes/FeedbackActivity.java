/*
 * Collects a completion-time choice and uploads the check-in's voice, video cover, pictures and
 * video before sending one homework check-in request. jump2Me packs the inputs into extras that
 * initViews reads back; uploads go through mPicModel, and their results come back to
 * processingMsg, which stores each uploaded path and calls setHttpClock. setHttpClock is the one
 * place that calls mModel, and it sends only when the isPic and isVideo gates are open and any
 * supplied voice or cover has its uploaded path. A success result clears the saved server id,
 * broadcasts a refresh and leaves the screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.CheckHomeworkParams;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen where the user picks one of four completion-time options and submits a homework check-in.
 * Voice and video-cover uploads start in onCreate, while picture and video uploads start only when
 * the toolbar button is pressed; a press starts the voice or cover upload again if its result is
 * not in yet.
 */
public class FeedbackActivity extends ColorStatusBarActivity {

    /**
     * Upload kinds passed as the third argument of uploadHmSignInPic; processingMsg tells upload
     * results apart by comparing msg.arg2 with these values, so each must stay distinct.
     */
    public static final int CLASSNOTICE_PIC = 1;
    public static final int CLASSNOTICE_VOICE = 2;
    public static final int CLASSNOTICE_VIDEO = 3;
    public static final int CLASSNOTICE_VIDEO_PIC = 4;

    /**
     * Boolean extra key, set to true on the refresh broadcast sent after a successful check-in.
     */
    public static final String HOMEWORK_FINISHED = "hm_finished";
    private TextView mRightBtnTv;

    private ImageView mFeedBackOneTh;
    private ImageView mFeedBackThreeTh;
    private ImageView mFeedBackFourTh;
    private ImageView mFeedBackTwoTh;
    private String checkvoice = "";
    private String describe = "";
    private String duration = "";
    private String videoPic = "";
    private String taskway = "";
    /**
     * Chosen option, 1 to 4, sent as text in the request; initViews starts it at 1, so the first
     * option applies if none is tapped.
     */
    private int mTimetype;
    /**
     * Picture results received in the current round; setImages resets it to 0 before each round of
     * uploads.
     */
    private int mSuccessUploadCount = 0;
    private IHomeworkList.IHomeworkPic mPicModel;
    private HomeworkContentModelImpl mModel;
    /**
     * Uploaded voice path; setHttpClock holds the request while it is empty and checkvoice is set.
     */
    private String mPath = "";
    private int mUploadPicSize;
    private ArrayList<String> mImages;
    private String checkvideo = "";
    private String videoduration = "";
    private String videocapture = "";
    /**
     * Uploaded picture paths keyed by entry index, so the joined list keeps entry order whatever
     * order the results arrive in.
     */
    private Map<Integer, String> mPaths;
    /**
     * Comma-joined picture paths, built only once all picture results are in; null or empty means
     * an empty picture list is sent.
     */
    private StringBuffer buffer = null;
    /**
     * Gates for setHttpClock: isPic is true when no picture upload is outstanding, isVideo when no
     * video upload is outstanding.
     */
    private boolean isPic = false;
    private boolean isVideo = false;
    /**
     * True from a press of the toolbar button until the check-in is sent, so that a voice or cover
     * result arriving after the press sends it.
     */
    private boolean isCommit = false;
    /**
     * Parts of the video entry split on commas; element 1 is the file path that gets uploaded.
     */
    private String[] videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new HomeworkContentModelImpl(getUiHandler());
        mPicModel = new HomeworkPicModelImpl(getUiHandler());
        initViews();

    }

    /**
     * The extra keys written here are the ones initViews reads, so both must change together.
     * imges holds picture paths and, for a video, an entry containing a comma whose second part is
     * the video file path.
     */
    public static void jump2Me(Activity conInstance, ArrayList<String> imges, String checkvoice, String describe, String duration, String videoduration, String videocapture, String taskways) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imagelist", imges);
        bundle.putString("checkvoice", checkvoice);
        bundle.putString("describe", describe);
        bundle.putString("duration", duration);
        bundle.putString("videoduration", videoduration);
        bundle.putString("videocapture", videocapture);
        bundle.putString("taskway", taskways);
        ViewUtil.jumpToOtherActivity(conInstance, FeedbackActivity.class, bundle, true, -1, -1);
    }

    private void initViews() {
        mImages = getIntent().getStringArrayListExtra("imagelist");
        // With no entries nothing has to upload, so both gates open at once and the button submits
        // straight away, or when the voice result arrives.
        if (mImages == null || mImages.size() <= 0) {
            isPic = true;
            isVideo = true;
        } else {
            // An entry with a comma is the video. With several entries only the last is checked:
            // e.g. ["a.jpg","b.jpg"] opens only the video gate and leaves pictures pending, while
            // a list ending in the video leaves both gates shut.
            if (mImages.size() > 1) {
                if (!mImages.get(mImages.size() - 1).contains(",")) {
                    isVideo = true;
                }
            } else {
                // A single entry is either the video alone, which opens the picture gate, or one
                // picture, which opens the video gate.
                if (mImages.get(mImages.size() - 1).contains(",")) {
                    isPic = true;
                } else {
                    isVideo = true;
                }
            }
        }
        checkvoice = getIntent().getStringExtra("checkvoice");
        describe = getIntent().getStringExtra("describe");
        duration = getIntent().getStringExtra("duration");
        videoduration = getIntent().getStringExtra("videoduration");
        videocapture = getIntent().getStringExtra("videocapture");
        taskway = getIntent().getStringExtra("taskway");
        setVoice();
        setVideocapture();
        mTimetype = 1;
        mFeedBackOneTh = (ImageView) findViewById(R.id.oneth_feedback_iv);
        mFeedBackTwoTh = (ImageView) findViewById(R.id.twoth_feedback_iv);
        mFeedBackThreeTh = (ImageView) findViewById(R.id.threeth_feedback_iv);
        mFeedBackFourTh = (ImageView) findViewById(R.id.fourth_feedback_iv);
        mFeedBackOneTh.setOnClickListener(this);
        mFeedBackTwoTh.setOnClickListener(this);
        mFeedBackThreeTh.setOnClickListener(this);
        mFeedBackFourTh.setOnClickListener(this);
    }

    private void setVoice() {
        if (!TextUtils.isEmpty(checkvoice)) {
            // Runs only if a voice file was supplied. The result arrives as CLASSNOTICE_VOICE and
            // fills mPath; setHttpClock submits nothing until then.
            mPicModel.uploadHmSignInPic(new File(checkvoice), 0, CLASSNOTICE_VOICE);
        }
    }

    private void setVideocapture() {
        if (!TextUtils.isEmpty(videocapture)) {
            if (videocapture.contains("file://")) {
                videocapture = videocapture.replace("file://", "");
            }
            mPicModel.uploadHmSignInPic(new File(videocapture), 0, CLASSNOTICE_VIDEO_PIC);
        }
    }

    /**
     * Starts one upload per entry with its index as the second argument; processingMsg reads that
     * index back from msg.arg1 to key mPaths. Each kind started closes its gate before the network
     * check, so offline it stays shut, and it reopens only through the matching result in
     * processingMsg.
     */
    private void setImages() {
        if (mImages != null && mImages.size() > 0) {
            mUploadPicSize = mImages.size();
            mPaths = new HashMap<>();
            mSuccessUploadCount = 0;
            for (int i = 0; i < mUploadPicSize; i++) {
                if (mImages.get(i).contains(",")) {
                    isVideo = false;
                    // The uploaded video path is taken from the last entry, matching initViews,
                    // which looks for the video in the last position.
                    videos = mImages.get(mImages.size() - 1).split(",");
                    File mPicFile = new File(videos[1]);
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        mPicModel.uploadHmSignInPic(mPicFile, i, CLASSNOTICE_VIDEO);
                    } else {
                        OtherUtilities.showToastText(this, getString(R.string.offline_exception));
                        closeLoadingDialog();
                    }
                } else {
                    isPic = false;
                    File mPicFile = new File(mImages.get(i));
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        mPicModel.uploadHmSignInPic(mPicFile, i, CLASSNOTICE_PIC);
                    } else {
                        OtherUtilities.showToastText(this, getString(R.string.offline_exception));
                        closeLoadingDialog();
                    }
                }
            }
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout root) {
        root.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View toolBarView = inflater.inflate(R.layout.toolbar_right_layout, null);
        root.addView(toolBarView, params);

        mRightBtnTv = (TextView) root.findViewById(R.id.tv_toolbar_right);
        mRightBtnTv.setVisibility(View.VISIBLE);
        mRightBtnTv.setText("完成");
        mRightBtnTv.setTextColor(getResources().getColor(R.color.color_fc6552));

        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.common_text_size_toolbar_right);
        // isCommit is set first so that a voice or cover result handled after this press calls
        // setHttpClock.
        mRightBtnTv.setOnClickListener((v) -> {
            showLoadingDialog();
            isCommit = true;
            if (TextUtils.isEmpty(mPath)) {
                setVoice();
            }
            if (TextUtils.isEmpty(videoPic)) {
                setVideocapture();
            }
            if (mImages != null && mImages.size() > 0) {
                setImages();
            } else {
                setHttpClock();
            }
        });

    }

    /**
     * Each option stores its number in mTimetype and gives only its own image the selected
     * background.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneth_feedback_iv:
            {
                mTimetype = 1;
                mFeedBackOneTh.setBackgroundResource(R.drawable.feedback_selected_bg);
                mFeedBackTwoTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackThreeTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackFourTh.setBackgroundResource(R.drawable.feedback_normal_bg);
            }
            break;
            case R.id.twoth_feedback_iv:
            {
                mTimetype = 2;
                mFeedBackOneTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackTwoTh.setBackgroundResource(R.drawable.feedback_selected_bg);
                mFeedBackThreeTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackFourTh.setBackgroundResource(R.drawable.feedback_normal_bg);
            }
            break;
            case R.id.threeth_feedback_iv:
            {
                mTimetype = 3;
                mFeedBackOneTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackTwoTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackThreeTh.setBackgroundResource(R.drawable.feedback_selected_bg);
                mFeedBackFourTh.setBackgroundResource(R.drawable.feedback_normal_bg);
            }
            break;
            case R.id.fourth_feedback_iv:
            {
                mTimetype = 4;
                mFeedBackOneTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackTwoTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackThreeTh.setBackgroundResource(R.drawable.feedback_normal_bg);
                mFeedBackFourTh.setBackgroundResource(R.drawable.feedback_selected_bg);
            }
            break;
            default:
                break;
        }
    }

    /**
     * All model results arrive here through the UI handler given to both models in onCreate. The
     * branch with the success toast clears the saved server id, broadcasts and returns to the
     * previous screen; the next one only reports failure, and any code not listed shows the data
     * error toast.
     */
    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 106903:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "作业打卡成功");
                BaseManager.getInstance().getSpConfig().put("sign_in_hm_sever_id", "");
                //定义一个Intent对象，该对象是要发送的广播类型
                Intent intent = new Intent();
                // The action string and extra key must match those used by any receiver registered
                // for this broadcast.
                intent.setAction("refresh_home_work_finished_action");
                intent.putExtra(HOMEWORK_FINISHED, true);
                sendBroadcast(intent);
                ViewUtil.backToOtherActivity(this);

                break;
            case 106904:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "作业打卡失败");
                break;
            case 108801:
                if (msg.arg2 == CLASSNOTICE_PIC) {
                    mPaths.put(msg.arg1, (String) msg.obj);
                    mSuccessUploadCount++;
                    int imagesSize;
                    // When the last entry is the video, one fewer picture result is expected.
                    // Example: three entries ending in a video give imagesSize 2; after results
                    // for indexes 0 and 1, buffer becomes "p0,p1" and isPic opens.
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        imagesSize = mUploadPicSize - 1;
                    } else {
                        imagesSize = mUploadPicSize;
                    }
                    if (mSuccessUploadCount >= imagesSize) {
                        // If the network is gone when the last picture result lands, buffer is not
                        // built and isPic stays shut; a new press uploads everything again.
                        if (NetworkUtil.isNetworkAvaliable(this)) {
                            buffer = new StringBuffer();
                            for (int i = 0; i < imagesSize; i++) {
                                buffer.append(mPaths.get(i));
                                if (i < imagesSize - 1) {
                                    buffer.append(",");
                                }
                                if (i == imagesSize - 1) {
                                    isPic = true;
                                }
                            }
                        } else {
                            OtherUtilities.showToastText(this, getString(R.string.offline_exception));
                            closeLoadingDialog();
                        }
                    }
                    // This runs after every picture result, but it submits only once all gates
                    // are open.
                    setHttpClock();
                } else if (msg.arg2 == CLASSNOTICE_VOICE) {
                    mPath = (String) msg.obj;
                    if (isCommit) {
                        setHttpClock();
                    }
                } else if (msg.arg2 == CLASSNOTICE_VIDEO) {
                    // The video result opens the video gate itself. If the pictures, voice and
                    // cover are already done, the submission goes out here.
                    isVideo = true;
                    checkvideo = (String) msg.obj;
                    setHttpClock();
                } else if (msg.arg2 == CLASSNOTICE_VIDEO_PIC) {
                    videoPic = (String) msg.obj;
                    if (isCommit) {
                        setHttpClock();
                    }
                }
                break;
            case 108802:
                // An upload failure only closes the dialog; the gates keep their state, so the
                // next press starts the uploads again.
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "图片上传失败");
                break;
            default:
                OtherUtilities.showToastText(this, getString(R.string.data_exception));
                break;
        }
    }

    /**
     * Builds the request from the server id saved under "sign_in_hm_sever_id" (empty if none) and
     * the current paths; the time option goes out as text, e.g. 3 becomes "3". Clearing isCommit
     * means a later voice or cover result does not call this again.
     */
    private void setHttpClock() {

        String mServerId = BaseManager.getInstance().getSpConfig().getString("sign_in_hm_sever_id", "");
        // A voice or cover that was supplied must have its uploaded path before anything is sent.
        if (isPic && isVideo && (TextUtils.isEmpty(checkvoice) || !TextUtils.isEmpty(mPath))
                && (TextUtils.isEmpty(videocapture) || !TextUtils.isEmpty(videoPic))) {
            isCommit = false;
            // Without pictures an empty string is sent in place of the joined list.
            if (buffer != null && buffer.length() > 0) {
                mModel.checkFinishHomework(new CheckHomeworkParams(mServerId, 2, 0, buffer.toString(), mPath, describe, duration, mTimetype + "", checkvideo, videoduration, videoPic, taskway));
            } else {
                mModel.checkFinishHomework(new CheckHomeworkParams(mServerId, 2, 0, "", mPath, describe, duration, mTimetype + "", checkvideo, videoduration, videoPic, taskway));
            }
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "选择完成时间";
    }

}
