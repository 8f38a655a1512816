/*
 * Binds MockExamAreaEntity items to item_mock_exam_area rows; convert is empty, so each row shows
 * the inflated layout without per-item data.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.example.ui.adapter.BaseAdapter;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MockExamAreaAdapter extends BaseAdapter<MockExamAreaEntity> {


    public MockExamAreaAdapter(Context context, List<MockExamAreaEntity> adatas) {
        super(context, R.layout.item_mock_exam_area, adatas);
    }

    @Override
    protected void convert(BaseViewHolder holder, MockExamAreaEntity entity) {
    }
}
