/*
 * Manages a list of subjects in one of two modes, homework or person, chosen by the intent extra
 * "type". Users can add subjects through a wheel picker, set a default, or delete one after a
 * confirmation dialog. SubjectListModelImpl does the loading and changes and reports each result
 * as a message to the UI handler. processingMsg closes the loading dialog and, for most success
 * codes, refreshes the list through setListData. Local data is shown first, and in person mode the
 * first refresh also starts one server fetch. Broadcast events about the current class can send
 * the user back to the main screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.classes.ISubjectList;
import com.lornenor.education.excellentlearning.model.classes.SubjectListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.SubjectManageAdapter;
import com.lornenor.education.excellentlearning.ui.widget.SelectDutySubjectWheelView;
import com.lornenor.education.excellentlearning.ui.widget.SubmitListener;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubjectManageActivity extends ColorStatusBarActivity implements SubmitListener, PhotoDialog.PhotoDialogListener {
    private SubjectManageAdapter mAdapter = null;
    private TextView mAddSubTv = null;
    private ListView mSubjectShowLv = null;
    private TextView mSubjectShowTv = null;
    private SelectSubjectThreeWheelView mThreeWheelView = null;
    private SelectDutySubjectWheelView mTwoWheelView = null;
    /**
     * Compared against the SubjectSelectActivity constants; any other value gets a null toolbar
     * title and no mode-specific toasts.
     */
    private int mType;
    private LinearLayout mNodataLayout;
    /**
     * Stays true until the first setListData in person mode starts the server fetch, and it gates
     * the empty-list display.
     */
    private boolean mFirstGetSubData = true;
    private PhotoDialog mPhotoDialog;
    private ISubjectList.ISubList mListModel;
    /**
     * Set by createPhotoDialog and read by photoDialogConfirm, so a deletion always acts on the id
     * from the most recent request.
     */
    private String mDeleteEid;
    private ConfirmDialog mDialog;

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131427919;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created in initData during onCreate, so it exists here.
        mListModel.destory();
    }

    private void initData() {
        // Results from every model call come back as messages to processingMsg through this
        // handler.
        mListModel = new SubjectListModelImpl(getUiHandler());
        mAdapter = new SubjectManageAdapter(this, 2131427949);
        mSubjectShowLv.setAdapter(mAdapter);
        // The loading dialog stays up until the model's first message reaches processingMsg.
        showLoadingDialog();
        mThreeWheelView = new SelectSubjectThreeWheelView(this);
        mTwoWheelView = new SelectDutySubjectWheelView(this);
        // Only the local copy is read here; setListData decides whether to also ask the server.
        mListModel.getSubjectListDataFormLocal();
    }

    private void setListData() {
        List<InterestBean> tempSubjectBeanList = mListModel.getListData();
        // A null list and an empty list are both treated as "no data".
        if (null != tempSubjectBeanList && tempSubjectBeanList.size() > 0) {
            if (!mFirstGetSubData || mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
                closeLoadingDialog();
            }
            mSubjectShowLv.setVisibility(View.VISIBLE);
            mNodataLayout.setVisibility(View.GONE);
            mAdapter.resetDato(tempSubjectBeanList);
        } else {
            // Example: in person mode the first local result is empty, so nothing changes here and
            // the server fetch below starts. If the server result is also empty, this branch runs
            // with the flag false, which hides the list and shows the no-data layout.
            if (!mFirstGetSubData || mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
                closeLoadingDialog();
                mSubjectShowLv.setVisibility(View.GONE);
                mNodataLayout.setVisibility(View.VISIBLE);
            }
        }
        // the person subject list is fetched from the server once, after the local data is shown
        if (mFirstGetSubData && mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
            // The flag is cleared before the request, so the setListData call caused by the
            // server's reply does not fetch again.
            mFirstGetSubData = false;
            mListModel.getSubjectListDataFromServer(new CommonParams().setUrl("/3.1.6/achieveSubjectList.do").setApiType(HttpType.GET_SUBJECT_LIST));
        }
    }

    private void initViews() {
        // Needs extras carrying "type"; Bundle.getInt returns 0 when the key is absent.
        mType = getIntent().getExtras().getInt("type");
        mNodataLayout = (LinearLayout) findViewById(2131298444);
        ((ImageView) mNodataLayout.findViewById(2131299328)).setImageResource(2131559160);
        ((TextView) mNodataLayout.findViewById(2131299330)).setText("这里啥也没有(⊙ω⊙)");
        mNodataLayout.setVisibility(View.GONE);
        mAddSubTv = (TextView) findViewById(2131298442);
        mSubjectShowLv = (ListView) findViewById(2131298443);
        // This uses the same view id as mAddSubTv, so the mode text and the click listener below
        // act on one view.
        mSubjectShowTv = (TextView) findViewById(2131298442);
        ViewTools.setBottomViewBackground(mAddSubTv);
        ViewTools.setBottomViewBackground(mSubjectShowTv);
        if (mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
            mSubjectShowTv.setText(getResources().getString(2131690882));
        } else if (mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
            mSubjectShowTv.setText(getResources().getString(2131690883));
        }
        mAddSubTv.setOnClickListener(view -> {
            // Ten or more subjects block adding. For example, 9 entries open the picker, while 10
            // show a confirm dialog instead.
            if (mAdapter.getSourceList().size() >= 10) {
                createDialog(getString(2131690376));
                return;
            }
            showPupWindow();
        });
    }


    @Override
    public String getToolBarTitle() {
        // Reads the extra again here instead of relying on initViews having already set mType.
        mType = getIntent().getExtras().getInt("type");
        if (mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
            return "选择科目";
        } else if (mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
            return getResources().getString(2131690927);
        }
        return null;
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the loading dialog first, including those that then refresh the
        // list.
        closeLoadingDialog();
        switch (msg.what) {
            case 106601:
                setListData();
                break;
            case 106602:
                OtherUtilities.showToastText(this, getString(2131690380));
                break;
            case 106603:
                OtherUtilities.showToastText(this, getString(2131690326));
                setListData();
                mSubjectShowLv.setSelection(0);
                break;
            case 106604:
                OtherUtilities.showToastText(this, getString(2131690375));
                break;
            case 106606:
                if (mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
                    OtherUtilities.showToastText(this, getString(2131690472));
                } else if (mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
                    OtherUtilities.showToastText(this, getString(2131690477));
                }
                break;
            case 106607:
                if (mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
                    OtherUtilities.showToastText(this, getString(2131690474));
                } else if (mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
                    OtherUtilities.showToastText(this, getString(2131690480));
                }
                break;
            case 106608:
            case 106612:
                setListData();
                break;
            case 106609:
            case 106613:
                // msg.obj is shown as-is; String.valueOf turns a null object into the text "null".
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                break;
            case 106610:
                if (mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
                    OtherUtilities.showToastText(this, getString(2131690473));
                } else if (mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
                    OtherUtilities.showToastText(this, getString(2131690479));
                }
                setListData();
                break;
            case 106614:
                setListData();
                OtherUtilities.showToastText(this, getString(2131689700));
                break;
            default:
                // Any unlisted code falls back to a generic toast.
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
        }
    }

    private void showPupWindow() {
        // The phase comes from shared config with a default of "1". Only "5" selects the two-wheel
        // picker. Both pickers use the same inflated layout and report the choice to submitAction.
        String phase = BaseManager.getInstance().getSpConfig().getString("phase", "1");
        if (!phase.equals("5")) {
            mThreeWheelView.showAtBOTTOM(LayoutInflater.from(this).inflate(2131427920, null));
            mThreeWheelView.setSubmitListener(this);
        } else {
            mTwoWheelView.showAtBOTTOM(LayoutInflater.from(this).inflate(2131427920, null));
            mTwoWheelView.setSubmitListener(this);
        }
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle bundle) {
        super.notifyInterestedEvent(what, bundle);
        String[] str = bundle.getStringArray("key.flag");
        switch (what) {
            case 10030003:
                // Shows the dialog only when the event's user id is the logged-in user's and its
                // class id equals the shared YouXue.delClassId.
                if (str != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), str[0])
                        && str[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(SubjectManageActivity.this, getString(2131690437));
                }
                break;
            case 10030019:
                // For user type 7 the dialog appears whatever class id the event carries.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(SubjectManageActivity.this, getString(2131690436));
                } else {
                    if (str != null && str[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(SubjectManageActivity.this, getString(2131690436));
                    }
                }
                break;
            case 10030020:
                if (str != null && str[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(SubjectManageActivity.this, getString(2131690481));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");//自定义的action
        return actions;
    }

    @Override
    public void submitAction(InterestBean info) {
        // Without a network only a toast is shown and the model is not called, so no loading
        // dialog is left open.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mListModel.createSubjectData(info);
        } else {
            OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    public void createPhotoDialog(String deleteId) {
        mDeleteEid = deleteId;
        // Built once and reused, so only the group name is updated on each call, according to the
        // mode.
        if (null == mPhotoDialog) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setTextForConfirmTv(getString(2131690948));
            mPhotoDialog.setPhotoDialogListener(this);
        }
        if (mType == SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK) {
            mPhotoDialog.setGroupName(getResources().getString(2131690892));
        } else if (mType == SubjectSelectActivity.SUBJECT_TYPE_PERSON) {
            mPhotoDialog.setGroupName(getResources().getString(2131690893));
        }
        mPhotoDialog.showDialog();
    }

    /**
     * Same network guard as submitAction; the outcome arrives later as a message to processingMsg.
     */
    public void setSubjectDefault(String schoolType, int subjectId) {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mListModel.defaultSubject(schoolType, subjectId);
        } else {
            OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    private void createDialog(String title) {
        // A new ConfirmDialog is made on each call, and both confirming and dismissing close it.
        mDialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
        mDialog.setTipText(title);
        mDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmDialogSubmit() {
                mDialog.closeDialog();
            }
        });
        mDialog.getDialog().setOnDismissListener(dialog -> mDialog.closeDialog());
        mDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        mPhotoDialog.closeDialog();
        showLoadingDialog();
        // The loading dialog shown above is closed when the model's result message arrives.
        mListModel.deleteSubject(mDeleteEid);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
