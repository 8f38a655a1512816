/*
 * Groups students into the model's four lists (half, one, one-half and more) and shows them as pie
 * slices plus four collapsible sections of student rows with per-section counts. initViews creates
 * a HomeWorkStateModel, sets each section's expanded flag from whether its list has entries, and
 * routes the four title rows to onClick. lazyLoad calls showData once the fragment is ready and
 * visible, and showData and each click rebuild the slices (initPieChartData, then initChartView)
 * before refreshing rows in setData. Unlike the read-situation screen, empty lists get no slice, a
 * section opens only if its list is non-empty, and every student row is clickable.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.entity.HomeWorkStateBean;
import com.lornenor.education.excellentlearning.model.classes.HomeWorkStateModel;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class HmUseTimeFragment extends AppBaseLazyFragment {

    private ScrollView mRootScrollView;
    private PieChartView mPieChartView;
    private ImageView mHalfTimeExpendIv, mOneTimeExpendIv, mOneHalfTimeExpendIv, mMoreTimeExpendIv;
    private TextView mHalfCountTv, mOneCountTv, mOneHalfCountTv, mMoreCountTv;
    private LinearLayout mHalfLayout, mOneLayout, mOneHalfLayout, mMoreLayout;
    private LinearLayout mNoDataLayout;
    private HomeWorkStateModel mModel;
    /**
     * Holds one slice per non-empty list, in the order half, one, one-half, more, so it has
     * between 0 and 4 entries after each rebuild.
     */
    private List<SliceValue> values = new ArrayList<>();
    /**
     * Expanded flags for the four sections. These defaults are replaced in initViews from the list
     * sizes.
     */
    private boolean mHalfIsExpend = true, mOneIsExpend = false, mOneHalfIsExpend = false, mMoreIsExpend = false;
    /**
     * Set in onAttach and used for resources, inflation and the HmFinishActivity cast in
     * createView.
     */
    private Context mContext;

    @Override
    public void lazyLoad() {
        // Returns early unless both isReady and isVisible are true, since showData uses views
        // bound in initViews.
        if (!isReady || !isVisible) return;
        // The model is normally created in initViews already, so this only covers the case where
        // it is still null.
        if (mModel == null) {
            mModel = new HomeWorkStateModel();
        }
        showData();
    }

    @Override
    public void initViews(View view) {
        mModel = new HomeWorkStateModel();
        // Each flag is true exactly when its list has entries. For example, half=2 and one=0 start
        // the half section open and the one-hour section closed.
        mHalfIsExpend = (mModel.getHalfList().size()>0)?true:false;
        mOneIsExpend = (mModel.getOneList().size()>0)?true:false;
        mOneHalfIsExpend = (mModel.getOneHalfList().size()>0)?true:false;
        mMoreIsExpend = (mModel.getMoreList().size()>0)?true:false;
        mRootScrollView = view.findViewById(R.id.scrollView);
        mPieChartView = view.findViewById(R.id.hm_use_time_pie_chart_view);
        mHalfTimeExpendIv = view.findViewById(R.id.half_hour_expend_iv);
        mHalfCountTv = view.findViewById(R.id.half_hour_count_tv);
        mHalfLayout = view.findViewById(R.id.hm_half_hour_layout);
        RelativeLayout hmHalfHourTitleLayout = view.findViewById(R.id.hm_half_hour_title_layout);
        mOneTimeExpendIv = view.findViewById(R.id.one_hour_expend_iv);
        mOneCountTv = view.findViewById(R.id.one_hour_count_tv);
        mOneLayout = view.findViewById(R.id.hm_one_hour_layout);
        RelativeLayout hmOneHourTitleLayout = view.findViewById(R.id.hm_one_hour_title_layout);
        mOneHalfTimeExpendIv = view.findViewById(R.id.one_and_a_half_hour_expend_iv);
        mOneHalfCountTv = view.findViewById(R.id.one_and_a_half_hour_count_tv);
        mOneHalfLayout = view.findViewById(R.id.hm_one_and_a_half_hour_layout);
        RelativeLayout hmOneAndAHalfHourTitleLayout = view.findViewById(R.id.hm_one_and_a_half_hour_title_layout);
        mMoreTimeExpendIv = view.findViewById(R.id.more_hour_expend_iv);
        mMoreCountTv = view.findViewById(R.id.more_hour_count_tv);
        mMoreLayout = view.findViewById(R.id.hm_more_hour_layout);
        RelativeLayout hmMoreHourTitleLayout = view.findViewById(R.id.hm_more_hour_title_layout);
        mNoDataLayout = view.findViewById(R.id.hm_no_data_layout);
        ImageView noDataIv = view.findViewById(R.id.no_data_iv);
        TextView noDataTv = view.findViewById(R.id.no_data_tv);
        noDataIv.setImageResource(R.drawable.hm_no_data_icon);
        noDataTv.setTextColor(getResources().getColor(R.color.color_999999));
        ViewUtil.setTextSizeForViewBySp(noDataTv,12);
        noDataTv.setText("还没有人打卡哦！");
        // All four title rows share this fragment as their listener, and onClick switches on the
        // view id.
        hmHalfHourTitleLayout.setOnClickListener(this);
        hmOneHourTitleLayout.setOnClickListener(this);
        hmOneAndAHalfHourTitleLayout.setOnClickListener(this);
        hmMoreHourTitleLayout.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Flips the flag of the clicked section only. An unmatched id flips nothing but still
        // triggers the full redraw below.
        switch (v.getId()) {
            case R.id.hm_half_hour_title_layout:
                mHalfIsExpend = !mHalfIsExpend;
                break;
            case R.id.hm_one_hour_title_layout:
                mOneIsExpend = !mOneIsExpend;
                break;
            case R.id.hm_one_and_a_half_hour_title_layout:
                mOneHalfIsExpend = !mOneHalfIsExpend;
                break;
            case R.id.hm_more_hour_title_layout:
                mMoreIsExpend = !mMoreIsExpend;
                break;
        }
        // Both the chart and all four sections are rebuilt on every click, not just the toggled
        // one.
        initPieChartData();
        setData();
    }

    private void showData() {
        // The no-data layout is shown only when all four lists are empty. Otherwise the scroll
        // view is shown and the chart and rows are built.
        if (mModel.getHalfList().size() == 0 && mModel.getOneList().size() == 0 && mModel.getOneHalfList().size() == 0 && mModel.getMoreList().size() == 0) {
            mRootScrollView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mRootScrollView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            initPieChartData();
            setData();
        }
    }

    private void setData() {
        // The count is the list size followed by the "人" suffix. For example, a list of 3 shows
        // "3人".
        mHalfCountTv.setText(mModel.getHalfList().size() + "人");
        mOneCountTv.setText(mModel.getOneList().size() + "人");
        mOneHalfCountTv.setText(mModel.getOneHalfList().size() + "人");
        mMoreCountTv.setText(mModel.getMoreList().size() + "人");
        // A section opens only if its flag is set and its list is non-empty. A flag toggled on for
        // an empty list still leaves the section hidden with the unchosen icon.
        if (mHalfIsExpend && mModel.getHalfList().size()>0) {
            mHalfLayout.setVisibility(View.VISIBLE);
            mHalfTimeExpendIv.setImageResource(R.drawable.dialog_chosen_icon);
            // Removes previous rows first, so repeated setData calls from onClick do not stack
            // duplicates.
            mHalfLayout.removeAllViews();
            for (HomeWorkStateBean bean : mModel.getHalfList()) {
                View view = createView(bean);
                mHalfLayout.addView(view);
            }
        } else {
            mHalfTimeExpendIv.setImageResource(R.drawable.dialog_unchosen_icon);
            mHalfLayout.setVisibility(View.GONE);
        }
        // Same expand rule as the half section, applied to the one list.
        if (mOneIsExpend && mModel.getOneList().size()>0) {
            mOneLayout.setVisibility(View.VISIBLE);
            mOneTimeExpendIv.setImageResource(R.drawable.dialog_chosen_icon);
            mOneLayout.removeAllViews();
            for (HomeWorkStateBean bean : mModel.getOneList()) {
                View view = createView(bean);
                mOneLayout.addView(view);
            }
        } else {
            mOneTimeExpendIv.setImageResource(R.drawable.dialog_unchosen_icon);
            mOneLayout.setVisibility(View.GONE);
        }
        // Same expand rule, applied to the one-half list.
        if (mOneHalfIsExpend && mModel.getOneHalfList().size()>0) {
            mOneHalfLayout.setVisibility(View.VISIBLE);
            mOneHalfTimeExpendIv.setImageResource(R.drawable.dialog_chosen_icon);
            mOneHalfLayout.removeAllViews();
            for (HomeWorkStateBean bean : mModel.getOneHalfList()) {
                View view = createView(bean);
                mOneHalfLayout.addView(view);
            }
        } else {
            mOneHalfTimeExpendIv.setImageResource(R.drawable.dialog_unchosen_icon);
            mOneHalfLayout.setVisibility(View.GONE);
        }
        // Same expand rule, applied to the more list.
        if (mMoreIsExpend && mModel.getMoreList().size()>0) {
            mMoreLayout.setVisibility(View.VISIBLE);
            mMoreTimeExpendIv.setImageResource(R.drawable.dialog_chosen_icon);
            mMoreLayout.removeAllViews();
            for (HomeWorkStateBean bean : mModel.getMoreList()) {
                View view = createView(bean);
                mMoreLayout.addView(view);
            }
        } else {
            mMoreTimeExpendIv.setImageResource(R.drawable.dialog_unchosen_icon);
            mMoreLayout.setVisibility(View.GONE);
        }
    }

    private void initPieChartData() {
        // Empty lists are skipped, so each slice's color comes from its own branch rather than
        // from its position. For example, half=2, one=0, one-half=3 and more=1 give three slices
        // of 2, 3 and 1, drawn as 2/6, 3/6 and 1/6.
        values.clear();
        if (mModel.getHalfList().size() > 0) {
            SliceValue halfValue = new SliceValue(mModel.getHalfList().size(), mContext.getResources().getColor(R.color.color_50a6fd));
            values.add(halfValue);
        }
        if (mModel.getOneList().size() > 0) {
            SliceValue oneValue = new SliceValue(mModel.getOneList().size(), mContext.getResources().getColor(R.color.color_04cd00));
            values.add(oneValue);
        }
        if (mModel.getOneHalfList().size() > 0) {
            SliceValue oneAndAHalfValue = new SliceValue(mModel.getOneHalfList().size(), mContext.getResources().getColor(R.color.color_ff7000));
            values.add(oneAndAHalfValue);
        }
        if (mModel.getMoreList().size() > 0) {
            SliceValue moreValue = new SliceValue(mModel.getMoreList().size(), mContext.getResources().getColor(R.color.color_157bf8));
            values.add(moreValue);
        }
        initChartView();
    }

    private void initChartView() {
        PieChartData data = new PieChartData();
        data.setHasLabels(false);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(false);
        // A single slice gets spacing 0. Any other count, including 0 or 2 to 4 slices, gets
        // spacing 1.
        if (values.size()==1) {
            data.setSlicesSpacing(0);
        } else {
            data.setSlicesSpacing(1);
        }
        // Hands over the shared values list, which initPieChartData refills before each call.
        data.setValues(values);
        mPieChartView.setPieChartData(data);
        mPieChartView.setChartRotation(0, false);
        mPieChartView.setValueSelectionEnabled(false);
        mPieChartView.setChartRotationEnabled(false);
        mPieChartView.setAlpha(0.9f);
        mPieChartView.setCircleFillRatio(1.0f);
        mPieChartView.setValueTouchEnabled(false);
    }

    private View createView(final HomeWorkStateBean bean) {
        // Inflated with a null parent, so full width and a 56dp height are set explicitly on the
        // next lines.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hm_home_work_student_item, null);
        int height = DpSpPxSwitch.dp2px(mContext, 56);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        SimpleDraweeView userHeaderIcon = view.findViewById(R.id.user_face_iv);
        // Loads the student's head photo from bean.mUserFace into the drawee view through the
        // shared ImageLoader instance.
        ImageLoader.getInstance().displayHeadPhoto(userHeaderIcon, bean.mUserFace);
        TextView titleTextView = view.findViewById(R.id.user_name_tv);
        TextView stateTextView = view.findViewById(R.id.state_tv);
        // Unlike the read-situation screen, the state label is always shown here regardless of
        // mState.
        stateTextView.setVisibility(View.VISIBLE);
        // Every row opens HmHomeWorkInfoActivity with the bean's user id and HmFinishActivity's
        // static class and homework ids, casting mContext to HmFinishActivity.
        view.setOnClickListener(v -> HmHomeWorkInfoActivity.jump2Me((HmFinishActivity) mContext,bean.mUserId,HmFinishActivity.mClassId,HmFinishActivity.mHomeworkId));
        titleTextView.setText(bean.mUserName);
        return view;
    }

    @Override
    public int getViewId() {
        return R.layout.hm_use_time_fragment;
    }

}
