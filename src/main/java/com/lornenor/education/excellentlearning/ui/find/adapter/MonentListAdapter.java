/*
 * Binds each row of a moment feed: author name and avatar, text, an optional forwarded original,
 * vote-style content, pictures, time, like and comment counts, and the row's click handlers. For
 * every row, convert runs initView, then showData, then setListener. That order matters because
 * the view fields hold only the row being bound: initView fills them, and the other two read them.
 * Like taps send a request through the model, play a scale animation and, when it ends, flip the
 * bean's like state and count, then rebind. Forward, comment and avatar taps open other screens,
 * and clicks are throttled by a shared ClickControlUtil.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.lornenor.education.excellentlearning.ui.find.MonentListActivity;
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
 * The adapter's Context must be a MonentListActivity, because the forward, like and comment
 * handlers cast it to that type to close the emoji panel or report a comment.
 */
public class MonentListAdapter extends MomentBaseAdapter {
    private RKCloudChatNoLineClickSpan mRKCloud;
    /**
     * Maps a list position to the like icon last bound at that position, so a like tap animates
     * its own row's icon. The mLikeImg field only points at whichever row was bound most recently.
     */
    private Map<Integer, Object> mLikeMap = new HashMap<>();
    private ScaleAnimation anim;
    /**
     * While true, likeAnimation returns at once without sending anything, so only one like
     * animation runs across the whole list. It is set when the animation starts and cleared when
     * it ends.
     */
    private boolean mIsRunning = false;
    private TextView forwardTextContent;
    private LinearLayout forwardContainer;
    private LinearLayout mForwardLinearLayout;
    private LinearLayout mLikeLayout;
    private ImageView mLikeImg;
    private MomentListModelImpl model;
    private TextView mMomentLikeNum;
    private TextView mMomentCommentNum;
    private LinearLayout mCommentLayout;
    private GridView mGridView;
    private Context mContext;
    private ClickControlUtil clickControlUtil;
    /**
     * Contacts keyed by user id, used to resolve display names and avatars. A user id missing from
     * the map gives null, which is passed on as is.
     */
    private Map<String, ContactBean> infos;
    private LinearLayout mMomentVoteLinearLayout;
    private TextView mMomentVoteTv;
    private LinearLayout mMomentForwardVoteLinearLayout;
    private TextView mMomentForwardVoteTv;
    private ImageView mMomentForwardVoteImageView;
    private ImageView mMomentVoteImageView;
    private SimpleDraweeView singlePic;
    private SimpleDraweeView mHeadimg;
    private TextView mUserName, mMonentTime, mMonentContnet;

