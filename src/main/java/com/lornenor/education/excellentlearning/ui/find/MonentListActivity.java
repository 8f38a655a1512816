/*
 * Shows a pull-to-refresh list of moments backed by MomentListModelImpl, whose results come back
 * as messages to processingMsg through the UI handler. processingMsg then copies the model's list
 * into the adapter and updates the empty view. Loading is deferred to the first onResume, which
 * shows the local cache or goes to the network depending on a 12-hour timestamp and an
 * auto-refresh extra. Tapping an item opens a detail or notification screen for a result, and
 * onActivityResult merges the outcome back through mLastOperationBean. A shared comment bar sends
 * a comment for the moment that onMomentComment stored as the send button's tag.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentDetailParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendCommentParams;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.model.moment.MomentListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.find.adapter.MonentListAdapter;
import com.lornenor.education.excellentlearning.ui.widget.ContainEditTextResizeLayout;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.shamanland.fab.FloatingActionButton;
import com.shamanland.fab.ShowHideOnScroll;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 动态列表页面
 */
public class MonentListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
	/**
	 * Request codes that let onActivityResult tell a return from the detail screen apart from a
	 * return from the new-message screen.
	 */
	public static final int MOMENT_DETAIL_REQUEST_CODE = 1;
	public static final int MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE = 2;
	/**
	 * Intent extra key. When it is true, initData skips the 12-hour freshness check once and loads
	 * from the network.
	 */
	public static final String ENTER_IS_AUTO_REFRESH = "entery_activity_auto_refresh";
	private ContainEditTextResizeLayout mRootLayout;
	private XListView mListView;
	private MonentListAdapter mAdapter;
	/**
	 * Set by onRefresh when a network request goes out. It stays set until the next
	 * resetDataForView, which stamps the update time and clears it.
	 */
	private boolean mIsSetTime;
	private TextView mNoDataTv;
	private LinearLayout mNoDataLayout;
	private String mContentText;
	/**
	 * Set inside the delayed send task from the send button's tag. It is cleared after a
	 * successful send, or after an error reply that removes the moment.
	 */
	private MonentBaseBean mCurrentOperateBean;// 回复评论，删除的对象
	/**
	 * The moment opened from the list. onActivityResult applies the detail screen's result to this
	 * entry.
	 */
	private MonentBaseBean mLastOperationBean; // 跳到详情，再回来的对象
	private ImageView mFailMoment;
	private ShowHideOnScroll mShowHideOnScroll;
	private boolean mIsAutoRefresh = false;
	private ClickControlUtil mClickControlUtil;// 点击控制类
	/**
	 * The first onResume always calls initData. Later resumes reload only when FindManager reports
	 * a newer moment.
	 */
	private boolean mIsFirstEnter = true;

	private MomentListModelImpl mMomentListModel;
	private List<MonentBaseBean> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The model reports through the UI handler, so every request made here is answered in
		// processingMsg.
		mMomentListModel = new MomentListModelImpl(getUiHandler());
		initEnterData();
		super.onCreate(savedInstanceState);
		initViewAndSetListener();
		setAdapter();
	}

	private void initEnterData() {
		mClickControlUtil=new ClickControlUtil();
		Bundle bundle = getIntent().getExtras();
		// With no extras, mIsAutoRefresh keeps its default of false.
		if (null == bundle) {
			return;
		}
		mIsAutoRefresh = bundle.getBoolean(ENTER_IS_AUTO_REFRESH, false);
	}

	private void initViewAndSetListener() {
		mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_myfragment_layout);
		mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.no_data_layout_tv);
		ImageView noDataImageView = (ImageView) mNoDataLayout.findViewById(R.id.no_data_layout_iv);
		noDataImageView.setImageResource(R.drawable.ic_no_find_dongtai);
		mNoDataTv.setText(getString(R.string.c_no_moment_data_str));
		mNoDataLayout.setVisibility(View.GONE);

		mListView = (XListView) findViewById(R.id.lv_moments);
		FloatingActionButton mCreateMoment = (FloatingActionButton) findViewById(R.id.create_moment);
		mShowHideOnScroll = new ShowHideOnScroll(mCreateMoment);
		mListView.setOnTouchListener(mShowHideOnScroll);

		mRootLayout=(ContainEditTextResizeLayout)findViewById(R.id.container_am_layout);
		mRootLayout.getSendButton().setOnClickListener(this);
		mCreateMoment.setOnClickListener(this);

		mListView.setXListViewListener(this);
		// 下拉刷新 上拉加载
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click lock is also handed to the adapter, so quick repeated taps across the
				// list are ignored.
				if(!mClickControlUtil.checkClickLock()) {
					// The list's header row takes position 0, so the item shift is one. For
					// example, position 1 maps to mDatas index 0, and the header itself is
					// rejected.
					int nextPosition = position - 1;
					if (nextPosition < 0 || nextPosition >= mDatas.size()) {
						return;
					}
					Bundle bundle = new Bundle();
					mLastOperationBean = mDatas.get(nextPosition);
					// Type 3 is the new-message prompt row, which opens the notification screen
					// instead of the moment detail.
					if (3 == mLastOperationBean.mType) {
						bundle.putInt("dyn_type", 1);
						bundle.putString("class_id", "");
						bundle.putInt("type", 1);
						ViewUtil.jumpToOherActivityForResult(MonentListActivity.this, MomentNotifyActivity.class, bundle, MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE);
					} else {
						bundle.putSerializable("enter_with_monent_bean", mLastOperationBean);
						ViewUtil.jumpToOherActivityForResult(MonentListActivity.this, MonentDetailActivity.class, bundle, MOMENT_DETAIL_REQUEST_CODE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(!mClickControlUtil.checkClickLock()) {
			switch (v.getId()){
				case R.id.create_moment:
					Bundle bundle=new Bundle();
					bundle.putString("type",
							"type_essay_for_user");
					ViewUtil.jumpToOtherActivity(MonentListActivity.this, CreateMomentActivity.class, bundle);
					break;
				case R.id.iv_msg_send_button:
					// The text is captured now, before the delayed task runs.
					mContentText=mRootLayout.getInputEditText().getText().toString();
					if (StringUtil.isEmptyAndContainSpaceForText(MonentListActivity.this,
							mContentText, getString(R.string.c_edit_comment_empty_str))) {
						return;
					} else if (!NetworkUtil.isNetworkAvaliable(MonentListActivity.this)) {
						OtherUtilities.showToastText(MonentListActivity.this,
                                getResources().getString(R.string.c_net_effective_str));
						return;
					} else {
						// The emoji panel is closed first, and the send goes out 200 ms later.
						closeEmojiLayout();
						// 延迟发送评论
						getUiHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The tag is set by onMomentComment. Without it, nothing is sent.
								mCurrentOperateBean=(MonentBaseBean)v.getTag();
								if (mCurrentOperateBean == null) {
									return;
								}
								MonentListActivity.this.showLoadingDialog();
								mMomentListModel.sendComment(new SendCommentParams(mCurrentOperateBean.mMomentId,
										mCurrentOperateBean.mType,
										mContentText,
										null,
										null));

							}
						}, 200);
					}
			}
		}
	}

	private void setAdapter() {
		// The adapter gets the same model and click lock, so its actions go through the same state
		// as this activity.
		mAdapter = new MonentListAdapter(MonentListActivity.this, R.layout.moments_item_view,
				mMomentListModel.getContactInfos());
		mAdapter.setModel(mMomentListModel);
		mAdapter.setClickControl(mClickControlUtil);
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		mDatas=mMomentListModel.getMomentListForLocal(null);
		mAdapter.setinfos(mMomentListModel.getContactInfos());
		mAdapter.resetDato(mDatas);
		mListView.setPullLoadEnable(mMomentListModel.isHaveMore());
		// 12 * 3600 * 1000 = 43,200,000 ms, which is 12 hours. Unless an auto refresh was
		// requested, a refresh stamped within that window leaves only the cached list on screen.
		if (!mIsAutoRefresh &&
				((System.currentTimeMillis() - UserStateUtil.getUpdateMomentTime() <= 12 * 3600 * 1000))) {
			refreshEmptyView();
		} else {
			if (NetworkUtil.isNetworkAvaliable(MonentListActivity.this)) {
				mListView.startLoading();
			} else {
				onLoad();
				refreshEmptyView();
				OtherUtilities.showToastText(MonentListActivity.this, getString(R.string.c_net_effective_str));
			}
			// The auto-refresh request is used only once.
			mIsAutoRefresh = false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Posted, so it runs on the main thread after onResume returns.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// Pending work left by other screens. Type 0 with a moment id fetches that
				// moment's detail, and types 1 and 2 go to copeAlumbMoment. The type is reset to
				// -1 afterwards, so each operation is applied only once.
				if(YouXue.mOpreateMomentType==0){
					if(!TextUtils.isEmpty(YouXue.currentMtid)){
						mMomentListModel.getMomentDetail(new GetMomentDetailParams(YouXue.currentMtid, 1, true));
					}
				}else if(YouXue.mOpreateMomentType== 2){
					mMomentListModel.copeAlumbMoment(2);
				}else if(YouXue.mOpreateMomentType==1){
					mMomentListModel.copeAlumbMoment(1);
				}
				YouXue.mOpreateMomentType = -1;
				if (mIsFirstEnter) {
					mIsFirstEnter = false;
					initData();
				} else if ((mDatas != null) && (mDatas.size() > 0)) {
					// 首项为新消息提示时，取第二项比较
					if (mDatas.get(0).mType == 3) {
						if (mDatas.size() > 1 && FindManager.getInstance().isHaveNewMoment(mDatas.get(1))) {
							initData();
						}
					} else{
						if (FindManager.getInstance().isHaveNewMoment(mDatas.get(0))) {
							initData();
						}
					}
				}
				updateFailMonent();
			}
		});
	}

	private void updateFailMonent() {
		// Passes the text of an empty JSON array as the second argument.
		JSONArray jsonArray = new JSONArray();
		boolean isHaveMonent = FindManager.getInstance().isHaveFailedMonent(1, jsonArray.toString());
		if (isHaveMonent) {
			// mFailMoment is assigned only in setToolBarSettingLayout.
			mFailMoment.setVisibility(View.VISIBLE);
		} else {
			mFailMoment.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		closeEmojiLayout();
		super.onPause();
	}

	/**
	 * 关闭输入面板
	 */
	public void closeEmojiLayout(){
		mRootLayout.closeEmojiLayout();
	}

	@Override
	public void processingMsg(Message msg) {
		switch (msg.what) {
			// Comment sent. The count update uses mCurrentOperateBean, so that field is cleared
			// only afterwards.
			case 101201:
				closeLoadingDialog();
				mMomentListModel.updateMomentNum(1, mCurrentOperateBean);
				mRootLayout.getInputEditText().setHint(getString(R.string.c_default_comment_str));
				mRootLayout.getInputEditText().setText("");
				closeEmojiLayout();
				mCurrentOperateBean = null;
				break;
			case 101202:
				closeLoadingDialog();
				// An error arg1 of 6300 is handled as a deleted moment: a toast is shown and the
				// moment is removed from the model.
				if (6300 == msg.arg1) {
					OtherUtilities.showToastText(MonentListActivity.this, getString(R.string.c_moment_deleted));
					mMomentListModel.removeMoment(mCurrentOperateBean);
					mCurrentOperateBean = null;
				} else {
					OtherUtilities.showToastText(MonentListActivity.this, getString(R.string.c_failed));
				}
				break;
			case 101902:
				onLoad();
				mListView.setPullLoadEnable(false);
				refreshEmptyView();
				OtherUtilities.showToastText(MonentListActivity.this, getString(R.string.c_failed));
				break;
			case 101901:
				// 101901 keeps load-more enabled according to the model, while 101903 always
				// disables it.
				resetDataForView(mMomentListModel.isHaveMore());
				break;
			case 101903:
				resetDataForView(false);
				break;
			// The two album codes pass swapped operation types to copeAlumbMoment: 101602 passes 1
			// and 101601 passes 2.
			case 101602:
				mMomentListModel.copeAlumbMoment(1);
				break;
			case 101601:
				mMomentListModel.copeAlumbMoment(2);
				break;
			default:
				break;
		}
	}

	/**
	 * isLoadMore decides whether pulling up can load another page.
	 */
	private void resetDataForView(boolean isLoadMore) {
		onLoad();
		if (mIsSetTime) {
			UserStateUtil.setUpdateMomentTime();
			mIsSetTime=false;
		}
		// The view always takes the model's full current list, so refresh and load-more share this
		// path.
		mDatas=mMomentListModel.getmDatas();
		mAdapter.setinfos(mMomentListModel.getContactInfos());
		mAdapter.resetDato(mDatas);
		mListView.setPullLoadEnable(isLoadMore);
		refreshEmptyView();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void refreshEmptyView() {
		// Expects mDatas to be already assigned by initData or resetDataForView.
		if (mDatas.size() == 0) {
			mNoDataLayout.setVisibility(View.VISIBLE);
			mNoDataTv.setText(R.string.c_no_moment_data_str);
		}else{
			mNoDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		mNoDataLayout.setVisibility(View.GONE);
		// Clears the new-essay marker before reloading.
		NotifyUpdateRecordManager.getInstance().setNewOfEssay(false);
		if (NetworkUtil.isNetworkAvaliable(MonentListActivity.this)) {
			mIsSetTime = true;
			// "0" is the cursor for the first page. Because mIsSetTime is true, a successful reply
			// will stamp the update time.
			mMomentListModel.getFirstMomentList(new GetMomentListParams(1, "0", ""));
		} else {
			onLoad();
			refreshEmptyView();
			OtherUtilities.showToastText(MonentListActivity.this, getString(R.string.c_net_effective_str));
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtil.isNetworkAvaliable(MonentListActivity.this)) {
			// The cursor is the publish time of the last item in the adapter. For example, a last
			// item with mPublishTime 5000 requests with "5000".
			mMomentListModel.getNextMomentList(new GetMomentListParams(1, String.valueOf(mAdapter.getSourceList().get(
					mAdapter.getSourceList().size() - 1).mPublishTime), ""));
		} else {
			onLoad();
			OtherUtilities.showToastText(MonentListActivity.this, getString(R.string.c_net_effective_str));
		}
	}
	@Override
	protected Set<String> interestedAction() {
		Set<String> actionSet = new HashSet<>();
		// Events for this action arrive in notifyInterestedEvent.
		actionSet.add("--action.moment.action--");
		return actionSet;
	}

	@Override
	protected void notifyInterestedEvent(int arg1, Bundle arg2) {
		super.notifyInterestedEvent(arg1, arg2);
		switch (arg1) {
			// A newly published moment from the bundle is added to the model.
			case 10010002: {
				MonentBaseBean monentBaseBean = (MonentBaseBean) arg2
						.getSerializable("key.moment.entity");

				mMomentListModel.addData(monentBaseBean);
				break;
			}
			case 10010003: {
				// 发送动态失败
				mFailMoment.setVisibility(View.VISIBLE);
				break;
			}
			case 10010004:
			case 10010006: {
				// Both notify events register the notifying user's contact info, and are ignored
				// when the bundle has no entity.
				MomentNotifyBean momentNotifyBean = (MomentNotifyBean)
						arg2.getSerializable("key.notify.entity");
				if (null == momentNotifyBean) {
					return;
				}

				mMomentListModel.addContactInfos(momentNotifyBean.mCreatUserID);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume. Pending types 0 and 2 are therefore left for the
		// onResume task to handle.
		if (requestCode == MOMENT_DETAIL_REQUEST_CODE) {
			if (YouXue.mOpreateMomentType == 2 || YouXue.mOpreateMomentType == 0) {
				return;
			}
			if (mLastOperationBean != null) {
				Serializable monentBaseBeanObject = data.getSerializableExtra("key.moment.entity");
				// A result without a moment entity is treated as a deletion. Otherwise, the
				// returned copy replaces the opened entry.
				if (monentBaseBeanObject == null) {
					mMomentListModel.removeMoment(mLastOperationBean);
				} else {
					MonentBaseBean monentBaseBean = (MonentBaseBean) monentBaseBeanObject;
					mMomentListModel.updateMomentBean(mLastOperationBean, monentBaseBean);
				}
			}
		} else if (requestCode == MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE) {
			// Coming back from the notification screen marks the unread messages as handled in the
			// model.
			mMomentListModel.updateUnreadMessage(true);
		}
	}

	/**
	 * 回复评论
	 * @param monentBaseBean 被评论的动态
	 * @param listViewPosition 动态在列表中的位置
     */
	public void onMomentComment(MonentBaseBean monentBaseBean, int listViewPosition){
		// Shows the create button again before the input bar opens.
		mShowHideOnScroll.onScrollUp();
		mRootLayout.getSendButton().setTag(monentBaseBean);
		mRootLayout.getInputEditText().setText("");
		mRootLayout.getInputEditText().setHint(getString(R.string.c_default_comment_str));
		// The +1 accounts for the header row, matching the offset used in onItemClick.
		mListView.setSelection(listViewPosition + 1);
		mRootLayout.showInputView();
	}
	@Override
	public void setToolBarSettingLayout(LinearLayout layout) {
		// Adds a 20 dp square icon for failed moments, and assigns mFailMoment here. Tapping it
		// opens the failed-moment list.
		layout.setVisibility(View.VISIBLE);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams layoutPararms = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(this, 20),
				DpSpPxSwitch.dp2px(this, 20));
		View view = mInflater.inflate(R.layout.toolbar_image_view_layout, null);
		layout.addView(view, layoutPararms);
		mFailMoment = (ImageView) view.findViewById(R.id.toolbar_image_view_layout_iv);
		TextView setting = (TextView) view.findViewById(R.id.toolbar_image_view_layout_tv);
		setting.setVisibility(View.GONE);
		mFailMoment.setBackgroundResource(R.drawable.ic_success_unsend_conversation);
		mFailMoment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.jumpToOtherActivity(MonentListActivity.this, FailMomentListActivity.class);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// If the input layout uses the back press, for example to close itself, the activity stays
		// open.
		if(mRootLayout.actionForBack()){
			return ;
		}
		super.onBackPressed();
	}

	@Override
	public String getToolBarTitle() {
		return getString(R.string.c_find_moment_str);
	}

	@Override
	public boolean isUseNoDataView() {
		return true;
	}

	@Override
	public int getNodataType() {
		return 4;
	}

	@Override
	public boolean isUseUnifiedToolBar() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_moment_list;
	}

	@Override
	public ColorStatusBarActivity getChildActivity() {
		return this;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The model is released after the base class teardown.
		mMomentListModel.destroyModel();
	}
}
