/*
 * Builds a homework sign-in screen. initViews looks up the views, sets up the emoji panel and the
 * picture grid, routes the clickable views to onClick and installs an input filter on the reply
 * box. setmHomeworkData fills the header, text, voice, picture and attachment areas from a
 * ClassNoticeData. The other public methods let the owner switch the voice-upload controls, set
 * play times and read or set the collect state. Taps are not acted on here: onClick and the two
 * bottom dialogs turn them into named sendAction calls for the owner. initViews has to run before
 * the other methods, because they dereference the fields it assigns.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import chat.demo.ui.widget.HmEmojiEditText;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkFileInfoAdapter;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkImageContentAdapter;
import com.lornenor.education.excellentlearning.ui.classes.homework.BottomBtnDialog;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.ClockPictureAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.HwEmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HmSignInLayout extends ViewLayoutBase {
    private LinearLayout mHomeworkInfoLy;
    private TextView mTextContentTv, mVoiceContentTv;

    private GridView mPicContentGv;
    private HomeworkImageContentAdapter mClassImageAdapter;
    private StationaryGridView mFileGview;
    private HomeworkFileInfoAdapter mHomeworkFileAdapter;
    /**
     * Stored by setmHomeworkData and read again by setPicAdaper, so the picture grid always
     * reflects the notice most recently passed in.
     */
    private ClassNoticeData mClassNoticeData;

    /**
     * Used both as the grid's span count and as the divisor for each picture cell's width, so
     * changing it changes both together.
     */
    private final int COLUMN_COUNT = 4;
    private ImageView mCancelTv;
    private TextView mEndTv;
    private RecyclerView mRecycleView;
    private ClockPictureAdapter mAdapter;
    private ImageView mCollect;
    private InputMethodManager mInputMethodManager;
    private HwEmojiZoneControl mEmojiZoneControl;
    private RelativeLayout mClockVoice, mClockPic, mClockVideo;
    private HmEmojiEditText mClockInput;
    private ImageView mEmjSwitch;
    private LinearLayout mEmjContainer;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private View mTouchView;
    private TextView mSenderTimeTv;
    private LinearLayout mUploadIy;
    private ImageView mUploadStart, mUploadStop, mUploadDef;
    private SeekBar mSeekBar;
    private TextView mHmSender;
    private TextView mHmlogo;
    private TextView mHmTitle;
    private TextView mPalyTime;
    private TextView mAllTime;

    private BottomBtnDialog mBottomDialog;
    private BottomBtnDialog mVideoDialog;

    public HmSignInLayout(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews(View view) {
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //作业提醒
        mHomeworkInfoLy = (LinearLayout) view.findViewById(R.id.hq_hm_details_info_ly);
        mTextContentTv = (TextView) view.findViewById(R.id.hm_details_context_tv);
        mVoiceContentTv = (TextView) view.findViewById(R.id.hm_details_voice_tv);
        mPicContentGv = (GridView) view.findViewById(R.id.hm_details_img_gv);
        mFileGview = (StationaryGridView) view.findViewById(R.id.hm_details_file_gv);
        mHomeworkFileAdapter = new HomeworkFileInfoAdapter(getContext(), R.layout.lay_file_more, 1);
        mFileGview.setAdapter(mHomeworkFileAdapter);
        mCollect = (ImageView) view.findViewById(R.id.iv_hq_collect_btn);
        mClockVoice = (RelativeLayout) view.findViewById(R.id.rl_hm_add_voice);
        mClockPic = (RelativeLayout) view.findViewById(R.id.rl_hm_add_pic);
        mClockVideo = (RelativeLayout) view.findViewById(R.id.rl_hm_add_video);

        mClockInput = (HmEmojiEditText) view.findViewById(R.id.et_hm_input);

        mEmjSwitch = (ImageView) view.findViewById(R.id.iv_hm_emoji);
        mEmjContainer = (LinearLayout) view.findViewById(R.id.ly_hm_emoji);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_hm_emojis);
        mIndicator = (LinearLayout) view.findViewById(R.id.ry_hm_index);
        mTouchView = view.findViewById(R.id.touch_hm_view);
        mSenderTimeTv = (TextView) view.findViewById(R.id.hq_hm_detail_delivery_time_tv);
        mUploadIy = (LinearLayout) view.findViewById(R.id.ly_hm_undata_voice);
        mUploadStart = (ImageView) view.findViewById(R.id.iv_hm_voice_undata);
        mUploadStop = (ImageView) view.findViewById(R.id.iv_hm_voice_undata_stop);
        mUploadDef = (ImageView) view.findViewById(R.id.iv_hm_voice_delete);
        mSeekBar = (SeekBar) view.findViewById(R.id.sb_hm_paly);
        mHmlogo = (TextView) view.findViewById(R.id.hq_hm_subject_logo);
        mHmTitle = (TextView) view.findViewById(R.id.hq_hm_detail_subject_tv);
        mHmSender = (TextView) view.findViewById(R.id.hq_hm_detail_delivery_name_tv);


        mPalyTime = (TextView) view.findViewById(R.id.tv_hm_shijian);
        mAllTime = (TextView) view.findViewById(R.id.tv_hm_all_shijian);
        // The emoji controller takes the input box, toggle icon, indicator, container, pager and
        // input-method service, so it can switch between the soft keyboard and the emoji pages for
        // the same field.
        mEmojiZoneControl = new HwEmojiZoneControl(getContext(), mClockInput, mEmjSwitch, mIndicator,
                mEmjContainer, mViewPager, mInputMethodManager);
        mEmojiZoneControl.setTouchView(mTouchView);
        mCancelTv = (ImageView) view.findViewById(R.id.tv_hm_cancel);
        mEndTv = (TextView) view.findViewById(R.id.tv_hm_end);
        mRecycleView = (RecyclerView) view.findViewById(R.id.rc_hm_top);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 5dp right margin replaces whatever layout params the view had in the XML, because a
        // fresh FrameLayout.LayoutParams is set on it.
        params.setMargins(0, 0, DpSpPxSwitch.dp2px(getContext(), 5), 0);
        mRecycleView.setLayoutParams(params);
        mRecycleView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        // Cell width is the screen width minus 38dp, split across the columns. For example, a
        // 1080px screen at density 3 gives 38dp = 114px, and (1080 - 114) / 4 = 241px per cell
        // after integer division.
        int width = (SystemInfo.getScreenWidth(getContext()) - DpSpPxSwitch.dp2px(getContext(), 38)) / COLUMN_COUNT;
        mAdapter = new ClockPictureAdapter(getContext(), width);
        // The adapter is told to append an extra trailing view and to show selection, so its item
        // count is not just the number of pictures set through setData.
        mAdapter.setAddLastView(true);
        mAdapter.setShowSelect(true);
        mRecycleView.setAdapter(mAdapter);

        // Every listener is this layout, so onClick tells the views apart by id. The emoji panel
        // is closed before any of them is handled.
        mCancelTv.setOnClickListener(this);
        mEndTv.setOnClickListener(this);
        mVoiceContentTv.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mClockPic.setOnClickListener(this);
        mClockVideo.setOnClickListener(this);
        mTouchView.setOnClickListener(this);
        mClockVoice.setOnClickListener(this);
        mUploadStart.setOnClickListener(this);
        mUploadDef.setOnClickListener(this);
        mUploadStop.setOnClickListener(this);

        // Runs last because it needs mClockInput, which is looked up above.
        setInput();
    }

    /**
     * Shows the picture, voice and video entry buttons named by a comma-separated list. It only
     * ever makes buttons visible, so a button absent from a non-empty list keeps its current
     * visibility.
     */
    public void setTaskway(String s) {
        if (TextUtils.isEmpty(s)) {
            mClockPic.setVisibility(View.VISIBLE);
            mClockVoice.setVisibility(View.VISIBLE);
            mClockVideo.setVisibility(View.VISIBLE);
        } else {
            String[] mTaskList = s.split(",");
            for (int i = 0; i < mTaskList.length; i++) {
                // Each token is tested for "0", then "1", then "2", and the first match wins. A
                // token such as "10" therefore shows only the picture button.
                if (mTaskList[i].contains("0")) {
                    mClockPic.setVisibility(View.VISIBLE);
                } else if (mTaskList[i].contains("1")) {
                    mClockVoice.setVisibility(View.VISIBLE);
                } else if (mTaskList[i].contains("2")) {
                    mClockVideo.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Turns the cancel, end and collect buttons on or off and makes the reply box focusable or
     * not. The voice, picture and video entry buttons are left untouched.
     */
    public void setOnClick(boolean clickable) {
        mCancelTv.setClickable(clickable);
        mEndTv.setClickable(clickable);
        mCollect.setClickable(clickable);
        mClockInput.setFocusable(clickable);
        mClockInput.setFocusableInTouchMode(clickable);
    }

    /**
     * 刷新语音顶部录音上传布局
     *
     * @param visibility
     */
    public void setUpdataVoiceView(Boolean visibility) {
        // When hidden, only the container is hidden. The start and stop buttons keep their states
        // for the next time it is shown.
        if (visibility) {
            mUploadIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
        } else {
            mUploadIy.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument is stored, but nothing on screen is changed. Sections whose source field is
     * empty are skipped rather than cleared, so views filled by an earlier call stay as they were.
     */
    public void setmHomeworkData(ClassNoticeData mData) {
        mClassNoticeData = mData;
        if (mClassNoticeData != null) {
            final String title = mClassNoticeData.mTitle;
            String subjectName = mClassNoticeData.mSubName;
            if (TextUtils.isEmpty(subjectName)) {
                if (!TextUtils.isEmpty(title)) {
                    // With no subject name, the part of the title before the first "/" is used, so
                    // "Math/Unit 3" gives "Math". That name picks the subject background and may
                    // prefix the fallback title.
                    subjectName = title.split("/")[0];
                }
            }
            final String sender = mClassNoticeData.mCreator;
            int imgResource = new SubjectBaseDataModelImpl().getSubjectImageId(subjectName);//获取对应的科目背景
            mHmlogo.setBackgroundResource(imgResource);
            // Priority: the title as given; else the resource string alone when there is no
            // subject name; else the subject name followed by that string.
            if (!CheckUtils.stringIsEmpty(title)) {//设置作业的标题
                mHmTitle.setText(title);
            } else if (CheckUtils.stringIsEmpty(subjectName)) {
                mHmTitle.setText(YouXue.context.getResources().getString(R.string.class_notice_title));
            } else {
                mHmTitle.setText(subjectName + YouXue.context.getResources().getString(R.string.class_notice_title));

            }
            final long send = mClassNoticeData.mCreatTime;
            String dateFormat = "MM-dd  HH:mm";
            // The current time is divided by 1000 so it is in seconds like mCreatTime, because
            // both go through the same formatter before their year strings are compared.
            long cretTime = System.currentTimeMillis() / 1000;//获取秒数
            String nowTime = SwitchTimeDate.getTimeFormat("yyyy", cretTime);
            String messageTime = SwitchTimeDate.getTimeFormat("yyyy", send);
            // A notice from the current year shows month, day and time. One from another year
            // shows the full date instead, without a time.
            if (!nowTime.equals(messageTime)) {
                dateFormat = "yyyy年MM月dd日";
            }
            String dateTiem = SwitchTimeDate.getTimeFormat(dateFormat, send);
            mHmSender.setText(sender + "老师");
            mSenderTimeTv.setText(dateTiem);
            mTextContentTv.setText(mData.mContent);


            if (!TextUtils.isEmpty(mClassNoticeData.mAudioServerPath)) {

                mVoiceContentTv.setVisibility(View.VISIBLE);
                int time = mClassNoticeData.mAudioLength;
                // Lengths are padded by width: 5 becomes " 5\" ", 42 becomes "42\" ", and 120
                // becomes "120\"".
                if (time < 10) {
                    mVoiceContentTv.setText(" " + time + "\" ");
                } else if (time < 100) {
                    mVoiceContentTv.setText(time + "\" ");
                } else {
                    mVoiceContentTv.setText(time + "\"");
                }
                // Only the file name of the server path is used, looked up under the resource
                // cache directory. The same name must be used wherever the file is saved, or the
                // button stays disabled.
                String voiceName = new File(mClassNoticeData.mAudioServerPath).getName();
                // If the audio is not cached yet, the button is greyed and made unclickable, and
                // the notice is sent to the owner with the voice-process action. If it is cached,
                // the button is enabled at once.
                if (!new File(ViewTools.getResCachePath() + voiceName).exists()) {
                    mVoiceContentTv.setBackgroundResource(R.drawable.class_ico_read_nonormal);
                    mVoiceContentTv.setClickable(false);
                    sendAction("hm_sign_in_process_voice_action", mClassNoticeData);
                } else {
                    mVoiceContentTv.setBackgroundResource(R.drawable.class_ico_read_normal);
                    mVoiceContentTv.setClickable(true);
                }
            }
            if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
                setPicAdaper();
            }
            if (!TextUtils.isEmpty(mClassNoticeData.mAttrName)) {
                List<String> fileNamelist = new ArrayList<>();
                // A list with commas becomes one entry per segment, for example "a.doc,b.pdf"
                // gives two entries. A plain name becomes a single entry.
                if (mClassNoticeData.mAttrName.contains(",")) {
                    String[] Listfilename = mClassNoticeData.mAttrName.split(",");
                    for (int i = 0; i < Listfilename.length; i++) {
                        fileNamelist.add(Listfilename[i]);
                    }
                } else {
                    fileNamelist.add(mClassNoticeData.mAttrName);
                }

                mHomeworkFileAdapter.resetDato(fileNamelist);
            }


        }
    }

    public void setData(List<String> data) {
        // Passes null as the second argument to ClockPictureAdapter.setData.
        mAdapter.setData(data, null);
    }


    /**
     * True shows the selected star and hides the homework info block. False restores the normal
     * star and shows the block.
     */
    public void setCollect(boolean showOrHide) {
        if (showOrHide) {
            mCollect.setBackgroundResource(R.drawable.class_ico_star_selected);
            mHomeworkInfoLy.setVisibility(View.GONE);
        } else {
            mCollect.setBackgroundResource(R.drawable.class_ico_star_normal);
            mHomeworkInfoLy.setVisibility(View.VISIBLE);
        }
    }

    public boolean getCollect() {
        // Reads the info block's visibility, not the star. It returns false after setCollect(true)
        // and true after setCollect(false).
        return mHomeworkInfoLy.getVisibility() == View.VISIBLE;
    }


    private void setPicAdaper() {


        // A new adapter is built on each call, so pictures from a previous notice are not carried
        // over. The grid height is then recalculated from the 67dp cell dimension.
        mClassImageAdapter = new HomeworkImageContentAdapter(getContext(), R.layout.lay_small_pic, 1);
        mPicContentGv.setAdapter(mClassImageAdapter);
        List<String> picPathList = StringUtil.makeContentImagePathList(mClassNoticeData.mPicServerPath);
        mClassImageAdapter.resetDato(picPathList);
        ViewTools.setGridViewHight(mPicContentGv, (int) getContext().getResources().getDimension(R.dimen.dp_67));
    }

    public int getAdapterCount() {
        return mAdapter.getItemCount();
    }

    public TextView getVoiceContentTv() {
        return mVoiceContentTv;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so any tap, including the ones passed to super, first collapses
        // the emoji panel.
        mEmojiZoneControl.closeHwEmojiLayout();
        switch (v.getId()) {
            case R.id.tv_hm_cancel:
                sendAction("hm_sign_in_cancel_action", null);
                break;
            case R.id.tv_hm_end:
                sendAction("hm_sign_in_end_action", null);
                break;
            case R.id.rl_hm_add_voice:
                sendAction("hm_sign_in_process_click_open_voice_action", null);
                break;
            case R.id.hm_details_voice_tv:
                sendAction("hm_sign_in_process_click_voice_action", null);
                break;
            case R.id.touch_hm_view:
                // Tapping the overlay closes both input modes: it hides itself and the emoji
                // container, clears the container's selected state, hides the keyboard and resets
                // the toggle icon.
                mTouchView.setVisibility(View.GONE);
                mEmjContainer.setVisibility(View.GONE);
                mEmjContainer.setSelected(false);
                ViewTools.hideKeyboard(getContext(), mClockInput, mInputMethodManager);
                mEmjSwitch.setBackgroundResource(R.drawable.class_btn_face_normal);
                break;
            case R.id.iv_hq_collect_btn:
                sendAction("hm_sign_in_process_click_collect_action", null);
                break;
            case R.id.iv_hm_voice_undata:
                sendAction("hm_sign_in_process_click_updata_statr_voice_action", null);
                break;
            case R.id.iv_hm_voice_delete:
                sendAction("hm_sign_in_process_click_updata_def_voice_action", null);
                break;
            case R.id.iv_hm_voice_undata_stop:
                sendAction("hm_sign_in_process_click_updata_stop_voice_action", null);
                break;
            case R.id.rl_hm_add_pic:
                // The picture entry button sends the same action string as the picture adapter's
                // trailing view.
                sendAction("photo_adapter_last_view_click_action", null);
                break;
            case R.id.rl_hm_add_video:
                sendAction("video_adapter_last_view_click_action", null);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * @return the mSeekBar
     */
    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public void setPalyTime(String palyTime) {
        mPalyTime.setText(palyTime);
    }

    public String getPalyTime() {
        return mPalyTime.getText().toString();

    }

    public String getAllTime() {
        return mAllTime.getText().toString();
    }

    public void setAllTime(int allTime) {
        // Formatting of the total length is left to SwitchTimeDate, which writes into mAllTime
        // directly.
        SwitchTimeDate.setAllTime(mAllTime, allTime);
    }

    /**
     * Play and stop form a toggle: one of the pair is shown at a time, and setUndataVoiceStop
     * reverses this.
     */
    public void setUndataVoicePaly() {
        mUploadStart.setVisibility(View.GONE);
        mUploadStop.setVisibility(View.VISIBLE);

    }

    public void setUndataVoiceStop() {
        mUploadStart.setVisibility(View.VISIBLE);
        mUploadStop.setVisibility(View.GONE);
    }

    public void hideKeyBoard() {
        ViewTools.hideKeyboard(getContext(), mClockInput, mInputMethodManager);
    }

    /**
     * An empty input returns null rather than "", so callers should test for null.
     */
    public String getText() {
        if (TextUtils.isEmpty(mClockInput.getText().toString())) {
            return null;
        } else {
            return mClockInput.getText().toString();
        }
    }

    public void showBottomDialog() {
        // The dialog and its listener are built once on first use and reused on later calls.
        if (mBottomDialog == null) {
            ArrayList<String> bottomStrs = new ArrayList<String>();
            bottomStrs.add("拍摄图片");
            bottomStrs.add("从手机相册选择");
            mBottomDialog = new BottomBtnDialog(getContext(), bottomStrs);
            mBottomDialog.setOnClickBottomBtnsPop(new BottomBtnDialog.OnClickBottomBtnDlg() {
                @Override
                public void onClickBottomBtns(int id) {
                    switch (id) {
                        case 0:
                            sendAction("bottom_dialog_btn_0_action", null);
                            break;
                        case 1:
                            // The second option passes the picture adapter's current source list
                            // with the action. The first passes nothing.
                            sendAction("bottom_dialog_btn_1_action", mAdapter.getSourceList());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancelClick(View v) {

                }

            });
        }
        mBottomDialog.show();
    }

    public void showVideoDialog() {
        // Built lazily like the picture dialog. Index 0 maps to the capture action and index 1 to
        // the phone-video action.
        if (mVideoDialog == null) {
            ArrayList<String> bottomStrs = new ArrayList<String>();
            bottomStrs.add("拍摄视频");
            bottomStrs.add("从手机选择");
            mVideoDialog = new BottomBtnDialog(getContext(), bottomStrs);
            mVideoDialog.setOnClickBottomBtnsPop(new BottomBtnDialog.OnClickBottomBtnDlg() {
                @Override
                public void onClickBottomBtns(int id) {
                    switch (id) {
                        case 0:
                            sendAction("hm_sign_in_process_click_video_action", null);
                            break;
                        case 1:
                            sendAction("hm_sign_in_process_click_phone_video_action", null);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancelClick(View v) {

                }

            });
        }
        mVideoDialog.show();

    }

    /**
     * 过滤emoji 或者 其他非文字类型的字符
     */
    private void setInput() {
        InputFilter emojiFilters = new InputFilter() {
            // The character ranges in this pattern define what is refused. To accept or reject
            // more characters, edit these ranges.
            private Pattern mEmoji = Pattern.compile("[\ud800\udc00-\udbff\udfff\ud800-\udfff]|[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\u2194-\u2199]|[\u23e9-\u23fa]|[\u25fb-\u25fe]|[\u203c]|[\u2049]|[\u2122]|[\u21a9]|[\u21aa]|[\u231a]|[\u231b]|[\u2328]|[\u23cf]|[\u24c2]|[\u25aa]|[\u25ab]|[\u25c0]|[\u2934]|[\u2935]|[\u2b05-\u2b07]|[\u2b1b]|[\u2b1c]|[\u2b55]|[\u3030]|[\u3297]|[\u3299]|[\u00a9]|[\u20e3]|[\u2139]|[\u00ae]|[\u25b6]|[\u303d]|[\u25b6]|[\u2b50]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = mEmoji.matcher(source);
                // The check runs on the whole incoming source, not only start to end. Any match
                // shows a toast and returns "", which drops the entire insertion, so a paste with
                // one matching character is lost completely.
                if (emojiMatcher.find()) {
                    OtherUtilities.showToastText(getContext(), getContext().getString(R.string.hq_comment_not_allow));
                    return "";
                }
                // Returning null tells the framework to accept the text as typed.
                return null;
            }
        };
        // setFilters replaces the input's filter array, so any filters set in the layout, such as
        // a length limit, no longer apply.
        mClockInput.setFilters(new InputFilter[]{emojiFilters});
    }

    @Override
    protected int getLayoutId() {
        // The views looked up in initViews must exist in this layout, or the casts and listener
        // calls will fail.
        return R.layout.lay_hm_sing_in;
    }
}
