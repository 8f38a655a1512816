/*
 * Binds an SSTypeTitleEntity: flag, a space and title are parsed as HTML into the heading, an
 * optional picture is loaded below it, and the heading color follows isReading.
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

public class SSTypeTitle implements ItemDataDelegates<SSTypeTitleEntity> {
    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_title;
    }

    @Override
    public void handlerWayForItem(SSTypeTitleEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {
        String flag = data.flag;
        String title = data.title;
        // A flag of "F" and a title of "Part 1" become "F Part 1"; through string concatenation, a
        // null flag would show as the text "null".
        helper.setText(R.id.id_tp_paper_title, Html.fromHtml(flag + " " + title));
        Context context = helper.itemView.getContext();
        String pic = data.pic;
        SimpleDraweeView portrait = helper.getView(R.id.id_tp_paper_title_pic_content);
        // Visibility is set in both branches so reused rows drop a picture shown by an earlier
        // entity; the white background is set only when a picture exists.
        if (!TextUtils.isEmpty(pic)) {
            portrait.setVisibility(View.VISIBLE);
            helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ImageLoaderUtils.loadImage(portrait,pic );
            // The listener gets the screen width less dip2px(context, 40) as the picture's target
            // width.
            TPViewController.setControllerListener(
                    portrait,
                    pic,
                    DeviceUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,40)
            );
        } else {
            portrait.setVisibility(View.GONE);
        }
        helper.setTextColor(R.id.id_tp_paper_title,ContextCompat.getColor(helper.getItemView().getContext(),data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault) );
    }
}
