/*
 * Binds each moment in a user's moment list to one row view and wires up that row's forward, like,
 * comment, avatar and image clicks. The row can show an original moment, a forward whose original
 * still exists, or a forward whose original was deleted. convert runs initView, then showData,
 * then setListener, in that order. initView loads the row's views into fields, showData fills them
 * from the bean, and setListener attaches handlers that capture the bean or read it back from view
 * tags. Likes go through likeAnimation, which sends the request through the model, plays a scale
 * animation and flips the bean's like state when the animation ends. setModel and setClickControl
 * must be called before any clicks are handled, because the handlers use both.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;
import chat.demo.ui.widget.RKCloudChatNoLineClickSpan;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.MomentLikeParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.moment.MomentListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.find.ForwardMomentActivity;
import com.lornenor.education.excellentlearning.ui.find.UserMomentListActivity;
import com.lornenor.education.excellentlearning.ui.photo.PhotoDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields are reassigned on every bind, so they are valid only while convert runs. Code
 * that runs later relies on captured finals, view tags or mLikeMap instead.
 */
public class UserMomentListAdapter extends MomentBaseAdapter {
    private ScaleAnimation anim;
    private boolean isClassMoment = false;
    /**
     * Maps a list position to the like icon last bound at that position. The like handler runs
     * after other rows may have been bound, so it uses this map to animate its own row's icon.
     */
    private Map<Integer, Object> mLikeMap = new HashMap<Integer, Object>();
    /**
     * Set while a like animation plays. It blocks a second like toggle anywhere in the list until
     * the first one ends.
     */
    private boolean mIsRunning = false;
    private Context mContext;
    private SimpleDraweeView mHeadimg;
    private TextView mUserName, mMonentTime, mMonentContnet, forwardTextContent;
    private LinearLayout mForwardLinearLayout, mCommentLayout, mLikeLayout, forwardContainer;
    private ImageView mLikeImg, mForwardImg, mCommentImg;
    private TextView mMomentLikeNum, mMomentCommentNum;
    private GridView mGridView;
    private SimpleDraweeView singlePic;
    private MomentListModelImpl mModel;
    private Map<String, ContactBean> infos;
    private RKCloudChatNoLineClickSpan mRKCloud;
    private ClickControlUtil clickControlUtil;
    private LinearLayout mMomentVoteLinearLayout, mMomentForwardVoteLinearLayout;
    private TextView mMomentVoteTv, mMomentForwardVoteTv;
    private ImageView mMomentVoteImageView, mMomentForwardVoteImageView;
    private UserInfoBean myUserInfo;

