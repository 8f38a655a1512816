/*
 * Binds MockExamAddressEntity items to item_mock_exam_item rows; convert reads each item's type
 * into a switch with no cases, so rows show the inflated layout without per-item data.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.example.ui.adapter.BaseAdapter;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.MockExamAddressEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MockExamItemAdapter extends BaseAdapter<MockExamAddressEntity> {

    public MockExamItemAdapter(Context context, List<MockExamAddressEntity> adatas) {
        super(context, R.layout.item_mock_exam_item, adatas);
    }

    @Override
    protected void convert(BaseViewHolder holder, MockExamAddressEntity mockExamAddressEntity) {
        int itemType = mockExamAddressEntity.getItemType();
        switch (itemType) {

        }
    }
}
