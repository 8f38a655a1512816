/*
 * Does the same two-column grid binding as the activity adapter, but with the margin parity
 * reversed. It also shows a lock on items that are not free when the user is not VIP. The
 * constructor fixes the column width once, and convert applies margins, cover size, text, image
 * and the two markers.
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

/**
 * 描述：配音页面
 */
public class DubbingFraAdapter extends BaseAdapter<DubbingVideoData> {

    /**
     * Column width in pixels: half the display minus 17.5 dp; on a 1080 px screen at density 2,
     * 540 - 35 = 505.
     */
    private int mDisplayWidth = 0;

    public DubbingFraAdapter(Context context, List datas) {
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
        // Even positions get 15 dp on the right and 2.5 dp on the left, odd positions the reverse,
        // which is the mirror of the activity adapter's layout.
        if (holder.getAdapterPosition() % 2 == 0) {
            layoutParams.rightMargin = DisplayUtil.dip2px(mBaseContext, 15);
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 2.5f);

        } else {

            layoutParams.rightMargin = DisplayUtil.dip2px(mBaseContext, 2.5f);
            layoutParams.leftMargin = DisplayUtil.dip2px(mBaseContext, 15);
        }
        view.setLayoutParams(layoutParams);

        // Integer 16:9 height: 505 * 9 / 16 = 284.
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
        holder.setVisible(R.id.ic_dubbing_point, itemEntity.doneMark == 1);

        // free == 1 always hides the lock; otherwise it shows only when the user config reports
        // getIsVip() == 0, so a VIP user never sees it.
        if (itemEntity.free == 1) {
            holder.setVisible(R.id.vip_lock_point, false);
        } else {
            holder.setVisible(R.id.vip_lock_point, UserInfoConfigs.getInstance().getIsVip() == 0);
        }
    }
}
