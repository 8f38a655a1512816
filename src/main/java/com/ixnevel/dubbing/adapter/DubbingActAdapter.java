/*
 * Binds dubbing video items into a two-column grid and sizes each cover to column width at 16:9.
 * The constructor computes the column width once from the display width. convert mirrors each
 * cell's horizontal margins by position parity, sets the cover size, and fills in duration, title,
 * image and a done mark.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.utils.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.corelib.utils.TimeUtil;
import com.ixnevel.mod_dub.R;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DubbingActAdapter extends BaseAdapter<DubbingVideoData> {

    /**
     * Column width in pixels: half the display minus 17.5 dp (15 dp outer edge plus 2.5 dp
     * gutter); on a 1080 px screen at density 2, 540 - 35 = 505.
     */
    private int mDisplayWidth = 0;

    public DubbingActAdapter(Context context, List datas) {
        super(context, R.layout.item_dubbing, datas);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplayWidth = wm.getDefaultDisplay().getWidth() / 2;
        mDisplayWidth = mDisplayWidth - DisplayUtil.dip2px(mBaseContext, 17.5f); //距离屏幕两边 15 dp, 中间间距2.5
    }

    @Override
    protected void convert(BaseViewHolder holder, DubbingVideoData itemEntity) {
        ViewGroup view = (ViewGroup) holder.getView(R.id.base_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Even positions get 15 dp on the left and 2.5 dp on the right, odd positions the reverse,
        // so the two columns meet with the gutter between them.
        if (holder.getAdapterPosition() % 2 == 0) {
            //设置左侧item的右边距离
            layoutParams.rightMargin = DisplayUtil.dip2px(mBaseContext, 2.5f);
            //左侧item的左边距离
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 15);

        } else {

            layoutParams.rightMargin = DisplayUtil.dip2px(mBaseContext, 15);
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 2.5f);
        }
        view.setLayoutParams(layoutParams);

        // 16:9 cover height from the column width, with integer division: 505 * 9 / 16 = 284.
        int height = mDisplayWidth * 9 / 16;
        int width = mDisplayWidth;

        SimpleDraweeView gridView = (SimpleDraweeView) holder.getView(R.id.img_grid); //GridImageView
        ViewGroup.MarginLayoutParams gridParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        gridParams.height = height;
        gridParams.width = width;

        gridView.setLayoutParams(gridParams);

        // duration is parsed as a number and divided by 1000 before formatting; a null or
        // non-numeric string throws here.
        holder.setText(R.id.duration, TimeUtil.timeFormat(Double.parseDouble(itemEntity.duration) / 1000));
        holder.setText(R.id.title, itemEntity.title);
        ImageLoaderUtils.loadImage(mBaseContext, gridView, itemEntity.imgpath, width, height);
        // The done mark shows only when doneMark is exactly 1.
        holder.setVisible(R.id.ic_dubbing_point, itemEntity.doneMark == 1);
    }
}
