/*
 * Shows how many students fall into the model's check list and no-check list, as a two-slice pie
 * chart with a collapsible list of student rows under each count. initViews creates a
 * HomeWorkStateModel, sets each section's expanded flag from whether its list has entries, and
 * routes both title rows to onClick. lazyLoad then calls showData once the fragment is ready and
 * visible. showData and every title click rebuild the shared slice list through initPieChartData,
 * which hands it to the chart in initChartView, and then refresh the counts and rows in setData
 * using the two expanded flags.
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

public class HmReadSituationFragment extends AppBaseLazyFragment {

    private ScrollView mRootScrollView;
    private LinearLayout mNoDataLayout;
    private PieChartView mPieChartView;
    private TextView mReadTextView, mUnReadTextView;
    private LinearLayout mReadLayout, mUnReadLayout;
    private ImageView mReadExpendIv;
    private ImageView mUnReadExpendIv;
    private HomeWorkStateModel mModel;
    /**
     * Reused on every rebuild: initPieChartData clears it and adds exactly two slices, the
     * check-list slice first and then the no-check slice.
     */
    private List<SliceValue> values = new ArrayList<>();//饼状图单个数据的集合
    /**
     * True shows that section's student rows. These initial values are always overwritten in
     * initViews before anything reads them.
     */
    private boolean mReadIsExpend = true, mUnReadIsExpend = true;
    /**
     * Set in onAttach and used for resources and inflation. createView also casts it to
     * HmFinishActivity when a row is clicked.
     */
    private Context mContext;

    @Override
    public void lazyLoad() {
        // Does nothing unless both isReady and isVisible are true, because showData dereferences
        // the views bound in initViews.
        if (!isReady || !isVisible) return;
        // initViews normally creates the model already, so a new one is only made here if it is
        // still null.
        if (mModel == null) {
            mModel = new HomeWorkStateModel();
        }
        showData();
    }

    @Override
    public void initViews(View view) {
        mModel = new HomeWorkStateModel();
        // A section starts expanded only when its list has entries. For example, an empty check
        // list starts that section collapsed.
        mReadIsExpend = (mModel.getCheckList().size()>0)?true:false;
        mUnReadIsExpend = (mModel.getNoCheckList().size()>0)?true:false;
        mRootScrollView = view.findViewById(R.id.scrollView);
        mPieChartView = view.findViewById(R.id.hm_read_situation_pie_chart_view);
        mReadTextView = view.findViewById(R.id.read_count_tv);
        mUnReadTextView = view.findViewById(R.id.unread_count_tv);
        mReadLayout = view.findViewById(R.id.hm_read_layout);
        mReadExpendIv = view.findViewById(R.id.read_expend_iv);
        RelativeLayout hmReadTitleLayout = view.findViewById(R.id.hm_read_title_layout);
        mUnReadLayout = view.findViewById(R.id.hm_unread_layout);
        mUnReadExpendIv = view.findViewById(R.id.unread_expend_iv);
        RelativeLayout hmUnReadTitleLayout = view.findViewById(R.id.hm_unread_title_layout);
        mNoDataLayout = view.findViewById(R.id.hm_no_data_layout);
        ImageView noDataIv = view.findViewById(R.id.no_data_iv);
        TextView noDataTv = view.findViewById(R.id.no_data_tv);
        noDataIv.setImageResource(R.drawable.hm_no_data_icon);
        noDataTv.setTextColor(getResources().getColor(R.color.color_999999));
        ViewUtil.setTextSizeForViewBySp(noDataTv,12);
        noDataTv.setText("还没有人打卡哦！");
        // Both title rows share this fragment as their listener, so onClick tells them apart by
        // view id.
        hmReadTitleLayout.setOnClickListener(this);
        hmUnReadTitleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click flips one section's flag. An id not listed here flips nothing, but the chart
        // and rows are still redrawn below.
        switch (v.getId()) {
            case R.id.hm_read_title_layout:
                mReadIsExpend = !mReadIsExpend;
                break;
            case R.id.hm_unread_title_layout:
                mUnReadIsExpend = !mUnReadIsExpend;
                break;
        }
        // Rebuilds the chart as well as the rows, so both always reflect the current model and
        // flags.
        initPieChartData();
        setData();
    }

    private void initChartView() {
        PieChartData readData = new PieChartData();
        readData.setHasLabels(false);
        readData.setHasLabelsOnlyForSelected(false);
        readData.setHasLabelsOutside(false);
        readData.setHasCenterCircle(false);
        // When either list is empty, one of the two slices has value 0, so spacing is set to 0 in
        // that case and to 1 when both slices are present.
        if (mModel.getCheckList().size() == 0 || mModel.getNoCheckList().size() == 0) {
            readData.setSlicesSpacing(0);
        } else {
            readData.setSlicesSpacing(1);
        }
        // Passes the shared values list itself, so the chart data refers to the same list that
        // initPieChartData fills.
        readData.setValues(values);
        mPieChartView.setPieChartData(readData);
        mPieChartView.setChartRotation(0, false);
        mPieChartView.setValueSelectionEnabled(false);
        mPieChartView.setChartRotationEnabled(false);
        mPieChartView.setAlpha(0.9f);
        mPieChartView.setCircleFillRatio(1.0f);
        mPieChartView.setValueTouchEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void showData() {
        // With both lists empty, the no-data layout replaces the scroll view, and neither the
        // chart nor the rows are built.
        if (mModel.getNoCheckList().size() == 0 && mModel.getCheckList().size() == 0) {
            mRootScrollView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mRootScrollView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            initPieChartData();
            setData();
        }
    }

    private void initPieChartData() {
        values.clear();
        // Slice values are the raw list sizes. For example, 3 checked and 5 not checked give
        // slices of 3 and 5, drawn as 3/8 and 5/8 of the circle.
        SliceValue readValue = new SliceValue(mModel.getCheckList().size(), mContext.getResources().getColor(R.color.color_1aabea));
        SliceValue unReadValue = new SliceValue(mModel.getNoCheckList().size(), mContext.getResources().getColor(R.color.color_ff5422));
        values.add(readValue);
        values.add(unReadValue);
        initChartView();
    }

    private void setData() {
        // Each count is inserted into a string resource with String.format as an integer argument.
        mReadTextView.setText(String.format(mContext.getString(R.string.hm_unfinish_info), mModel.getCheckList().size()));
        mUnReadTextView.setText(String.format(mContext.getString(R.string.hm_finish_info), mModel.getNoCheckList().size()));
        if (mReadIsExpend) {
            mReadLayout.setVisibility(View.VISIBLE);
            mReadExpendIv.setImageResource(R.drawable.dialog_chosen_icon);
            // Clears the old rows before adding new ones, so repeated calls from onClick do not
            // duplicate students.
            mReadLayout.removeAllViews();
            for (HomeWorkStateBean bean : mModel.getCheckList()) {
                View view = createView(bean);
                mReadLayout.addView(view);
            }
        } else {
            mReadExpendIv.setImageResource(R.drawable.dialog_unchosen_icon);
            mReadLayout.setVisibility(View.GONE);
        }
        if (mUnReadIsExpend) {
            mUnReadLayout.setVisibility(View.VISIBLE);
            mUnReadExpendIv.setImageResource(R.drawable.dialog_chosen_icon);
            mUnReadLayout.removeAllViews();
            for (HomeWorkStateBean bean : mModel.getNoCheckList()) {
                View view = createView(bean);
                mUnReadLayout.addView(view);
            }
        } else {
            mUnReadExpendIv.setImageResource(R.drawable.dialog_unchosen_icon);
            mUnReadLayout.setVisibility(View.GONE);
        }
    }

    private View createView(final HomeWorkStateBean bean) {
        // Inflated with a null parent, so the row gets no layout params from the XML. The next
        // lines set full width and a 56dp height explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hm_home_work_student_item, null);
        int height = DpSpPxSwitch.dp2px(mContext, 56);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        SimpleDraweeView userHeaderIcon = view.findViewById(R.id.user_face_iv);
        ImageLoader.getInstance().displayHeadPhoto(userHeaderIcon, bean.mUserFace);
        TextView titleTextView = view.findViewById(R.id.user_name_tv);
        TextView stateTextView = view.findViewById(R.id.state_tv);
        // Only beans with mState == 2 show the state label and get a click handler. The handler
        // opens HmHomeWorkInfoActivity with the bean's user id and HmFinishActivity's static class
        // and homework ids.
        if (bean.mState == 2) {
            stateTextView.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> HmHomeWorkInfoActivity.jump2Me((HmFinishActivity) mContext,bean.mUserId,HmFinishActivity.mClassId,HmFinishActivity.mHomeworkId));
        } else {
            stateTextView.setVisibility(View.GONE);
        }
        titleTextView.setText(bean.mUserName);
        return view;
    }

    @Override
    public int getViewId() {
        return R.layout.hm_read_situation_fragment;
    }
}
