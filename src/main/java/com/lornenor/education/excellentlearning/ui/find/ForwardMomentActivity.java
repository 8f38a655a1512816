/*
 * Shows a moment passed in the launching intent, and the original it wraps when it is itself a
 * forward, then lets the user type forward text in the emoji input bar and queues a new forward
 * moment for sending. onCreate runs init, initViews, addListener and setDataForView in that order,
 * because each step uses fields the one before it sets. The static YouXue.mOpreateMomentType flag
 * is shared with other screens: onResume either refetches the moment or shows the deleted dialog,
 * and processingMsg updates the flag from the detail model's replies on the UI handler. Two
 * selector views decide which moments also get the forward text as a comment, tracked in
 * mMomentIds.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;
import chat.demo.ui.widget.RKCloudChatNoLineClickSpan;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentDetailParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.moment.CommentModelImpl;
import com.lornenor.education.excellentlearning.model.moment.MomentDetailModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.find.adapter.MutiflAdapter;
import com.lornenor.education.excellentlearning.ui.find.adapter.UserNameClickSpan;
import com.lornenor.education.excellentlearning.ui.photo.PhotoDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.NoScrollGridView;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.task.MomentTask;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.ixnevel.h5.R;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发随笔
 *
 */
public class ForwardMomentActivity extends ColorStatusBarActivity implements
        ConfirmDialog.ConfirmDialogListener {
    //传入转发的随笔的随笔bean
    public final static String ENTER_WITH_MONENT_BEAN = "enter_with_monent_bean";
    private SimpleDraweeView mHeadPhoto_sdv, mOnePit_sdv;
    private TextView mName_tv, mCreateDate_tv, mContent_tv,
            mForwardText_tv, mMomentForwardVoteTv, mMomentVoteTv;
    private MonentBaseBean mSourceMb;//被转发的随笔信息对象
    private MonentBaseBean mForwarMb;//被转发的随笔的原创作者信息对象
    private NoScrollGridView mPits_ngv;
    private ImageView mMomentForwardVoteImageView, mMomentVoteImageView;
    private LinearLayout mMomentForwardVoteLinearLayout, mMomentVoteLinearLayout;
    private LinearLayout mForwarContainer;//转发的原创内容容器布局

    private EmojiZoneControl mEmojiZoneControl;//底部发送键盘

    private RKCloudChatNoLineClickSpan mRKCloud;//表情解析字段
    private ViewGroup mItem_Bottom_linelayout;

    /**
     * Maps a selected user id (mAuthorId or mRetetransmissionerId) to the moment id that should
     * receive the forward text as a comment; filled in onClick and read by getCommentMomentIds.
     */
    private Map<String, String> mMomentIds;
    private TextView mSelsectreTransmissionerTv, mSelectAuthorTv;
    //转发人id
    private String mRetetransmissionerId;
    //原创作者id
    private String mAuthorId;
    /**
     * UI handler from the base class, given to both models so their replies arrive in
     * processingMsg on the main thread.
     */
    private Handler mHandler;

    private MomentDetailModelImpl mModel;
    private CommentModelImpl mCommentModel;
    /**
     * One click lock shared by the send button, the single picture, the two selectors, the back
     * action and the picture grid adapter.
     */
    private ClickControlUtil clickControlUtil;

    private int momentType;//被转发随笔的类型
    private int forwardType;//转发的随笔的类型
    /**
     * Contact lookup for the forwarded moment's creator, passed to MomentUtils.getUserRealName; it
     * stays null while the source moment is not a forward.
     */
    private Map<String, ContactBean> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init supplies mSourceMb and the models, initViews finds the views,
        // addListener attaches to them, and setDataForView fills them from mSourceMb.
        super.onCreate(savedInstanceState);
        init();
        initViews();
        addListener();
        setDataForView();
    }

    /**
     * init.
     */
    private void init() {
        mHandler = getUiHandler();
        mModel = new MomentDetailModelImpl(mHandler);
        mCommentModel = new CommentModelImpl(mHandler);
        clickControlUtil = new ClickControlUtil();
        // Callers must put the moment bean under ENTER_WITH_MONENT_BEAN, since setDataForView and
        // sendForwardMoment read mSourceMb directly.
        mSourceMb = (MonentBaseBean) getIntent().getSerializableExtra(ENTER_WITH_MONENT_BEAN);
        mMomentIds = new HashMap<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag values handled here: 0 means refetch, 1 means the moment was found deleted. After a
        // successful load processingMsg sets 2, so later resumes do nothing.
        if (YouXue.mOpreateMomentType == 0) {
            // Uses the static YouXue.currentMtid, which the picture click may have just reassigned
            // before opening PhotoDetailActivity.
            mModel.getMomentDetail(new GetMomentDetailParams(YouXue.currentMtid, 1, true));//如果没删除则获取随笔数据进行显示
        } else if (YouXue.mOpreateMomentType == 1) {
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both models that init created on the shared handler.
        mModel.destroyModel();
        mCommentModel.destroyModel();
    }

    /**
     * 添加监听
     */
    private void addListener() {
        mEmojiZoneControl.getSendButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps while the shared click lock is engaged.
                if (clickControlUtil.checkClickLock()) {
                    return;
                }
                sendForwardMoment();
            }
        });
        mEmojiZoneControl.getInputEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button is shown only while the input holds any text.
                if (!TextUtils.isEmpty(s)) {
                    mEmojiZoneControl.getSendButton().setVisibility(View.VISIBLE);
                } else {
                    mEmojiZoneControl.getSendButton().setVisibility(View.GONE);
                }
                // Caps input at 500 characters: pasting 520 characters leaves the first 500 with
                // the cursor at the end. The setText call re-enters this watcher with 500
                // characters, which no longer passes the check, so it stops there.
                if (s.length() > 500) {
                    mEmojiZoneControl.getInputEditText().setText(s.toString().substring(0, 500));
                    mEmojiZoneControl.getInputEditText().setSelection(500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mOnePit_sdv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickControlUtil.checkClickLock()) {
                    return;
                }
                // Viewing pictures needs the network, so offline taps show a toast and do nothing
                // else.
                if (!NetworkUtil.isNetworkAvaliable(ForwardMomentActivity.this)) {
                    OtherUtilities.showToastText(ForwardMomentActivity.this, getResources().getString(2131689700));
                    return;
                }
                //普通随笔直接查看大图，其他类型进入图片详情
                if (momentType == 0 && forwardType == 0) {
                    Bundle bundle = new Bundle();
                    // Prefers the source moment's own attachments and falls back to the forwarded
                    // original's.
                    if (mSourceMb.mMomentAttachList != null && mSourceMb.mMomentAttachList.size() > 0) {
                        bundle.putParcelableArrayList("key.path.entry", CommonUtil.createPathEntryList(mSourceMb.mMomentAttachList, 0));
                    } else {
                        bundle.putParcelableArrayList("key.path.entry", CommonUtil.createPathEntryList(mForwarMb.mMomentAttachList, 0));
                    }
                    bundle.putInt("position", 0);
                    bundle.putString("key.type", "look_type_see");
                    ViewUtil.jumpToOtherActivity(ForwardMomentActivity.this, ZoomLookImagesActivity.class, bundle);
                } else {
                    // Other moment types open the photo detail screen. currentMtid is first
                    // pointed at whichever moment owns the chosen attachment list, so that screen
                    // works on the right moment.
                    List<MomentAttachBean> list = mSourceMb.mMomentAttachList != null && mSourceMb.mMomentAttachList.size() > 0 ? mSourceMb.mMomentAttachList : mForwarMb.mMomentAttachList;
                    YouXue.currentMtid = mSourceMb.mMomentAttachList != null && mSourceMb.mMomentAttachList.size() > 0 ? mSourceMb.mMomentId : mForwarMb.mMomentId;
                    PhotoDetailActivity.jump2Me(ForwardMomentActivity.this, StringUtil.convertPhotoDataList(list), 0);
                }
            }

        });
        // Both selectors are handled by onClick below.
        mSelectAuthorTv.setOnClickListener(this);
        mSelsectreTransmissionerTv.setOnClickListener(this);
    }


    /**
     * 转发id拼装
     */
    private String getCommentMomentIds() {
        // Builds the comma-separated moment ids to comment on. If the author and forwarder ids
        // differ, or either is unset, it joins the author's entry, then the forwarder's. Example:
        // only the forwarder selected gives ",S", and the leading comma is removed to leave "S".
        // Both selected gives "A,S". Nothing selected gives "". When both ids name the same user,
        // the map holds a single key, so the two moment ids are taken from the beans instead,
        // giving "F,S".
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(mRetetransmissionerId) || TextUtils.isEmpty(mAuthorId) || (!mAuthorId.equals(mRetetransmissionerId))) {
            if (!TextUtils.isEmpty(mAuthorId)) {
                builder.append(mMomentIds.get(mAuthorId));
            }
            if (!TextUtils.isEmpty(mRetetransmissionerId)) {
                builder.append(",");
                builder.append(mMomentIds.get(mRetetransmissionerId));
            }
            // Removes the comma left when no author id was appended.
            if (builder.indexOf(",") == 0) {
                builder.deleteCharAt(0);
            }
        } else {
            builder.append(mForwarMb.mMomentId);
            builder.append(",");
            builder.append(mSourceMb.mMomentId);
        }
        KLog.e("info", "commentMOmentIs >>>>>>>>>>>>>>>>>>> " + builder.toString());
        return builder.toString();
    }

    /**
     * 设置数据．
     */
    private void setDataForView() {
        //头像，昵称设置
        UserInfoBean userBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mSourceMb.mCreatUserId);
        // If the creator is not in the local cache, the head photo and names are left as laid out.
        if (userBean != null) {
            ImageLoader.getInstance().displayHeadPhoto(mHeadPhoto_sdv, userBean.mFaceThumbPath);
            // The forwarder selector always shows the real name, even when the header says "我" for
            // the logged-in user.
            mSelsectreTransmissionerTv.setText(userBean.mName);
            if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mSourceMb.mCreatUserId)) {
                mName_tv.setText("我");
            } else {
                mName_tv.setText(userBean.mName);
            }
        }
        //判断是否是转发的，如果是获取到转发随笔的创建者id
        if (!TextUtils.isEmpty(mSourceMb.mForwarId)) {
            // mForwarMb is assigned only when the source is a forward. setDataForView and
            // sendForwardMoment branch on whether it is null.
            mForwarMb = mSourceMb.mForwardMoment;
            Set<String> set = new HashSet<>();
            set.add(mForwarMb.mCreatUserId);
            infos = FriendManager.getInstance().getUserList(set);
        }
        mCreateDate_tv.setText(MomentUtils.getMomentTime(mSourceMb.mPublishTime, this));
        // Shown by default; it is hidden further down only for a non-forward moment without
        // pictures.
        mForwarContainer.setVisibility(View.VISIBLE);
        //被转发的人
        if (mForwarMb != null) {
            // Forward layout: the forwarder's own text goes in mContent_tv, and the original goes
            // in mForwardText_tv inside a tinted, padded container.
            mSelectAuthorTv.setVisibility(View.VISIBLE);
            forwardType = MomentUtils.getMomentType(mForwarMb.mMomentContent);
            mForwarContainer.setBackgroundColor(getResources().getColor(2131100005));
            mForwarContainer.setPadding(DpSpPxSwitch.dp2px(this, 10), DpSpPxSwitch.dp2px(this, 7), DpSpPxSwitch.dp2px(this, 10), DpSpPxSwitch.dp2px(this, 10));
            if (TextUtils.isEmpty(mSourceMb.mMomentContent)) {
                mContent_tv.setVisibility(View.GONE);
            } else {
                mContent_tv.setVisibility(View.VISIBLE);
                // Converts the text to half-width, turns emoji codes into images and applies
                // ViewTools.getReplaceStr before display, with long-click-aware link handling.
                SpannableString spannable = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(this, OtherUtilities.ToDBC(mSourceMb.mMomentContent), 0, 2)));
                mRKCloud = new RKCloudChatNoLineClickSpan(spannable);
                mContent_tv.setText(spannable);
                mContent_tv.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                mContent_tv.setClickable(true);
            }
            String userName = OtherUtilities.ToDBC(MomentUtils.getUserRealName(mForwarMb, infos));
            if (!TextUtils.isEmpty(userName)) {
                // The author name gets one color when the author is the current user or a friend
                // whose mType is 0, and another color otherwise. onClick applies the same test
                // before letting the author be selected.
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mForwarMb.mCreatUserId) || (FriendManager.getInstance().isFriend(mForwarMb.mCreatUserId) != null && FriendManager.getInstance().isFriend(mForwarMb.mCreatUserId).mType == 0)) {
                    mSelectAuthorTv.setTextColor(getResources().getColor(2131100242));
                } else {
                    mSelectAuthorTv.setTextColor(getResources().getColor(2131100300));
                }
                // A resolved name of "我" is replaced with the name stored by UserInfoDao, so the
                // selector shows a real name.
                if (userName.equals("我")) {
                    mSelectAuthorTv.setText(new UserInfoDao().getUserNames(mForwarMb.mCreatUserId));
                } else {
                    mSelectAuthorTv.setText(userName);
                }
            }
            // Types 0 and 11 are drawn as text (11 through showAtMoment). Every other type goes
            // through MomentUtils.showMoment into the forward vote row.
            if (forwardType == 0 || forwardType == 11) {
                mMomentForwardVoteLinearLayout.setVisibility(View.GONE);
                // Shown as "name : text". A null original text becomes "" so the prefix still
                // appears.
                String content = OtherUtilities.ToDBC(userName + " : " + (mForwarMb.mMomentContent == null ? "" : mForwarMb.mMomentContent));
                mForwardText_tv.setVisibility(View.VISIBLE);
                if (forwardType == 11) {
                    MomentUtils.showAtMoment(this, content, mForwardText_tv);
                } else {
                    mForwardText_tv.setTextColor(getResources().getColor(2131100319));
                    SpannableString spannableString = new SpannableString(FileChatTools.parseMsgFace(this, ViewTools.getReplaceStr(content), 0, 2));
                    // The clickable name span runs from 0 to userName.length()+1. For "Ann : hi"
                    // that covers "Ann " (indices 0 to 3), the name plus the following space.
                    spannableString.setSpan(new UserNameClickSpan(this, mForwarMb.mCreatUserId), 0, userName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                    mForwardText_tv.setText(spannableString);
                    //内容添加超链接支持
                    mForwardText_tv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                // Non-text types pass userName so showMoment can put the author in front of the
                // content.
                MomentUtils.showMoment(this, mMomentForwardVoteLinearLayout, mForwarMb, mMomentForwardVoteImageView, mForwardText_tv, mMomentForwardVoteTv, forwardType, userName);
            }
        } else {
            // Non-forward layout: no author selector, a plain white container with no padding, and
            // the moment's own content in mContent_tv.
            mSelectAuthorTv.setVisibility(View.GONE);
            momentType = MomentUtils.getMomentType(mSourceMb.mMomentContent);
            mForwarContainer.setBackgroundColor(getResources().getColor(R.color.white));
            mForwarContainer.setPadding(0, 0, 0, 0);
            mForwardText_tv.setVisibility(View.GONE);
            if (momentType == 0 || momentType == 11) {
                mMomentVoteLinearLayout.setVisibility(View.GONE);
                //隐藏转发内容
                mForwardText_tv.setVisibility(View.GONE);
                //判断内容是否为空
                if (!TextUtils.isEmpty(mSourceMb.mMomentContent)) {
                    mContent_tv.setVisibility(View.VISIBLE);
                    if (momentType == 11) {
                        MomentUtils.showAtMoment(this, OtherUtilities.ToDBC(mSourceMb.mMomentContent), mContent_tv);
                    } else {
                        mContent_tv.setTextColor(getResources().getColor(2131100223));
                        SpannableString spannable = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(this, OtherUtilities.ToDBC(mSourceMb.mMomentContent), 0, 2)));
                        mRKCloud = new RKCloudChatNoLineClickSpan(spannable);
                        mContent_tv.setText(spannable);
                        mContent_tv.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                        mContent_tv.setClickable(true);
                    }
                } else {
                    //内容为空
                    mContent_tv.setVisibility(View.GONE);
                }

            } else {
                // A null name is passed because the content here belongs to the header user and
                // needs no author prefix.
                MomentUtils.showMoment(this, mMomentVoteLinearLayout, mSourceMb, mMomentVoteImageView, mContent_tv, mMomentVoteTv, momentType, null);
            }
        }

        // Pictures come from the forwarded original when there is one, otherwise from the source
        // moment itself.
        int size = mForwarMb == null ? mSourceMb.mMomentAttachList.size() : mForwarMb.mMomentAttachList.size();
        if (size == 0) {
            mOnePit_sdv.setVisibility(View.GONE);
            mPits_ngv.setVisibility(View.GONE);
            // A forward keeps its container for the quoted text even with no pictures; only a
            // non-forward moment hides it.
            if (TextUtils.isEmpty(mSourceMb.mForwarId)) {
                mForwarContainer.setVisibility(View.GONE);
            }
        } else if (size == 1) {
            mOnePit_sdv.setVisibility(View.VISIBLE);
            mPits_ngv.setVisibility(View.GONE);
            //根据是否有文本内容调整间距（内容与布局之间的间距问题）
            if (mForwarMb == null || TextUtils.isEmpty(mForwarMb.mMomentContent) || TextUtils.isEmpty(mForwardText_tv.getText().toString().trim())) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mOnePit_sdv.getLayoutParams();
                //如果被转发的随笔没有文本内容却有图片
                //判断自己的文本内容
                if (TextUtils.isEmpty(mSourceMb.mMomentContent)) {
                    margin.topMargin = DpSpPxSwitch.dp2px(this, 5);
                } else {
                    margin.topMargin = 0;
                }
                mOnePit_sdv.setLayoutParams(margin);
            }
            // A single attachment is shown as its thumbnail in the large image view.
            ImageLoader.getInstance().displayImage(mOnePit_sdv, mForwarMb == null ? mSourceMb.mMomentAttachList.get(0).mServerFileThumbUrl : mForwarMb.mMomentAttachList.get(0).mServerFileThumbUrl);
        } else if (size > 1) {
            mOnePit_sdv.setVisibility(View.GONE);
            mPits_ngv.setVisibility(View.VISIBLE);
            //根据是否有文本内容调整间距（内容与布局之间的间距问题）
            if (mForwarMb == null || TextUtils.isEmpty(mForwarMb.mMomentContent) || TextUtils.isEmpty(mForwardText_tv.getText().toString().trim())) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mPits_ngv.getLayoutParams();
                if (TextUtils.isEmpty(mSourceMb.mMomentContent)) {
                    margin.topMargin = DpSpPxSwitch.dp2px(this, 5);
                } else {
                    margin.topMargin = 0;
                }
                mPits_ngv.setLayoutParams(margin);
            }
            // The grid adapter uses the same owning moment as the count above and shares this
            // screen's click lock.
            MutiflAdapter adapter = new MutiflAdapter(mForwarMb == null ? mSourceMb : mForwarMb, this, 2131427626, clickControlUtil);
            mPits_ngv.setAdapter(adapter);
        }
    }

    /**
     * 发送转发评论
     */
    private void sendForwardMoment() {
        // Applies ViewTools.getAPPReplaceStr to the raw input before validation and storage.
        String commondText = ViewTools.getAPPReplaceStr(mEmojiZoneControl.getInputEditText().getText().toString());
        // Whitespace-only input is rejected with a "please enter forward content" toast.
        if (TextUtils.isEmpty(commondText.trim())) {
            OtherUtilities.showToastText(this, "请输入转发内容");
            return;
        }
        if (StringUtil.isEmptyAndContainSpaceForText(this, commondText)) {
            return;
        }
        MonentBaseBean entity = new MonentBaseBean();
        entity.mCommentMomentIds = getCommentMomentIds();
        entity.mCreatUserId = BaseManager.getInstance().getLoginInfo().getUserId();
        entity.mMomentContent = OtherUtilities.ToDBC(commondText);
        entity.mIsHasAttach = 0;
        // Points at the root original: for a plain source this is the source itself, and for a
        // forward it is the moment that forward wraps. Forwarding B, which forwards A, therefore
        // records A's id, so forwards stay one level deep.
        entity.mForwarId = (TextUtils.isEmpty(mSourceMb.mForwarId) ? mSourceMb : mForwarMb).mMomentId;
        entity.mForwardMoment = mForwarMb == null ? mSourceMb : mForwarMb;
        // Marks the new entity as a forward (type 1) and gives it a locally generated id from
        // createCmtId(1).
        entity.mType = 1;
        entity.mMomentId = MomentUtils.createCmtId(1);
        // Privacy is always the JSON {"state":1}.
        entity.mFriendPrivacy = createPrivlistString();
        //发送评论链接入库
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        // Stores the new forward locally, saves the moment it points to, queues a MomentTask to
        // send it, then leaves the screen.
        FindManager.getInstance().insertMoment(entity);
        if (mForwarMb != null) {
            FindManager.getInstance().saveMomentForServer(mForwarMb);
        } else {
            FindManager.getInstance().saveMomentForServer(mSourceMb);
        }
        TaskUtil.getInstance().addTask(new MomentTask.MomentTaskBuilder(entity).create());
        //返回到上一个页面
        ViewUtil.backToOtherActivity(this);
    }

    private String createPrivlistString() {
        // put with a literal key and an int value cannot fail here; the catch is only there
        // because JSONException is checked.
        JSONObject json = new JSONObject();
        try {
            json.put("state", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * 初始化
     */
    private void initViews() {
        // The shared detail layout's bottom statistics bar has no use on this screen, so every
        // child in it is hidden.
        mItem_Bottom_linelayout = (ViewGroup) findViewById(R.id.bottom_statics_linealayout);
        if (mItem_Bottom_linelayout.getChildCount() > 0) {
            for (int i = 0; i < mItem_Bottom_linelayout.getChildCount(); i++) {
                mItem_Bottom_linelayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        mHeadPhoto_sdv = (SimpleDraweeView) findViewById(R.id.detial_head_iv);
        mName_tv = (TextView) findViewById(R.id.detail_name_tv);
        mCreateDate_tv = (TextView) findViewById(R.id.detail_create_date_tv);
        mContent_tv = (TextView) findViewById(R.id.detail_content_tv);
        mForwarContainer = (LinearLayout) findViewById(R.id.container);
        mForwardText_tv = (TextView) findViewById(R.id.forward_text_tv);
        mPits_ngv = (NoScrollGridView) findViewById(R.id.detail_pits_ngv);
        mOnePit_sdv = (SimpleDraweeView) findViewById(R.id.detail_onepic_sdv);

        // The moment_vote_* views render the forwarded original's non-text type; the
        // detail_moment_vote_* views render a non-forward source.
        mMomentForwardVoteLinearLayout = (LinearLayout) findViewById(R.id.moment_vote_linealayout);
        mMomentVoteLinearLayout = (LinearLayout) findViewById(R.id.detail_moment_vote_linealayout);
        mMomentForwardVoteImageView = (ImageView) findViewById(R.id.moment_vote_imageview);
        mMomentVoteImageView = (ImageView) findViewById(R.id.detail_moment_vote_imageview);
        mMomentForwardVoteTv = (TextView) findViewById(R.id.moment_vote_textview);
        mMomentVoteTv = (TextView) findViewById(R.id.detail_moment_vote_textview);

        // Input bar with emoji support. The inflated custom layout holds the two selector views
        // and is added into the bar, which is why they are looked up from layout instead of from
        // the activity.
        mEmojiZoneControl = new EmojiZoneControl(this, findViewById(R.id.activity_bottom));
        mEmojiZoneControl.setLauchBackView(true);
        mEmojiZoneControl.ShowInputAndEmoji();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(2131427993, null);
        mSelectAuthorTv = (TextView) layout.findViewById(R.id.forward_original_author_select);
        mSelsectreTransmissionerTv = (TextView) layout.findViewById(R.id.forward_transmissioner_select);
        mEmojiZoneControl.addCustomView(layout);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while the shared click lock is engaged.
        if (clickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.forward_original_author_select:
                // The author can be selected only when they are the current user or a friend whose
                // mType is 0. Otherwise a toast appears and the selector is forced off.
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mForwarMb.mCreatUserId) || (FriendManager.getInstance().isFriend(mForwarMb.mCreatUserId) != null && FriendManager.getInstance().isFriend(mForwarMb.mCreatUserId).mType == 0)) {
                    if (mSelectAuthorTv.isSelected()) {
                        // If author and forwarder are the same user they share one map key, so
                        // removing the author entry also drops the forwarder's. It is therefore
                        // put back when the forwarder is still selected.
                        mMomentIds.remove(mAuthorId);
                        if (mSelsectreTransmissionerTv.isSelected()) {
                            mMomentIds.put(mRetetransmissionerId, mSourceMb.mMomentId);
                        }
                        mAuthorId = "";
                        mSelectAuthorTv.setSelected(false);
                    } else {
                        // Selecting maps the author's user id to the original moment's id.
                        mAuthorId = mForwarMb.mCreatUserId;
                        mMomentIds.put(mAuthorId, mForwarMb.mMomentId);
                        mSelectAuthorTv.setSelected(true);
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(2131690842));
                    mSelectAuthorTv.setSelected(false);
                }
                break;
            case R.id.forward_transmissioner_select:
                if (mSelsectreTransmissionerTv.isSelected()) {
                    // Same shared-key case as above, seen from the forwarder's side: the author
                    // entry is restored if the author is still selected.
                    mMomentIds.remove(mRetetransmissionerId);
                    if (mSelectAuthorTv.isSelected()) {
                        mMomentIds.put(mAuthorId, mForwarMb.mMomentId);
                    }
                    mRetetransmissionerId = "";
                    mSelsectreTransmissionerTv.setSelected(false);
                } else {
                    // Selecting maps the forwarder's user id to the source moment's id.
                    mRetetransmissionerId = mSourceMb.mCreatUserId;
                    mMomentIds.put(mRetetransmissionerId, mSourceMb.mMomentId);
                    mSelsectreTransmissionerTv.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void goBackAction() {
        // Back is ignored while the click lock is engaged, as for the other taps.
        if (clickControlUtil.checkClickLock()) return;
        super.goBackAction();
    }

    private ParentDialog mConfirmDialog;

    private void showDialog() {
        // The dialog is created once and reused. Outside taps do not dismiss it, so confirming is
        // the only way out.
        if (mConfirmDialog == null) {
            mConfirmDialog = DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
            ((ConfirmDialog) mConfirmDialog).setTipText("该条随笔被删除");
            ((ConfirmDialog) mConfirmDialog).setConfirmDialogListener(this);
            mConfirmDialog.getDialog().setCanceledOnTouchOutside(false);
        }
        mConfirmDialog.showDialog();
    }

    @Override
    public void confirmDialogSubmit() {
        // Confirming the deleted-moment notice closes this screen.
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // A successful detail reply carries the moment in obj. The flag becomes 2 so onResume
            // will not refetch, and the screen is redrawn from the new bean.
            case 101601:
                YouXue.mOpreateMomentType = 2;
                mSourceMb = (MonentBaseBean) msg.obj;
                setDataForView();

                break;
            case 101602:
                // An error with arg1 6300 is handled as the moment being deleted: it is removed
                // locally, its notify prompt type is cleared and the dialog is shown. Any other
                // error resets the flag to 0 so the next onResume tries again.
                if (6300 == msg.arg1) {
                    //该条随笔已删除
                    YouXue.mOpreateMomentType = 1;
                    FindManager.getInstance().deleteMomentByMomentId(YouXue.currentMtid);
                    FindManager.getInstance().updateNotifyPromptType(YouXue.currentMtid, "");
                    showDialog();
                } else {
                    YouXue.mOpreateMomentType = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        // Resource id of this screen's content layout, used by the base activity.
        return 2131427928;
    }

    @Override
    public String getToolBarTitle() {
        return "转发";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // Asks the base activity to draw its shared toolbar titled by getToolBarTitle.
        return true;
    }
}