    /**
     * The handlers cast the context to UserMomentListActivity, Activity or BaseActivity, so the
     * context must be a UserMomentListActivity. infos must be non-null because every bind reads
     * it. The logged-in user's local info is looked up once here and later passed to
     * MomentUtils.loadPhoto.
     */
    public UserMomentListAdapter(Context context, int layoutId,
                                 Map<String, ContactBean> infos) {
        super(context, layoutId);
        this.mContext = context;
        this.infos = infos;
        myUserInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.
                getInstance().getLoginInfo().getUserId());
    }

    public void setModel(MomentListModelImpl model) {
        mModel = model;
    }

    /**
     * Replaces the user-id-to-contact map and rebinds every row, so names and avatars use the new
     * data.
     */
    public void setinfos(Map<String, ContactBean> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Delegates to MomentUtils with the current user's info and the contact for userId. The
     * contact is null when the map has no entry for that id.
     */
    @Override
    public void loadPhoto(SimpleDraweeView view, String userId) {
        MomentUtils.loadPhoto(view, userId, myUserInfo, infos.get(userId));
    }

    /**
     * The order matters: showData and setListener both use the fields that initView sets for this
     * holder.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, MonentBaseBean bean,
                           int position) {
        initView(holder, position);
        showData(bean);
        setListener(bean, position);
    }

    /**
     * 查找列表项中的控件
     */
    private void initView(CustomCommonViewHolder holder, int position) {
        mHeadimg = (SimpleDraweeView) holder.getView(R.id.moment_headimage);
        mUserName = holder.getTextView(R.id.moment_name);

        mMonentTime = holder.getTextView(R.id.moment_time);
        mMonentContnet = holder.getTextView(R.id.moment_content);
        // Both text views are capped at two lines on every bind rather than once, because the
        // holder's views are looked up again on each call.
        mMonentContnet.setMaxLines(2);

        forwardContainer = (LinearLayout) holder.getView(R.id.moment_forward_container_layout);
        mGridView = (GridView) holder.getView(R.id.moment_gridview);
        singlePic = (SimpleDraweeView) holder.getView(R.id.iv_image);
        mForwardImg = (ImageView) holder.getView(R.id.forward_img);
        forwardTextContent = (TextView) holder.getView(R.id.forward_content_tv);
        forwardTextContent.setMaxLines(2);
        mForwardLinearLayout = (LinearLayout) holder.getView(R.id.linearlayout_forward);
        // Visibility is set in both branches so a reused row never keeps the state of the moment
        // it showed before.
        if (isClassMoment) {
            mForwardLinearLayout.setVisibility(View.GONE);
        } else {
            mForwardLinearLayout.setVisibility(View.VISIBLE);
        }

        mLikeLayout = (LinearLayout) holder.getView(R.id.linearlayout_like);
        mLikeImg = (ImageView) holder.getView(R.id.like_img);
        // Records this row's like icon under its position. A later bind of the same position
        // overwrites the entry.
        mLikeMap.put(position, mLikeImg);
        mMomentLikeNum = holder.getTextView(R.id.like_txt);
        mCommentLayout = (LinearLayout) holder.getView(R.id.linearlayout_comment);
        mCommentImg = (ImageView) holder.getView(R.id.comment_img);
        mMomentCommentNum = holder.getTextView(R.id.comment_txt);

        mMomentVoteLinearLayout = (LinearLayout) holder.getView(R.id.moment_vote_linear_layout);// 投票或者活动类型的
        mMomentForwardVoteLinearLayout = (LinearLayout) holder.getView(R.id.moment_forward_vote_linear_layout);

        mMomentVoteTv = holder.getTextView(R.id.moment_vote_content);// 文本
        mMomentForwardVoteTv = holder.getTextView(R.id.moment_forward_vote_content);// 文本

        mMomentVoteImageView = (ImageView) holder.getView(R.id.moment_vote_image);// 左边图片
        mMomentForwardVoteImageView = (ImageView) holder.getView(R.id.moment_forward_vote_image);// 转发左边图片
    }

    /**
     * First hides both vote areas and both text views so nothing from a previously bound moment
     * shows through. It then picks one of three cases from mForwarId and mForwardMoment, fills the
     * attachment area, and finally sets the time, counts and like icon.
     */
    private void showData(final MonentBaseBean mMonentBaseBean) {
        mMomentVoteLinearLayout.setVisibility(View.GONE);
        mMomentForwardVoteLinearLayout.setVisibility(View.GONE);

        mMonentContnet.setVisibility(View.GONE);
        forwardTextContent.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams;
        // The type comes from the content text. Types 0 and 11 are drawn as text here; any other
        // type goes through MomentUtils.showMoment with a vote layout.
        final int momentType = MomentUtils.getMomentType(mMonentBaseBean.mMomentContent);
        // Stays 0 unless the moment is a forward whose original exists. The single-image click
        // reads this value to decide which viewer to open.
        int forwardType = 0;
        mUserName.setText(MomentUtils.getUserRealName(mMonentBaseBean, infos));
        List<MomentAttachBean> mMomentAttachList = null;
        MomentUtils.loadPhoto(mHeadimg, mMonentBaseBean.mCreatUserId, myUserInfo, infos.get(mMonentBaseBean.mCreatUserId));
        forwardContainer.setVisibility(View.VISIBLE);
        // A non-empty mForwarId marks the moment as a forward. A forward whose mForwardMoment is
        // null means the original is gone and takes the else branch.
        if (!TextUtils.isEmpty(mMonentBaseBean.mForwarId)) {
            if (mMonentBaseBean.mForwardMoment != null) {
                forwardType = MomentUtils.getMomentType(mMonentBaseBean.mForwardMoment.mMomentContent);
                //有原作者
                forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.detertext));
                // With the original present, the forward box gets the tinted background and
                // padding of 10, 7, 10, 10 dp. The deleted-original case uses 10, 10, 10, 5 dp,
                // and an original moment gets white with no padding.
                forwardContainer.setPadding(DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 7),
                        DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10));
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    // The forwarder's own remark is width-converted with ToDBC, its face codes are
                    // parsed, and the text view gets the long-click link movement so it stays
                    // tappable.
                    String momentContent = OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent);
                    SpannableString spannableString = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(mContext, momentContent, 0, 2)));
                    mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                    mMonentContnet.setText(spannableString);
                    mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                    mMonentContnet.setClickable(true);
                }

                // The original author's display name, width-converted, becomes the prefix of the
                // forwarded text.
                final String userName = OtherUtilities.ToDBC(MomentUtils.getUserRealName(mMonentBaseBean.mForwardMoment, infos));

                if (forwardType == 0 || forwardType == 11) {
                    mMomentForwardVoteLinearLayout.setVisibility(View.GONE);
                    // Null content becomes empty so the prefix still shows. A null content with
                    // author "Amy" becomes "Amy : ".
                    String content = mMonentBaseBean.mForwardMoment.mMomentContent == null ? "" : mMonentBaseBean.mForwardMoment.mMomentContent;
                    content = userName + " : " + content;
                    content = OtherUtilities.ToDBC(content);
                    forwardTextContent.setVisibility(View.VISIBLE);
                    if (forwardType == 11) {
                        MomentUtils.showAtMoment(mContext, content, forwardTextContent);
                    } else {
                        forwardTextContent.setTextColor(mContext.getResources().getColor(R.color.contact_item_realname));
                        SpannableString spannableString = new SpannableString(FileChatTools.parseMsgFace(mContext, ViewTools.getReplaceStr(content), 0, 2));
                        // The span runs from 0 to the name length plus one, exclusive. For a
                        // three-character name it covers indexes 0 to 3: the name and the space
                        // after it. It carries the original author's id through UserNameClickSpan.
                        spannableString.setSpan(new UserNameClickSpan(mContext, mMonentBaseBean.mForwardMoment.mCreatUserId), 0, userName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                        forwardTextContent.setText(spannableString);
                        // The span only receives taps while the text view uses LinkMovementMethod.
                        forwardTextContent.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    MomentUtils.showMoment(mContext, mMomentForwardVoteLinearLayout, mMonentBaseBean.mForwardMoment,
                            mMomentForwardVoteImageView, forwardTextContent, mMomentForwardVoteTv, forwardType, userName);
                }
                // The original's attachments, not the forwarder's, drive the image area in this
                // case.
                mMomentAttachList = mMonentBaseBean.mForwardMoment.mMomentAttachList;
            } else {
                forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.detertext));
                forwardContainer.setPadding(DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10),
                        DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 5));
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    String momentContent = OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent);
                    SpannableString spannableString = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(mContext, momentContent, 0, 2)));
                    mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                    mMonentContnet.setText(spannableString);
                    mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                    mMonentContnet.setClickable(true);
                }
                forwardTextContent.setVisibility(View.VISIBLE);
                forwardTextContent.setTextColor(mContext.getResources().getColor(R.color.contact_item_realname));
                // A fixed notice replaces the missing original's content.
                forwardTextContent.setText(OtherUtilities.ToDBC("抱歉，原作者已将内容删除"));
                // The empty list sends this case into the no-attachment branch below. There the
                // forward container stays visible because mForwarId is set, so the notice remains
                // on screen.
                mMomentAttachList = new ArrayList<>();
            }
        } else {
            // For an original moment the container is plain white with no padding. It is hidden
            // below if the moment has no attachments.
            forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            forwardContainer.setPadding(0, 0, 0, 0);
            forwardTextContent.setVisibility(View.GONE);
            if (momentType == 0 || momentType == 11) {
                mMomentVoteLinearLayout.setVisibility(View.GONE);
                forwardTextContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    if (momentType == 11) {
                        MomentUtils.showAtMoment(mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), mMonentContnet);
                    } else {
                        mMonentContnet.setTextColor(mContext.getResources().getColor(R.color.black));
                        String momentContent = OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent);
                        SpannableString spannableString = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(mContext, momentContent, 0, 2)));
                        mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                        mMonentContnet.setText(spannableString);
                        mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                        mMonentContnet.setClickable(true);
                    }
                }
            } else {
                MomentUtils.showMoment(mContext, mMomentVoteLinearLayout, mMonentBaseBean, mMomentVoteImageView,
                        mMonentContnet, mMomentVoteTv, momentType, null);
            }
            // This list must be non-null, because size() is called on it next.
            mMomentAttachList = mMonentBaseBean.mMomentAttachList;
        }

        // The attachment count picks the layout. Zero hides both the grid and the single image,
        // one shows the single image, and two or more show the grid through MutiflAdapter.
        if (mMomentAttachList.size() == 0) {
            mGridView.setVisibility(View.GONE);
            // 图片
            singlePic.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mMonentBaseBean.mForwarId)) {
                forwardContainer.setVisibility(View.GONE);
            }
        } else if (1 == mMomentAttachList.size()) {
            mGridView.setVisibility(View.GONE);
            // 图片
            singlePic.setVisibility(View.VISIBLE);
            // The top margin is changed only when no forwarded text is shown: 5 dp if the moment's
            // own text is empty, otherwise 0. When forwarded text is shown, the margin from the
            // layout is left as it is.
            if (null == mMonentBaseBean.mForwardMoment ||
                    TextUtils.isEmpty(mMonentBaseBean.mForwardMoment.mMomentContent) ||
                    TextUtils.isEmpty(forwardTextContent.getText().toString().trim())) {
                layoutParams = (ViewGroup.MarginLayoutParams) singlePic.getLayoutParams();
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    layoutParams.topMargin = DpSpPxSwitch.dp2px(mContext, 5);
                } else {
                    layoutParams.topMargin = 0;
                }
                singlePic.setLayoutParams(layoutParams);

            }

            MomentAttachBean momentAttachBean = mMomentAttachList.get(0);
            // Only the first attachment is shown, loaded from its thumbnail URL at a requested 240
            // by 240.
            ImageLoader.getInstance().displayImage(singlePic, momentAttachBean.getThumbDisplayUrl(), 240, 240);
            // Copied into a final local so the click listener below can read it.
            final int finalForwardType = forwardType;
            singlePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click lock and the network check guard both ways of opening the image.
                    if (clickControlUtil.checkClickLock()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                        OtherUtilities.showToastText(mContext,
                                mContext.getResources().getString(R.string.string_network_error));
                        return;
                    }
                    // When the moment's type and forwardType are both 0 (a non-forward always has
                    // forwardType 0), the image opens in the zoom viewer starting at index 0. Any
                    // other type opens the photo detail screen instead.
                    if (momentType == 0 && finalForwardType == 0) {
                        ArrayList<PathEntry> pathList = null;
                        // The moment's own attachments take precedence. Only when they are null or
                        // empty are the forwarded moment's attachments used.
                        if (mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0) {
                            pathList = CommonUtil.createPathEntryList(mMonentBaseBean.mMomentAttachList, 0);
                        } else {
                            pathList = CommonUtil.createPathEntryList(mMonentBaseBean.mForwardMoment.mMomentAttachList, 0);
                        }
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(((BaseActivity) mContext), 0, pathList);
                    } else {
                        List<MomentAttachBean> momentAttachBeanList = null;
                        MonentBaseBean momentBaseBean = null;
                        if (mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0) {
                            momentBaseBean = mMonentBaseBean;
                        } else {
                            momentBaseBean = mMonentBaseBean.mForwardMoment;
                        }
                        momentAttachBeanList = momentBaseBean.mMomentAttachList;
                        // The static currentMtid is set before the jump. It gets the moment's own
                        // id when it has its own images, otherwise mForwarId.
                        YouXue.currentMtid = mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0 ? mMonentBaseBean.mMomentId : mMonentBaseBean.mForwarId;
                        PhotoDetailActivity.jump2Me(((Activity) mContext), StringUtil.convertPhotoDataList(momentAttachBeanList), 0);
                    }
                }
            });
        } else {
            singlePic.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            if (null == mMonentBaseBean.mForwardMoment ||
                    TextUtils.isEmpty(mMonentBaseBean.mForwardMoment.mMomentContent) ||
                    TextUtils.isEmpty(forwardTextContent.getText().toString().trim())) {
                layoutParams = (ViewGroup.MarginLayoutParams) mGridView.getLayoutParams();
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    layoutParams.topMargin = DpSpPxSwitch.dp2px(mContext, 5);
                } else {
                    layoutParams.topMargin = 0;
                }
                mGridView.setLayoutParams(layoutParams);
            }
            // A new grid adapter is built on each bind for this bean. It shares the same click
            // lock as the rest of the row.
            MutiflAdapter mutiflAdapter = new MutiflAdapter(mMonentBaseBean,
                    mContext, R.layout.item_moment_grid_mulitl, clickControlUtil);
            mGridView.setAdapter(mutiflAdapter);
        }
        mMonentTime.setText(MomentUtils.getMomentTime(mMonentBaseBean.mPublishTime, mContext));
        // A zero count shows the label text instead of a number. For example, 0 likes shows "赞"
        // and 3 likes shows "3"; comments work the same way.
        mMomentLikeNum.setText(mMonentBaseBean.mMonentLikeNum == 0 ? "赞"
                : mMonentBaseBean.mMonentLikeNum + "");
        mMomentCommentNum.setText(mMonentBaseBean.mMonentCommentNum == 0 ? "评论"
                : mMonentBaseBean.mMonentCommentNum + "");
        // The icon reflects isSelfLike on every bind, which also refreshes it after a like toggle
        // calls notifyDataSetChanged.
        if (mMonentBaseBean.isSelfLike()) {
            mLikeImg.setImageResource(R.drawable.chat_like_on);
        } else {
            mLikeImg.setImageResource(R.drawable.chat_like_off);
        }
    }

    /**
     * Each tap target carries its bean or user id as a tag, so a handler reads the value bound to
     * that view rather than the shared fields.
     */
    private void setListener(final MonentBaseBean mMonentBaseBean, final int position) {
        mForwardLinearLayout.setTag(mMonentBaseBean);
        mForwardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickControlUtil.checkClickLock()) {
                    return;
                }
                ((UserMomentListActivity) mContext).closeEmojiLayout();
                // A forward whose original is gone cannot be forwarded again, so a toast is shown
                // and the handler stops.
                if (!TextUtils.isEmpty(mMonentBaseBean.mForwarId) && (null == mMonentBaseBean.mForwardMoment)) {
                    OtherUtilities.showToastText(mContext, "原作者已将内容删除,无法转发!");
                    return;
                }
                Bundle mBundle = new Bundle();
                MonentBaseBean monentBaseBean = (MonentBaseBean) v.getTag();
                // The whole bean is passed serialized under "enter_with_monent_bean" to the
                // forward screen.
                mBundle.putSerializable("enter_with_monent_bean",
                        monentBaseBean);
                ViewUtil.jumpToOtherActivity((Activity) mContext,
                        ForwardMomentActivity.class, mBundle);
            }
        });
        mLikeLayout.setTag(mMonentBaseBean);
        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickControlUtil.checkClickLock()) {
                    return;
                }
                ((UserMomentListActivity) mContext).closeEmojiLayout();
                if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                    OtherUtilities.showToastText(mContext,
                            mContext.getResources().getString(R.string.string_network_error));
                    return;
                }
                MonentBaseBean monentBaseBean = (MonentBaseBean) v.getTag();
                // The icon is taken from mLikeMap for this position, not from mLikeImg, which
                // points at whichever row was bound last.
                likeAnimation(monentBaseBean,
                        (ImageView) mLikeMap.get(position));
            }
        });
        mCommentLayout.setTag(mMonentBaseBean);
        mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickControlUtil.checkClickLock()) {
                    return;
                }
                MonentBaseBean monentBaseBean = (MonentBaseBean) v.getTag();
                ((UserMomentListActivity) mContext).sendComment(monentBaseBean);
            }
        });
        mHeadimg.setTag(mMonentBaseBean.mCreatUserId);
        mHeadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickControlUtil.checkClickLock()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The tag is the creator's user id. String.valueOf turns a null tag into the text
                // "null".
                bundle.putString("user_id", String.valueOf(v.getTag()));
                ViewUtil.jumpToOtherActivity((Activity) mContext, UserSpaceActivity.class, bundle);
            }
        });
    }

    /**
     * The request is sent before the animation. Its flag is 1 to like when the moment is not yet
     * liked and 0 to unlike. The bean's local state only changes when the animation ends, not on
     * the server response. mModel must be set before this runs.
     */
    private void likeAnimation(final MonentBaseBean mMonentBaseBean, final ImageView view) {
        if (mIsRunning) {
            return;
        }

        MomentLikeParams momentLikeParams = new MomentLikeParams(mMonentBaseBean.mMomentId,
                mMonentBaseBean.mType, !mMonentBaseBean.isSelfLike() ? 1 : 0);
        mModel.setMomentLike(momentLikeParams);

        // Scales from 1.0 to 1.3 on both axes around the view's centre over 500 ms, and plays
        // once.
        anim = new ScaleAnimation(
                1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setRepeatCount(0);
        anim.setRepeatMode(Animation.RESTART);

        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Toggles the bean's local like state. Liked with 5 likes becomes unliked with 4.
                // Not liked with 3 becomes liked with 4. A negative count such as -1 becomes 1 on
                // a like.
                if (mMonentBaseBean.isSelfLike()) {
                    mMonentBaseBean.selflike = 0;
                    view.setImageResource(R.drawable.chat_like_off);
                    mMonentBaseBean.mMonentLikeNum--;
                } else {
                    mMonentBaseBean.selflike = 1;
                    view.setImageResource(R.drawable.chat_like_on);
                    if (mMonentBaseBean.mMonentLikeNum < 0) {
                        mMonentBaseBean.mMonentLikeNum = 1;
                    } else {
                        mMonentBaseBean.mMonentLikeNum++;
                    }
                }
                // Resets the icon's scale, then rebinds every row so the count text and icon are
                // redrawn from the updated bean.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                notifyDataSetChanged();
                // Cleared last, so a new toggle can start only after the bean has been updated.
                mIsRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.start();
    }

    /**
     * This lock is checked by every click handler in the row and passed to each grid adapter. It
     * must be set before rows with grids are bound or any tap is handled.
     */
    public void setClickControl(ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
    }
}
