/*
 * Lets the user browse applications in three grids and, in edit mode, choose and reorder the ones
 * on the home index. onCreate finds the views, builds the three lists and their adapters (which
 * share one click listener), loads the lists from the model and then wires the listeners. The
 * first load also asks the model for a server fetch, and its reply comes back through
 * processingMsg, which reloads the grids. In edit mode the action buttons move entries into and
 * out of mIndexList within the 3 to 7 limits, and the index grid can be dragged. The toolbar
 * button then uploads the comma-joined module codes, and the reply either commits that order to
 * the model or reloads the old one.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdateIndexApplicationParams;
import com.lornenor.education.excellentlearning.model.app.ApplicationModelImpl;
import com.lornenor.education.excellentlearning.model.app.IApplication;
import com.lornenor.education.excellentlearning.ui.find.adapter.AppGridAdapter;
import com.lornenor.education.excellentlearning.ui.widget.DragGridView;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationMoreActivity extends ColorStatusBarActivity {
    private DragGridView mIndexDgv;
    private DragGridView mAllDgv;
    private DragGridView mMoreDgv;
    private TextView mEmptyTv;
    private TextView mIndexHintTv;
    private TextView mFunTextTv;

    private AppGridAdapter mIndexAdapter;
    private AppGridAdapter mAllAdapter;
    private AppGridAdapter mMoreAdapter;

    /**
     * Model built in initData with the activity's UI handler; it supplies the stored index and
     * full lists and carries out the server fetch and the upload.
     */
    private IApplication mAppModel;
    /**
     * Working copy the user edits: its order is the home order, and its size is held between
     * APP_INDEX_MIN_NUM and APP_INDEX_MAX_NUM by updateAppStatus and checked again in
     * uploadChanging.
     */
    private List<AppModuleBean> mIndexList;
    private List<AppModuleBean> mAllList;
    private List<AppModuleBean> mMoreList;

    /**
     * Edit mode turns on the adapters' action buttons and dragging in the index grid, and it
     * blocks navigation on item clicks of module types 1 and 3.
     */
    private boolean mIsEdit = false;
    private TextView mRightBtn;
    /**
     * True until the first setData, which fills the adapters with addData and starts the server
     * fetch; later calls take the resetDato path.
     */
    private boolean mIsFirst = true;
    private final static int APP_INDEX_MIN_NUM = 3;
    private final static int APP_INDEX_MAX_NUM = 7;

    /**
     * Shared by all three adapters, so a bean can come from any grid; the action button adds the
     * bean when its mIsIndex is 0 and removes it for any other value.
     */
    private AppGridAdapter.OnItemClickListener mGrideListener = new AppGridAdapter.OnItemClickListener() {
        @Override
        public void onActionBtnClick(AppModuleBean bean) {
            if (bean.mIsIndex == 0) {
                updateAppStatus(bean.mModuleId, 1);
            } else {
                updateAppStatus(bean.mModuleId, 0);
            }

        }

        @Override
        public void onItemViewClick(AppModuleBean bean) {
            // Types 1 and 3 navigate by module code only outside edit mode, and type 3 first calls
            // appAdd when mIsUse is 0. Every other type opens PreviewActivity with the web URL, in
            // edit mode too.
            if (bean.mModuleType == 1) {
                if (!mIsEdit) {
                    ViewTools.jumpActivityByModuleCode(ApplicationMoreActivity.this, bean);
                }
            } else if (bean.mModuleType == 3) {
                if (!mIsEdit) {
                    if (bean.mIsUse == 0) {
                        mAppModel.appAdd(bean.mWebUrl, bean.mModuleCode);
                    }
                    ViewTools.jumpActivityByModuleCode(ApplicationMoreActivity.this, bean);
                }
            } else {
                PreviewActivity.jumpToMe(ApplicationMoreActivity.this, bean.mWebUrl);
            }
        }
    };


    /**
     * Outcome of the last upload reply; processingMsg reads it for every message except the
     * refresh, so an unlisted message code repeats the previous outcome.
     */
    private boolean mIsFail = false;

    //修改应用状态（红按钮，绿按钮）关系各应用中是否显示
    private void updateAppStatus(String moduleId, int isIndex) {
        // An add (isIndex 1) is refused at the maximum of 7. Otherwise the bean is found by id,
        // first in mAllList and then in mMoreList, and appended with mOrderNum set to the new
        // size, so 5 entries give 6. A removal is allowed only above 3 entries: 4 can drop to 3,
        // but 3 cannot. All three adapters are refreshed at the end, even when a toast refused the
        // change.
        if (isIndex == 1) {//isIndex 1 添加 0 移除
            if (mIndexList.size() == APP_INDEX_MAX_NUM) {//判断首页应用个数不能大于7个
                OtherUtilities.showToastText(this, getString(R.string.elearning_apps_more_choose_date, APP_INDEX_MAX_NUM));

            } else {
                AppModuleBean bean = null;
                // Every match in mAllList is updated, not just the first, and mMoreList is
                // searched only when nothing matched here.
                for (AppModuleBean bean1 : mAllList) {
                    if (bean1.mModuleId.equals(moduleId)) {
                        bean1.mIsIndex = isIndex;
                        bean1.mOrderNum = mIndexList.size() + 1;
                        bean = bean1;
                    }
                }
                if (bean == null) {
                    for (AppModuleBean bean1 : mMoreList) {
                        if (bean1.mModuleId.equals(moduleId)) {
                            bean1.mIsIndex = isIndex;
                            bean1.mOrderNum = mIndexList.size() + 1;
                            bean = bean1;
                        }
                    }
                }
                mIndexList.add(bean);
            }
        } else {
            if (mIndexList.size() > APP_INDEX_MIN_NUM) {//判断首页应用个数只要大于3个则允许移除
                boolean isHaveModule = false;
                for (AppModuleBean bean : mAllList) {
                    if (bean.mModuleId.equals(moduleId)) {
                        bean.mIsIndex = isIndex;
                        isHaveModule = true;
                    }
                }
                if (!isHaveModule) {
                    for (AppModuleBean bean : mMoreList) {
                        if (bean.mModuleId.equals(moduleId)) {
                            bean.mIsIndex = isIndex;
                        }
                    }
                }
                for (AppModuleBean bean : mIndexList) {
                    if (bean.mModuleId.equals(moduleId)) {
                        mIndexList.remove(bean);
                        // The break ends the for-each loop right after remove, so the iterator is
                        // never advanced over the changed list.
                        break;
                    }
                }
            } else {
                OtherUtilities.showToastText(this, getString(R.string.elearning_apps_index_choose_date, APP_INDEX_MIN_NUM));
            }

        }
        mIndexAdapter.resetDato(mIndexList);
        mAllAdapter.resetDato(mAllList);
        mMoreAdapter.resetDato(mMoreList);
    }


    @Override
    public int getLayoutId() {
        return R.layout.elearning_apps_more_activity;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.elearning_apps_more_title_date);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        setData();
        addListeners();
    }

    private void initViews() {
        mIndexDgv = (DragGridView) findViewById(R.id.apps_more_index_gv);
        mAllDgv = (DragGridView) findViewById(R.id.apps_more_all_gv);
        mMoreDgv = (DragGridView) findViewById(R.id.apps_more_more_gv);
        mEmptyTv = (TextView) findViewById(R.id.apps_more_empty_view);
        mIndexHintTv = (TextView) findViewById(R.id.apps_index_hint_tv);
        mFunTextTv = (TextView) findViewById(R.id.fun_text_hint_tv);

        // The all and more grids never allow dragging; the index grid's drag state follows mIsEdit
        // in setData and setEditStatus.
        mAllDgv.setDragDisabled(true);
        mMoreDgv.setDragDisabled(true);
    }

    private void initData() {
        mAppModel = new ApplicationModelImpl(getUiHandler());
        mIsEdit = false;
        mIndexList = new ArrayList<>();
        mAllList = new ArrayList<>();
        mMoreList = new ArrayList<>();

        mIndexAdapter = new AppGridAdapter(this, R.layout.elearning_apps_more_grid_item);
        mAllAdapter = new AppGridAdapter(this, R.layout.elearning_apps_more_grid_item);
        mMoreAdapter = new AppGridAdapter(this, R.layout.elearning_apps_more_grid_item);

        mIndexAdapter.setListener(mGrideListener);
        mAllAdapter.setListener(mGrideListener);
        mMoreAdapter.setListener(mGrideListener);
    }

    /**
     * Rebuilds the index and all lists from the model and rebinds the adapters, which also throws
     * away any unsaved edits. It runs on create, on the refresh reply, and on back while in edit
     * mode.
     */
    private void setData() {
        mIndexList.clear();
        mAllList.clear();
        mMoreList.clear();
        mIndexList.addAll(mAppModel.getIndexApplication());
        mAllList.addAll(mAppModel.getAllApplication());

        mIndexDgv.setAdapter(mIndexAdapter);
        mAllDgv.setAdapter(mAllAdapter);
        mMoreDgv.setAdapter(mMoreAdapter);

        mIndexAdapter.setIsEdit(mIsEdit);
        mAllAdapter.setIsEdit(mIsEdit);
        mMoreAdapter.setIsEdit(mIsEdit);
        mIndexDgv.setDragDisabled(!mIsEdit);

        if (mIsFirst) {             //第一次绑定数据不走局部刷新，设置数据则需要走局部刷新否则不走动画效果
            mIndexAdapter.addData(mIndexList);
            mAllAdapter.addData(mAllList);
            if (mMoreList.isEmpty()) {
                mMoreDgv.setVisibility(View.GONE);
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                mMoreDgv.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mMoreAdapter.addData(mMoreList);
            }
            mIsFirst = false;
            // Fetched only on the first call; the reply reaches processingMsg, which calls setData
            // again, this time on the resetDato path.
            mAppModel.getApplicationFromServer();
        } else {
            mIndexAdapter.resetDato(mIndexList);
            mAllAdapter.resetDato(mAllList);
            if (mMoreList.isEmpty()) {
                mMoreDgv.setVisibility(View.GONE);
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                mMoreDgv.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mMoreAdapter.resetDato(mMoreList);
            }
        }
    }

    private void addListeners() {
        // Moves the dragged bean from position from to position to by adjacent swaps, then
        // renumbers mOrderNum from 1. For example, [A,B,C,D] with from 1 and to 3: swap(1,2) gives
        // [A,C,B,D], swap(2,3) gives [A,C,D,B], and B ends at index 3 with order 4.
        mIndexDgv.setDragListener((from, to) -> {
            AppModuleBean bean = mIndexList.get(from);
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(mIndexList, i, i + 1);
                }
            } else if (from > to) {
                for (int i = from; i > to; i--) {
                    Collections.swap(mIndexList, i, i - 1);
                }
            }
            mIndexList.set(to, bean);
            mIndexAdapter.resetDato(mIndexList);
            for (int i = 0; i < mIndexList.size(); i++) {
                mIndexList.get(i).mOrderNum = i + 1;
            }
        });

        // mRightBtn must already be set by setToolBarSettingLayout, and this listener replaces the
        // one set there. Outside edit mode a click enters edit mode; in edit mode it uploads, but
        // only when the network is available, with the loading dialog shown first.
        mRightBtn.setOnClickListener(view -> {
            if (mIsEdit) {
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.network_download_fail_tips));
                } else {
                    showLoadingDialog();
                    uploadChanging();
                }
            } else {
                setEditStatus(true);
            }
        });
    }

    /**
     * Checks the size limits again before sending, and each refusal closes the loading dialog the
     * button opened. Module codes are joined in list order with commas and the trailing comma is
     * cut off, so a, b, c give "a,b,c"; the minimum of 3 keeps the buffer non-empty for substring.
     */
    private void uploadChanging() {
        if (mIndexList.size() < APP_INDEX_MIN_NUM) {
            closeLoadingDialog();
            OtherUtilities.showToastText(this, getString(R.string.elearning_apps_index_choose_date, APP_INDEX_MIN_NUM));
        } else if (mIndexList.size() > APP_INDEX_MAX_NUM) {
            closeLoadingDialog();
            OtherUtilities.showToastText(this, getString(R.string.elearning_apps_more_choose_date, APP_INDEX_MAX_NUM));
        } else {
            StringBuffer buffer = new StringBuffer();
            for (AppModuleBean moudleCodeStr : mIndexList) {
                buffer.append(moudleCodeStr.mModuleCode);
                buffer.append(",");
            }
            String indexModuleCodes = buffer.substring(0, buffer.length() - 1);
            mAppModel.uploadIndexApplication(new UpdateIndexApplicationParams(indexModuleCodes));
        }
    }

    /**
     * Updates the toolbar button text, hint visibility, description text and title, then passes
     * the mode to the adapters and to the index grid's drag flag.
     */
    private void setEditStatus(boolean isEdit) {
        mIsEdit = isEdit;
        if (mIsEdit) {
            mRightBtn.setText(getString(R.string.common_finish_date));
            mIndexHintTv.setVisibility(View.VISIBLE);
            mFunTextTv.setText(getString(R.string.elearning_apps_more_index_des_date));
            setToolBarTitleText(getString(R.string.elearning_apps_more_manage_date));
        } else {
            mRightBtn.setText(getString(R.string.common_edit_date));
            mIndexHintTv.setVisibility(View.GONE);
            setToolBarTitleText(getString(R.string.elearning_apps_more_title_date));
            mFunTextTv.setText(getString(R.string.elearning_apps_more_more_des_date));
        }
        mIndexAdapter.setIsEdit(mIsEdit);
        mAllAdapter.setIsEdit(mIsEdit);
        mMoreAdapter.setIsEdit(mIsEdit);
        mIndexDgv.setDragDisabled(!mIsEdit);
        mIndexAdapter.notifyDataSetChanged();
        mAllAdapter.notifyDataSetChanged();
    }

    /**
     * Every message closes the loading dialog. 108702 reloads through setData and returns while
     * still in edit mode. 108301 resets the model's index and writes back each mIndexList entry by
     * code, with its position plus one as the order. 108302 shows the failure toast and reloads
     * both lists from the model, dropping the local edits. Both upload replies end edit mode.
     */
    @Override
    public void processingMsg(Message message) {
        closeLoadingDialog();
        switch (message.what) {
            case 108702:
                // application list refreshed from the server
                setData();
                return;
            case 108301:
                mIsEdit = false;
                mIsFail = false;
                break;
            case 108302:
                OtherUtilities.showToastText(this, getString(R.string.elearning_apps_more_upload_fail));
                mIsFail = true;
                mIsEdit = false;
                break;
        }

        if (mIsFail) {
            mIndexList.clear();
            mIndexList.addAll(mAppModel.getIndexApplication());
            mAllList.clear();
            mAllList.addAll(mAppModel.getAllApplication());

            mIndexAdapter.resetDato(mIndexList);
            mAllAdapter.resetDato(mAllList);
        } else {
            mAppModel.resetAll();
            for (int i = 0; i < mIndexList.size(); i++) {
                AppModuleBean bean = mIndexList.get(i);
                mAppModel.updateIndexOrderByCode(bean.mModuleCode, i + 1);
            }
        }
        setEditStatus(false);
    }


    /**
     * In edit mode, back leaves edit mode and reloads from the model instead of closing, so unsent
     * edits are lost.
     */
    @Override
    public void goBackAction() {
        if (mIsEdit) {
            setEditStatus(false);
            setData();
        } else {
            super.goBackAction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppModel.destroyModel();
    }


    /**
     * Inflates the toolbar's edit/finish button into the given layout and keeps it in mRightBtn,
     * setting its text size, colour selector and a full-height, wrap-width layout. The click
     * listener set to this activity here is later replaced in addListeners.
     */
    @Override
    public void setToolBarSettingLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.elearning_apps_more_edit_view, null);
        linearLayout.addView(view, p);

        mRightBtn = (TextView) linearLayout.findViewById(R.id.edit_text_view);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getString(R.string.common_edit_date));
        ViewUtil.setTextSizeForViewBySizeId(mRightBtn, this, R.dimen.normal_text_size_3);
        mRightBtn.setTextColor(getResources().getColorStateList(R.color.header_light_btn_selector));
        mRightBtn.setOnClickListener(this);

        ViewGroup.LayoutParams lp = mRightBtn.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRightBtn.setLayoutParams(lp);
    }

    /**
     * Registers one action string with the base activity; notifyInterestedEvent handles event
     * 10060002 by closing the loading dialog and showing a success toast.
     */
    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<String>();
        actions.add("--action.sound_action--");
        return actions;
    }

    @Override
    protected void notifyInterestedEvent(int eventCode, Bundle data) {
        super.notifyInterestedEvent(eventCode, data);
        switch (eventCode) {
            case 10060002:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.countor_voice_change_success));
                break;
        }
    }
}
