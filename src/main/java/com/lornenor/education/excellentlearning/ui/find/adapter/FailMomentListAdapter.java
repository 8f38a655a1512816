/*
 * Renders the signed-in user's moments that were not published and lets the user resend or delete
 * them, one list row per moment. convert binds each row by calling initView, showData and
 * setListener in that order: initView points the shared view fields at the row's widgets, and the
 * other two read those fields. showData resets the row, fills in header, text and forwarded
 * content, then picks a single image, no image or a grid from the attachment count. Resending
 * marks the moment as status 1, stores that through FindManager and queues a MomentTask; deleting
 * is allowed only at status 2.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;
import chat.demo.ui.widget.RKCloudChatNoLineClickSpan;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.ui.find.FailMomentListActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.task.MomentTask;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：重发朋友圈
 */
public class FailMomentListAdapter extends CommonAdapter<MonentBaseBean> {

    /**
     * Widget references are rebound to the current row by every initView call, so they are only
     * valid for the row most recently bound.
     */
    private SimpleDraweeView mHeadimg, singlePic;
    private TextView mUserName;
    private TextView mMonentTime;
    private TextView mMonentContnet;
    private GridView mGridView;
    private TextView forwardTextContent;
    private RelativeLayout mBottomLayout;
    private Context mContext;
    /**
     * Reassigned each time a text span is built in showData.
     */
    private RKCloudChatNoLineClickSpan mRKCloud;
    private LinearLayout mStstusLayout;
    private TextView mResendTv, mDelTv;
    private LinearLayout forwardContainer, mMomentForwardAskLinearLayout;
    /**
     * Supplied by setClickControl and handed to every grid adapter built for rows with several
     * images; it stays null until that setter is called.
     */
    private ClickControlUtil clickControlUtil;

    /**
     * Filled once by getUserInfo at construction, so every row shows the same avatar and name.
     */
    private String mAvaThumbPath, userName;

    private ImageView mMomentForwardAskImageView;
    private TextView mMomentForwardAskTv;

    /**
     * getUserInfo runs before mContext is set; this works because it uses only the account and
     * login managers, not the context.
     */
    public FailMomentListAdapter(Context context, int resLayoutId) {
        super(context, resLayoutId);
        getUserInfo();
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, MonentBaseBean data, int position) {
        // The order matters: showData and setListener both use the widget fields that initView has
        // just bound.
        initView(holder, position);
        showData(data);
        setListener(data, position);
    }

