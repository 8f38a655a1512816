/*
 * Grid adapter over a list of image paths, where an entry equal to ADD_CAMERA is drawn as an "add"
 * tile instead of a photo. Callers load paths with setData and set the select mode and add-tile
 * flags; the flags take effect on the next bind. In select mode each selected photo's badge shows
 * its 1-based order in the selection list. Taps are forwarded as IPhotoAdapterAction keys to the
 * hosting context, which must implement IPresenter.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.ui.classes.homework.view.IHomeworkAction.IPhotoAdapterAction;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ImageHolder> {
    /**
     * Marker path value: a matching entry is bound as the add tile and never loaded as an image.
     */
    public static final String ADD_CAMERA = "add_camera";
    private boolean isShowSelect = false;
    private boolean isAddLastView = false;
    private Context mContext;

    private List<String> mImages = new ArrayList<>();
    /**
     * Ordered selection; a path's position here drives the number shown on its badge.
     */
    private List<String> mSelects = new ArrayList<>();

    private int mItemWidth;

    public PictureAdapter(Context context,int itemWidth) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
    }

    /**
     * Replaces all image paths. The selection is replaced only when selectBeans is non-empty, so
     * passing null or an empty list keeps the previous selections.
     */
    public void setData(List<String> beans, List<String> selectBeans) {
        mImages.clear();
        mImages.addAll(beans);

        if (selectBeans != null && selectBeans.size() > 0) {
            mSelects.clear();
            mSelects.addAll(selectBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the change shows only after the next rebind.
     */
    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }

    public void setAddLastView(boolean addLastView) {
        isAddLastView = addLastView;
    }

    /**
     * Empties the selection and redraws; if nothing was selected, it shows a toast and leaves the
     * views unchanged.
     */
    public void clearSelects() {
        if (mSelects.size() > 0) {
            mSelects.clear();
            notifyDataSetChanged();
        } else {
            OtherUtilities.showToastText(mContext, "请择照片");
        }
    }

    /**
     * Returns the backing list itself, so changes to it alter what is shown without any
     * notification.
     */
    public List<String> getSourceList() {
        return mImages;
    }

    public List<String> getSelectList() {
        return mSelects;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.cis_single_image_layout, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Square params with a 2 dp left and bottom margin, e.g. itemWidth 300 gives a 300x300 px
        // tile, applied to whichever view this position shows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = mItemWidth;
        params.height = mItemWidth;
        params.setMargins(DpSpPxSwitch.dp2px(mContext,2),0,0,DpSpPxSwitch.dp2px(mContext,2));

        if (!ADD_CAMERA.equals(mImages.get(position))) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.sp.setLayoutParams(params);
            String path = mImages.get(position);
            if (TextUtils.isEmpty(path)) {
                ImageLoader.getInstance().displayImage(holder.sp, Constants.PICTURE_DEF.toString());
            } else if (path.startsWith("http")){
                ImageLoader.getInstance().displayImage(holder.sp, mImages.get(position));
            }else {
                ImageLoader.getInstance().displayImage(holder.sp, "file://" + mImages.get(position));
            }
            holder.addViewIv.setVisibility(View.GONE);
            holder.selectTv.setBackgroundResource(R.mipmap.youxue_class_icon_delete_imgvoice);
            holder.selectTv.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);
        } else {
            holder.sp.setVisibility(View.GONE);
            holder.selectTv.setVisibility(View.GONE);
            holder.addViewIv.setVisibility(isAddLastView ? View.VISIBLE : View.GONE);
            holder.addViewIv.setLayoutParams(params);
        }

        // The badge number is the path's index in mSelects plus one, e.g. the second selected path
        // shows 2; matching is by string, so duplicate paths share one number.
        if (isShowSelect && mSelects.contains(mImages.get(position))) {
            holder.selectTv.setText(String.valueOf(mSelects.indexOf(mImages.get(position)) + 1));
            holder.selectTv.setSelected(true);
        } else {
            holder.selectTv.setText("");
            holder.selectTv.setSelected(false);
        }

        // The add tile sends null as its payload, while the photo and the badge send this bind's
        // position.
        holder.addViewIv.setOnClickListener(view -> sendAction(IPhotoAdapterAction.PHOTO_ADAPTER_LAST_VIEW_CLICK_ACTION,
                null));
        holder.sp.setOnClickListener(view -> sendAction(IPhotoAdapterAction.PHOTO_ADAPTER_PIC_CLICK_ACTION, position));
        holder.selectTv.setOnClickListener(view -> sendAction(IPhotoAdapterAction.PHOTO_ADAPTER_SELECT_CLICK_ACTION, position));
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.size();
    }

    /**
     * Throws ClassCastException on the first tap unless the constructor's context implements
     * IPresenter.
     */
    private void sendAction(String action, Object o) {
        ((IPresenter) mContext).doSomething(action, o);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView sp;
        public TextView selectTv;
        public ImageView addViewIv;

        public ImageHolder(View view) {
            super(view);
            sp = (SimpleDraweeView) view.findViewById(R.id.single_image_photo_thumb);
            selectTv = (TextView) view.findViewById(R.id.single_image_checkBox);
            addViewIv = (ImageView) view.findViewById(R.id.single_image_add_iv);
        }
    }
}
