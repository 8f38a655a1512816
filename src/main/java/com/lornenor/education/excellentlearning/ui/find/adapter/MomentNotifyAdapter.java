package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.entity.MomentListBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.ui.find.MomentNotifyActivity;
import com.lornenor.education.excellentlearning.ui.photo.PhotoDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.LookImagesActivity;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.ixnevel.h5.R;

/**
 * Moment notification list: each row shows the sender, their comment or a face, and either the
 * moment's picture or its text.
 */
public class MomentNotifyAdapter extends CommonAdapter<MomentListBean> {
    private Context mContext;

    public MomentNotifyAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    public MomentNotifyAdapter(Context context, int[] layoutIds) {
        super(context, layoutIds);
        mContext = context;
    }


    @Override
    public void convert(CustomCommonViewHolder holder, final MomentListBean contactBean, int position) {
        // Only multi-view type 0 is filled in; rows of any other type keep whatever the layout or
        // a recycled view holds.
        if (contactBean.getMultiViewsType() == 0) {
            ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.iv_comment_head), contactBean.getmUserFace());
            holder.getTextView(R.id.tv_comment_name).setText(contactBean.getmUserName());
            holder.getTextView(R.id.tv_time).setText(MomentUtils.getMomentTime(contactBean.getmCommentTime(), mContext));
            // Prompt type 1 shows only the face image; type 3 adds a highlighted background to the
            // message, other types use white. Both branches set the background, so recycled rows
            // never keep an old colour.
            if (contactBean.getmPromptType() == 1) {
                holder.getImageView(R.id.iv_comment_face).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_comment_msg).setVisibility(View.GONE);
            } else {
                holder.getImageView(R.id.iv_comment_face).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_comment_msg).setVisibility(View.VISIBLE);
                if (contactBean.getmPromptType() == 3) {
                    holder.getTextView(R.id.tv_comment_msg).setBackgroundColor(mContext.getResources().getColor(R.color.moment_izan_notify));
                } else {
                    holder.getTextView(R.id.tv_comment_msg).setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                holder.getTextView(R.id.tv_comment_msg).setText(FileChatTools.parseMsgFace(mContext, contactBean.getmCommentContent(), 0, 2));
            }
            final SimpleDraweeView sdv = (SimpleDraweeView) holder.getView(R.id.iv_moment_content);
            // A null or empty picture means a text moment.
            if (TextUtils.isEmpty(contactBean.getmMomentPic())) {
                sdv.setVisibility(View.GONE);
                holder.getTextView(R.id.tv_moment_content).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_moment_content).setText(FileChatTools.parseMsgFace(mContext, ViewTools.getReplaceStr(contactBean.getmMomentContent()), 0, 2));
            } else {
                sdv.setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_moment_content).setVisibility(View.GONE);
                String imageUrl = contactBean.getmMomentPic();
                ImageLoader.getInstance().displayImage(sdv, imageUrl,
                        240, 240);
            }
            // The click listener is attached whatever branch ran above, so it fires even when the
            // image is hidden.
            sdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection, taps stop here with a toast and nothing opens.
                    if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                        OtherUtilities.showToastText(mContext, mContext.getResources().getString(R.string.network_not_available));
                        return;
                    }
                    // Notify type 4 opens the whole picture string as a single photo, using
                    // element 1 of the parsed URLs as the full image.
                    if (contactBean.getmNotifyType() == 4) {
                        //跳转到照片详情
                        String[] thumbnailUrls = StringUtil.getPhotoUrls(contactBean.getmMomentPic());
                        PhotoData photoData = new PhotoData();
                        photoData.mId = contactBean.getmMomentId();
                        photoData.mThumbUrl = contactBean.getmMomentPic();
                        photoData.mUrl = thumbnailUrls[1];
                        PhotoDetailActivity.jump2Me((Activity) mContext, photoData, 4);
                        return;
                    } else {
                        // A picture value holding "#" is read as "url#id": part 0 gives the
                        // thumbnail and original URLs, part 1 gives the photo id.
                        if (!TextUtils.isEmpty(contactBean.getmMomentPic()) && contactBean.getmMomentPic().contains("#")) {
                            String[] photoDatas = contactBean.getmMomentPic().split("#");
                            // 获取文件缩率图和原图的url
                            String[] thumbnailUrls = StringUtil.getPhotoUrls(photoDatas[0]);
                            PhotoData photoData = new PhotoData();
                            photoData.mId = photoDatas[1];
                            photoData.mThumbUrl = thumbnailUrls[0];
                            photoData.mUrl = thumbnailUrls[1];
                            PhotoDetailActivity.jump2Me((Activity) mContext, photoData, 5);
                        } else {
                            // Otherwise the moment is looked up locally; if it is missing, the
                            // hosting MomentNotifyActivity shows a dialog, so the context must be
                            // that activity.
                            MonentBaseBean momentListBean = FindManager.getInstance().query(contactBean.getmMomentId());
                            if (momentListBean == null) {
                                ((MomentNotifyActivity) mContext).showConfirmDialog();
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // A moment with its own attachments is shown as is; a moment without
                            // them is treated as a forward, and its inner moment is passed
                            // instead.
                            if (momentListBean.mMomentAttachList != null && momentListBean.mMomentAttachList.size() > 0) {
                                bundle.putSerializable("key.moment", momentListBean);
                            } else {
                                bundle.putSerializable("key.moment", momentListBean.mForwardMoment);
                            }
                            // The image viewer opens on the first image.
                            bundle.putInt("position", 0);
                            bundle.putString("key.type", "look_type_see");
                            ViewUtil.jumpToOtherActivity((Activity) mContext, LookImagesActivity.class, bundle);
                        }
                    }
                }
            });
        }
    }
}
