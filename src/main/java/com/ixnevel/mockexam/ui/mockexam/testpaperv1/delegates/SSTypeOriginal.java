/*
 * Binds an SSTypeOriginalEntity by showing an optional picture first, then the question name as
 * HTML, colored by isReading. ImageLoaderUtils loads the picture, and TPViewController receives a
 * listener with a target width for it.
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

public class SSTypeOriginal implements ItemDataDelegates<SSTypeOriginalEntity> {
    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_question_original;
    }

    @Override
    public void handlerWayForItem(SSTypeOriginalEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {
        Context context = helper.itemView.getContext();

        String picString = data.pic;

        SimpleDraweeView portrait = helper.getView(R.id.id_tv_tp_question_original_pic);
        // A null or empty pic hides the picture view; visibility is set in both branches because
        // the row may be reused from one that showed a picture.
        if (!TextUtils.isEmpty(picString)) {
            portrait.setVisibility(View.VISIBLE);
            // The white background is set only when a picture is shown; the else branch leaves the
            // background as it was.
            helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ImageLoaderUtils.loadImage(portrait, picString);
            // The width passed is the screen width minus dip2px(context, 40); on a 1080 px screen
            // where dip2px returns 120, it is 960.
            TPViewController.setControllerListener(
                    portrait,
                    picString,
                    DeviceUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,40)
            );
        } else {
            portrait.setVisibility(View.GONE);
        }
        //问题
        helper.setText(R.id.id_tv_tp_question_original, Html.fromHtml(data.qName));
        helper.setTextColor(R.id.id_tv_tp_question_original,ContextCompat.getColor(context,data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault) );
    }
}
