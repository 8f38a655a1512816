/*
 * Lists either saved drafts or failed sends, of homework or of notices, depending on the "type"
 * extra passed by jump2Me. onCreate derives a list type and a draft flag from that extra before
 * super.onCreate. It then builds a HomeworkNoticeListModelImpl tied to the UI handler and an
 * adapter that shares the same model. Each onResume asks the model for data: drafts come from the
 * server, failures from getFailDataList. The model answers through handler messages, which
 * processingMsg turns into list or empty-view updates. Broadcasts about sends and deletions either
 * reload the list or remove one entry found by its creation time.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkNoticeListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 公共草稿类
 */
public class ClassCommonDraftsActivity extends ColorStatusBarActivity {
    /**
     * Starts this screen with one of the ClassConstant draft or failure types under TYPE_KEY.
     */
    public static void jump2Me(Activity activity,int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY,type);
        ViewUtil.jumpToOtherActivity(activity, ClassCommonDraftsActivity.class,bundle);
    }
    public static final String TYPE_KEY = "type";
    private ClickControlUtil mClickTools;

    private HomeworkNoticeListAdapter mAdatper;
    private XListView mListLv;
    //是否为草稿
    private boolean mIsDraft;
    //当前进入的加载的类型
    private int mSeleteType,mListType;
    private HomeworkNoticeListModelImpl mModel;
    private List<ClassNoticeListData> mAllDataList;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    //是否为删除
    private boolean mIsDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle params = getIntent().getExtras();
        // getInt yields 0 when the key is absent.
        mSeleteType = params.getInt(TYPE_KEY);
        // For example, CLASS_FAIL_HOMEOWRK gives 0 and CLASS_DRAFTS_NOTICE gives 1.
        mListType =  mSeleteType == ClassConstant.CLASS_DRAFTS_HOMEWORK || mSeleteType == ClassConstant.CLASS_FAIL_HOMEOWRK ? 0 : 1;
        super.onCreate(savedInstanceState);
        mClickTools = new ClickControlUtil();

        mIsDraft = mSeleteType == ClassConstant.CLASS_DRAFTS_HOMEWORK || mSeleteType == ClassConstant.CLASS_DRAFTS_NOTICE;
        init();
        initViewsAndAdapter();
    }

    private void init() {
        mAllDataList = new ArrayList<>();
        mModel = new HomeworkNoticeListModelImpl(getUiHandler());
        // The same flag decides whether onResume shows a progress dialog and whether setListData
        // may close it or show the empty view.
        mModel.mIsFirstGetFormServer = mIsDraft; //第一次加载是否从网络获取数据
        setToolBarTitleText(mIsDraft?getString(R.string.draft):getString(R.string.homework_shutdowu));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mModel.mIsFirstGetFormServer) showProgressDialog();
        getDataList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model after the base teardown. The model holds the UI handler passed in
        // init.
        mModel.destroyModel();
    }

    public void initViewsAndAdapter() {
        mListLv = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh and load-more are off, so the list changes only through onResume,
        // broadcasts and model messages.
        mListLv.setPullRefreshEnable(false);
        mListLv.setPullLoadEnable(false);
        mAdatper = new HomeworkNoticeListAdapter(this);
        mAdatper.setClickControlUtil(mClickTools);
        // The adapter gets the model and the click lock, so its item actions go through the same
        // model and lock as this screen.
        mAdatper.setHomeworkListModel(mModel);
        mListLv.setAdapter(mAdatper);

        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNoDataIv = (ImageView) findViewById(R.id.no_data_iv);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draft_list;
    }

    @Override
    public String getToolBarTitle() {
        return getResources().getString(R.string.draft);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void goBackAction() {
        if(!mClickTools.checkClickLock())super.goBackAction();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    private void getDataList() {
        if(mSeleteType == ClassConstant.CLASS_DRAFTS_HOMEWORK || mSeleteType == ClassConstant.CLASS_DRAFTS_NOTICE){ //请求草稿列表
            HomeworkNoticeListParams params;
            // The request is built with the list type, 0 for homework and 1 for notices. The other
            // arguments are fixed for every draft request.
            params = new HomeworkNoticeListParams(null,mListType == 0 ? mListType : 1,null,0,"",0,"all",1,false,false);
            mModel.getHomeworkListFromeServer(params );
        }else{ //获取发送失败的作业通知列表
            mModel.getFailDataList(mListType == 0 ? mListType : 1);
        }
    }

    private void setListData() {
        // The list is replaced only when the model returns entries. An empty result shows the
        // empty layout only when the screen is not in first-server-load mode. Otherwise the view
        // is left as it was.
        if(!mModel.mIsFirstGetFormServer)closeProgressDialog();
        List<ClassNoticeListData> list = mModel.getListData();
        if(list!=null&&list.size()>0){
            // mAllDataList is the copy that deleListData searches by index, so it must match the
            // adapter's order.
            mAllDataList.clear();
            mAllDataList.addAll(list);
            mAdatper.resetData(mAllDataList);
            mListLv.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        }else if(!mModel.mIsFirstGetFormServer)showEmptyView(0);
    }

    /**
     * 显示无数据信息布局
     */
    public void showEmptyView(int type) {
        mListLv.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        // Type 0 means no data and type 1 means a server error. Any other type only hides the
        // list.
        switch (type){
            case 0:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.no_class_info);
                mNoDataTv.setText("这里啥也没有 ￣△￣");
                break;
            case 1:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.no_net_error);
                mNoDataTv.setText(getString(R.string.server_exception_error_hint));
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every model message first closes both dialogs. 102609 then reopens the loading dialog.
        closeProgressDialog();
        closeLoadingDialog();
        switch (msg.what){
            case 102601:{ //获取datalist成功
                setListData();
                break;
            }
            case 102602:{
                // The error text is shown, but whatever data the model still holds is displayed
                // anyway.
                OtherUtilities.showToastText(this, (String) msg.obj);
                setListData();
                break;
            }
            case 102603:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // This message ends the screen by going back to the main activity.
                ViewTools.back2MainActivity(this,null);
                break;
            case 102607:
                // The success toast appears only after a deletion announced by 102609, not on
                // other list refreshes.
                if(mIsDelete){
                    mIsDelete = false;
                    OtherUtilities.showToastText(this,"删除通知成功");
                }
                setListData();
                break;
            case 102609: {
                mIsDelete = true;
                showLoadingDialog();
                break;
            }
            case 102611:
                getDataList();
                break;
            case 102612:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
        }
    }

    /**
     * 发送发布通知返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with result code 6 removes the entry whose creation time comes back in
        // "create_time". The time is -1 when the extra is missing.
        if(requestCode == 5 && resultCode == 6){
            if(data!=null){
                long commitTime = data.getLongExtra("create_time",-1);
                deleListDataByTime(commitTime);
            }
        }else if(requestCode == 5 && resultCode == 6){
            if(data!=null){
                long commitTime = data.getLongExtra("create_time",-1);
                deleListDataByTime(commitTime);
            }
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> broadcastName =  new HashSet<>();
        broadcastName.add("--action.class.action--");
        return broadcastName;
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle data) {
        super.notifyInterestedEvent(what, data);
        switch (what) {
            case 10020001: { //发送作业成功
                // Homework send events are handled only in the two homework modes, and notice
                // events only in the two notice modes. Each one shows a toast and reloads.
                if (mSeleteType == ClassConstant.CLASS_FAIL_HOMEOWRK || mSeleteType == ClassConstant.CLASS_DRAFTS_HOMEWORK) {
                    int isDraft = data.getInt("key.isdraft");
                    // An isdraft value of 0 selects the draft-save label and any other value
                    // selects the send label; the value defaults to 0 when the key is absent.
                    String text = isDraft == 0 ? getString(2131690389) : getString(R.string.text_send);
                    // The format fills in the item kind and the action label chosen just above.
                    OtherUtilities.showToastText(this, getString(R.string.sedn_success_complete_commit, getString(R.string.homework), text));
                    getDataList();
                }
                break;
            }
            case 10020002: { //发送作业失败
                if (mSeleteType == ClassConstant.CLASS_FAIL_HOMEOWRK || mSeleteType == ClassConstant.CLASS_DRAFTS_HOMEWORK) {
                    int isDraft = data.getInt("key.isdraft");
                    String text = isDraft == 0 ? getString(2131690389) : getString(R.string.text_send);
                    OtherUtilities.showToastText(this, getString(R.string.sedn_fail_complete_commit, getString(R.string.homework), text));
                    getDataList();
                }
                break;
            }
            case 10020003: { //发送通知成功
                if (mSeleteType == ClassConstant.CLASS_DRAFTS_NOTICE || mSeleteType == ClassConstant.CLASS_FAIL_NOTICE) {
                    int isDraft = data.getInt("key.isdraft");
                    String text = isDraft == 0 ? getString(2131690389) : getString(R.string.text_send);
                    OtherUtilities.showToastText(this, String.format(getString(R.string.sedn_success_complete_commit), getString(R.string.common_norice), text));
                    getDataList();
                }
                break;
            }
            case 10020004: { //发送通知失败
                if (mSeleteType == ClassConstant.CLASS_DRAFTS_NOTICE || mSeleteType == ClassConstant.CLASS_FAIL_NOTICE) {
                    int isDraft = data.getInt("key.isdraft");
                    String text = isDraft == 0 ? getString(2131690389) : getString(R.string.text_send);
                    OtherUtilities.showToastText(this, getString(R.string.sedn_fail_complete_commit, getString(R.string.common_norice), text));
                    getDataList();
                }
                break;
            }
            case 10020005: { //删除作业、通知成功
                // A deletion event carries the creation time of the deleted item.
                long time = data.getLong("key.homework.create.time");
                deleListDataByTime(time);
                break;
            }
        }
    }

    /**
     * 从列表删除数据
     */
    private void deleListDataByTime(long time){
        // Position -1 asks deleListData to find the entry by time.
        deleListData(time, -1);
    }
    private void deleListData(long time, int position) {
        // Each entry's group is matched by the mCreatTime of the first item in its mList, so every
        // mList must be non-empty. For example, with first times 100 and 200, a time of 200 gives
        // position 1.
        if (position == -1) {
            int size = mAllDataList.size();
            for (int i = 0; i < size; i++) {
                List<?> datas = mAllDataList.get(i).mList;
                if (((ClassNoticeData) datas.get(0)).mCreatTime == time) {
                    position = i;
                    break;
                }
            }
        }
        // When no entry matches, nothing is removed.
        if (position != -1) mModel.delLocalDataByTime(time, position);
    }
}
