/*
 * Binds moment rows for a class feed: text with parsed faces, zero, one or several images, publish
 * time, like and comment counts, and like and comment buttons. convert stores the row's views in
 * shared fields in initView, and showData and setListener then read those fields, so the three
 * must run in that order for each row. A like sends a request through mModel and plays a scale
 * animation on the row's like icon. When the animation ends, the bean's like flag and count are
 * flipped and the list is redrawn. Comment taps and emoji closing go to the hosting
 * ClassStyleActivity, and setModel and setClickControl must be called before any tap.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.MomentLikeParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.moment.MomentListModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.ClassStyleActivity;
import com.lornenor.education.excellentlearning.ui.find.adapter.MomentBaseAdapter;
import com.lornenor.education.excellentlearning.ui.find.adapter.MutiflAdapter;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassStyleAdapter extends MomentBaseAdapter {

    private Context mContext;
    private SimpleDraweeView mSinglePic;
    private TextView mContentTv;
    private TextView mBotTime;
    private LinearLayout mLikeLayout;
    private TextView mLikeNum;
    private ImageView mLikeImg;
    private LinearLayout mCommentLayout;
    private TextView mCommentNum;
    private GridView mGridView;
    /**
     * Shared click lock; each tap handler skips its action while checkClickLock returns true.
     */
    private ClickControlUtil mCclickControlUtil;
    private MomentListModelImpl mModel;
    private ScaleAnimation mAnim;
    /**
     * Set while a like animation runs. likeAnimation returns at once while it is true, so a second
     * tap sends no second request.
     */
    private boolean mIsRunning = false;
    /**
     * Maps a row position to the like ImageView bound for it, so a like tap animates the icon
     * recorded for that position.
     */
    private Map<Integer, Object> mLikeMap = new HashMap<>();

    public ClassStyleAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    public void setModel(MomentListModelImpl mModel) {
        this.mModel = mModel;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final MonentBaseBean contactBean, final int position) {
        initView(holder,position);
        showData(contactBean);
        setListener(contactBean,position);

    }

    @Override
    public void loadPhoto(SimpleDraweeView simpleDraweeView, String userId) {
        UserInfoBean userInfoBean = AccountManager.getInstance()
                .getUserInfoBeanByIdForLocal(userId);
        ImageLoader.getInstance().displayHeadPhoto(simpleDraweeView, userInfoBean != null ? userInfoBean.mFaceThumbPath :
                "res://com.lornenor.education.excellentlearning/" + R.drawable.photo_default);
    }

    private void showData(final MonentBaseBean contactBean) {
        final List<MomentAttachBean> imageList = contactBean.mMomentAttachList;
        if (TextUtils.isEmpty(contactBean.mMomentContent)) {
            mContentTv.setVisibility(View.GONE);
        } else {
            mContentTv.setVisibility(View.VISIBLE);
            // The content goes through ToDBC, then face parsing, then getReplaceStr. The movement
            // method set below lets spans in the text handle touches, and setClickable keeps the
            // view taking them.
            SpannableString str = new SpannableString(ViewTools.getReplaceStr(FileChatTools.parseMsgFace
                    (mContext, OtherUtilities.ToDBC(contactBean.mMomentContent), 0, 2)));
            mContentTv.setText(str);
            mContentTv.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
            mContentTv.setClickable(true);
        }
        //根据结果动态加载图片
        if (imageList.size() == 0) {        //没有图片
            mGridView.setVisibility(View.GONE);
            mSinglePic.setVisibility(View.GONE);
        } else if (1 == imageList.size()) {        //单张图片直接显示，多张用adapter
            mGridView.setVisibility(View.GONE);
            mSinglePic.setVisibility(View.VISIBLE);
            String url = imageList.get(0).getThumbDisplayUrl();
            ImageLoader.getInstance().displayImage(mSinglePic, url, 240, 240);
            mSinglePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The viewer opens at index 0 with an entry list built from the attachments;
                    // the list stays empty when there are no attachments.
                    if (!mCclickControlUtil.checkClickLock()) {
                        ArrayList pathEntryList = new ArrayList<>();
                        if (contactBean.mMomentAttachList != null && contactBean.mMomentAttachList.size() > 0) {
                            pathEntryList = CommonUtil.createPathEntryList(contactBean.mMomentAttachList, 0);
                        }
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((Activity) mContext, 0, pathEntryList);
                    }
                }
            });
        } else {
            mSinglePic.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            // A new grid adapter is built on each bind, holding this bean and the shared click
            // lock.
            MutiflAdapter mutiflAdapter = new MutiflAdapter(contactBean, mContext, R.layout.fragment_moment_list_gridview_item,
                    mCclickControlUtil);
            mGridView.setAdapter(mutiflAdapter);
        }
        mBotTime.setText(MomentUtils.getMomentTime(contactBean.mPublishTime, mContext));
        // A zero count shows the word label instead of the number; the comment count below works
        // the same way.
        mLikeNum.setText(contactBean.mMonentLikeNum == 0 ? "赞" : "" + contactBean.mMonentLikeNum);
        mCommentNum.setText(contactBean.mMonentCommentNum == 0 ? "评论" : contactBean.mMonentCommentNum + "");
        if (contactBean.isSelfLike()) {
            mLikeImg.setImageResource(R.drawable.like_highlight);
        } else {
            mLikeImg.setImageResource(R.drawable.like);
        }
    }

    private void initView(CustomCommonViewHolder holder,final int position) {
        mContentTv = holder.getTextView(R.id.fragment_myclassmoment_listview_item_content_textview);
        // Caps the moment text at two lines.
        mContentTv.setMaxLines(2);
        mBotTime = holder.getTextView(R.id.fragment_classmoment_listview_item_bottom_timetextview);
        mLikeLayout = (LinearLayout) holder.getView(R.id.fragment_classmoment_listview_item_commentlike_likeimg);
        mLikeNum = holder.getTextView(R.id.fragment_classmoment_listview_item_commentlike_likenumtextview);
        mLikeImg = (ImageView) holder.getView(R.id.fragment_classmoment_listview_item_commentlike_likeimg_img);
        // Recorded by position on every bind, which overwrites the view stored by any earlier bind
        // of the same position.
        mLikeMap.put(position, mLikeImg);
        mCommentLayout = (LinearLayout) holder.getView(R.id.fragment_classmoment_listview_item_commentlike_commentimg);
        mCommentNum = holder.getTextView(R.id.fragment_classmoment_listview_item_commentlike_commentnumtextview);
        mGridView = (GridView) holder.getView(R.id.fragment_myclassmoment_listview_item_gridview);
        mSinglePic = (SimpleDraweeView) holder.getView(R.id.show_SingleImage);
    }

    public void setClickControl(ClickControlUtil utils) {
        mCclickControlUtil = utils;
    }

    private void setListener(final MonentBaseBean mMonentBaseBean, final int position) {
        // The bean travels on the view's tag, and the handler reads it back from the clicked view.
        mLikeLayout.setTag(mMonentBaseBean);
        mLikeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mCclickControlUtil.checkClickLock()) {
                    ((ClassStyleActivity) mContext).closeEmojiLayout();
                    // Without a network, only a toast is shown, and neither the like request nor
                    // the animation starts.
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        MonentBaseBean bean = (MonentBaseBean) v.getTag();
                        likeAnimation(bean, (ImageView) mLikeMap.get(position));
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getResources().getString(R.string.network_exception));
                    }
                }
            }
        });
        mCommentLayout.setTag(mMonentBaseBean);
        mCommentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mCclickControlUtil.checkClickLock()) {
                    MonentBaseBean bean = (MonentBaseBean) v.getTag();
                    ((ClassStyleActivity) mContext).onMomentComment(bean, position);
                }
            }
        });
    }

    private void likeAnimation(final MonentBaseBean mMonentBaseBean, final ImageView img) {
        if (mIsRunning) {
            return;
        }
        // Sends 1 to like when the bean is not yet liked and 0 to unlike, and does so before the
        // animation starts.
        mModel.setMomentLike(new MomentLikeParams(mMonentBaseBean.mMomentId, mMonentBaseBean.mType, !mMonentBaseBean.isSelfLike() ? 1 : 0));
        // Grows the icon from 1x to 1.3x about its own centre over 500 ms, played once.
        mAnim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(500);
        mAnim.setRepeatCount(0);
        mAnim.setRepeatMode(Animation.RESTART);
        img.startAnimation(mAnim);
        mAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mIsRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bean flips here, in the animation callback, not from any result of
                // setMomentLike. For example, unliked with 0 likes becomes liked with 1, and the
                // next bind shows "1".
                if (mMonentBaseBean.isSelfLike()) {
                    mMonentBaseBean.selflike = 0;
                    img.setImageResource(R.drawable.like);
                    --mMonentBaseBean.mMonentLikeNum;
                } else {
                    mMonentBaseBean.selflike = 1;
                    img.setImageResource(R.drawable.like_highlight);
                    ++mMonentBaseBean.mMonentLikeNum;
                }
                img.setScaleX(1f);//这里必须要还原
                img.setScaleY(1f);
                // The redraw rebinds rows from the updated bean, and only after it is the next
                // like tap let through.
                notifyDataSetChanged();
                mIsRunning = false;
            }
        });
        mAnim.start();
    }

}