    /**
     * Both listeners capture this row's bean and position, so a click acts on the moment the row
     * was bound to.
     */
    public void setListener(final MonentBaseBean mMonentBaseBean, final int position) {
        mResendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the moment is left unchanged and only a toast is
                // shown.
                if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                    OtherUtilities.showToastText(mContext, mContext.getResources().getString(R.string.no_network_hint));
                    return;
                }
                // A resend goes ahead only if the status is not -1 and MomentUtils confirms the
                // moment's images still exist; otherwise a "missing image" toast is shown.
                boolean flag = (mMonentBaseBean.mStatus != -1) && MomentUtils.imgIsExists(mMonentBaseBean);
                if (flag) {
                    // The tag set in initView holds the position the button was bound to; only
                    // when it matches is the button set to the sending text and disabled, so a
                    // recycled view is not changed.
                    if ((int) v.getTag() == position) {
                        TextView mResendTv = (TextView) v;
                        mResendTv.setText("发送中....");
                        mResendTv.setEnabled(false);
                    }
                    mDelTv.setVisibility(View.VISIBLE);
                    //重发使用
                    FindManager.getInstance().updateMomentPublishTime(mMonentBaseBean.mId);
                    // Status 1 is set in memory and in storage; when the row is redrawn, showData
                    // sees status 1 and keeps the button disabled.
                    mMonentBaseBean.mStatus = 1;
                    FindManager.getInstance().updateMoment(mMonentBaseBean.mId, mMonentBaseBean.mMomentId, 1,
                            mMonentBaseBean.mType);
                    // The upload itself runs as a MomentTask queued on TaskUtil; this listener
                    // does not wait for it.
                    TaskUtil.getInstance().addTask(new MomentTask.MomentTaskBuilder(mMonentBaseBean).create());
                } else {
                    OtherUtilities.showToastText(mContext,
                            mContext.getResources().getString(R.string.moment_img_not_exist));
                }
            }
        });

        mDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only at status 2; a tap at any other status, including status 1
                // while sending, does nothing.
                if (mMonentBaseBean.mStatus == 2) {
                    FindManager.getInstance().deleteMomentById(mMonentBaseBean.mId);
                    getSourceList().remove(mMonentBaseBean);
                    // After the row is gone, the context is cast to FailMomentListActivity so it
                    // can refresh its empty state; this adapter therefore needs that activity as
                    // its context.
                    notifyDataSetChanged();
                    ((FailMomentListActivity) mContext).refreshEmpty();
                }
            }
        });
        // The forwarded-content block only shows a toast; it does not open anything.
        mMomentForwardAskLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherUtilities.showToastText(mContext, "请到示例平台查看");
            }
        });
    }

    /**
     * The position is kept as the resend button's tag so its listener can later check that the
     * view still belongs to this row.
     */
    private void initView(CustomCommonViewHolder holder, final int position) {
        mHeadimg = (SimpleDraweeView) holder.getView(R.id.iv_head);
        mUserName = holder.getTextView(R.id.tv_name);
        mMonentTime = holder.getTextView(R.id.tv_time);
        mMonentContnet = holder.getTextView(R.id.tv_content);
        // Both the body text and the forwarded text are limited to two lines.
        mMonentContnet.setMaxLines(2);
        forwardContainer = (LinearLayout) holder.getView(R.id.fl_forward);
        mGridView = (GridView) holder.getView(R.id.grid_view);
        singlePic = (SimpleDraweeView) holder.getView(R.id.single_pic);
        mBottomLayout = (RelativeLayout) holder.getView(R.id.rl_commentlike);
        mBottomLayout.setVisibility(View.GONE);
        forwardTextContent = (TextView) holder.getView(R.id.tv_forward_text);
        forwardTextContent.setMaxLines(2);
        mStstusLayout = (LinearLayout) holder.getView(R.id.ll_status);
        mResendTv = holder.getTextView(R.id.tv_resend);
        mResendTv.setTag(position);
        mDelTv = holder.getTextView(R.id.tv_delete);
        mMomentForwardAskLinearLayout = (LinearLayout) holder.getView(R.id.ll_ask_forward);
        mMomentForwardAskImageView = (ImageView) holder.getView(R.id.iv_ask_forward);
        mMomentForwardAskTv = (TextView) holder.getView(R.id.tv_ask_forward_title);
    }

    /**
     * The content and attachments shown come from the forwarded moment when mForwarId is set and
     * that moment is present, and from the moment itself otherwise.
     */
    private void showData(MonentBaseBean mMonentBaseBean) {
        int momentType;
        List<MomentAttachBean> mMomentAttachList;
        // Every optional view is hidden and the background reset first, because recycled row views
        // would otherwise keep state from a previous moment.
        mMomentForwardAskLinearLayout.setVisibility(View.GONE);
        mMomentForwardAskImageView.setVisibility(View.GONE);
        forwardTextContent.setVisibility(View.GONE);
        mMonentContnet.setVisibility(View.GONE);
        mMonentTime.setVisibility(View.GONE);
        mStstusLayout.setVisibility(View.VISIBLE);
        forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // Any status other than 1 shows an enabled resend button; status 1 shows a disabled
        // sending label. The delete button is visible in both cases.
        if (mMonentBaseBean.mStatus != 1) {
            mResendTv.setEnabled(true);
            mDelTv.setVisibility(View.VISIBLE);
            mResendTv.setText("点击重发");
        } else {
            mResendTv.setEnabled(false);
            mDelTv.setVisibility(View.VISIBLE);
            mResendTv.setText("发送中...");
        }
        // The header always shows the signed-in user's avatar and the fixed name from getUserInfo,
        // because every row here is that user's own moment.
        ImageLoader.getInstance().displayHeadPhoto(mHeadimg, mAvaThumbPath);
        mUserName.setText(userName);
        forwardContainer.setVisibility(View.VISIBLE);
        // A non-empty mForwarId marks a forward; whether mForwardMoment is null decides between
        // showing the source and showing the deleted notice.
        if (!TextUtils.isEmpty(mMonentBaseBean.mForwarId)) {
            if (mMonentBaseBean.mForwardMoment != null) {
                momentType = MomentUtils.getMomentType(mMonentBaseBean.mForwardMoment.mMomentContent);
                forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.find_moment_list_bg));
                // A forward gets a tinted, padded container (10/7/10/10 dp) so the forwarded
                // content stands apart from the user's own comment.
                forwardContainer.setPadding(DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 7), DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10));
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    SpannableString ss = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(
                            mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent),
                            0, 2)));
                    mRKCloud = new RKCloudChatNoLineClickSpan(ss);
                    mMonentContnet.setText(ss);
                    mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                    mMonentContnet.setClickable(true);
                }
                // The forwarded author's name comes from locally stored user info looked up by
                // creator id, and is converted with ToDBC before use.
                UserInfoBean mUserInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mMonentBaseBean.mForwardMoment.mCreatUserId);
                String forwardUserName = OtherUtilities.ToDBC(mUserInfoBean.mName);
                // For types 0 and 11 the forward is drawn as "name : text"; every other type is
                // handed to MomentUtils.showMoment together with the forward widgets.
                if (momentType == 0 || momentType == 11) {
                    mMomentForwardAskLinearLayout.setVisibility(View.GONE);
                    // A null forwarded content becomes an empty string, so the text is still "name
                    // : " and not "name : null".
                    String mContent = OtherUtilities.ToDBC(forwardUserName + " : "
                            + (mMonentBaseBean.mForwardMoment.mMomentContent == null ? "" : mMonentBaseBean.mForwardMoment.mMomentContent));
                    forwardTextContent.setVisibility(View.VISIBLE);
                    if (momentType == 11) {
                        MomentUtils.showAtMoment(mContext, mContent, forwardTextContent);
                    } else {
                        forwardTextContent.setTextColor(mContext.getResources().getColor(R.color.msg_hint_color));
                        SpannableString ss = new SpannableString(FileChatTools.parseMsgFace(
                                mContext, ViewTools.getReplaceStr(mContent), 0, 2));
                        // The click span covers the first name length plus one characters. For a
                        // three-character name in "Ann : hi" it spans indices 0 to 4 (exclusive),
                        // the name and the space after it, and opens that creator's user.
                        ss.setSpan(new UserNameClickSpan(mContext, mMonentBaseBean.mForwardMoment.mCreatUserId), 0, forwardUserName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mRKCloud = new RKCloudChatNoLineClickSpan(ss);
                        forwardTextContent.setText(ss);
                        forwardTextContent.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    // Other forward types have their layout, icon and texts set up by this call;
                    // for these types the forward block is not hidden again.
                    MomentUtils.showMoment(mContext, mMomentForwardAskLinearLayout, mMonentBaseBean.mForwardMoment, mMomentForwardAskImageView, forwardTextContent, mMomentForwardAskTv, momentType, forwardUserName);
                }
                mMomentAttachList = mMonentBaseBean.mForwardMoment.mMomentAttachList;
            } else {
                // The original has been removed, so this branch shows a fixed notice in place of
                // its content.
                forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.find_moment_list_bg));
                forwardContainer.setPadding(DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 10), DpSpPxSwitch.dp2px(mContext, 5));
                if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                    mMonentContnet.setVisibility(View.GONE);
                } else {
                    mMonentContnet.setVisibility(View.VISIBLE);
                    SpannableString ss = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(
                            mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), 0, 2)));
                    mRKCloud = new RKCloudChatNoLineClickSpan(ss);
                    mMonentContnet.setText(ss);
                    mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                    mMonentContnet.setClickable(true);
                }
                forwardTextContent.setVisibility(View.VISIBLE);
                forwardTextContent.setTextColor(mContext.getResources().getColor(R.color.msg_hint_color));
                forwardTextContent.setText(OtherUtilities.ToDBC("抱歉，原作者已将内容删除"));
                // An empty list sends the code below into its no-image branch, which sets the
                // container back to white after the tint applied above.
                mMomentAttachList = new ArrayList<>();
            }
        } else {
            // The type is read from the moment's own content; type 11 goes to
            // MomentUtils.showAtMoment, and other types get face parsing and a long-click link
            // method.
            momentType = MomentUtils.getMomentType(mMonentBaseBean.mMomentContent);
            forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            forwardContainer.setPadding(0, 0, 0, 0);
            forwardTextContent.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mMonentBaseBean.mMomentContent)) {
                mMonentContnet.setVisibility(View.GONE);
            } else {
                mMonentContnet.setVisibility(View.VISIBLE);
                if (momentType == 11) {
                    MomentUtils.showAtMoment(mContext, OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent), mMonentContnet);
                } else {
                  mMonentContnet.setTextColor(mContext.getResources().getColor(R.color.setting_info_value_color));
                SpannableString ss = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace(
                        mContext,
                        OtherUtilities.ToDBC(mMonentBaseBean.mMomentContent),
                        0, 2)));
                mRKCloud = new RKCloudChatNoLineClickSpan(ss);
                mMonentContnet.setText(ss);
                mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                mMonentContnet.setClickable(true);
                }
            }
            // This is the moment's own attachment list; the size checks below assume it is not
            // null.
            mMomentAttachList = mMonentBaseBean.mMomentAttachList;
        }
        // Exactly one attachment uses the single image view loaded at 240 by 240, two or more use
        // the grid, and none hides both.
        if (1 == mMomentAttachList.size()) {
            singlePic.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            String url = mMomentAttachList.get(0).getThumbDisplayUrl();
            if (url.contains("file://")) {
                ImageLoader.getInstance().displayImage(singlePic, url, 240, 240);
                singlePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<PathEntry> pathEntryList;
                        // The zoom viewer takes the moment's own attachments if there are any and
                        // otherwise the forwarded moment's, starting at index 0.
                        if (mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0) {
                            pathEntryList = CommonUtil.createPathEntryList(mMonentBaseBean.mMomentAttachList, 0);
                        } else {
                            pathEntryList = CommonUtil.createPathEntryList(mMonentBaseBean.mForwardMoment.mMomentAttachList, 0);
                        }
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((BaseActivity) mContext, 0, pathEntryList);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(singlePic, url, 240, 240);
            }
        } else if (mMomentAttachList.size() == 0) {
            // With no images the container turns white, even for a forward whose tint was set
            // earlier.
            forwardContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mGridView.setVisibility(View.GONE);
            singlePic.setVisibility(View.GONE);
        } else {
            singlePic.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            // A new grid adapter is created for each bind and gets the whole moment plus the
            // shared click controller.
            MutiflAdapter mAdapter = new MutiflAdapter(mMonentBaseBean, mContext, R.layout.single_pic_item_layout, clickControlUtil);
            mGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Reads the signed-in user's stored info by login user id; only the avatar thumbnail path is
     * taken from it, and the name is fixed.
     */
    private void getUserInfo() {
        UserInfoBean mUserInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance()
                .getLoginInfo().getUserId());
        userName = "我";
        mAvaThumbPath = mUserInfoBean.mFaceThumbPath;
    }

    /**
     * Must be called before rows with several images are bound, since showData passes this value
     * to each grid adapter.
     */
    public void setClickControl(ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
    }
}
