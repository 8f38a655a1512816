/*
 * Card for a reminder item that only inflates item_index_reminder. initViews and bindHolder are
 * empty, so the card shows the layout's static content whatever IndexBean it is given.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.IndexBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

public class CardReminderViewHolder extends CommonRvHolderBasic<IndexBean>{
    public CardReminderViewHolder(BaseActivity context) {
        super(context, R.layout.item_index_reminder);
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void bindHolder(IndexBean data) {

    }
}
