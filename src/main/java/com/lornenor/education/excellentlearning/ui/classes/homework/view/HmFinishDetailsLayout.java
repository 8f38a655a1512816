/*
 * Shows one student's avatar and name above a three-column grid of that student's uploaded photos,
 * or an empty view when there are none. initViews builds the grid and its PictureAdapter from the
 * inflated layout, and setHeadData and setFinishList only push data into those views, so both
 * depend on initViews having run.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.PictureAdapter;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.List;

public class HmFinishDetailsLayout extends ViewLayoutBase {

    private SimpleDraweeView mIconSp;
    private TextView mNameTv;
    private RecyclerView mRecyclerView;
    private PictureAdapter mAdapter;
    private EmptyView mNoDataLayout;

    private final int COLUMN_COUNT = 3;

    public HmFinishDetailsLayout(BaseActivity context) {
        super(context);
    }

    @Override
    protected void initViews(View rootView) {
        mIconSp = (SimpleDraweeView) rootView.findViewById(R.id.hm_finish_details_icon_sp);
        mNameTv = (TextView) rootView.findViewById(R.id.hm_finish_details_name_tv);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cis_single_recycle_view);
        // Replaces the grid's layout params with full width, wrapped height and a 5 dp right
        // margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DpSpPxSwitch.dp2px(getContext(), 5), 0);
        mRecyclerView.setLayoutParams(params);
        mNoDataLayout = (EmptyView) rootView.findViewById(R.id.cis_single_recycle_view_no_data_layout);
        mNoDataLayout.setTextColor(getContext().getResources().getColor(R.color.res_add_no_date_text_b8c8e0));
        mNoDataLayout.setImageResource(R.mipmap.res_no_data_icon_no_content);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        // Tile width splits the screen width minus 38 dp across the columns with integer division,
        // e.g. a 1080 px screen at density 3 gives (1080 - 114) / 3 = 322 px.
        int itemWidth = (SystemInfo.getScreenWidth(getContext()) - DpSpPxSwitch.dp2px(getContext(), 38)) / COLUMN_COUNT;
        mAdapter = new PictureAdapter(getContext(), itemWidth);
        mRecyclerView.setAdapter(mAdapter);
        // Default empty text; setFinishList overwrites it with emptyStr whenever the list is
        // empty.
        mNoDataLayout.setText("该学生未上传照片");
    }

    public void setHeadData(UserInfoBean bean) {
        // Uses the same fallback resource URI as the contact rows when the thumbnail path is
        // empty.
        ImageLoader.getInstance().displayImage(mIconSp, TextUtils.isEmpty(bean.mFaceThumbPath)
                ? "res://com.lornenor.education.excellentlearning/2131559094" : bean.mFaceThumbPath);
        mNameTv.setText(bean.mName);
    }

    /**
     * A non-empty list hides the empty view and loads the paths with no selections. A null or
     * empty list shows the empty view with emptyStr but leaves any photos already in the adapter
     * as they are.
     */
    public void setFinishList(List<String> finishList, String emptyStr) {
        if (finishList != null && finishList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mAdapter.setData(finishList, null);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setText(emptyStr);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cis_homework_finish_details_layout;
    }
}
