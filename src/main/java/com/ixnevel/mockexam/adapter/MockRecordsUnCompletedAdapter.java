/*
 * Binds unfinished mock-exam records into list rows, showing each record's astring as the title
 * and exaEnddate after a deadline label. It also supplies the same empty-state placeholder as the
 * completed list.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * description ：模考历史 未完成
 */
public class MockRecordsUnCompletedAdapter extends BaseAdapter<MockExamRecordsEntity> {
    public MockRecordsUnCompletedAdapter(Context context, List<MockExamRecordsEntity> data) {
        super(context, R.layout.item_records_un_completed_new, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MockExamRecordsEntity entity) {
        holder.setText(R.id.title, entity.astring);
        // Unlike the completed list, the date is labeled as a deadline and no status-dependent
        // styling is applied.
        holder.setText(R.id.time, "截止时间：" + entity.exaEnddate);
    }

    @Override
    public void setEmptyDataView() {
        DubbingHistoryEmptyView emptyView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        emptyView.mIconResId = R.drawable.ic_base_empty;
        emptyView.mTitle = mBaseContext.getString(R.string.string_empty_test_paper);
        emptyView.mEmptyButton = mBaseContext.getString(R.string.string_empty_btn_go_test_paper);
        // The placeholder button reaches the host only if mBaseContext implements
        // ExceptionViewCallBack, sending the view and code 2; any other context ignores the click.
        emptyView.mEmptyButtonClickListener = v -> {
            if (mBaseContext instanceof ExceptionViewCallBack) {
                ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(v, 2);
            }
        };
        setEmptyView(emptyView);
    }
}
