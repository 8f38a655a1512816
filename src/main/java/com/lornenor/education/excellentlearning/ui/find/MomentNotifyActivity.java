/*
 * Shows the user's moment notifications, loaded from local storage through MomentNotifyModelImpl,
 * which gets this activity's UI handler; processingMsg then reads the model's data into the
 * adapter and switches between the list and the no-data view. Intent extras pick the type,
 * notification type and class id passed to every load, and broadcast events of the same
 * notification type are handed to the model. Tapping a row opens the moment detail screen unless
 * the moment is flagged deleted, and the toolbar action clears every notification after a
 * confirmation dialog. Both back paths set an OK result carrying load=false.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MomentListBean;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.model.moment.MomentNotifyModelImpl;
import com.lornenor.education.excellentlearning.ui.find.adapter.MomentNotifyAdapter;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MomentNotifyActivity extends ColorStatusBarActivity implements ConfirmDialog.ConfirmDialogListener,PhotoDialog.PhotoDialogListener ,XListView.IXListViewListener{

    private XListView mMomentNotifyListView;
    private ParentDialog mConfirmDialog;

    private MomentNotifyAdapter mAdapter;
    private List<MomentListBean> mMomentList;
    private ParentDialog mClearMsgDialog;
    /**
     * Row last opened in the detail screen, kept so onResume can hand it back to the model after
     * returning; it stays null until a non-deleted row is tapped.
     */
    private MomentListBean mCurrentNotifyBean;

    /**
     * Intent extra keys read in initViewAndData; both int extras default to 0 when absent.
     */
    public static final String DYN_TYPE = "dyn_type";
    public static final String IN_TYPE = "type";
    public static final String MOMENT_NOTIFY_CLASS_ID = "class_id";

    /**
     * Type passed to each local load; onLoadMore sets it to 0, so only the first load uses the
     * value from the intent.
     */
    private int mType;
    /**
     * Notification type from the intent; it is also used to drop broadcast events of other
     * notification types.
     */
    private int mNotifyType;
    private String mNotifyClassId;

    private MomentNotifyModelImpl mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is built first because initViewAndData and the load below both rely on it, and
        // the load runs after setAdapter since processingMsg writes into mAdapter.
        mModel = new MomentNotifyModelImpl(getUiHandler());
        initViewAndData();
        setAdapter();
        mModel.getMomentNotifyListForLocal(mType, mNotifyType, mNotifyClassId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until a row has been opened, so the first resume after onCreate does nothing
        // here.
        if(mCurrentNotifyBean != null){
            mModel.checkLastNotifyBean(mCurrentNotifyBean);
        }
    }

    private void initViewAndData() {
        mType = getIntent().getIntExtra(IN_TYPE,0);
        mNotifyType = getIntent().getIntExtra(DYN_TYPE,0);
        mNotifyClassId = getIntent().getStringExtra(MOMENT_NOTIFY_CLASS_ID);

        mMomentNotifyListView = (XListView) findViewById(R.id.momentnotify_listview);
        mMomentNotifyListView.setXListViewListener(this);
        // Pull-to-refresh is off and onRefresh is empty, so the list only grows through load-more.
        mMomentNotifyListView.setPullRefreshEnable(false);
        mMomentNotifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                List<MomentListBean> list = mAdapter.getSourceList();
                // Clicked positions are one ahead of the adapter's source list, so position 1 maps
                // to index 0; a row flagged 1 shows the deleted-moment dialog instead of opening
                // it.
                if (list.get(position-1).getmDynIsDel() == 1) {
                    // 已经删除的动态
                    showConfirmDialog();
                } else {
                    Bundle bundle = new Bundle();
                    MomentNotifyActivity.this.mCurrentNotifyBean = mAdapter.getSourceList().get(position - 1);
                    // Moment id, comment id and notification type of the tapped row are passed to
                    // the detail screen in the bundle.
                    bundle.putString("key.moment.id", mCurrentNotifyBean.getmMomentId());
                    bundle.putString("key.comment.id", mCurrentNotifyBean.getmCommentId());
                    bundle.putInt("key.moment.type", mCurrentNotifyBean.getmNotifyType());
                    ViewUtil.jumpToOtherActivity(MomentNotifyActivity.this,MonentDetailActivity.class,bundle);
                }
            }
        });
    }

    private void setAdapter() {
        mAdapter = new MomentNotifyAdapter(this,R.layout.item_moment_notify);
        mMomentNotifyListView.setAdapter(mAdapter);
    }

    private void refreshEmpty(){
        // A null or empty list hides the list view and shows the base activity's no-data view.
        if(mMomentList != null && mMomentList.size()>0){
            mMomentNotifyListView.setVisibility(View.VISIBLE);
            hideNoDataView();
        }else {
            mMomentNotifyListView.setVisibility(View.GONE);
            showNoDataView();
        }
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // The only message handled; it reloads everything from the model's current data.
            case 103201:
                mMomentList = mModel.getDatas();
                int nohistoryTotal = mModel.getmHistoryTotal();
                mAdapter.resetDato(mMomentList);
                refreshEmpty();
                // Load-more stays enabled while the model reports remaining history or more pages;
                // with a history total of 0 and no more pages it is switched off.
                if(nohistoryTotal > 0 || mModel.getIsHaveMore()){
                    mMomentNotifyListView.setPullLoadEnable(true);
                }else{
                    mMomentNotifyListView.setPullLoadEnable(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actionStrings = new HashSet<String>();
        // The only broadcast action subscribed to; its events arrive in notifyInterestedEvent.
        actionStrings.add("--action.moment.action--");
        return actionStrings;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void notifyInterestedEvent(int eventCode, Bundle bundle) {
        super.notifyInterestedEvent(eventCode, bundle);
        // A bundle without the entity gives null and is ignored, as is an entity whose
        // notification type differs from this screen's.
        MomentNotifyBean notifyBean = (MomentNotifyBean)bundle.getSerializable("key.notify.entity");
        if(notifyBean != null && this.mNotifyType == notifyBean.mNotifyType){
            mModel.addNotifyBean(notifyBean);
        }
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        settingLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent and then added with wrap_content size, after which the title
        // view inside it is styled as the "clear" button.
        View settingView=inflater.inflate(R.layout.topbar_setting_word_textview, null);
        settingLayout.addView(settingView, params);
        TextView textView = (TextView)settingLayout.findViewById(R.id.setting_title);
        textView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setText("清空");
        ViewUtil.setTextSizeForViewBySizeId(textView, this,R.dimen.setting_txt_size);
        textView.setTextColor(getResources().getColorStateList(R.color.orange_selector));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear dialog is offered only when there is at least one notification.
                if(mMomentList !=null && mMomentList.size() > 0){
                    showDialog();
                }
            }
        });
    }

    @Override
    public String getToolBarTitle() {
        return "消息";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_momentnotify_layout;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getNodataType() {
        return 3;
    }

    @Override
    public void onLoadMore() {
        // From here on every load uses type 0, whatever type the intent gave.
        mType = 0;
        mModel.getMomentNotifyListForLocal(mType, mNotifyType, mNotifyClassId);
    }

    @Override
    public void onRefresh() {
    }

    private void showDialog(){
        // A new dialog is created on each tap; the photo dialog is reused as a plain yes/no prompt
        // with its icon hidden.
        mClearMsgDialog = DialogFactory.createDialog(this,DialogFactory.PHOTO_DIALOG);
        ((PhotoDialog)mClearMsgDialog).setPhotoDialogListener(this);
        ((PhotoDialog)mClearMsgDialog).setGroupName("删除所有消息?");
        ((PhotoDialog)mClearMsgDialog).hideIconView();
        ((PhotoDialog) mClearMsgDialog).setGroupNoGone();
        ((PhotoDialog)mClearMsgDialog).setTextForConfirmTv("确定");
        // Touching outside does not dismiss it, so the user has to confirm or cancel.
        mClearMsgDialog.getDialog().setCanceledOnTouchOutside(false);
        mClearMsgDialog.showDialog();
    }

    public void showConfirmDialog() {
        mConfirmDialog = DialogFactory.createDialog(MomentNotifyActivity.this,DialogFactory.CONFIRM_DIALOG);
        ((ConfirmDialog)mConfirmDialog).setTipText("该条随笔已被删除，无法查看");
        ((ConfirmDialog)mConfirmDialog).setConfirmDialogListener(this);
        ((ConfirmDialog)mConfirmDialog).showDialog();
    }

    @Override
    public void confirmDialogSubmit() {
        mConfirmDialog.closeDialog();
    }

    @Override
    public void photoDialogCancel() {
        mClearMsgDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
           // Deletes all stored notifications through FindManager, then empties the list and UI
           // directly rather than reloading from the model; load-more is disabled because nothing
           // is left to page in.
           FindManager.getInstance().deleteMomentNotifyAllData();
           mMomentList.clear();
           mAdapter.resetDato(mMomentList);
           mMomentNotifyListView.setPullLoadEnable(false);
           mMomentNotifyListView.setVisibility(View.GONE);
           mClearMsgDialog.closeDialog();
           showNoDataView();
    }

    @Override
    public void goBackAction() {
        setResult();
        super.goBackAction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so it is in place when the activity
        // finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the toolbar back action and the hardware back key so that both exits return
     * RESULT_OK with load=false.
     */
    private void setResult(){
        Intent intent = new Intent();
        intent.putExtra("load",false);
        setResult(RESULT_OK,intent);
    }
}
