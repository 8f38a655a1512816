/*
 * Screen for finding a teacher: it shows a teacher list loaded locally through the model and lets
 * the user search the server by account or mobile number. The model is built with the UI handler,
 * so each result comes back as a Message to processingMsg, which closes the loading dialog and
 * picks an action by message code. Typing in the search box blanks the list and echoes the text.
 * Clearing the box reloads the local list. The submit button checks the network, then empty input,
 * then format, before starting a server search. A registered broadcast action can raise a dialog
 * that jumps to the main activity.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchTeacherParams;
import com.lornenor.education.excellentlearning.model.classes.TransferTeacherModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.TransferTeacherAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransferTeacherActivity extends ColorStatusBarActivity {

    private TextView mRightBtnTv;
    private LinearLayout mTopLinearlayout;
    private View mDivideLine;
    private EditText mInputEdit;
    private ImageView mClearInputIv;
    private RippleView mSearchSumbit;
    private TextView mShowTv;
    private ListView mDataListView;
    private TransferTeacherAdapter mAdapter;
    private LinearLayout mNoDataLayout;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    private TransferTeacherModelImpl mModel;
    private List<ContactBean> mTeacherList;
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // One click lock is shared by the adapter rows and the toolbar Cancel button, so both are
        // governed by the same lock.
        mClickControlUtil = new ClickControlUtil();
        super.onCreate(savedInstanceState);
        // The model gets the UI handler, so its results arrive in processingMsg rather than as
        // return values.
        mModel = new TransferTeacherModelImpl(getUiHandler());
        // Order matters: addListeners and setAdapter use the view fields set here. The adapter
        // must exist before any text change, since onTextChanged calls mAdapter.
        initViews();
        addListeners();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The local list is reloaded on every resume, including the first one after onCreate; the
        // result is handled in processingMsg.
        mModel.getTeacherListForLocal();
    }

    /**
     * Each row gets the shared click lock and the same model instance as the activity.
     */
    private void setAdapter() {
        mAdapter = new TransferTeacherAdapter(this, R.layout.activity_contact_choice_item_item);
        mAdapter.setClickControl(mClickControlUtil);
        mAdapter.setModel(mModel);
        mDataListView.setAdapter(mAdapter);
    }

    private void addListeners() {

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the submit, clear and divider views and blanks the list
                // until a search is submitted. mTeacherList is left as it was, so a later
                // refreshEmpty still judges the previous list.
                if (s.length() > 0) {
                    mSearchSumbit.setVisibility(View.VISIBLE);
                    mDivideLine.setVisibility(View.VISIBLE);
                    mClearInputIv.setVisibility(View.VISIBLE);
                    mShowTv.setText(s.toString());
                    mAdapter.resetDato(new ArrayList<ContactBean>());
                    mNoDataLayout.setVisibility(View.GONE);
                } else {
                    mSearchSumbit.setVisibility(View.GONE);
                    mDivideLine.setVisibility(View.GONE);
                    mClearInputIv.setVisibility(View.GONE);
                    mShowTv.setText("");
                    mModel.getTeacherListForLocal();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mClearInputIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, so clearing also reloads
                // the local list.
                mInputEdit.setText("");
            }
        });

        mSearchSumbit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Checks run in order: network, then empty input, then format. A failure shows a
                // toast and returns, leaving the submit button visible.
                if (!NetworkUtil.isNetworkAvaliable(TransferTeacherActivity.this)) {
                    OtherUtilities.showToastText(TransferTeacherActivity.this, getString(R.string.network_off_title));
                    return;
                }

                String userName = mInputEdit.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    OtherUtilities.showToastText(TransferTeacherActivity.this, getString(R.string.input_hema_is_null));
                    return;
                }

                // Input passes if either check accepts it. For example, a valid mobile number that
                // fails checkAccount is still searched.
                if (!RegularCheckTools.checkAccount(userName) && !RegularCheckTools.isMobile(userName)) {
                    OtherUtilities.showToastText(TransferTeacherActivity.this, getString(R.string.input_account_format_error_new));
                    return;
                }
                // Hiding the button blocks a second submit while loading. It shows again on the
                // next edit that leaves the text non-empty.
                mSearchSumbit.setVisibility(View.GONE);
                showLoadingDialog();
                mModel.seacherTeacherForServer(new SearchTeacherParams(userName));
            }
        });

    }

    private void initViews() {
        mTopLinearlayout = (LinearLayout) findViewById(R.id.topinput_linearlayout);
        // The search bar and list start visible. The empty-state panel starts hidden with the
        // teacher icon and hint text, which refreshEmpty later overwrites.
        mTopLinearlayout.setVisibility(View.VISIBLE);
        mDivideLine = findViewById(R.id.divide_line);
        mInputEdit = (EditText) findViewById(R.id.input_search_input_edt);
        mClearInputIv = (ImageView) findViewById(R.id.clear_input_input_iv);
        mSearchSumbit = (RippleView) findViewById(R.id.search_submit_ripple);
        mShowTv = (TextView) findViewById(R.id.input_show_tv);
        mDataListView = (ListView) findViewById(R.id.data_listview);
        mDataListView.setVisibility(View.VISIBLE);
        mNoDataLayout = (LinearLayout) findViewById(R.id.nowifi_linearlayout);
        mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.nopicture_hint_tv);
        mNoDataIv = (ImageView) mNoDataLayout.findViewById(R.id.nopicture_iv);
        mNoDataIv.setImageResource(R.mipmap.no_teacher_icon);
        mNoDataTv.setText(getString(R.string.select_teacher_names));
        mNoDataLayout.setVisibility(View.GONE);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.transfer_teacher);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settinglayout) {
        settinglayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so the wrap-content params passed to addView decide the
        // button's size.
        settinglayout.addView(layoutInflater.inflate(R.layout.rightbtn_layout, null), layoutParams);
        mRightBtnTv = (TextView) settinglayout.findViewById(R.id.rightbtn_tv);
        mRightBtnTv.setVisibility(View.VISIBLE);
        mRightBtnTv.setText(getString(R.string.cancel));
        mRightBtnTv.setTextColor(getResources().getColorStateList(R.color.rightbtn_text_color));
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.text_size_16sp);
        mRightBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation back happens only when checkClickLock returns false.
                if (!mClickControlUtil.checkClickLock()) {
                    ViewUtil.backToOtherActivity(TransferTeacherActivity.this);
                }
            }
        });
    }

    @Override
    public boolean getIsHideBack() {
        // The default back control is hidden; the Cancel button added in setToolBarSettingLayout
        // is the way out.
        return true;
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog is closed for every message, including replies to local loads that opened no
        // dialog.
        closeLoadingDialog();
        switch (msg.what) {
            // The list comes from the model and replaces the adapter data. The empty panel shows
            // if the list is null or has no items.
            case 103301:
                mTeacherList = mModel.getDatas();
                mAdapter.resetDato(mTeacherList);
                refreshEmpty();
                break;
            // A toast shows the string in msg.obj. refreshEmpty then runs on the last stored list,
            // not on new data.
            case 103302:
                OtherUtilities.showToastText(this, (String) msg.obj);
                refreshEmpty();
                break;
            // This code and 103304 both show the toast and leave the screen after a 500 ms delay
            // on the UI handler.
            case 103303:
                OtherUtilities.showToastText(this, (String) msg.obj);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.backToOtherActivity(TransferTeacherActivity.this);
                    }
                }, 500);
                break;
            case 103304:
                OtherUtilities.showToastText(this, (String) msg.obj);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.backToOtherActivity(TransferTeacherActivity.this);
                    }
                }, 500);
                break;
        }
    }

    private void refreshEmpty() {
        // A null list and a list of size 0 are treated alike: the list view is hidden and the
        // panel shows the empty-teacher text.
        if (mTeacherList == null || mTeacherList.size() <= 0) {
            mDataListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTv.setText(R.string.teacher_empty_ment);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mDataListView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void notifyInterestedEvent(int id, Bundle bundle) {
        super.notifyInterestedEvent(id, bundle);
        // The bundle is read before the switch, so it must be non-null for every id. A non-null
        // flag array must hold at least one element, because classAction[0] is read.
        String[] classAction = bundle.getStringArray("key.flag");
        switch (id) {
            case 10030019:
                // User type 7 gets the dialog whatever the flag says. Other users get it only when
                // the first flag equals YouXue.delClassId.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(this,getString(R.string.dialog_dismiss_class_title));
                } else if (null != classAction && classAction[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this,getString(R.string.dialog_dismiss_class_title));
                }
                break;
            // Same flag check as above with no user-type branch, and a different dialog text.
            case 10030020:
                if (null != classAction && classAction[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.dialog_deled_teacher_title));
                }
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        // Only this one action is registered, so notifyInterestedEvent receives events tied to it.
        set.add("--action.convarcation.action--");
        return set;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is torn down along with the activity, after the base class's own cleanup.
        mModel.destroyModel();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_choice;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

}