    /**
     * Replaces the contact map and rebinds every visible row, so names and avatars pick up the new
     * entries.
     */
    public void setinfos(Map<String, ContactBean> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    private UserInfoBean myUserInfo;

    /**
     * The logged-in user's own profile is looked up once here and reused for every avatar load.
     */
    public MonentListAdapter(Context context, int layoutRes, Map<String, ContactBean> infos) {
        super(context, layoutRes);
        this.mContext = context;
        this.infos = infos;
        myUserInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final MonentBaseBean mMonentBaseBean, final int position) {
        initView(holder, position);
        showData(mMonentBaseBean);
        setListener(mMonentBaseBean, position);
    }

    @Override
    public void loadPhoto(SimpleDraweeView photoImageView, String userId) {
        // Passes the contact entry for userId, which may be null, along with the current user's
        // profile, so MomentUtils can choose the avatar source.
        MomentUtils.loadPhoto(photoImageView, userId, myUserInfo, infos.get(userId));
    }

    /**
     * Looks up every child view of the recycled row and stores it in a field. It also records this
     * position's like icon in mLikeMap, replacing any icon stored earlier for that position.
     */
    private void initView(CustomCommonViewHolder holder, int position) {
        mHeadimg = (SimpleDraweeView) holder.getView(R.id.iv_monent_headimg);
        mUserName = holder.getTextView(R.id.tv_monent_username);
        mMonentTime = holder.getTextView(R.id.tv_monent_time);
        mMonentContnet = holder.getTextView(R.id.tv_monent_content);
        // Both the moment text and the quoted forward text are capped at two lines here. The
        // plain-text branch of showData later forces exactly two lines.
        mMonentContnet.setMaxLines(2);

        // 转发
        forwardContainer = (LinearLayout) holder.getView(R.id.monent_forward_container);
        mGridView = (GridView) holder.getView(R.id.gv_monent_photos);
        singlePic = (SimpleDraweeView) holder.getView(R.id.iv_monnt_single_photo);
        forwardTextContent = holder.getTextView(R.id.monent_forward_moment_tv);
        forwardTextContent.setMaxLines(2);
        mForwardLinearLayout = (LinearLayout) holder.getView(R.id.ll_monent_forward);
        mForwardLinearLayout.setVisibility(View.VISIBLE);
        mLikeLayout = (LinearLayout) holder.getView(R.id.ll_monent_like);
        mLikeImg = (ImageView) holder.getView(R.id.iv_monent_like);
        mLikeMap.put(position, mLikeImg);
        mMomentLikeNum = holder.getTextView(R.id.tv_monent_like_number);
        mCommentLayout = (LinearLayout) holder.getView(R.id.ll_monent_comment);
        mMomentCommentNum = holder.getTextView(R.id.tv_monent_comment_number);
        //投票
        mMomentVoteLinearLayout = (LinearLayout) holder.getView(R.id.monent_vote_linearlayout);
        mMomentForwardVoteLinearLayout = (LinearLayout) holder.getView(R.id.monent_forward_vote_linearlayout);
        mMomentVoteTv = holder.getTextView(R.id.monent_vote_tv);
        mMomentForwardVoteTv = holder.getTextView(R.id.monent_forward_vote_tv);
        mMomentVoteImageView = (ImageView) holder.getView(R.id.monent_vote_imageview);
        mMomentForwardVoteImageView = (ImageView) holder.getView(R.id.monent_forward_vote_imageview);
    }

    private void showData(MonentBaseBean mMonentBaseBean) {
        // Rows are recycled, so the vote layouts and both text views start hidden, and each branch
        // below shows only what it needs.
        mMomentVoteLinearLayout.setVisibility(View.GONE);
        mMomentForwardVoteLinearLayout.setVisibility(View.GONE);
        mMonentContnet.setVisibility(View.GONE);
        forwardTextContent.setVisibility(View.GONE);

        int momentType = MomentUtils.getMomentType(mMonentBaseBean.mMomentContent);
        // 类型 0 为普通动态，11 为 @某人，其余类型交给 showMoment 显示
        boolean isVote = momentType != 0 && momentType != 11;
        mUserName.setText(MomentUtils.getUserRealName(mMonentBaseBean, infos));
        // 显示发表者头像
        MomentUtils.loadPhoto(mHeadimg, mMonentBaseBean.mCreatUserId, myUserInfo, infos.get(mMonentBaseBean.mCreatUserId));
        forwardContainer.setVisibility(View.VISIBLE);
        List<MomentAttachBean> mMomentAttachList;
        int forwardType = 0;
        // A forward has three cases: the original is present, the original is gone (mForwardMoment
        // is null), or the moment is not a forward at all. The branches set the container
        // background, padding and text differently, and each picks the attachment list used below.
        if (!TextUtils.isEmpty(mMonentBaseBean.mForwarId)) { // 转发
            if (mMonentBaseBean.mForwardMoment != null) {
                forwardType = MomentUtils.getMomentType(mMonentBaseBean.mForwardMoment.mMomentContent);
                // Grey quoted-box background, with padding of 10, 7, 10 and 10 dp (left, top,
                // right, bottom) when the original exists.
                forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.background_folder_gary));
                forwardContainer.setPadding(DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 7), DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10));
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) { //动态没有内容
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    // The text is converted to half-width with ToDBC, emoticons are expanded, and
                    // then the replace step runs. The long-click link movement method lets the
                    // spans in the result respond to touches.
                    SpannableString momentText = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), 0, 2)));
                    mRKCloud = new RKCloudChatNoLineClickSpan(momentText);
                    mMonentContnet.setText(momentText);
                    mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                    mMonentContnet.setClickable(true);
                }
                final String userName = OtherUtilities.ToDBC(MomentUtils.getUserRealName(mMonentBaseBean.mForwardMoment, infos));
                // The original's own type decides how it is quoted: vote-style originals fill the
                // forward vote views with the original author's name.
                if (forwardType != 0 && forwardType != 11) { //投票
                    MomentUtils.showMoment(mContext, mMomentForwardVoteLinearLayout, mMonentBaseBean.mForwardMoment, mMomentForwardVoteImageView, forwardTextContent, mMomentForwardVoteTv, forwardType, userName);
                } else {
                    // Builds "name : content", using an empty string for null content. For
                    // example, a name "Ann" with content "hi" gives "Ann : hi".
                    String messageStr = OtherUtilities.ToDBC(userName + " : " + (mMonentBaseBean.mForwardMoment.mMomentContent == null ? "" : mMonentBaseBean.mForwardMoment.mMomentContent));
                    SpannableString text = new SpannableString(FileChatTools.parseMsgFace(mContext, ViewTools.getReplaceStr(messageStr), 0, 2));
                    mMomentForwardVoteLinearLayout.setVisibility(View.GONE);
                    forwardTextContent.setVisibility(View.VISIBLE);
                    if (forwardType == 11) { //@某人
                        MomentUtils.showAtMoment(mContext, messageStr, forwardTextContent);
                    } else {
                        // The clickable span runs from 0 to userName.length() + 1. For "Ann : hi"
                        // that covers "Ann ", so it assumes the name stays unchanged at the start
                        // of text after the face and replace steps. Tapping it opens the original
                        // author via UserNameClickSpan.
                        text.setSpan(new UserNameClickSpan(mContext, mMonentBaseBean.mForwardMoment.mCreatUserId), 0, userName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        forwardTextContent.setTextColor(mContext.getResources().getColor(R.color.green72b527));
                        mRKCloud = new RKCloudChatNoLineClickSpan(text);
                        forwardTextContent.setText(text);
                        forwardTextContent.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                // The pictures shown for a forward come from the original moment, not from the
                // forwarding moment.
                mMomentAttachList = mMonentBaseBean.mForwardMoment.mMomentAttachList;
            } else {
                // For a deleted original the padding is 10, 10, 10 and 5 dp, and the quoted text
                // is replaced by a fixed deletion notice.
                forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.background_folder_gary));
                forwardContainer.setPadding(DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 5));

                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) { //动态没有内容
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    SpannableString momentText = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), 0, 2)));
                    mRKCloud = new RKCloudChatNoLineClickSpan(momentText);
                    mMonentContnet.setText(momentText);
                    mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                    mMonentContnet.setClickable(true);
                }
                forwardTextContent.setVisibility(View.VISIBLE);
                //转发的原动态已被删除
                forwardTextContent.setTextColor(mContext.getResources().getColor(R.color.green72b527));
                forwardTextContent.setText(OtherUtilities.ToDBC("抱歉，原作者已将内容删除"));
                // An empty list makes the picture section below hide both the grid and the single
                // image.
                mMomentAttachList = new ArrayList<>();
            }

        } else { // 非转发
            // A non-forward row has no quoted box, so the background is white and the padding is
            // zero.
            forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            forwardContainer.setPadding(0, 0, 0, 0);
            forwardTextContent.setVisibility(View.GONE);

            if (isVote) { // 投票
                // Vote-style content is written into the main vote views and mMonentContnet. No
                // author name is passed because this is the poster's own moment.
                MomentUtils.showMoment(mContext, mMomentVoteLinearLayout, mMonentBaseBean, mMomentVoteImageView, mMonentContnet, mMomentVoteTv, momentType, null);
            } else {
                mMomentVoteLinearLayout.setVisibility(View.GONE);
                forwardTextContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) { //动态没有内容
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    if (momentType == 11) { //@某人
                        // An @mention moment is rendered by showAtMoment, so the colour, span and
                        // line settings of the plain branch are skipped.
                        MomentUtils.showAtMoment(mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), mMonentContnet);
                    } else {
                        mMonentContnet.setTextColor(mContext.getResources().getColor(R.color.font_black_171a1f));
                        SpannableString momentText = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), 0, 2)));
                        mRKCloud = new RKCloudChatNoLineClickSpan(momentText);
                        mMonentContnet.setText(momentText);
                        mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                        mMonentContnet.setClickable(true);
                        mMonentContnet.setLines(2);
                    }
                }
            }
            mMomentAttachList = mMonentBaseBean.mMomentAttachList;
        }

        // With no pictures, a non-forward row hides the whole container. A forward keeps it
        // visible because it still holds the quoted text.
        if (0 == mMomentAttachList.size()) {
            mGridView.setVisibility(View.GONE);
            singlePic.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mMonentBaseBean.mForwarId)) { //非转发
                forwardContainer.setVisibility(View.GONE);
            }
        } else if (1 == mMomentAttachList.size()) {
            // 单张图片
            mGridView.setVisibility(View.GONE);
            singlePic.setVisibility(View.VISIBLE);
            // The top margin is adjusted only when there is no forwarded original, or the original
            // has no text, or the quoted text is blank. The margin is then 5 dp if the moment's
            // own text is empty and 0 otherwise.
            if (mMonentBaseBean.mForwardMoment == null || TextUtils.isEmpty(mMonentBaseBean.mForwardMoment.mMomentContent) || TextUtils.isEmpty(forwardTextContent.getText().toString().trim())) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) singlePic.getLayoutParams();
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    layoutParams.topMargin = DpSpPxSwitch.dp2px(mContext, 5);
                } else {
                    layoutParams.topMargin = 0;
                }
                singlePic.setLayoutParams(layoutParams);
            }
            String url = mMomentAttachList.get(0).getThumbDisplayUrl();
            ImageLoader.getInstance().displayImage(singlePic, url, 240, 240);
            // This copy lets the click listener read the forward type chosen during binding.
            final int finalForwardType = forwardType;
            singlePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkClickLock returning false means the click is allowed. A missing network
                    // stops the click with a toast before any screen opens.
                    if (!clickControlUtil.checkClickLock()) {
                        if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                            OtherUtilities.showToastText(mContext, mContext.getResources().getString(R.string.netfailed));
                            return;
                        }

                        // Only a plain moment, or a plain forward of a plain moment, opens the
                        // zoom viewer at index 0. Every other combination opens the photo detail
                        // screen.
                        if (momentType == 0 && finalForwardType == 0) { //普通动态
                            ArrayList<PathEntry> arrayList;
                            // The moment's own attachments are used when present. Otherwise the
                            // forwarded original's list is used, which matches the list that was
                            // displayed.
                            if (mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0) {
                                arrayList = CommonUtil.createPathEntryList(mMonentBaseBean.mMomentAttachList, 0);
                            } else {
                                arrayList = CommonUtil.createPathEntryList(mMonentBaseBean.mForwardMoment.mMomentAttachList, 0);
                            }
                            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((BaseActivity) mContext, 0,
                                    arrayList);
                        } else {
                            List<MomentAttachBean> attach;
                            MonentBaseBean bean;
                            if (mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0) {
                                bean = mMonentBaseBean;
                            } else {
                                bean = mMonentBaseBean.mForwardMoment;
                            }
                            attach = bean.mMomentAttachList;
                            // Before the jump, records which moment owns the shown photos: the
                            // moment's own id if it has attachments, else the forwarded id.
                            YouXue.currentMtid = mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0 ? mMonentBaseBean.mMomentId : mMonentBaseBean.mForwarId;
                            PhotoDetailActivity.jump2Me((Activity) mContext, StringUtil.convertPhotoDataList(attach), 0);
                        }
                    }
                }
            });

        } else {
            //多张图片
            singlePic.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            if (mMonentBaseBean.mForwardMoment == null || TextUtils.isEmpty(mMonentBaseBean.mForwardMoment.mMomentContent) || TextUtils.isEmpty(forwardTextContent.getText().toString().trim())) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGridView.getLayoutParams();
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    layoutParams.topMargin = DpSpPxSwitch.dp2px(mContext, 5);
                } else {
                    layoutParams.topMargin = 0;
                }
                mGridView.setLayoutParams(layoutParams);
            }
            // A new grid adapter is created on every bind. It receives the whole bean and the
            // shared click throttle, and handles picture selection itself.
            MutiflAdapter mMutiflAdapter = new MutiflAdapter(mMonentBaseBean, mContext, R.layout.item_monent_photos, clickControlUtil);
            mGridView.setAdapter(mMutiflAdapter);
        }

        mMonentTime.setText(MomentUtils.getMomentTime(mMonentBaseBean.mPublishTime, mContext));
        // A count of zero or less shows the label text instead of a number. For example, 0 likes
        // shows the like label, while 4 shows "4".
        mMomentLikeNum.setText(mMonentBaseBean.mMonentLikeNum <= 0 ? "赞" : "" + mMonentBaseBean.mMonentLikeNum);
        mMomentCommentNum.setText(mMonentBaseBean.mMonentCommentNum <= 0 ? "评论" : "" + mMonentBaseBean.mMonentCommentNum);
        // The icon shows the bean's current like state. Without this step a recycled row would
        // keep the previous row's icon.
        if (mMonentBaseBean.isSelfLike()) { // 点赞
            mLikeImg.setImageResource(R.drawable.moment_like_selected);

        } else {
            mLikeImg.setImageResource(R.drawable.moment_like_default);
        }
    }

    // 事件监听
    private void setListener(final MonentBaseBean mMonentBaseBean, final int position) {
        // Each clickable view carries its bean or user id as a tag, and the handlers read it back
        // from the clicked view.
        mForwardLinearLayout.setTag(mMonentBaseBean);
        mForwardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding is offered only when mType is 1, and only when the click throttle
                // allows it.
                if (mMonentBaseBean.mType == 1 && !clickControlUtil.checkClickLock()) {
                    ((MonentListActivity) mContext).closeEmojiLayout();
                    // A forward whose original is gone cannot be forwarded again. The user gets a
                    // toast and no screen opens.
                    if (!TextUtils.isEmpty(mMonentBaseBean.mForwarId) && mMonentBaseBean.mForwardMoment == null) {
                        OtherUtilities.showToastText(mContext, "原作者已将内容删除,无法转发!");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("enter_with_monent_bean", (MonentBaseBean) v.getTag());
                    ViewUtil.jumpToOtherActivity((Activity) mContext, ForwardMomentActivity.class, bundle);
                }
            }
        });
        mLikeLayout.setTag(mMonentBaseBean);
        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickControlUtil.checkClickLock()) {
                    ((MonentListActivity) mContext).closeEmojiLayout();
                    if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                        OtherUtilities.showToastText(mContext, mContext.getResources().getString(R.string.netfailed));
                        return;
                    }
                    MonentBaseBean mMonentBaseBean = (MonentBaseBean) v.getTag();
                    // The icon is looked up by position in mLikeMap, so the animation plays on the
                    // tapped row's icon and not on the last-bound row's icon.
                    likeAnimation(mMonentBaseBean, (ImageView) mLikeMap.get(position));

                }
            }
        });
        mCommentLayout.setTag(mMonentBaseBean);
        mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickControlUtil.checkClickLock()) {
                    MonentBaseBean mMonentBaseBean = (MonentBaseBean) v.getTag();
                    ((MonentListActivity) mContext).onMomentComment(mMonentBaseBean, position);
                }
            }
        });
        mHeadimg.setTag(mMonentBaseBean.mCreatUserId);
        mHeadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickControlUtil.checkClickLock()) {
                    Bundle bundle = new Bundle();
                    // The tag holds the poster's user id, passed to the user space screen under
                    // "user_id".
                    bundle.putString("user_id", String.valueOf(v.getTag()));
                    ViewUtil.jumpToOtherActivity((Activity) mContext, UserSpaceActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Sends the like toggle at once, then flips the bean's state only after the scale animation
     * ends. A second tap while an animation is running is ignored.
     */
    private void likeAnimation(final MonentBaseBean mMonentBaseBean, final ImageView view) {

        if (mIsRunning) {
            return;
        }
        // The flag is computed from the state before the toggle: 0 asks to unlike when already
        // liked, and 1 asks to like. setModel must have been called before any like tap.
        model.setMomentLike(new MomentLikeParams(mMonentBaseBean.mMomentId, mMonentBaseBean.mType, mMonentBaseBean.isSelfLike() ? 0 : 1));
        // Scales from 1.0 to 1.3 around the icon's centre for 500 ms, with no repeat.
        anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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

                // Flips the local state to match the request. For example, liked with a count of 3
                // becomes unliked with 2, and unliked with 3 becomes liked with 4. A negative
                // count becomes exactly 1 instead of being incremented.
                if (mMonentBaseBean.isSelfLike()) {
                    mMonentBaseBean.selflike = 0;
                    view.setImageResource(R.drawable.moment_like_default);
                    mMonentBaseBean.mMonentLikeNum--;
                } else {
                    mMonentBaseBean.selflike = 1;
                    view.setImageResource(R.drawable.moment_like_selected);
                    if (mMonentBaseBean.mMonentLikeNum < 0) {
                        mMonentBaseBean.mMonentLikeNum = 1;
                    } else {
                        mMonentBaseBean.mMonentLikeNum++;
                    }
                }
                // Resets the scale so a rebound row shows the icon at normal size. The
                // notifyDataSetChanged call that follows rebinds the rows so the new count text
                // appears.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                MonentListAdapter.this.notifyDataSetChanged();
                mIsRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.start();
    }

    /**
     * Must be called before any row is clicked, because every click handler and each grid adapter
     * consults this throttle.
     */
    public void setClickControl(ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
    }

    /**
     * Supplies the model that like taps use to send their request.
     */
    public void setModel(MomentListModelImpl model) {
        this.model = model;
    }
}
