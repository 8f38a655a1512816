/*
 * Binds image paths to grid cells and keeps the user's picks in mSelectedImage, which the activity
 * reads when its toolbar button is pressed. When the type is TYPE_CAMERA, position 0 is the camera
 * tile, and mList, the path list without that placeholder, is offset by one from adapter
 * positions. Tapping the tick toggles a pick within the remaining quota. Tapping the image either
 * hands it to the activity's cropper or opens the zoom view with the current picks and all paths.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewAdapter;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.calvodor.av.RKCloudAV;

import java.util.ArrayList;
import java.util.List;

public class GetAllImageAdapter extends CommonRecyclerViewAdapter<String> {
    private Context mContext;
    /**
     * Paths picked in this grid, in pick order; the activity reads this list directly and
     * setSelectList replaces it.
     */
    public ArrayList<String> mSelectedImage = new ArrayList<>();
    private int mWidth;// 图片的宽度
    private int mHeight;// 图片的高度
    public static final String SELECT_IMAGES_MAX = "select.images.max";//可选择的图片最大数量
    public static final String HAVE_SELECT_IMAGES = "have.select.images";//已经选择的图片
    public static final String HAVE_SELECT_IMAGES_COUNT = "have.select.images.count";//已经选择的图片数量
    private int mCount;//最大可选数量
    /**
     * Images the caller already holds; picks made here are capped at mCount minus this value.
     */
    public static int selectedImgcount;
    private String mType;//判断是否需要拍照图标
    private String mAction;//判断点击图片是否发起裁剪功能
    private ArrayList<String> mList;//原始图片路径

    public GetAllImageAdapter(Context context, List<String> datas, int listSize, int count, String type, String action) {
        super(datas);
        init(context, listSize, count, type, action);
    }

    private void init(Context context, int size, int count, String type, String action) {
        mContext = context;
        mCount = count;
        selectedImgcount = size;
        mType = type;
        mAction = action;
        // Built after super(datas) has stored the source list, which getImgPaths reads.
        mList = getImgPaths();
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // Thumbnail size depends on free heap; maxSize and usePrivateSize are both in MB. With
        // more than two fifths of the heap free, thumbnails load at an eighth of the screen,
        // otherwise at a sixteenth. For a 256 MB heap with 100 MB used, 156 exceeds 102, so a
        // 1080-wide screen gives 135-pixel thumbnails.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / (1024 * 1024);
        int usePrivateSize = info.dalvikPrivateDirty / 1024;
        if (maxSize - usePrivateSize > maxSize / 5 * 2) {
            mWidth = YouXue.screenWidth / 8;
            mHeight = YouXue.screenHeight / 8;
        } else {
            mWidth = YouXue.screenWidth / 16;
            mHeight = YouXue.screenHeight / 16;
        }
    }

    @Override
    public void convert(final CommonRecyclerViewHolder holder, final String path) {
        // Position 0 is the camera tile only in camera mode, and there the tick and the image are
        // hidden.
        if (holder.getPos() == 0 && !TextUtils.isEmpty(mType) && mType.equals(GetAllImageActivity.TYPE_CAMERA)) {
            holder.getView(R.id.show_all_image_item_camera_ll).setVisibility(View.VISIBLE);
            holder.getView(R.id.look_image_item_show_iv).setVisibility(View.GONE);
            holder.getImageView(R.id.look_image_item_select_iv).setVisibility(View.GONE);
            holder.getView(R.id.show_all_image_item_camera_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taking a photo is refused while the call manager reports a call whose state
                    // is not 0.
                    if (RKCloudAV.rkCloudAVManager.getAVCallInfo() != null && RKCloudAV.rkCloudAVManager.getAVCallInfo().callState != 0) {
                        OtherUtilities.showToastText(mContext, "视频语音通话中无法使用拍照功能");
                    } else {
                        ((GetAllImageActivity) mContext).userCamera();
                    }
                }
            });
        } else {
            holder.getView(R.id.show_all_image_item_camera_ll).setVisibility(View.GONE);
            // Crop mode has no multi-select, so the tick is hidden.
            if (mAction.equals(GetAllImageActivity.ACTION_CAMERA_CUT)) {
                holder.getImageView(R.id.look_image_item_select_iv).setVisibility(View.GONE);
            } else {
                holder.getImageView(R.id.look_image_item_select_iv).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.look_image_item_show_iv).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(holder.getView(R.id.look_image_item_show_iv), "file://" + path, mWidth, mHeight);
            holder.getView(R.id.look_image_item_select_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(path, holder.getPos());
                }
            });
            holder.getView(R.id.look_image_item_show_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position;
                    // Subtracts the camera placeholder so the index matches mList, which leaves it
                    // out.
                    if (!TextUtils.isEmpty(mType) && mType.equals(GetAllImageActivity.TYPE_CAMERA)) {
                        position = holder.getPos() - 1;
                    } else {
                        position = holder.getPos();
                    }
                    if (mAction.equals(GetAllImageActivity.ACTION_CAMERA_CUT)) {//执行裁剪功能
                        ((GetAllImageActivity) mContext).jumpToCutImg(path);
                    } else {
                        // The zoom view gets the cap, the number of picks still free (mCount minus
                        // held minus picked, e.g. 9 - 2 - 3 = 4), the current picks and all paths.
                        ZoomLookImagesActivity.jumpToZoomLookAtyForSelect(((BaseActivity) mContext), position, mCount, mCount - selectedImgcount - mSelectedImage.size(), mSelectedImage, mList);
                    }
                }
            });
            // Set on every bind because recycled holders keep the previous cell's tick state.
            if (mSelectedImage.contains(path)) {
                holder.getImageView(R.id.look_image_item_select_iv).setSelected(true);
            } else {
                holder.getImageView(R.id.look_image_item_select_iv).setSelected(false);
            }
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_look_image_activity;
    }

    public void setSelectList(List list) {
        mSelectedImage.clear();
        mSelectedImage.addAll(list);
        notifyDataSetChanged();
    }


    private void setSelected(String path, int position) {
        // An existing pick is removed. A new pick is added only while the picks stay below mCount
        // minus selectedImgcount; otherwise a toast names the cap. With mCount 3 and 1 image
        // already held, a third pick here is refused.
        if (mSelectedImage.contains(path)) {
            mSelectedImage.remove(path);
        } else if (mSelectedImage.size() >= mCount - selectedImgcount) {
            OtherUtilities.showToastText(mContext, mContext.getString(R.string.select_images_max, String.valueOf(mCount)));
        } else {
            mSelectedImage.add(path);
        }
        // Redraws only this cell so its tick shows the change.
        notifyItemChanged(position);
    }

    /**
     * 排除掉拍照图标,获取数据源路径
     */
    private ArrayList<String> getImgPaths() {
        ArrayList<String> list = new ArrayList<>();
        // Empty entries and the TYPE_CAMERA placeholder are skipped.
        for (int i = 0; i < getItemCount(); i++) {
            if (!TextUtils.isEmpty(getSouceList().get(i)) && !GetAllImageActivity.TYPE_CAMERA.equals(getSouceList().get(i))) {
                list.add(getSouceList().get(i));
            }
        }
        return list;
    }

}
