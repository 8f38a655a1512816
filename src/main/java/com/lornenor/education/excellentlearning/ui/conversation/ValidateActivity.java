/*
 * Shows the list of contact verification records from ValidateModelImpl and keeps it in step with
 * model results and broadcast events. The three models are built on the activity's UI handler and
 * passed to Validateadapter; result messages in processingMsg reload the list from the model into
 * the adapter. The toolbar's clear-records button opens a confirmation dialog that deletes all
 * records and switches to the empty view. The back action returns to ConversationActivity when the
 * screen was opened from a notification.
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.model.conversation.ApplyGroupModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.SendValidateInfoModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.ValidateModelImpl;
import com.lornenor.education.excellentlearning.ui.conversation.adapter.Validateadapter;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 验证消息实体界面
 */

public class ValidateActivity extends ColorStatusBarActivity{

    private ValidateModelImpl mValidateModelImpl;
    private ListView mListView;
    private Validateadapter mAdapter;
    private TextView mEmpty;
    private ApplyGroupModelImpl mApplyGroupModelImpl;
    private SendValidateInfoModelImpl mSendValidateInfoModelImpl;
    /**
     * The list last returned by the model through createList; the toolbar button and the clear
     * dialog check it for emptiness before acting.
     */
    private List<ContactVerificationBean> mList;
    private TextView mRightBtnTv;
    private PhotoDialog mDeleteDialog;
    /**
     * Read from the launching intent's "isNotificationClick" extra and defaults to false; it picks
     * the target of goBackAction.
     */
    private boolean isNotificationClick=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews creates the models and finds the list views, setAdapter hands
        // those models to the adapter and attaches it, and initData then needs that attached
        // adapter.
        initViews();
        setAdapter();
        initData();
        isNotificationClick=getIntent().getBooleanExtra("isNotificationClick",false);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLay) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingLay.setVisibility(View.VISIBLE);
        settingLay.addView(inflater.inflate(R.layout.base_toolbar_textview_item, null), layoutParams);
        mRightBtnTv = ((TextView) settingLay.findViewById(R.id.base_tool_bar_settingTv));
        mRightBtnTv.setVisibility(View.VISIBLE);
        mRightBtnTv.setText(getString(R.string.base_converconfirm_clean_the_record));
        mRightBtnTv.setTextColor(getResources().getColor(R.color.base_font_222222));
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.qb_px_16);
        // The clear action opens the confirmation only when records are loaded; with a null or
        // empty list the tap does nothing.
        mRightBtnTv.setOnClickListener(v -> {
            if (mList != null && mList.size() > 0) {
                createClearDialog();

            }
        });
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.be_list_new_friend);
    }

    private void setAdapter() {
        // The adapter gets the same model instances that the activity destroys in onDestroy.
        mAdapter = new Validateadapter(ValidateActivity.this, R.layout.item_validate, mValidateModelImpl, mApplyGroupModelImpl, mSendValidateInfoModelImpl);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        // A non-empty result shows the list and replaces the adapter data. A null or empty result
        // hides the list and shows the empty text, and the adapter keeps whatever data it already
        // had.
        List<ContactVerificationBean> list= createList();
        if (list!=null&&list.size()>0){
            mListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mAdapter.resetDato(list);
        }else{
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        // All three models share the base activity's UI handler. The unread count is updated once
        // here at start-up and again on each handled event.
        mValidateModelImpl = new ValidateModelImpl(getUiHandler());
        mApplyGroupModelImpl = new ApplyGroupModelImpl(getUiHandler());
        mSendValidateInfoModelImpl = new SendValidateInfoModelImpl(getUiHandler());
        mValidateModelImpl.updateUnread();
        mListView = ((ListView) findViewById(R.id.id_list_validate));
        mEmpty = ((TextView) findViewById(R.id.id_tv_empty));
        mList=new ArrayList<>();

    }
    private List<ContactVerificationBean> createList(){
        // Replaces mList with the model's current list on every call, so each reload also updates
        // the reference that the clear checks read.
        mList = mValidateModelImpl.getContactVerificationList();
        return mList;
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed first, whatever the message.
        closeLoadingDialog();
        // All ten known codes reload the list into the adapter. The even ones (103102, 103104,
        // 103106, 103108, 103110) also toast msg.obj, which must be a String. Any other code only
        // shows the generic data-error toast.
        switch (msg.what) {
            case 103101:
                mAdapter.resetDato(createList());
                break;
            case 103102:
                mAdapter.resetDato(createList());
                OtherUtilities.showToastText(this, ((String) msg.obj));
                break;
            case 103103:
                mAdapter.resetDato(createList());
               break;
            case 103104:
                mAdapter.resetDato(createList());
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 103105:
                mAdapter.resetDato(createList());
                break;
            case 103106:
                mAdapter.resetDato(createList());
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 103107:
                mAdapter.resetDato(createList());
                break;
            case 103108:
                mAdapter.resetDato(createList());
                OtherUtilities.showToastText(this,(String) msg.obj);
                break;
            case 103109:
                mAdapter.resetDato(createList());
                break;
            case 103110:
                mAdapter.resetDato(createList());
                OtherUtilities.showToastText(this,(String) msg.obj);
                break;
            default:
                OtherUtilities.showToastText(this, getString(R.string.base_data_exception));
                break;
        }
    }
    @Override
    protected void notifyInterestedEvent(int eventId, Bundle args) {
        super.notifyInterestedEvent(eventId, args);
        // 验证相关的通知到达时刷新列表和未读数
        switch (eventId) {
            // These four ids share one branch. Any other event gets only the superclass call
            // above.
            case 10030001:
            case 10030007:
            case 10030009:
            case 10030016:
                initData();
                mValidateModelImpl.updateUnread();
                break;

        }
    }

    @Override
    protected java.util.Set<String> interestedAction() {
        // Returns a new set holding a single action string for the base activity to subscribe to.
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");
        return actions;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the three models created in initViews.
        mValidateModelImpl.destroyModel();
        mApplyGroupModelImpl.destroyModel();
        mSendValidateInfoModelImpl.destroyModel();
    }

    private void createClearDialog(){
        // The dialog and its listener are built once per activity and reused. Only the title is
        // set again on every show.
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(R.string.base_dialog_confirm_clear));
            mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDeleteDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    mDeleteDialog.closeDialog();
                    // Confirming deletes the records through the model. It then empties both mList
                    // and the adapter's source list and switches to the empty view, so the screen
                    // clears without asking the model again.
                    if (mList!=null&&mList.size()>0)
                    {
                        mValidateModelImpl.deleteContactVerification();
                        mList.clear();
                        mListView.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        mAdapter.getSourceList().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        mDeleteDialog.setGroupName(getString(R.string.be_clean_merssage_dialog_title));
        mDeleteDialog.showDialog();
    }

    @Override
    public void goBackAction() {
        // When opened from a notification, back goes to ConversationActivity through ViewUtil
        // instead of the default back handling.
        if (isNotificationClick){
            ViewUtil.backToOtherActivity(this,ConversationActivity.class);
        }else
        {
            super.goBackAction();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same goBackAction as the toolbar. The key event still goes on to
        // the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return ValidateActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_validate;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
