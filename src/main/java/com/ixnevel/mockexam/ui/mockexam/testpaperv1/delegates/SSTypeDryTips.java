/*
 * Renders an SSTypeDryTipsEntity as one recycler row. The adapter calls getItemType to pick the
 * layout, then handlerWayForItem on each bind. handlerWayForItem fills the row with the flag and
 * title parsed as HTML, an optional image, and a text color chosen by the entity's isReading flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.utils.DeviceUtil;
import com.example.ui.utils.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TPViewController;

import java.util.List;

/**
 * 标题:干扰-提示
 * 另一个干扰选项 {@link SSTypeModuleDesc}
 */

public class SSTypeDryTips implements ItemDataDelegates<SSTypeDryTipsEntity> {
    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_title_dry_tips;
    }

    @Override public void handlerWayForItem(SSTypeDryTipsEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {
        String flag = data.flag;
        String title = data.title;
        // flag and title are joined with no separator before HTML parsing, so any spacing must
        // already be in the strings; SSTypeTitle, by contrast, inserts a space.
        helper.setText(R.id.id_tv_tp_paper_content, Html.fromHtml(flag + title));
        Context context = helper.itemView.getContext();
        String imageUrl = data.imageUrl;
        SimpleDraweeView portrait = helper.getView(R.id.id_tv_tp_paper_pic_content);
        // Both branches set visibility because rows are reused: a row bound earlier with an image
        // must hide it when this entity has none.
        if (!TextUtils.isEmpty(imageUrl)) {
            portrait.setVisibility(View.VISIBLE);
            helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ImageLoaderUtils.loadImage(portrait, imageUrl);
            TPViewController.setControllerListener(
                    portrait,
                    imageUrl,
                    DeviceUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,40)
            );
        } else {
            portrait.setVisibility(View.GONE);
        }
        helper.setTextColor(R.id.id_tv_tp_paper_content,ContextCompat.getColor(helper.getItemView().getContext(),data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault) );
    }
}
