/*
 * Binds an SSTypeModuleDescEntity to its layout by parsing the title as HTML into one text view,
 * whose color follows isReading. Unlike the tip row it is paired with, it handles no image.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * 标题:干扰-提示
 * 另一个干扰选项 {@link SSTypeDryTipsEntity}
 */

public class SSTypeModuleDesc implements ItemDataDelegates<SSTypeModuleDescEntity> {
    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_module_desc;
    }

    @Override public void handlerWayForItem(SSTypeModuleDescEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {
        String title = data.title;
        helper.setText(R.id.id_tv_tp_paper_module_desc, Html.fromHtml(title));
        // isReading true selects colorMockExamReading and false selects colorMockExamDefault;
        // setting the color on every bind keeps a reused row from carrying over the previous
        // entity's color.
        helper.setTextColor(R.id.id_tv_tp_paper_module_desc,ContextCompat.getColor(helper.getItemView().getContext(),data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault) );
    }
}
