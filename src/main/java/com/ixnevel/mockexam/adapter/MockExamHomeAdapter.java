/*
 * Binds mock exam items to list rows with a title, a tag, a done badge and an action label on
 * title_vip. The label depends on the item's isVip and free fields and on the user's VIP status in
 * UserInfoConfigs. An empty list shows a DubbingHistoryEmptyView with its own icon and a no-papers
 * title.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;
import com.galnerex.mrouter.core.UserInfoConfigs;

import java.util.List;

public class MockExamHomeAdapter extends BaseAdapter<MockExamItemEntity> {

    public MockExamHomeAdapter(Context context, List<MockExamItemEntity> adatas) {
        super(context, R.layout.item_mock_exam_home_new, adatas);
    }

    @Override
    protected void convert(BaseViewHolder holder, MockExamItemEntity entity) {
        "1".equals(entity.completed);
        // Every row gets the same completed background, whatever the item's completed value.
        holder.getView(R.id.item_state)
                .setBackgroundResource(R.drawable.bg_mock_exam_list_completed_new);
        holder.setText(R.id.title, entity.aname);
        holder.setText(R.id.tag, entity.tag);
        holder.setVisible(R.id.ic_mock_exam_tag_done, entity.isCompleted());

        TextView imageView = (TextView) holder.getView(R.id.title_vip);
        int colorWhite = ContextCompat.getColor(holder.itemView.getContext(), R.color.white);
        int colorYellow = ContextCompat.getColor(holder.itemView.getContext(), R.color.color_yellow);
        // White is set first because rows are recycled; only the upgrade branch switches to
        // yellow.
        imageView.setTextColor(colorWhite);
        //isVip:：0为免费看，1为升级vip
        if (entity.isVip == 0) {
            //升级VIP
            boolean isVip = UserInfoConfigs.getInstance().getIsVip() == 1;
            // For example, with entity.isVip 0, a user whose getIsVip is not 1 and entity.free 0,
            // the row shows the yellow "升级VIP"; every other combination shows "马上答题".
            if (isVip) {
                // Clears any compound drawables; the entity.isVip non-zero branch and the upgrade
                // branch leave the view's drawables as they are.
                imageView.setCompoundDrawables(null, null, null, null);
                imageView.setText("马上答题");
            } else {
                if (entity.free == 1) {
                    imageView.setCompoundDrawables(null, null, null, null);
                    imageView.setText("马上答题");
                } else {
                    imageView.setTextColor(colorYellow);
                    imageView.setText("升级VIP");
                }
            }
        } else {
            imageView.setText("马上答题");
        }
    }


    @Override
    public void setEmptyDataView() {
        // Builds the empty view on top of the adapter's current empty view, sets the icon and
        // title fields and installs it.
        DubbingHistoryEmptyView dubbingHistoryEmptyView =
                new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        dubbingHistoryEmptyView.mIconResId = R.drawable.ic_base_empty;
        dubbingHistoryEmptyView.mTitle = mBaseContext.getString(R.string.string_empty_no_much_paper);
        setEmptyView(dubbingHistoryEmptyView);
    }
}
