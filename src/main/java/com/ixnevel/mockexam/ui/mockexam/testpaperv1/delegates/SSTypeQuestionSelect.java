/*
 * Binds an SSTypeQuestionSelectEntity to a ListeningChoiceView. If the view already shows an equal
 * ChoiceEntity, the bind stops; otherwise the view is cleared and rebuilt from the entity.
 * Rebuilding uses udpateView when any choice item carries a name or picture, and updateViewSort
 * when none do.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;

import java.util.List;

/**
 * 问题-单选项
 *
 */

public class SSTypeQuestionSelect implements ItemDataDelegates<SSTypeQuestionSelectEntity> {
    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_question_selection;
    }

    @Override
    public void handlerWayForItem(SSTypeQuestionSelectEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {

        ListeningChoiceView chioce = (ListeningChoiceView) helper.getItemView().findViewById(R.id.id_lv_tp_select);

        final ChoiceEntity choiceEntity = chioce.getChoiceEntity();
        final ChoiceEntity mChoiceEntities = data.mChoiceEntities;

        // The early return also skips setChoiceTextColor, so an unchanged choice keeps the color
        // from its previous bind.
        if (null != mChoiceEntities && mChoiceEntities.equals(choiceEntity)) {
            return;
        } else {
            //clear选择 &&动态view
            chioce.clearData();
        }
        // A null entity leaves the view cleared and only recolors it.
        if (null != mChoiceEntities) {
            List<ChoiceItemEntity> choiceItems = mChoiceEntities.choiceItems;
            boolean hasConnect = false;
            // hasConnect ends true at the first item with a non-empty name or pic: items ("", "")
            // then ("A", "") stop at the second. An empty list leaves it false.
            for (ChoiceItemEntity itemEntity : choiceItems) {
                String name = itemEntity.name;
                String pic = itemEntity.pic;
                hasConnect = !TextUtils.isEmpty(name) || !TextUtils.isEmpty(pic);
                if (hasConnect) {
                    break;
                }
            }
            if (hasConnect) {
                //更改内容
                chioce.udpateView(mChoiceEntities);
            } else {
                //更改排序
                chioce.updateViewSort(mChoiceEntities);
            }
        }
        chioce.setChoiceTextColor(ContextCompat.getColor(helper.getItemView().getContext(),data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault));
    }
}
