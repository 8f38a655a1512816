/*
 * Adapter for the picture grid in PictureSelectorActivity. When the type is TYPE_CAMERA, row 0 is
 * a camera cell that calls back into the activity. Every other row shows a thumbnail with a
 * checkbox. Toggling the checkbox updates mSelectedImage and reports the new count through
 * setFinishCount. Tapping a thumbnail either opens the crop screen or opens PreviewImagesActivity
 * with the current selection and the paths of the real images. The Context must be a
 * PictureSelectorActivity, because every callback casts to it.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewAdapter;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面（PictureSelectorActivity）的图片网格：TYPE_CAMERA 时第一格是拍照；点勾选框选中/取消
 * （最多 count - listSize 张，选中数显示在“完成”上），点图片看大图或（需裁剪时）去裁剪
 */
public class PictureSelectorAdapter extends CommonRecyclerViewAdapter<String> {
    private final Context mContext;
    /**
     * Public and shared: setSelectList replaces its contents, and PreviewImagesActivity receives
     * this same list.
     */
    public ArrayList<String> mSelectedImage = new ArrayList<>();
    private final int mListSize;
    private final int mCount;
    private final String mType;
    private final String mAction;
    /**
     * Decode size for thumbnails, one eighth of the screen. For example, a 1080x1920 screen gives
     * 135x240.
     */
    private final int mWidth = YouXue.screenWidth / 8;
    private final int mHeight = YouXue.screenHeight / 8;

    public PictureSelectorAdapter(Context context, List<String> datas, int listSize, int count, String type, String action) {
        super(datas);
        mContext = context;
        mListSize = listSize;
        mCount = count;
        mType = type;
        mAction = action;
    }

    private boolean hasCamera() {
        return PictureSelectorActivity.TYPE_CAMERA.equals(mType);
    }

    @Override
    public void convert(final CommonRecyclerViewHolder holder, final String path) {
        // Only position 0 becomes the camera cell, and only in camera mode. In any other mode, row
        // 0 is a normal image.
        if (holder.getPos() == 0 && hasCamera()) {
            holder.getView(R.id.show_all_image_item_camera_ll).setVisibility(View.VISIBLE);
            holder.getView(R.id.look_image_item_show_iv).setVisibility(View.GONE);
            holder.getImageView(R.id.look_image_item_select_iv).setVisibility(View.GONE);
            holder.getView(R.id.show_all_image_item_camera_ll).setOnClickListener(
                    v -> ((PictureSelectorActivity) mContext).userCamera());
            // Returning here skips image loading and click wiring, so the camera cell never gets
            // selection behaviour.
            return;
        }
        boolean cut = PictureSelectorActivity.ACTION_CAMERA_CUT.equals(mAction);
        holder.getView(R.id.show_all_image_item_camera_ll).setVisibility(View.GONE);
        holder.getView(R.id.look_image_item_show_iv).setVisibility(View.VISIBLE);
        // In crop mode there is nothing to select, so the checkbox is hidden and a tap goes
        // straight to cropping.
        holder.getImageView(R.id.look_image_item_select_iv).setVisibility(cut ? View.GONE : View.VISIBLE);
        // The checked state is rebuilt from the list on every bind, so recycled views never keep a
        // stale tick.
        holder.getImageView(R.id.look_image_item_select_iv).setSelected(mSelectedImage.contains(path));
        ImageLoader.getInstance().displayImage(holder.getView(R.id.look_image_item_show_iv), "file://" + path, mWidth, mHeight);
        // The position is read from the holder at click time, so notifyItemChanged targets the row
        // as it is bound now.
        holder.getView(R.id.look_image_item_select_iv).setOnClickListener(v -> setSelected(path, holder.getPos()));
        holder.getView(R.id.look_image_item_show_iv).setOnClickListener(v -> {
            if (cut) {
                ((PictureSelectorActivity) mContext).jumpToCutImg(path);
            } else {
                // The preview gets only real image paths. If the path is not found, indexOf
                // returns -1 and the starting page becomes 0.
                ArrayList<String> paths = getImgPaths();
                // The fourth argument is how many more images may still be chosen. For example,
                // count 9, listSize 2 and 3 selected give 9-2-3=4.
                PreviewImagesActivity.jumpToZoomLookAtyForSelect((PictureSelectorActivity) mContext,
                        Math.max(paths.indexOf(path), 0), mCount, mCount - mListSize - mSelectedImage.size(),
                        mSelectedImage, paths, null);
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_look_image_activity;
    }

    public void setSelectList(List<String> list) {
        mSelectedImage.clear();
        mSelectedImage.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Toggles the selection for one path. Removing an image is always allowed. Adding is refused
     * with a toast once the selection reaches mCount - mListSize (for example 9 - 2 = 7), although
     * the toast names mCount.
     */
    private void setSelected(String path, int position) {
        if (mSelectedImage.contains(path)) {
            mSelectedImage.remove(path);
        } else if (mSelectedImage.size() >= mCount - mListSize) {
            OtherUtilities.showToastText(mContext, mContext.getString(R.string.select_images_max, String.valueOf(mCount)));
            return;
        } else {
            mSelectedImage.add(path);
        }
        ((PictureSelectorActivity) mContext).setFinishCount(mSelectedImage.size());
        notifyItemChanged(position);
    }

    /** 去掉拍照格后的图片路径 */
    private ArrayList<String> getImgPaths() {
        ArrayList<String> list = new ArrayList<>();
        for (String p : getSouceList()) {
            if (!TextUtils.isEmpty(p) && !PictureSelectorActivity.TYPE_CAMERA.equals(p)) {
                list.add(p);
            }
        }
        return list;
    }
}
