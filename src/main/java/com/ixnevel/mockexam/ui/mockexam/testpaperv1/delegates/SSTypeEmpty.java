/*
 * Supplies the layout for placeholder rows that hold SSTypeEmptyEntity; binding leaves the row as
 * the layout inflated it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * 空实体 占行Entity
 *
 */

public class SSTypeEmpty implements ItemDataDelegates<SSTypeEmptyEntity> {

    @Override
    public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_empty;
    }

    /**
     * Does nothing, so a reused placeholder row keeps whatever state its views already have.
     */
    @Override
    public void handlerWayForItem(SSTypeEmptyEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {
    }
}
