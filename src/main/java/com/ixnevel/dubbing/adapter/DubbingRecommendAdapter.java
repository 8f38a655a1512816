/*
 * Binds dubbing video entries into a two-column grid. The constructor works out one image width
 * from half the screen. Each bind then sets the cell's side margins by column, sizes the cover at
 * 16:9 from that width, and fills in the duration, title, cover, done marker and VIP lock.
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
import com.galnerex.mrouter.core.UserInfoConfigs;

import java.util.List;

public class DubbingRecommendAdapter extends BaseAdapter<DubbingVideoData> {
    private int mDisplayWidth = 0;

    public DubbingRecommendAdapter(Context context, List<DubbingVideoData> courseVideoList) {
        super(context, R.layout.item_dubbing, courseVideoList);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Half the default display width in pixels. For example, a 1080 px screen gives 540 before
        // the margin is taken off.
        mDisplayWidth = wm.getDefaultDisplay().getWidth() / 2;
        // The 17.5 dp removed equals the 15 dp outer margin plus the 2.5 dp inner margin that
        // convert gives every cell, so the image fills the space between them.
        mDisplayWidth = mDisplayWidth - DisplayUtil.dip2px(mBaseContext, 17.5f);
    }

    @Override
    protected void convert(BaseViewHolder holder, DubbingVideoData item) {
        ViewGroup layoutGroup = (ViewGroup) holder.getView(R.id.base_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutGroup.getLayoutParams();
        // Even adapter positions are the left column and odd positions the right. The outer side
        // gets 15 dp and the inner side 2.5 dp, which leaves 5 dp between the columns.
        if (holder.getAdapterPosition() % 2 == 0) {//左边
            layoutParams.rightMargin = DisplayUtil.dip2px(mBaseContext, 2.5f);
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 15f);
        } else {
            layoutParams.rightMargin = DisplayUtil.dip2px(mBaseContext, 15f);
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 2.5f);
        }
        layoutGroup.setLayoutParams(layoutParams);

        int imgw = mDisplayWidth;
        // Integer arithmetic rounds the 16:9 height down. For example, a width of 500 gives 4500 /
        // 16 = 281.
        int imgh = imgw * 9 / 16;
        //更新图片宽高
        SimpleDraweeView imageView = holder.getView(R.id.img_grid);
        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        imageParams.height = imgh;
        imageParams.width = imgw;
        imageView.setLayoutParams(imageParams);
        // duration holds milliseconds as a numeric string and is turned into seconds before
        // formatting, so "95000" becomes 95.0. A null or non-numeric value throws here.
        String duration = TimeUtil.timeFormat(Double.parseDouble(item.duration) / 1000);
        holder.setText(R.id.duration, duration);
        holder.setText(R.id.title, item.title);
        ImageLoaderUtils.loadImage(mBaseContext, imageView, item.imgpath, imgw, imgh);

        holder.setVisible(R.id.ic_dubbing_point, item.doneMark == 1);   // 做过标记
        //free = 1 免费，不显示VIP锁；否则非VIP用户显示VIP锁
        if (item.free == 1) {
            holder.setVisible(R.id.vip_lock_point, false);
        } else {
            // For paid items, the lock shows only when the user's VIP flag reads 0; any other
            // value hides it.
            holder.setVisible(R.id.vip_lock_point, UserInfoConfigs.getInstance().getIsVip() == 0);
        }

    }
}
