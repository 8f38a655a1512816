/*
 * Shows a list of areas and cities for picking an exam region. onCreate wires the title bar and an
 * empty adapter, then getScreeningList fetches the screening dictionary with the access token,
 * marks the cities that match the current selection and hands the area list to the adapter.
 * Tapping a city stores its id and name through MoldTestSPUtilsManager, posts event 50100 on the
 * event bus and closes the screen.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamAddressAdapter;
import com.ixnevel.mockexam.core.MoldTestSPUtilsManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.galnerex.mrouter.core.BuildConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选地区
 */
public class MockExamAddressActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitleName;
    private TextView mStudentSetting;
    private RecyclerView mRecyclerView;
    private MockExamAddressAdapter mAdapter;


    /**
     * Starts this screen from the given activity with no extras, since nothing is read from its
     * Intent.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MockExamAddressActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_address);
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.title_name);
        mStudentSetting = findViewById(R.id.student_setting);
        mTitleName.setText("筛选地区");
        mStudentSetting.setVisibility(View.GONE);
        mRecyclerView = getLinearLayoutRecyclerView(RecyclerView.VERTICAL, true);
        // Starts with no data; the list arrives later in the success callback of getScreeningList.
        mAdapter = new MockExamAddressAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        // The callback only touches mAdapter and mRecyclerView, both assigned above, so the
        // request can be sent before the listeners are set.
        getScreeningList();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(view -> finish());
        // Both stored values are written before event 50100 is posted, and the screen closes only
        // after that.
        mAdapter.setAreaItemOnClickListener(entity -> {
            MoldTestSPUtilsManager.getInstance(MockExamAddressActivity.this).writeCurrentCityId(entity.id); //地区id。
            MoldTestSPUtilsManager.getInstance(MockExamAddressActivity.this).writeCurrentCityName(entity.name);
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50100));
            finish();
        });
    }

    /**
     * 请求地区列表，并标记当前已选地区
     */
    private void getScreeningList() {
        Map<String, String> condition = new HashMap<>();
        condition.put("access-token", BuildConfigs.getInstance().getAccessToken());
        RetrofitRequestManager manager = new RetrofitRequestManager(MockExamAddressActivity.this);
        manager.setSourceObservable(MoldTestRSManager.getInstance().getScreeningList(condition));
        ObserverCallback<ScreeningEntity> callback = new ObserverCallback<ScreeningEntity>() {
            @Override
            public void onSuccess(ScreeningEntity entity) {
                // The selected ids are compared against city ids, not against the ids of the outer
                // area entries.
                List<String> curAreaIdList = entity.curCondition.area;
                List<AreaEntity> areaEntityList = entity.dicCondition.area;
                // For each selected id every city in every area is scanned, so the work grows with
                // selected ids times cities; for example a selection of ["12"] marks any city with
                // id "12" in any area, and a repeated id just sets the same flag again. Flags are
                // only ever set to true here.
                for (int i = 0; i < curAreaIdList.size(); i++) {
                    String curAreaId = curAreaIdList.get(i);
                    for (int j = 0; j < areaEntityList.size(); j++) {
                        List<MockExamAreaEntity> mockExamAreaEntityList = areaEntityList.get(j).citys;
                        for (int k = 0; k < mockExamAreaEntityList.size(); k++) {
                            MockExamAreaEntity mockExamAreaEntity = mockExamAreaEntityList.get(k);
                            if (curAreaId.equals(mockExamAreaEntity.id)) { // 选中状态
                                mockExamAreaEntity.isSelect = true;
                            }
                        }
                    }
                }
                // The marked dictionary list is passed along with the base class's mRefreshState.
                mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, entity.dicCondition.area, mRecyclerView);
            }

            @Override
            public void onFailure(String error, String message, boolean res) {
                // On failure the adapter gets only the refresh state and no data.
                mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
            }
        };
        manager.setObserverCallback(callback);
        manager.subscribe();
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected String[] getNeedPermissions() {
        // Returns an empty array, so this screen names no runtime permissions; the two grant
        // callbacks below are left empty.
        return new String[0];
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
