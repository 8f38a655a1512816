/*
 * Popup list of attendance states used to filter a list. It is built once with a leading "全部"
 * entry followed by states from AttendanceDao, chosen by type. showPopWindow records the current
 * state label before showing the list. A tap on a different state is forwarded to the hosting
 * activity, acting as presenter, as "state_change_action", and the popup then closes.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.example.ui.R;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.AttendanceDao;
import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.AttendanceStatePopAdapter;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class AbnormalStatePop extends BasePopupWindow {
    private ListView mListView;

    private AttendanceStatePopAdapter mAdapter;
    private int mType;
    private String mCurState;

    public AbnormalStatePop(BaseActivity activity, int type, int width) {
        super(activity);
        setWidth(width);
        mType = type;
        setAnimationStyle(2131755188);
        // initData reads mListView, which is assigned in initWidgetByRootView, so that method must
        // already have run when this call is made.
        initData();
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.attendance_pop_statistics_lv);
        // User type 1 gets one arrow drawable and every other type gets the other.
        if (1 == UserStateUtil.getCurrentUserType()) {
            (rootView.findViewById(R.id.attendance_date_pop_select_arrow_iv)).setBackgroundDrawable(getContext().getResources().getDrawable(2131230814));
        } else {
            (rootView.findViewById(R.id.attendance_date_pop_select_arrow_iv)).setBackgroundDrawable(getContext().getResources().getDrawable(2131230813));
        }
    }

    private void initData() {

        mAdapter = new AttendanceStatePopAdapter(getContext(), 2131427846);
        final List<AttendanceBaseBean> list = new ArrayList<>();
        AttendanceBaseBean baseBean = new AttendanceBaseBean();
        baseBean.mStateName = "全部";
        list.add(baseBean);
        // Types 3 and 4 load the states stored under 1, and all other types load those stored
        // under 0; AttendanceAbnormalLayout creates this popup with type 3.
        if (mType != 3 && mType != 4) {
            list.addAll(new AttendanceDao().getAttendanceListByState(0));
        } else {
            list.addAll(new AttendanceDao().getAttendanceListByState(1));
        }
        mAdapter.resetDato(list);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            AttendanceBaseBean baseBean1 = list.get(position);
            // Nothing is sent when no current label was given or when the tapped entry's name
            // equals it. The leading "全部" bean has only mStateName set. The popup closes in every
            // case.
            if (baseBean1 != null && !TextUtils.isEmpty(mCurState) && !baseBean1.mStateName.equals(mCurState)) {
                ((IPresenter) getContext()).doSomething("state_change_action", baseBean1);
            }
            dismiss();
        });
    }


    @Override
    public int getLayoutId() {
        return 2131427847;
    }

    /**
     * Use this method instead of showPopupWindow so that mCurState and the adapter's highlighted
     * label are set before the list appears.
     */
    public void showPopWindow(View showView, int x, int y, String curStateText) {
        mCurState = curStateText;
        mAdapter.setStateText(curStateText);
        showPopupWindow(showView, x, y);
    }
}
