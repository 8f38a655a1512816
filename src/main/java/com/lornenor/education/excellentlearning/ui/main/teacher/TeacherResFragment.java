/*
 * Loads the school's resource list into a ListView. lazyLoad sends the request when the tab is
 * visible and ready and no load is pending or done. fragmentProcessingMsg then shows either the
 * list or a no-data text. mIsLoaded is set as the request goes out and cleared on failure. The
 * adapter gets the same model and handler, so work started from its items reports here too.
 */
package com.lornenor.education.excellentlearning.ui.main.teacher;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ResBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ResAppListParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.ui.find.adapter.ResListAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.List;

/**
 * Resource tab of the teacher main screen: the learning resources of the user's school, loaded
 * from the server the first time the tab is shown; a tapped resource opens as in the resource list.
 */
public class TeacherResFragment extends AppBaseLazyFragment {
    private ListView mResLv;
    private TextView mNoDataTv;
    private ResListAdapter mAdapter;
    private AppModelImpl mAppModel;
    /**
     * This is true from the request until a failure and stays true after a success, so one
     * fragment instance fetches the list once.
     */
    private boolean mIsLoaded;

    @Override
    public int getViewId() {
        return R.layout.fragment_teacher_res;
    }

    @Override
    public void initViews(View view) {
        mResLv = (ListView) view.findViewById(R.id.teacher_res_lv);
        mNoDataTv = (TextView) view.findViewById(R.id.teacher_res_no_data_tv);
        mAppModel = new AppModelImpl(getFgtHandler());
        mAdapter = new ResListAdapter(getActivity(), R.layout.app_center_gridview_item, mAppModel, getFgtHandler());
        mResLv.setAdapter(mAdapter);
    }

    @Override
    public void lazyLoad() {
        // isVisible and isReady come from the base fragment, and all three must hold. A call while
        // the tab is hidden or not yet ready does nothing.
        if (isVisible && isReady && !mIsLoaded) {
            if (NetworkUtil.isNetworkAvaliable(getActivity())) {
                // The flag is set before the reply arrives, so a second lazyLoad in the meantime
                // sends no duplicate request.
                mIsLoaded = true;
                mAppModel.getResAppList(new ResAppListParams(1));
            } else {
                // Without a network, mIsLoaded stays false, so the next showing tries again.
                OtherUtilities.showToastText(getActivity(), getString(R.string.network_is_not_available));
            }
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        switch (msg.what) {
            case 106713:
                List<ResBean> list = (List<ResBean>) msg.obj;
                // A null or empty list hides the list view and shows the no-data text instead.
                if (list != null && list.size() > 0) {
                    mAdapter.resetDato(list);
                    mResLv.setVisibility(View.VISIBLE);
                    mNoDataTv.setVisibility(View.GONE);
                } else {
                    mResLv.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.VISIBLE);
                }
                break;
            case 106714:
                // A failed load may be retried the next time the tab is shown.
                mIsLoaded = false;
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mAppModel != null) {
            // mAppModel is only set in initViews, so it is null if that never ran.
            mAppModel.destroyModel();
        }
        super.onDestroy();
    }
}
