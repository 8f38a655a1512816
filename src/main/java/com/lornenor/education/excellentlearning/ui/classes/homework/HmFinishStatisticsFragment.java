/*
 * Shows the completion statistics tab: a pie chart of finished against unfinished students, two
 * expandable lists of students, and reminder buttons for the homework creator. Data comes from
 * HomeWorkStateModel, which is built with the fragment handler, and results of reminder requests
 * come back through fragmentProcessingMsg. lazyLoad renders once the fragment is ready and
 * visible. Clicks on the list headers re-render the chart and lists. A 30-second CountDownTimer
 * locks the class-wide reminder button after a successful reminder, and the flags mTimerIsFinish
 * and mIsRefreshData carry state between the timer, the list rebuild and later renders.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.entity.HomeWorkStateBean;
import com.lornenor.education.excellentlearning.entity.httpparams.RushParams;
import com.lornenor.education.excellentlearning.model.classes.HomeWorkStateModel;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class HmFinishStatisticsFragment extends AppBaseLazyFragment {

    private Context mContext;
    private HomeWorkStateModel mModel;
    private PieChartView mPieChartView;
    private TextView mFinishTextView, mUnFinishTextView;
    private LinearLayout mFinishLayout, mUnFinishLayout, mNoDataLayout;
    private ScrollView mRootScrollView;
    private ImageView mFinishExpendIv, mUnFinishExpendIv;
    private TextView mRushHomeWorkTv;
    private CountDownTimer mTimer;
    /**
     * isAllNotify records whether the last request went to the whole class. mTimerIsFinish marks a
     * cooldown that ended while the fragment was hidden.
     */
    private boolean isAllNotify, mTimerIsFinish;
    private List<SliceValue> values = new ArrayList<>();
    /**
     * mIsRefreshData controls whether setData rebuilds the student rows; a per-student reminder
     * turns it off.
     */
    private boolean mFinishIsExpend = true, mUnFinishIsExpend = true, mIsRefreshData = true;

    @Override
    public void fragmentProcessingMsg(Message msg) {

        ((HmFinishActivity) getActivity()).closeLoadingDialog();

        switch (msg.what) {
            case 106906:
                // A class-wide success locks the reminder button and starts the cooldown, while a
                // single-student success only shows a toast.
                if (isAllNotify) {
                    mTimerIsFinish = false;
                    mRushHomeWorkTv.setEnabled(false);
                    mRushHomeWorkTv.setTextColor(getResources().getColor(R.color.color_ffffff_60));
                    mTimer.start();
                } else {
                    OtherUtilities.showToastText(getActivity(), "发送提醒成功");
                }
                break;
            case 106907:
                OtherUtilities.showToastText(getActivity(), "发送提醒失败");
                break;
        }
    }

    @Override
    public int getViewId() {
        return R.layout.hm_statistics_layout;
    }

    @Override
    public void initViews(View bodyView) {
        mModel = new HomeWorkStateModel(getFgtHandler());
        // Each list starts expanded only if it has entries.
        mFinishIsExpend = mModel.getFinishList().size() > 0;
        mUnFinishIsExpend = mModel.getUnFinishList().size() > 0;

        mRootScrollView = (ScrollView) bodyView.findViewById(R.id.hm_ll);
        mPieChartView = (PieChartView) bodyView.findViewById(R.id.pc_view);
        mFinishTextView = (TextView) bodyView.findViewById(R.id.hw_finish_tv);
        mUnFinishTextView = (TextView) bodyView.findViewById(R.id.hw_unfinish_tv);

        mFinishLayout = (LinearLayout) bodyView.findViewById(R.id.hm_finish_ll);
        mFinishExpendIv = (ImageView) bodyView.findViewById(R.id.finish_expand_iv);
        RelativeLayout mFinishHeader = (RelativeLayout) bodyView.findViewById(R.id.finish_header_rl);

        mUnFinishLayout = (LinearLayout) bodyView.findViewById(R.id.hm_unfinish_ll);
        mUnFinishExpendIv = (ImageView) bodyView.findViewById(R.id.unfinish_expand_iv);
        RelativeLayout mUnFinishHeader = (RelativeLayout) bodyView.findViewById(R.id.unfinish_header_rl);

        mNoDataLayout = (LinearLayout) bodyView.findViewById(R.id.nodata_rl);
        mRushHomeWorkTv = (TextView) bodyView.findViewById(R.id.rush_hw_tv);

        ImageView mNodataIv = (ImageView) bodyView.findViewById(R.id.nodata_iv);
        TextView mNodataTv = (TextView) bodyView.findViewById(R.id.nodata_tv);
        mNodataIv.setImageResource(R.drawable.yx_res_no_data);
        mNodataTv.setTextColor(getResources().getColor(R.color.color_999999));
        ViewUtil.setTextSizeForViewBySp(mNodataTv, 12);
        mNodataTv.setText("还没有人打卡哦！");

        mFinishHeader.setOnClickListener(this);
        mUnFinishHeader.setOnClickListener(this);

        // A null user id makes rushHomework send a reminder to the whole class.
        mRushHomeWorkTv.setOnClickListener(v -> rushHomework(null));

        // 30-second cooldown ticking every second; for example, 25000 ms left shows 25000 / 1000 =
        // 25 seconds in the label.
        mTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Ticks do nothing while the fragment is hidden, so views of an off-screen page
                // are not updated.
                if (!isVisible) {
                    return;
                }
                mRushHomeWorkTv.setEnabled(false);
                mRushHomeWorkTv.setText(millisUntilFinished / 1000 + "s后可继续提醒");
                mRushHomeWorkTv.setTextColor(getResources().getColor(R.color.color_ffffff_60));
            }

            public void onFinish() {
                if (isVisible) {
                    mRushHomeWorkTv.setText("一键提醒");
                    mRushHomeWorkTv.setTextColor(getResources().getColor(com.rm.freedrawsample.R.color.yx_main_color_ffffff));
                    mRushHomeWorkTv.setEnabled(true);
                } else {
                    // The button cannot be re-enabled while hidden, so the flag lets showData
                    // re-enable it on the next visible render.
                    mTimerIsFinish = true;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish_header_rl) {
            mFinishIsExpend = !mFinishIsExpend;
        } else if (id == R.id.unfinish_header_rl) {
            mUnFinishIsExpend = !mUnFinishIsExpend;
        }
        // Both the chart and the lists are re-rendered, with the new expand state applied by
        // setData.
        initPieChartData();
        setData();
    }

    private void initChartView() {
        PieChartData data;
        data = new PieChartData();
        data.setHasLabels(false);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(false);
        // A single slice fills the whole circle, so it gets no spacing gap.
        if (values.size() == 1) {
            data.setSlicesSpacing(0);
        } else {
            data.setSlicesSpacing(1);
        }
        data.setValues(values);
        mPieChartView.setPieChartData(data);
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

    @Override
    public void lazyLoad() {
        // Rendering waits until the views exist and the page is visible.
        if (!isReady || !isVisible) {
            return;
        }
        if (null == mModel) {
            mModel = new HomeWorkStateModel(getFgtHandler());
        }
        showData();
    }

    private void showData() {
        // With both lists empty, only the no-data layout is shown.
        if (mModel.getUnFinishList().size() == 0 && mModel.getFinishList().size() == 0) {
            mRootScrollView.setVisibility(View.GONE);
            mRushHomeWorkTv.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mRootScrollView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            if (mModel.getUnFinishList().size() == 0) {
                mRushHomeWorkTv.setVisibility(View.GONE);
            } else {
                // The class-wide reminder button is shown only to the homework's creator, and only
                // while someone has not finished.
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), HmFinishActivity.mCreatorId)) {
                    mRushHomeWorkTv.setVisibility(View.VISIBLE);
                } else {
                    mRushHomeWorkTv.setVisibility(View.GONE);
                }
            }
            initPieChartData();
            setData();
            if (mTimerIsFinish) {
                // Re-enables the button left locked by a cooldown that finished while hidden; the
                // flag is not cleared here, so each later render repeats this.
                mRushHomeWorkTv.post(() -> {
                    mRushHomeWorkTv.setText("一键提醒");
                    mRushHomeWorkTv.setTextColor(getResources().getColor(com.rm.freedrawsample.R.color.yx_main_color_ffffff));
                    mRushHomeWorkTv.setEnabled(true);
                });
            }
        }
    }

    private void initPieChartData() {
        // Rebuilt from scratch each call; an empty list adds no slice, so one empty side gives a
        // single-slice chart.
        values.clear();
        if (mModel.getFinishList().size() > 0) {
            SliceValue sliceValue = new SliceValue(mModel.getFinishList().size(), mContext.getResources().getColor(R.color.color_1b9d01));
            values.add(sliceValue);
        }
        if (mModel.getUnFinishList().size() > 0) {
            SliceValue sliceValue = new SliceValue(mModel.getUnFinishList().size(), mContext.getResources().getColor(R.color.color_bdbdbd));
            values.add(sliceValue);
        }
        initChartView();
    }

    private void setData() {
        String finishNum = mContext.getString(R.string.txt_humanity_format);
        finishNum = String.format(finishNum, mModel.getFinishList().size());
        mFinishTextView.setText(finishNum);
        String unFinishNum = mContext.getString(R.string.txt_unhumanity_format);
        unFinishNum = String.format(unFinishNum, mModel.getUnFinishList().size());
        mUnFinishTextView.setText(unFinishNum);
        if (mFinishIsExpend) {
            mFinishLayout.setVisibility(View.VISIBLE);
            mFinishExpendIv.setImageResource(R.drawable.yx_res_squre_less);
            // When a per-student reminder has turned refresh off, the existing rows are kept, and
            // so is the greyed-out state of the button that was tapped.
            if (mIsRefreshData) {
                mFinishLayout.removeAllViews();
                for (HomeWorkStateBean bean : mModel.getFinishList()) {
                    mFinishLayout.addView(createView(bean));
                }
            }
        } else {
            mFinishExpendIv.setImageResource(R.drawable.yx_res_squre_add);
            mFinishLayout.setVisibility(View.GONE);
        }
        if (mUnFinishIsExpend) {
            mUnFinishLayout.setVisibility(View.VISIBLE);
            mUnFinishExpendIv.setImageResource(R.drawable.yx_res_squre_less);
            if (mIsRefreshData) {
                mUnFinishLayout.removeAllViews();
                for (HomeWorkStateBean bean : mModel.getUnFinishList()) {
                    mUnFinishLayout.addView(createView(bean));
                }
            }
        } else {
            mUnFinishExpendIv.setImageResource(R.drawable.yx_res_squre_add);
            mUnFinishLayout.setVisibility(View.GONE);
        }
    }

    private View createView(HomeWorkStateBean bean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hm_item_layout, null);
        // Fixed row height of 56 dp.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpSpPxSwitch.dp2px(mContext, 56)));
        SimpleDraweeView mFaceSiv = (SimpleDraweeView) view.findViewById(R.id.class_header_sv);
        ImageLoader.getInstance().displayHeadPhoto(mFaceSiv, bean.mUserFace);
        TextView mNameTv = (TextView) view.findViewById(R.id.student_name_tv);
        TextView mDateTv = (TextView) view.findViewById(R.id.student_date_tv);
        TextView mRushHomeWorkTv = (TextView) view.findViewById(R.id.rush_tv);
        // State 2 rows show the date and open the student's detail page on tap; any other state
        // shows the per-student reminder, but only for the creator.
        if (bean.mState == 2) {
            mRushHomeWorkTv.setVisibility(View.GONE);
            mDateTv.setVisibility(View.VISIBLE);
            // Casts mContext to HmFinishActivity, so this fragment must be attached to that
            // activity.
            view.setOnClickListener(v -> HmHomeWorkInfoActivity.jump2Me((HmFinishActivity) mContext, bean.mUserId, HmFinishActivity.mClassId, HmFinishActivity.mHomeworkId));
        } else {
            mDateTv.setVisibility(View.GONE);
            if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), HmFinishActivity.mCreatorId)) {
                mRushHomeWorkTv.setVisibility(View.VISIBLE);
                mRushHomeWorkTv.setOnClickListener(v -> {
                    // Greys out and disables this row's button, and stops setData from rebuilding
                    // rows so the change survives later renders.
                    mIsRefreshData = false;
                    mRushHomeWorkTv.setEnabled(false);
                    mRushHomeWorkTv.setBackgroundResource(R.drawable.hw_rush_shape_grey_bg);
                    mRushHomeWorkTv.setTextColor(getResources().getColor(R.color.color_999999));
                    rushHomework(bean.mUserId);
                });
            } else {
                mRushHomeWorkTv.setVisibility(View.GONE);
            }
        }
        mNameTv.setText(bean.mUserName);
        return view;
    }

    public void rushHomework(String userId) {
        if (NetworkUtil.isNetworkAvaliable(getActivity())) {
            // Compares in seconds, so mCreatTime must be in seconds; for example, a notice created
            // 8 days ago gives 691200 > 604800 and is refused.
            if ((System.currentTimeMillis() / 1000 - YouXue.mClassNoticeData.mCreatTime) > 7 * 24 * 3600) {
                OtherUtilities.showToastText(getActivity(), "作业已超过发布时间7天，不能提醒");
                return;
            }
            ((HmFinishActivity) getActivity()).showLoadingDialog();
            // A null or empty id means a class-wide reminder, and fragmentProcessingMsg uses
            // isAllNotify to decide whether to start the cooldown.
            if (TextUtils.isEmpty(userId)) {
                mModel.rushHomework(new RushParams(YouXue.mClassNoticeData.mClassId, YouXue.mClassNoticeData.mServerId));
                isAllNotify = true;
            } else {
                mModel.rushHomework(new RushParams(YouXue.mClassNoticeData.mClassId, YouXue.mClassNoticeData.mServerId, userId));
                isAllNotify = false;
            }
        } else {
            OtherUtilities.showToastText(getActivity(), getString(R.string.network_error));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not fire after the fragment is destroyed.
        mTimer.cancel();
    }
}
