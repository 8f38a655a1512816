/*
 * Backs the picture grid of the create-moment screen, holding local file paths plus a trailing
 * null entry that is drawn as the "add" tile. The context must be a CreateMomentActivity: the add
 * tile calls its selectPicts. Tapping a picture hides its keyboard and emoji layout and, 100 ms
 * later on its handler, opens the zoom viewer over the non-empty paths. Deleting a picture removes
 * it and re-appends a null add tile when needed. getPicsPath and getPicsListForMomentAttachBean
 * export the current pictures, and setAttributeForViewItem makes every tile a square a quarter of
 * the screen width less 40dp.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.find.CreateMomentActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;

public  class CreateMomentAddPictsAdapter extends CommonAdapter<String> implements CustomCommonViewHolder.AttributeListener {
    /**
     * The click handlers cast this context to CreateMomentActivity and BaseActivity.
     */
    private Context mContext;
    // when set, the delete icon is hidden
    private String mType ;
    /**
     * These decode sizes are one ninth of the screen dimensions, read once at construction; for
     * example, a 1080 px wide screen gives 120.
     */
    private final int mWidth;
    private final int mHeight;

    public CreateMomentAddPictsAdapter(Context context, int layoutId,String type) {
        super(context, layoutId);
        this.mContext = context;
        mType = type;
        mWidth = YouXue.screenWidth / 9;
        mHeight = YouXue.screenHeight / 9;
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final String item, final int position) {
        // A null item is the add tile: only the add icon is shown, and its click asks the activity
        // to pick pictures.
        if (item == null) {
            holder.getView(R.id.create_moment_add_item_iv).setVisibility(View.GONE);
            holder.getImageView(R.id.create_left_delete_icon_iv).setVisibility(View.GONE);
            holder.getImageView(R.id.create_moment_add_iv).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.create_moment_add_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CreateMomentActivity)mContext).selectPicts();
                }
            });
        } else {
            if (TextUtils.isEmpty(mType)){
                holder.getImageView(R.id.create_left_delete_icon_iv).setVisibility(View.VISIBLE);
            }else{
                holder.getImageView(R.id.create_left_delete_icon_iv).setVisibility(View.GONE);
            }
            holder.getImageView(R.id.create_moment_add_iv).setVisibility(View.GONE);
            holder.getView(R.id.create_moment_add_item_iv).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item)) {
                ImageLoader.getInstance().displayImage(holder.getView(R.id.create_moment_add_item_iv), "file://" + item,mWidth,mHeight);
            }
        }
        holder.getView(R.id.create_moment_add_item_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateMomentActivity)mContext).forceHideKeyBoardEmojiLayout();
                ((CreateMomentActivity)mContext).getCurrentHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tapped position is passed as the start index. Because the add tile
                        // sits last, picture positions line up with indexes in getPicsPathList.
                        ZoomLookImagesActivity.jumpToZoomLookAtyForLocalPaths((BaseActivity) mContext, position, getPicsPathList());
                    }
                }, 100);
            }
        });
        holder.getImageView(R.id.create_left_delete_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is still valid here because every delete
                // redraws all tiles. For example, [p1, p2, null] minus p1 gives [p2, null], so no
                // tile is added. A list with no add tile gets one appended once its last item is a
                // picture, and an emptied list gets just the add tile.
                getSourceList().remove(position);
                if (getSourceList().size() == 0) {
                    getSourceList().add(null);
                }else{
                    //还原加号图标
                    if (getItem(getCount()-1) != null){
                        getSourceList().add(null);
                    }
                }
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Null and empty entries are skipped, so the add tile never reaches the viewer.
     */
    private ArrayList<String> getPicsPathList(){
        int size = getSourceList().size();
        ArrayList<String> pathList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String item = getSourceList().get(i);
            if (!TextUtils.isEmpty(item)){
                pathList.add(item);
            }
        }
        return pathList;
    }

    //逗号分隔
    public String getPicsPath() {
        int count;
        StringBuffer picsPaths = null;
        String str = "";
        // If the first item is null, only the add tile is present and "" is returned. Otherwise
        // every non-null item is joined with a trailing comma, which is then removed; for example,
        // [a, b, null] gives "a,b".
        if ((count = getCount()) > 0 && getItem(0) != null) {
            picsPaths = new StringBuffer();

            for (int i = 0; i < count; i++) {
                if (getItem(i) != null) {
                    picsPaths.append(getItem(i)).append(",");
                }
            }
            picsPaths.deleteCharAt(picsPaths.length() - 1);
        }
        if (picsPaths == null) {
            return str;
        }
        return picsPaths.toString();
    }

    //返回 MomentAttachBean
    public ArrayList<MomentAttachBean> getPicsListForMomentAttachBean(){
        // Each non-empty path becomes one bean with only mSourceLocalPath set.
        ArrayList<MomentAttachBean> attachBeans = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(getItem(i))){
                MomentAttachBean attachBean = new MomentAttachBean();
                attachBean.mSourceLocalPath = getItem(i);
                attachBeans.add(attachBean);
            }
        }
        return attachBeans;
    }

    @Override
    public void setAttributeForViewItem(View rooMoment) {
        // Four tiles fit across the screen after 40dp of spacing. For example, a 1080 px wide
        // screen at density 3 gives (1080 - 120) / 4 = 240 px, and both the picture and the add
        // icon get that square size.
        int imgWH = (YouXue.screenWidth - DpSpPxSwitch.dp2px(mContext,40))/4;
        View contentView = rooMoment.findViewById(R.id.create_moment_add_item_iv);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = imgWH;
        params.height = imgWH;
        contentView.setLayoutParams(params);
        View addView = rooMoment.findViewById(R.id.create_moment_add_iv);
        ViewGroup.LayoutParams params1 = addView.getLayoutParams();
        params1.width = imgWH;
        params1.height = imgWH;
        addView.setLayoutParams(params1);
    }

    @Override
    public CustomCommonViewHolder.AttributeListener getAttributeListener() {
        // Returning this makes setAttributeForViewItem above the sizing callback the view holder
        // receives.
        return this;
    }
}
