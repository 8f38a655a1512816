/*
 * Binds related videos into a horizontal list where each item is half the screen width after 45 dp
 * of margins, with a 16:9 cover. The constructor computes the item width once. convert sets the
 * item width, changes margins on the last item, sizes the cover, and fills in duration, title and
 * image. The error view's button reports code 1 to a host context that implements
 * ExceptionViewCallBack.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.widget.adapterview.BaseNetworkErrorView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.entity.dub.VideoEntity;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.corelib.utils.TimeUtil;
import com.ixnevel.mod_dub.R;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：相关配音横向滑动item的宽度是屏幕宽度的一半
 */
public class DubbingInfoBottomAdapter extends BaseAdapter<VideoEntity> {

    /**
     * Item width in pixels: (display width - 45 dp) / 2; at 1080 px and density 2, (1080 - 90) / 2
     * = 495.
     */
    private int mDisplayWidth = 0;

    public DubbingInfoBottomAdapter(Context context, List<VideoEntity> datas) {
        super(context, R.layout.item_dubbing_hor, datas);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplayWidth = wm.getDefaultDisplay().getWidth();
        //item的宽度
        mDisplayWidth = (mDisplayWidth - DisplayUtil.dip2px(mBaseContext, 45)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoEntity itemEntity) {
        ViewGroup view = (ViewGroup) holder.getView(R.id.base_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the last item gets its margins rewritten, to 15 dp on the left and none on the
        // right; other items keep the margins from the layout.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 15);
        }
        layoutParams.width = mDisplayWidth; //item的宽度
        view.setLayoutParams(layoutParams);

        // Integer 16:9 height: 495 * 9 / 16 = 278.
        int height = mDisplayWidth * 9 / 16; //16:9
        int width = mDisplayWidth; //item 的宽度

        SimpleDraweeView gridView = (SimpleDraweeView) holder.getView(R.id.img_grid); //GridImageView
        ViewGroup.MarginLayoutParams gridParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        gridParams.height = height;
        gridParams.width = width; //图片的宽度

        // duration is parsed as a number and divided by 1000 before formatting; a null or
        // non-numeric string throws here.
        holder.setText(R.id.duration, TimeUtil.timeFormat(Double.parseDouble(itemEntity.duration) / 1000));
        holder.setText(R.id.title, itemEntity.title);
        ImageLoaderUtils.loadImage(mBaseContext, gridView, itemEntity.imgpath, width, height);
    }


    @Override
    public void setErrorDataView() {
        // The network error view is built on the empty-view container and installed in place of
        // the empty view; its button passes code 1, where the history adapter passes 2.
        BaseNetworkErrorView baseErrorView = new BaseNetworkErrorView(mBaseContext, getEmptyView());
        baseErrorView.mEmptyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseContext instanceof ExceptionViewCallBack) {
                    ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(v, 1);
                }
            }
        };
        setEmptyView(baseErrorView);
    }
}
