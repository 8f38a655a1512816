/*
 * Binds dubbing history records: title, submit time, and a score whose icon and color come from
 * one of three bands. It also replaces the empty view with one whose button asks the host context
 * to go dubbing.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.entity.dub.VideoDubrecordEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mod_dub.R;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DubbingHistoryAdapter extends BaseAdapter<VideoDubrecordEntity> {

    private static final String TAG = "DubbingHistoryAdapter";

    public DubbingHistoryAdapter(Context context, List<VideoDubrecordEntity> datas) {
        super(context, R.layout.item_dubbing_history, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoDubrecordEntity videoDubrecordEntity) {
        holder.setText(R.id.title, videoDubrecordEntity.title);
        holder.setText(R.id.create_time, "提交时间：" + videoDubrecordEntity.created);
        LogUtils.debug("itemEntity: " + videoDubrecordEntity);
        ImageView ic_scroe = (ImageView) holder.getView(R.id.img_scroe);
        TextView score = (TextView) holder.getView(R.id.score);
        int intScore=0;
        String average = videoDubrecordEntity.average;
        // An empty or null average is read as "0", so such a record shows 0分 in the lowest band; a
        // non-numeric string still throws in parseDouble.
        if (TextUtils.isEmpty(average)){
            average = "0";
        }
        // The shown value is truncated toward zero: 84.9 becomes 84.
        intScore = (int) Double.parseDouble(average);

        Context context = holder.itemView.getContext();
        double realScore = Double.parseDouble(average);
        int colorId = R.color.color_dubbing_grade_0_60;
        int imgId = R.drawable.ic_grade_level_0_60;
        // Bands use the unrounded score: 85 and up gets the top color and icon, 60 up to below 85
        // the middle one, below 60 the lowest; so 84.9 shows as 84 in the middle band.
        if (realScore >= 85) {
            colorId = R.color.color_dubbing_grade_80;
            imgId = R.drawable.ic_grade_level_80;

        } else if (realScore >= 60) {
            colorId = R.color.color_dubbing_grade_60_80;
            imgId = R.drawable.ic_grade_level_60_80;
        }
        ic_scroe.setImageResource(imgId);
        score.setTextColor(ContextCompat.getColor(score.getContext(), colorId));
        score.setText(intScore + "分");
    }

    @Override
    public void setEmptyDataView() {
        DubbingHistoryEmptyView baseEmptyView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        baseEmptyView.mIconResId = R.drawable.ic_base_empty;
        baseEmptyView.mTitle = mBaseContext.getString(R.string.string_empty_title_dubbing);
        baseEmptyView.mEmptyButton = mBaseContext.getString(R.string.string_empty_btn_go_dubbing);
        baseEmptyView.mEmptyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only if the adapter's context implements ExceptionViewCallBack,
                // passing code 2; otherwise a tap does nothing.
                if (mBaseContext instanceof ExceptionViewCallBack) {
                    ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(v, 2);
                }
            }
        };
        setEmptyView(baseEmptyView);
    }
}
