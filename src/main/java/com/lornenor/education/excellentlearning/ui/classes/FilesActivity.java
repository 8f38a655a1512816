/*
 * Shows the files shared with a class or a group in a list and lets a permitted user select and
 * delete them. onCreate reads the type and gid extras and asks FilesModelImpl to fetch the files.
 * The model reports back through the UI handler, and processingMsg turns each message code into
 * dialog, list and empty-view changes. The toolbar's edit button and the back action both work on
 * the adapter's edit state. Entering edit mode needs a non-empty list, and confirming the delete
 * dialog sends the ids gathered from the adapter. Events arriving in notifyInterestedEvent can
 * send the user back to the main screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelFileParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetFileParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.classes.FilesModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.FilesAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilesActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {
    private XListView mShowViewLv;
    private FilesAdapter mAdapter;
    private FilesModelImpl mModel;

    private LinearLayout mNoDataLayout;//无数据界面
    private String mType;   //班群的通过“class_type”来区分，其他群公共群通过”group_type“来区分
    private String mGroupId;

    private PhotoDialog mDeleteDialog; //删除对话框
    /**
     * Filled when the toolbar button is pressed in edit mode, and read again by
     * photoDialogConfirm, so the ids sent for deletion are the ones that passed the empty check.
     */
    private String mIds; //所选择的所有文件ids

    /**
     * The same instance is handed to the adapter, so the adapter and this screen's buttons check
     * one shared click lock.
     */
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so overrides that read them, such as
        // getToolBarTitle, setToolBarSettingLayout and goBackAction, see values if the base class
        // calls them during its own creation.
        mType = getIntent().getStringExtra("type");
        mGroupId = getIntent().getStringExtra("gid");
        mClickControlUtil = new ClickControlUtil();
        super.onCreate(savedInstanceState);
        // Built only after super.onCreate, from getUiHandler; every result the model produces
        // comes back as a message to processingMsg.
        mModel = new FilesModelImpl(getUiHandler());
        initViews();
        createAdapter();
        getDataFromService();
    }

    private void getDataFromService() {
        // endsWith is used, so any type with this suffix takes the class path and fetches by the
        // class id from UserStateUtil.getSelectedClassIdBySp; every other type fetches by the gid
        // extra. The reply arrives as 105301 on success or 105304 on failure.
        if (mType.endsWith("class_type")) {//服务获取文件
            mModel.getFile(new GetFileParams("class_type", UserStateUtil.getSelectedClassIdBySp()));
        } else {
            mModel.getFile(new GetFileParams("group_type", mGroupId));
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427440;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    private void initViews() {
        mShowViewLv = (XListView) findViewById(R.id.show_view_lv);
        mNoDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_show_layout);

        ImageView noDataImg = (ImageView) findViewById(R.id.iv_no_data_img);
        TextView noDataText = (TextView) findViewById(R.id.tv_msg_no_data);
        noDataImg.setImageResource(2131559160);
        noDataText.setText("这里啥也没有(⊙ω⊙)");

        // With both pull gestures off, the rows come only from the single fetch in onCreate and
        // change afterwards only through deletes.
        mShowViewLv.setPullLoadEnable(false);
        mShowViewLv.setPullRefreshEnable(false);
    }

    private void createAdapter() {
        // The adapter is given the model, so any request it makes through the model reports to
        // this screen's handler, where codes 50001 and 50002 are handled.
        mAdapter = new FilesAdapter(this, 2131427914, mModel);
        mAdapter.setClickControl(mClickControlUtil);
        mShowViewLv.setAdapter(mAdapter);
    }

    //设置适配器
    private void setAdapter(ArrayList<FileMappingBean> list) {
        mShowViewLv.setBackgroundResource(R.color.yx_main_color_ffffff);
        // resetDato replaces the adapter's rows with the fetched list; it is called only when that
        // list is non-empty.
        mAdapter.resetDato(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public String getToolBarTitle() {
        if (mType.endsWith("class_type")) {
            return getString(2131690631);
        } else {
            return getString(2131690661);
        }
    }

    @Override
    public void goBackAction() {
        // While the click lock is held, back does nothing. In edit mode, back leaves edit mode and
        // restores the button label instead of closing the screen.
        if (!mClickControlUtil.checkClickLock()) {
            if (mAdapter.getIsDel()) {
                mDelTv.setText(getString(2131690367));
                mAdapter.changedEditState(false);
            } else {
                super.goBackAction();
            }
        }
    }

    private TextView mDelTv;//编辑 完成按钮

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLl) {
        // With a gid, the settings area is shown only to the group owner; without one, only when
        // the logged-in user is the class adviser. The edit button below is added either way.
        if (!TextUtils.isEmpty(mGroupId)) {
            if (GroupManager.getInstance().isGroupOwner(mGroupId)) {
                settingLl.setVisibility(View.VISIBLE);
            } else {
                settingLl.setVisibility(View.GONE);
            }
        } else {
            if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId())) {
                settingLl.setVisibility(View.VISIBLE);
            } else {
                settingLl.setVisibility(View.GONE);
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams shareLinearLayoutParameters = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View edit_view = inflater.inflate(2131428055, null);
        settingLl.addView(edit_view, shareLinearLayoutParameters);
        mDelTv = (TextView) settingLl.findViewById(R.id.edit_text);
        mDelTv.setVisibility(View.VISIBLE);
        // This label is restored each time edit mode ends, whether by back, a successful delete
        // that leaves rows, or a failed delete.
        mDelTv.setText(getString(2131690367));
        ViewUtil.setTextSizeForViewBySizeId(mDelTv, this, 2131165706);
        mDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In edit mode the button deletes: with no ids selected, or with no network, a
                // toast is shown and no dialog opens.
                if (mAdapter.getIsDel()) {//删除
                    mIds = mAdapter.getDelFilesIds();
                    if (!TextUtils.isEmpty(mIds)) {
                        if (NetworkUtil.isNetworkAvaliable(FilesActivity.this)) {
                            createDialog();
                        } else {
                            OtherUtilities.showToastText(FilesActivity.this, getString(2131689700));
                        }
                    } else {
                        OtherUtilities.showToastText(FilesActivity.this, getString(2131690464));
                    }
                } else {
                    //编辑
                    if (!mClickControlUtil.checkClickLock()) {
                        // Edit mode is entered only when the adapter holds at least one row;
                        // otherwise a toast is shown.
                        if (mAdapter.getSourceList() != null && mAdapter.getSourceList().size() > 0) {
                            mDelTv.setText(getString(2131690362));
                            mAdapter.changedEditState(true);
                        } else {
                            OtherUtilities.showToastText(FilesActivity.this, getString(2131690445));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // On 50001 the model's file mapping bean is stored through FileMappingManager and the
            // rows are redrawn, so they can reflect the new mapping.
            case 50001:
                closeLoadingDialog();
                FileMappingManager.getInstance().insertData(mModel.getmFileMappingBean());
                mAdapter.notifyDataSetChanged();
                break;

            case 50002:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(2131690048));
                break;

            // A fetch shows the progress dialog (105305) while a delete shows the loading dialog
            // (106306), so each outcome closes the dialog it matches.
            case 105301://获取成功
                closeProgressDialog();
                ArrayList<FileMappingBean> list = mModel.getFilesList();
                if (list!=null&&list.size()>0){
                    showEmpty(false);
                    setAdapter(list);
                } else {
                    showEmpty(true);
                }

                break;

            case 105302://删除成功
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(2131690361));
                // delOldData drops the deleted rows. For example, with 3 rows of which all 3 were
                // deleted, the size is 0 and the empty view replaces the list; with 1 left, the
                // list stays and the label is reset.
                mAdapter.delOldData();
                if (mAdapter.getSourceList().size() == 0) {
                    showEmpty(true);
                } else {
                    mDelTv.setText(getString(2131690367));
                    showEmpty(false);
                }
                break;

            case 105303://删除失败
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(2131690360));
                mDelTv.setText(getString(2131690367));
                // restEditState resets the adapter's edit state after the failed delete, pairing
                // with the label reset above.
                mAdapter.restEditState();
                break;

            case 105304://请求失败
                closeLoadingDialog();
                closeProgressDialog();
                ArrayList<FileMappingBean> list1 = mModel.getFilesList();
                // A failed request keeps any rows already loaded on screen and shows the empty
                // view only when the model holds no list or an empty one.
                showEmpty((list1 == null || list1.size() == 0));

                if (msg.obj != null) {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }

                // For these arg1 codes, after any toast, the user is sent straight back to the
                // main activity.
                if ((msg.arg1 == 6203) || (msg.arg1 == 6213) || (msg.arg1 == 6218) || (msg.arg1 == 6220)) {
                    ViewTools.back2MainActivity(FilesActivity.this, null);
                }
                break;

            case 105305:
                showProgressDialog();
                break;
            case 105306:
                showLoadingDialog();
                break;
            default:
                // Any other code only closes the loading dialog.
                closeLoadingDialog();
                break;

        }
    }


    /**
     * 无数据 图
     */
    private void showEmpty(boolean isNoData) {
        if (!isNoData) {//有数据
            mNoDataLayout.setVisibility(View.GONE);
            mShowViewLv.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mShowViewLv.setVisibility(View.GONE);
        }
    }

    // ------------------- 关注事件 -----------------
    @Override
    protected void notifyInterestedEvent(int ntEventID, Bundle bundle) {
        super.notifyInterestedEvent(ntEventID, bundle);
        // Each event carries its data as a string array under key.flag. Depending on the event,
        // params[0] is compared either with the logged-in user id or with YouXue.delClassId.
        String[] params = bundle.getStringArray("key.flag");

        switch (ntEventID) {
            // Needs both entries: params[0] must match the logged-in user and params[1] must equal
            // YouXue.delClassId before the dialog that jumps to the main activity is shown.
            case 10030003:
                if (params != null) {
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), params[0])) {
                        if (params[1].equals(YouXue.delClassId)) {
                            ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                        }
                    }
                }
                break;
            case 10030019:
                if (params != null && params[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                }
                break;
            case 10030004:
                // This case reads no params; it fires when no session bean exists for the
                // logged-in user id.
                if (SessionManager.getInstance().getSessionBeanByID(BaseManager.getInstance().getLoginInfo().getUserId()) == null) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690561));
                }
                break;
            case 10030020:
                // Unlike 10030019, this case and 10030006 read params[0] without a null check.
                if (params[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690481));
                }
                break;
            case 10030006:
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), params[0])) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690524));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // A new set holding the single action string is returned on each call.
        Set<String> set = new HashSet<String>();
        set.add("--action.convarcation.action--");
        return set;
    }

    public void createDialog() {
        // The dialog is built and configured only once; later calls reuse it and only reset its
        // group-name text before showing it.
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.setPhotoDialogListener(this);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(2131690948));
        }

        mDeleteDialog.setGroupName(getString(2131690825));
        mDeleteDialog.showDialog();
    }

    @Override
    public void photoDialogConfirm() {
        showLoadingDialog();
        // Uses the same class or group choice as getDataFromService. The group path reads the gid
        // extra again, which holds the same value as mGroupId.
        if (mType.endsWith("class_type")) {
            delFiles("class_type", mIds, UserStateUtil.getSelectedClassIdBySp());
        } else {
            delFiles("group_type", mIds, getIntent().getStringExtra("gid"));
        }
        // The loading dialog shown above stays open until 105302 or 105303 reports the delete
        // result.
        mDeleteDialog.closeDialog();
    }

    private void delFiles(String classType, String ids, String classId) {
        mModel.delFile(new DelFileParams(classType, ids, classId));
    }

    @Override
    public void photoDialogCancel() {
        mDeleteDialog.closeDialog();
    }
}
