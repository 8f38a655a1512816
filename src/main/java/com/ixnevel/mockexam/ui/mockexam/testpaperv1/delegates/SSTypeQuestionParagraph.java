/*
 * Binds an SSTypeQuestionParagraphEntity by setting the title as HTML, then an optional picture
 * loaded through ImageLoaderUtils with a TPViewController listener, and finally a text color
 * chosen by isReading. problemId is not read here.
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
 * 问题-段落
 *
 */
public class SSTypeQuestionParagraph implements ItemDataDelegates<SSTypeQuestionParagraphEntity> {
    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_question_paragraph;
    }

    @Override
    public void handlerWayForItem(SSTypeQuestionParagraphEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {


        helper.setText(R.id.id_tv_tp_question_paragraph, Html.fromHtml(data.title));

        Context context = helper.itemView.getContext();
        String picString = data.pic;
        SimpleDraweeView portrait = helper.getView(R.id.id_tv_tp_question_paragraph_pic);
        // A null or empty pic hides the picture; both branches set visibility so a reused row does
        // not keep a picture from an earlier bind.
        if (!TextUtils.isEmpty(picString)) {
            portrait.setVisibility(View.VISIBLE);
            // The white background is applied only when there is a picture; otherwise the row
            // keeps its prior background, including one a reused view got from an earlier picture
            // bind.
            helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ImageLoaderUtils.loadImage(portrait,picString );
            // The target width is the screen width less dip2px(context, 40): with a 720 px screen
            // and a result of 80, it is 640.
            TPViewController.setControllerListener(
                    portrait,
                    picString,
                    DeviceUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,40)
            );
        } else {
            portrait.setVisibility(View.GONE);
        }
        helper.setTextColor(R.id.id_tv_tp_question_paragraph,ContextCompat.getColor(helper.getItemView().getContext(),data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault) );
    }
}
