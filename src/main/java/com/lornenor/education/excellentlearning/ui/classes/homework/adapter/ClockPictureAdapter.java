/*
 * Shows a grid of square photo and video thumbnails in a RecyclerView and reports taps to the
 * hosting Context, which must implement IPresenter. Callers push entries and the current selection
 * through setData, and read them back through getSourceList and getSelectList. Each entry is
 * either a plain image URL or path, or a comma-separated video entry whose first field is the
 * thumbnail and third field the duration in milliseconds. A selected entry shows its 1-based
 * position in the selection list as a badge.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class ClockPictureAdapter extends RecyclerView.Adapter<ClockPictureAdapter.ImageHolder> {
    private boolean isShowSelect = false;
    private boolean isAddLastView = false;
    private Context mContext;
    private String[] texts;
    /**
     * currentPosition stays -1 unless the three-argument constructor sets it, and only a value
     * other than -1 is appended to the click payload.
     */
    private int mItemWidth, currentPosition = -1;
    private List<String> mImages = new ArrayList<>();
    private List<String> mSelects = new ArrayList<>();

    public ClockPictureAdapter(Context context, int itemWidth) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
    }

    public ClockPictureAdapter(Context context, int itemWidth, int currentPosition) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
        this.currentPosition = currentPosition;
    }

    /**
     * 刷新照片选中状态
     */
    public void setData(List<String> imgList, List<String> selectList) {
        mImages.clear();
        mImages.addAll(imgList);
        if (null != selectList && selectList.size() > 0) {
            mSelects.clear();
            mSelects.addAll(selectList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the flag without refreshing, so it shows on the next bind or notify.
     */
    public void setShowSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
    }

    public void setAddLastView(boolean isAddLastView) {
        this.isAddLastView = isAddLastView;
    }

    /**
     * 清除选中照片
     */
    public void clearSelects() {
        if (mSelects.size() > 0) {
            mSelects.clear();
            this.notifyDataSetChanged();
        } else {
            OtherUtilities.showToastText(mContext, "请择照片");
        }
    }

    /**
     * 获取照片列表
     */
    public List<String> getSourceList() {
        return mImages;
    }

    /**
     * 获取选中的照片列表
     */
    public List<String> getSelectList() {
        return mSelects;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        // Each item is forced to a square of mItemWidth pixels, with dp-based left, top and bottom
        // margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = mItemWidth;
        params.height = mItemWidth;
        holder.videoTimeIv.setVisibility(View.GONE);
        params.setMargins(DpSpPxSwitch.dp2px(mContext, 8), DpSpPxSwitch.dp2px(mContext, 2), 0, DpSpPxSwitch.dp2px(mContext, 8));
        holder.sp.setLayoutParams(params);
        holder.sp.setVisibility(View.VISIBLE);
        String url = mImages.get(position);
        // The tag holds the remote URL last loaded into the view, so a rebind with the same URL
        // skips reloading. The default image and local files clear the tag, so the next remote URL
        // always loads.
        if (TextUtils.isEmpty(url)) {//默认缩略图
            ImageLoader.getInstance().displayImage(holder.sp, Constants.PICTURE_DEF.toString());
            holder.sp.setTag(null);
        } else {
            // The split keeps trailing empty fields because of the -1 limit, and the entry needs
            // at least three fields. A duration of 65400 gives 65400 / 1000F = 65.4, floored to 65
            // seconds for setAllTime.
            if (url.contains(",")) {//视频地址
                texts = url.split(",", -1);
                if (!TextUtils.isEmpty(texts[2])) {
                    holder.videoTimeIv.setVisibility(View.VISIBLE);
                    SwitchTimeDate.setAllTime(holder.videoTimeIv, (int) Math.floor(Long.parseLong(texts[2]) / 1000F));
                }
                // The http check is made on the whole entry, which begins with the thumbnail
                // field.
                if (url.startsWith("http")) {
                    if (!TextUtils.isEmpty(texts[0]) && texts[0].equals(holder.sp.getTag())) {

                    } else {
                        ImageLoader.getInstance().displayImage(holder.sp, texts[0]);
                        holder.sp.setTag(texts[0]);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(holder.sp, "file://" + texts[0]);
                    holder.sp.setTag(null);
                }
            } else {
                if (url.startsWith("http")) {
                    if (!TextUtils.isEmpty(url) && url.equals(holder.sp.getTag())) {

                    } else {
                        ImageLoader.getInstance().displayImage(holder.sp, url);
                        holder.sp.setTag(url);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(holder.sp, "file://" + url);
                    holder.sp.setTag(null);
                }

            }

        }
        holder.selectTv.setBackgroundResource(R.drawable.shape_select_pic_ll_bg);
        holder.selectTv.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);
        // Matching is by string equality of the whole entry; if it is the second item in mSelects,
        // the badge shows "2".
        if (isShowSelect && mSelects.contains(mImages.get(position))) {
            holder.selectTv.setText(String.valueOf(mSelects.indexOf(mImages.get(position)) + 1));
            holder.selectTv.setSelected(true);
        } else {
            holder.selectTv.setText("");
            holder.selectTv.setSelected(false);
        }
        // The position is captured at bind time, and the payload is either that int or a string
        // such as "3,1" when currentPosition is 1.
        holder.sp.setOnClickListener(v -> {
            if (currentPosition == -1) {
                sendAction("photo_adapter_pic_click_action", position);
            } else {
                sendAction("photo_adapter_pic_click_action", position + "," + currentPosition);
            }
        });

        holder.selectTv.setOnClickListener(v -> sendAction("photo_adapter_pic_select_action", position));
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.size();
    }

    /**
     * Throws ClassCastException if the Context does not implement IPresenter.
     */
    private void sendAction(String action, Object data) {
        ((IPresenter) mContext).doSomething(action, data);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView sp;
        public TextView selectTv, videoTimeIv;

        public ImageHolder(View itemView) {
            super(itemView);
            sp = (SimpleDraweeView) itemView.findViewById(R.id.item_homework_picture_sdv);
            selectTv = (TextView) itemView.findViewById(R.id.item_homework_picture_sel_tv);
            videoTimeIv = (TextView) itemView.findViewById(R.id.item_homework_picture_video_time);
        }
    }
}
