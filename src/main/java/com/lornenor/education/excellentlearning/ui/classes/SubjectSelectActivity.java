/*
 * Shows the list of subjects the user can pick from, loading it first from local storage and then
 * once from the server, and reports back to the caller when the screen is left. The model built in
 * initData posts messages to the UI handler. processingMsg sends every one of those messages to
 * setSubjectListData, which fills the adapter or shows the empty view. A first-load flag ties
 * onResume, the loading dialog and the single server request together. On back, doGoBack checks
 * whether the caller's subject id is in the loaded list and returns that as a boolean result.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lornenor.education.excellentlearning.ui.classes.adapter.SubjectAdapter;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.rm.freedrawsample.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubjectSelectActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {
    private SubjectAdapter mAdapter = null;
    private ListView mSubjectShowLv = null;
    private ISubjectList.ISubList mListModel;
    /**
     * Extra key for the subject type. It holds the same text as TYPE, so both names address one
     * bundle entry.
     */
    public static String KEY_SUBJECT_TYPE = "type";

    public static int SUBJECT_TYPE_HOMEWORK = 1;

    //个人资料科目类型
    public static int SUBJECT_TYPE_PERSON = 2;
    /**
     * Result code used by choiseComplite when it returns the picked subjects as a string array
     * under SUBJECT_SELECT_RESULT.
     */
    public static int SUBJECT_SELECT_RESPONSE_CODE = 52;
    public static String SUBJECT_SELECT_RESULT = "subject_result";

    /**
     * Result code used by doGoBack, which returns the deleteid flag under this code.
     */
    public static int SUBJECT_DELETE_RESPONSE_CODE = 53;
    /**
     * Set to true by doGoBack when the caller's subject id appears in the current list; nothing in
     * this class sets it back to false.
     */
    private boolean mIsDeleteId;
    /**
     * Id passed by the caller under the "id" extra. It is null when the screen was started through
     * jump2Me or through the jumpResult2Me overload without an id.
     */
    private String mSubjectID;
    public static String TYPE = "type";

    /**
     * True until the first call to setSubjectListData. While it is true, an empty local result
     * keeps the loading dialog up, and the server request has not been sent yet.
     */
    private boolean mFirstGetSubData = true;

    /**
     * Starts the screen without expecting a result. No id extra is put, so mSubjectID is null and
     * doGoBack can never find a match.
     */
    public static void jump2Me(Activity activity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SUBJECT_TYPE, type);
        ViewUtil.jumpToOtherActivity(activity, SubjectSelectActivity.class, bundle);
    }

    /**
     * Starts the screen for a result with an empty bundle, so mSubjectID stays null.
     */
    public static void jumpResult2Me(Activity activity, int responseCode) {
        ViewUtil.jumpToOherActivityForResult(activity, SubjectSelectActivity.class, new Bundle(), responseCode);
    }

    /**
     * Starts the screen for a result with the subject id that doGoBack later looks for in the
     * loaded list.
     */
    public static void jumpResult2Me(Activity activity, String id, int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ViewUtil.jumpToOherActivityForResult(activity, SubjectSelectActivity.class, bundle, responseCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData attaches the adapter to the ListView that
        // initViews looks up.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume shows the loading dialog. Later resumes reload local data
        // silently, and setSubjectListData closes any open dialog.
        if (mFirstGetSubData) {
            showLoadingDialog();
        }
        // The model answers through the UI handler, so the result arrives in processingMsg and
        // then in setSubjectListData.
        mListModel.getSubjectListDataFormLocal();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListModel.destory();
    }


    private void initData() {
        mListModel = new SubjectListModelImpl(getUiHandler());
        mAdapter = new SubjectAdapter(this, 2131427964);
        mSubjectShowLv.setAdapter(mAdapter);
    }

    /**
     * Renders the model's current list. On a fresh screen with an empty local store, the first
     * call sees the flag true and size 0, so the dialog stays and neither the list nor the empty
     * view changes; the flag then flips and the server request is sent. When the reply arrives,
     * the second call sees the flag false and closes the dialog. If there are still 0 items, it
     * hides the ListView and shows the empty view. With 3 local items, the first call instead
     * closes the dialog and shows them at once.
     */
    public void setSubjectListData() {
        List<InterestBean> list = mListModel.getListData();
        if (list.size() > 0 || !mFirstGetSubData) {
            closeLoadingDialog();
        }
        if (list.size() > 0) {
            mSubjectShowLv.setVisibility(View.VISIBLE);
            mAdapter.resetDato(list);
            hideNoDataView();
        } else if (!mFirstGetSubData) {
            mSubjectShowLv.setVisibility(View.GONE);
            showNoDataView();
        }
        // The flag is cleared before the request is sent, so the server is asked exactly once per
        // activity instance, after the first local result.
        if (mFirstGetSubData) {
            mFirstGetSubData = false;
            mListModel.getSubjectListDataFromServer(new CommonParams().setUrl("/3.1.6/achieveSubjectList.do")
                    .setApiType(HttpType.GET_SUBJECT_LIST));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
    }

    /**
     * Returns the chosen subjects to the caller as a string array in the result intent, under
     * result code 52.
     */
    public void choiseComplite(String[] result) {
        Intent goBack = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArray(SUBJECT_SELECT_RESULT, result);
        goBack.putExtras(bundle);
        ViewUtil.backToActivityForResult(this, SUBJECT_SELECT_RESPONSE_CODE, goBack);
    }

    private void initViews() {
        // Reads the caller's subject id, which doGoBack later compares against the list.
        mSubjectID = getIntent().getExtras().getString("id");
        mSubjectShowLv = (ListView) findViewById(R.id.subject_show_lv);
        cheangNoDataView(1);
    }

    @Override
    public String getToolBarTitle() {
        return getResources().getString(2131690467);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message code, unknown ones included, ends in setSubjectListData, so the list and
        // dialog are updated whatever the model reports. Code 106614 shows a toast before the
        // refresh, and any unlisted code shows a toast after it.
        switch (msg.what) {
            case 106601:
                setSubjectListData();
                break;
            case 106614:
                OtherUtilities.showToastText(this, getString(2131689700));
                setSubjectListData();
                break;
            default:
                setSubjectListData();
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
        }
    }

    @Override
    protected void notifyInterestedEvent(int eventType, Bundle eventArgs) {
        super.notifyInterestedEvent(eventType, eventArgs);
        // ids is null when the event carries no key.flag array, and every branch that indexes it
        // checks for null first.
        String[] ids = eventArgs.getStringArray("key.flag");
        switch (eventType) {
            case 10030019:
                // User type 7 triggers the dialog without looking at the ids.
                if ((UserStateUtil.getCurrentUserType()) == 7) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                } else if (ids != null && ids[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                }
                break;
            case 10030020:
                if (ids != null && ids[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690481));
                }
                break;
            case 10030003:
                // Needs at least two ids: the first is matched against the logged-in user id and
                // the second against YouXue.delClassId.
                if (ids != null && StringUtil.equlsUserId(
                        BaseManager.getInstance().getLoginInfo().getUserId(), ids[0])
                        && ids[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Builds a new set holding a single action name on every call.
        Set<String> actions = new HashSet<String>();
        actions.add("--action.convarcation.action--");
        return actions;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        // Makes the toolbar slot visible; the inflated child supplies the tv_toolbar view that
        // serves as the manage button.
        layout.setVisibility(View.VISIBLE);
        LayoutInflater infl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childView = infl.inflate(2131428055, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(childView, lp);
        TextView managerTv = (TextView) layout.findViewById(R.id.tv_toolbar);
        managerTv.setVisibility(View.VISIBLE);
        managerTv.setGravity(Gravity.CENTER);
        managerTv.setText("管理");
        managerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The manage screen is always opened with SUBJECT_TYPE_HOMEWORK under TYPE,
                // whatever type this screen was launched with.
                bundle.putInt(TYPE, SUBJECT_TYPE_HOMEWORK);
                ViewUtil.jumpToOtherActivity(SubjectSelectActivity.this, SubjectManageActivity.class, bundle);
            }
        });
        ViewUtil.setTextSizeForViewBySizeId(managerTv, this, 2131165706);
    }

    /**
     * Compares each loaded subject's mID with mSubjectID; when mSubjectID is null, no entry
     * matches. For example, with list ids a, b, c and caller id b, deleteid is true; with caller
     * id d, it stays false.
     */
    private void doGoBack() {
        List<InterestBean> listData = mListModel.getListData();
        if (listData != null) {
            for (InterestBean interestBean : listData) {
                if (interestBean.mID.equals(mSubjectID)) {
                    mIsDeleteId = true;
                }
            }
        }
        Intent goBack = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("deleteid", mIsDeleteId);
        goBack.putExtras(bundle);
        ViewUtil.backToActivityForResult(this, SUBJECT_DELETE_RESPONSE_CODE, goBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs doGoBack to set the result, and the event is still passed on to the
        // base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doGoBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBackAction() {
        doGoBack();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131427920;
    }
}
