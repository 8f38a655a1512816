/*
 * Shows the moment feed of the currently selected class as a pull-to-refresh list, and lets
 * readers comment on a moment and class advisers post new ones. The list is filled first from the
 * model's local copy, then refreshed or paged through the model. The model answers asynchronously
 * with UI-handler messages that processingMsg turns into view updates. The send button carries the
 * moment being commented on as its view tag; that tag is set by onMomentComment before a send and
 * read back on click. Results from the detail and notification screens, plus broadcast events,
 * update the model or send the user back to the main screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendCommentParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.model.moment.MomentListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.ClassStyleAdapter;
import com.lornenor.education.excellentlearning.ui.find.CreateMomentActivity;
import com.lornenor.education.excellentlearning.ui.find.FailMomentListActivity;
import com.lornenor.education.excellentlearning.ui.find.MomentNotifyActivity;
import com.lornenor.education.excellentlearning.ui.find.MonentDetailActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.ui.widget.ContainEditTextResizeLayout;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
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

public class ClassStyleActivity extends ColorStatusBarActivity implements
		XListView.IXListViewListener {

	private XListView mListView;
	private LinearLayout mNoDataLayout;
	private TextView mNoDataTv;
	private LinearLayout mLineLayout;
	/**
	 * Shares mClickControlUtil and mModel with this activity so that list-item actions use the
	 * same debounce lock and data source.
	 */
	private ClassStyleAdapter mAdapter;
	private MomentListModelImpl mModel;
	/**
	 * Always the list the adapter was last reset with, taken from the model's local copy or from
	 * getmDatas(). Item clicks and refreshEmptyView index into it.
	 */
	private List<MonentBaseBean> mDatas;
	/**
	 * Makes only the first initData call start a network load. Later calls, such as the one after
	 * returning from the notification screen, only reload the local copy.
	 */
	private boolean mIsFirstEnter = true;
	/**
	 * The moment whose detail or notification screen was opened last. onActivityResult uses it to
	 * find the entry to update or remove.
	 */
	private MonentBaseBean mLastOperationMonentBean;
	public static final int MOMENT_DETAIL_REQUEST_CODE = 0x001;
	public static final int MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE = 0x002;
	private ShowHideOnScroll mShowHideOnScroll;
	private ContainEditTextResizeLayout mRootLayout;
	/**
	 * The moment a comment is being sent for. It is kept until the send result arrives so the
	 * comment count can be bumped, or the moment dropped, on reply.
	 */
	private MonentBaseBean mMomentBean;
	private String mContentText;
	private ClickControlUtil mClickControlUtil;
	/**
	 * Created only in setToolBarSettingLayout. updateFailMonent and event 10010009 depend on that
	 * having run first.
	 */
	private ImageView mFailMoment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case MOMENT_DETAIL_REQUEST_CODE:
				if (mLastOperationMonentBean != null) {
					// The detail screen sends back the moment under this key. A missing entity
					// makes the moment get removed, and a present one replaces the old bean in the
					// model.
					Serializable serializable = intent.getSerializableExtra("key.moment.entity");
					if (serializable == null) {
						mModel.removeMoment(mLastOperationMonentBean);
					} else {
						mModel.updateMomentBean(mLastOperationMonentBean, ((MonentBaseBean) serializable));
					}
				}
				break;
			case MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE:
				// With "load" set the list is reloaded from the local copy. Otherwise only the
				// unread-message state of the selected class is cleared.
				if (intent.getBooleanExtra("load", false)) {
					initData();
				} else {
					mModel.updateUnreadMessage(true, UserStateUtil.getSelectedClassIdBySp());
				}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model posts its results to this activity's UI handler, and they arrive in
		// processingMsg.
		mModel = new MomentListModelImpl(this.getUiHandler());
		mClickControlUtil = new ClickControlUtil();
		initViews();
		initData();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		mNoDataLayout = (LinearLayout) this.findViewById(R.id.ll_common_id);
		mNoDataTv = (TextView) mNoDataLayout
				.findViewById(R.id.tv_no_record_id);
		ImageView tradeIv = (ImageView) mNoDataLayout
				.findViewById(R.id.iv_no_cotent_id);
		tradeIv.setImageResource(R.drawable.bar_image_no_album);
		mNoDataLayout.setVisibility(View.GONE);

		mLineLayout = (LinearLayout) findViewById(R.id.ll_line_id);
		mListView = (XListView) findViewById(R.id.comment_xlv_id);
		FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
		// Only the class adviser of the selected class sees the create button. For everyone else
		// mShowHideOnScroll stays null, so any later use of it must repeat this adviser check.
		if (!(ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), UserStateUtil.getSelectedClassIdBySp()))) {
			fab.setVisibility(View.GONE);
			mListView.setOnTouchListener(null);
		} else {
			fab.setVisibility(View.VISIBLE);
			mShowHideOnScroll = new ShowHideOnScroll(fab);
			mListView.setOnTouchListener(mShowHideOnScroll);
		}
		mRootLayout = (ContainEditTextResizeLayout) this.findViewById(R.id.root_layout_id);
		mRootLayout.getSendButton().setOnClickListener(this);

		this.setAdapter();
		fab.setOnClickListener(this);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (!mClickControlUtil.checkClickLock()) {
                // the list has a header view, so item positions are shifted by one
                final int newPosition = position - 1;
                // For example, a tap on position 0 (the header) gives -1 and is ignored. Position
                // 1 maps to mDatas index 0.
                if ((newPosition < 0) || (newPosition >= mDatas.size())) {
                    return;
                }
                Bundle bundle = new Bundle();
                mLastOperationMonentBean = mDatas.get(newPosition);
                // Entries of type 3 open the class notification screen for class dynamics, not a
                // moment detail. Both screens report back through onActivityResult.
                if (3 == mLastOperationMonentBean.mType) {
                    bundle.putInt("dyn_type", 2);
                    bundle.putString("class_id", UserStateUtil.getSelectedClassIdBySp());
                    bundle.putInt("type", 1);
                    ViewUtil.jumpToOherActivityForResult(ClassStyleActivity.this, MomentNotifyActivity.class, bundle, MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE);
                } else {
                    bundle.putSerializable("enter_with_monent_bean",
                            mLastOperationMonentBean);
                    ViewUtil.jumpToOherActivityForResult(ClassStyleActivity.this, MonentDetailActivity.class, bundle, MOMENT_DETAIL_REQUEST_CODE);
                }
            }
        });
	}

	private void setAdapter() {
		mAdapter = new ClassStyleAdapter(this, R.layout.adapter_teacher_moment_list_item);
		mAdapter.setClickControl(mClickControlUtil);
		mAdapter.setModel(mModel);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If a deleted-class id is pending and the class manager still returns an entity for it,
		// the user is sent back to the main screen. The failed-moment indicator is then not
		// refreshed.
		if (!TextUtils.isEmpty(YouXue.delClassId)) {
			if (ClassManager.getmInstance().getClassEntityByClassId(YouXue.delClassId) != null) {
				ViewTools.showDialogForJumpMainActivity(this, getString(R.string.finish_class_tips));
				return;
			}
		}
		if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
			ViewTools.showDialogForJumpMainActivity(this, getString(R.string.finish_class_tips));
			return;
		}
		updateFailMonent();
	}

	private void initData() {
		String mClassId =UserStateUtil.getSelectedClassIdBySp();
		// The local copy is shown at once. Pull-up loading is enabled only when the model says
		// more items exist.
		mDatas = mModel.getMomentListForLocal(mClassId);
		mAdapter.resetDato(mDatas);
		mListView.setPullLoadEnable(mModel.isHaveMore());
		if (mIsFirstEnter) {
			mIsFirstEnter = false;
			if (NetworkUtil.isNetworkAvaliable(this)) {
				// Without a network the loading indicators are stopped and the empty view is
				// updated from the local data alone.
				mListView.startLoading();
			} else {
				OtherUtilities.showToastText(this, this.getString(R.string.network_exception_retry));
				onLoad();
				refreshEmptyView();
			}
		}
	}

	@Override
	protected void onPause() {
		// Closes the emoji panel before the activity goes to the background.
		closeEmojiLayout();
		super.onPause();
	}

	public void closeEmojiLayout() {
		mRootLayout.closeEmojiLayout();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void refreshEmptyView() {
		// An empty list hides the divider line and shows the no-dynamics message with the
		// empty-album image set in initViews.
		if (mDatas.size() == 0) {
			mNoDataLayout.setVisibility(View.VISIBLE);
			mNoDataTv.setText(this.getString(R.string.no_dynamic_info));
			mLineLayout.setVisibility(View.GONE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			mLineLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(final View view) {
		// The shared click lock drops rapid repeated taps before any screen is opened or comment
		// sent.
		if (mClickControlUtil.checkClickLock()) {
			return;
		}
		switch (view.getId()) {
			case R.id.fab:
				Bundle fabBundle = new Bundle();
				fabBundle.putString("type", "type_essay_for_class");
				fabBundle.putString("classId", UserStateUtil.getSelectedClassIdBySp());
				ViewUtil.jumpToOtherActivity(this,
						CreateMomentActivity.class, fabBundle);
				break;
			case R.id.sc_send_button_id:
				// Blank or whitespace-only input is rejected before the network check, so no
				// request is built for it.
				mContentText = mRootLayout.getInputEditText().getText().toString().trim();
				if (TextUtils.isEmpty(mContentText)) {
					OtherUtilities.showToastText(this, getString(R.string.moment_enter_some_context_tips));
					return;
				}
				if (!NetworkUtil.isNetworkAvaliable(this)) {
					OtherUtilities.showToastText(this, getResources().getString(R.string.network_exception_retry));
					return;
				}
				closeEmojiLayout();
				// The emoji panel is closed first and the send runs 200 ms later. The moment is
				// read from the send button's tag, which onMomentComment set, and it must be read
				// before the request is built.
				getUiHandler().postDelayed(() -> {
					mMomentBean = (MonentBaseBean)view.getTag();
					showLoadingDialog();
					mModel.sendComment(new SendCommentParams(mMomentBean.mMomentId, mMomentBean.mType, mContentText, null, null));
				}, 200);
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// The empty view is hidden while loading and shown again by refreshEmptyView once a result
		// or failure comes in.
		mNoDataLayout.setVisibility(View.GONE);
		if (NetworkUtil.isNetworkAvaliable(this)) {
			// A refresh asks for the first page with cursor "0" for the selected class.
			GetMomentListParams getMomentListParams = new GetMomentListParams(2, "0", UserStateUtil.getSelectedClassIdBySp());
			mModel.getFirstMomentList(getMomentListParams);
		} else {
			onLoad();
			refreshEmptyView();
			OtherUtilities.showToastText(this, this.getString(R.string.network_exception_retry));
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtil.isNetworkAvaliable(this)) {
			// Load-more uses the publish time of the adapter's last item as the cursor. For
			// example, a last item with mPublishTime 1500 gives the params (2, "1500", classId).
			GetMomentListParams getMomentListParams = new GetMomentListParams(2, String.valueOf(((MonentBaseBean) mAdapter
					.getSourceList().get(mAdapter.getSourceList().size() - 1)).mPublishTime), UserStateUtil.getSelectedClassIdBySp());
			mModel.getNextMomentList(getMomentListParams);
		} else {
			onLoad();
			OtherUtilities.showToastText(this, this.getString(R.string.network_exception_retry));
		}
	}

	@Override
	public void processingMsg(Message msg) {
		switch (msg.what) {
			// On 101901 the view is rebuilt from the model's list, and paging stays enabled only
			// if the model reports more items.
			case 101901:
				setDataForView(mModel.isHaveMore());
				break;
			// On 101902 the loading stops and paging is switched off. The empty view is recomputed
			// from the list already shown, and an error toast appears.
			case 101902:
				onLoad();
				mListView.setPullLoadEnable(false);
				refreshEmptyView();
				OtherUtilities.showToastText(this, this.getString(R.string.failed_to_add_comment));
				break;
			// On 101903 the view is rebuilt from the model's list, and pull-up loading is switched
			// off.
			case 101903:
				setDataForView(false);
				break;
			// On 101201 the comment count of the moment in mMomentBean goes up by one. The input
			// is then reset to its hint and the stored moment cleared.
			case 101201:
				closeLoadingDialog();
				mModel.updateMomentNum(1, mMomentBean);
				mRootLayout.getInputEditText().setHint(getString(R.string.moment_add_comment_hint));
				mRootLayout.getInputEditText().setText("");
				closeEmojiLayout();
				mMomentBean = null;
				break;
			case 101202:
				closeLoadingDialog();
				// Error code 6300 shows the forbidden-comment toast and removes the moment from
				// the model. Other error codes only show a toast and keep mMomentBean.
				if (6300 == msg.arg1) {
					OtherUtilities.showToastText(this, getString(R.string.forbidden_when_sending_comment));
					mModel.removeMoment(mMomentBean);
					mMomentBean = null;
				} else {
					OtherUtilities.showToastText(this, getString(R.string.failed_to_add_comment));
				}
				break;
			default:
				break;
		}
	}

	private void setDataForView(boolean isHaveMore) {
		onLoad();
		// The adapter is always reset with the model's current list, so mDatas and the adapter
		// stay in step.
		mDatas = mModel.getmDatas();
		mAdapter.resetDato(mDatas);
		mListView.setPullLoadEnable(isHaveMore);
		refreshEmptyView();
	}

	private void updateFailMonent() {
		// The selected class id is passed to FindManager as a one-element JSON array string. A
		// match shows the failed-moment icon, and no match makes it invisible while it keeps its
		// toolbar space.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(UserStateUtil.getSelectedClassIdBySp());
		if (FindManager.getInstance().isHaveFailedMonent(2, jsonArray.toString())) {
			mFailMoment.setVisibility(View.VISIBLE);
		} else {
			mFailMoment.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected Set<String> interestedAction() {
		// Only broadcasts with these two action names reach notifyInterestedEvent.
		Set<String> mInterestedEvents= new HashSet<>();
		mInterestedEvents.add("--action.moment.action--");
		mInterestedEvents.add("--action.convarcation.action--");
		return mInterestedEvents;
	}

	@Override
	protected void notifyInterestedEvent(int eventId, Bundle object) {
		super.notifyInterestedEvent(eventId, object);
		// Several events carry string flags. Each case that reads them checks for null first, and
		// case 10030003 also reads the second flag.
		final String[] flags = object.getStringArray("key.flag");
		switch (eventId) {
			// A moment arriving with this event is added to the model. The list is then refreshed
			// through the model's handler messages rather than here.
			case 10010008:
				MonentBaseBean monentBaseBean = (MonentBaseBean) object.getSerializable("key.moment.entity");
				mModel.addData(monentBaseBean);
				break;
			case 10010009:
				mFailMoment.setVisibility(View.VISIBLE);
				break;
			case 10010010:
			case 10010011:
				mModel.updateUnreadMessage(true, UserStateUtil.getSelectedClassIdBySp());
				break;
			case 10030019:
				// The user is sent back to the main screen only when the flagged class id matches
				// YouXue.delClassId.
				if (flags != null && YouXue.delClassId.equals(flags[0])) {
					ViewTools.showDialogForJumpMainActivity(ClassStyleActivity.this, getString(2131690436));
				}
				break;
			case 10030003:
				// For the logged-in user, when the flagged class is YouXue.delClassId, user type 1
				// goes to the teacher main screen and other types go to the student main screen.
				if (flags != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), flags[0])) {
					if (flags[1].equals(YouXue.delClassId)) {
						if (BaseManager.getInstance().getLoginInfo().getUserType() == 1) {
							ViewTools.showDialogForJumpActivity(ClassStyleActivity.this, TeacherMainActivity.class, getString(R.string.finish_class_tips));
						} else {
							ViewTools.showDialogForJumpActivity(ClassStyleActivity.this, StudentMainActivity.class, getString(R.string.finish_class_tips));
						}
					}
				}
				break;
			case 10030020:
				if (flags != null && flags[0].equals(YouXue.delClassId)) {
					ViewTools.showDialogForJumpMainActivity(ClassStyleActivity.this, getString(2131690481));
				}
				break;
			default:
				break;
		}
	}

	public void onMomentComment(MonentBaseBean bean, int position) {
		// The same adviser check as in initViews guards mShowHideOnScroll, which exists only for
		// advisers. For advisers the create button is shown again while the comment input opens.
		if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), UserStateUtil.getSelectedClassIdBySp())) {
			mShowHideOnScroll.onScrollUp();
		}
		// Stores the target moment on the send button, where the send click reads it back.
		mRootLayout.getSendButton().setTag(bean);
		mRootLayout.getInputEditText().setText("");
		mRootLayout.getInputEditText().setHint(getString(R.string.moment_add_comment_hint));
		// Adds one for the header view, so the commented item scrolls into view above the input.
		mListView.setSelection(position + 1);
		mRootLayout.showInputView();
	}

	@Override
	public ColorStatusBarActivity getChildActivity() {
		return this;
	}

	@Override
	public void setToolBarSettingLayout(LinearLayout settingLayout) {
		settingLayout.setVisibility(View.VISIBLE);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The first item is a 20 dp icon that shows whether failed moments exist, and tapping it
		// opens the failed-moment list for the selected class.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(ClassStyleActivity.this, 20), DpSpPxSwitch.dp2px(ClassStyleActivity.this, 20));
		View view = mInflater.inflate(R.layout.layout_remind_menu_item, null);
		settingLayout.addView(view, layoutParams);
		mFailMoment = (ImageView) view.findViewById(R.id.iv_icon_id);
		mFailMoment.setBackgroundResource(R.drawable.find_send_failed_icon);
		TextView textView = (TextView) view.findViewById(R.id.tv_content_id);
		textView.setVisibility(View.GONE);
		mFailMoment.setOnClickListener(v -> {
            final Bundle bundle = new Bundle();
            bundle.putString("classid", UserStateUtil.getSelectedClassIdBySp());
            ViewUtil.jumpToOtherActivity(ClassStyleActivity.this, FailMomentListActivity.class, bundle);
        });

		// The second item is a 45 dp wide, full-height "more" icon. It has no listener of its own.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(ClassStyleActivity.this, 45), ViewGroup.LayoutParams.MATCH_PARENT);
		View view2 = mInflater.inflate(R.layout.layout_remind_menu_item, null);
		ImageView iv = (ImageView) view2.findViewById(R.id.iv_icon_id);
		settingLayout.addView(view2, layoutParams2);
		iv.setImageResource(R.drawable.more_menu_select_selector);
		TextView textView2 = (TextView) view2.findViewById(R.id.tv_content_id);
		textView2.setVisibility(View.GONE);
		// Taps on the layout outside the failed-moment icon, such as on the "more" icon, open the
		// class notification screen. Its result is handled like an item-list notification.
		settingLayout.setOnClickListener(v -> {
            if (!mClickControlUtil.checkClickLock()) {
                Bundle bundle = new Bundle();
                bundle.putInt("dyn_type", 2);
                bundle.putString("class_id", UserStateUtil.getSelectedClassIdBySp());
                ViewUtil.jumpToOherActivityForResult(ClassStyleActivity.this, MomentNotifyActivity.class, bundle, MOMENT_VIEW_NEW_MESSAGE_REQUEST_CODE);
            }
        });
	}

	@Override
	public int getLayoutId() {
		// The layout must contain every view id that initViews looks up.
		return R.layout.activity_moment_list_layout;
	}

	@Override
	public String getToolBarTitle() {
		return "班级风采";
	}

	@Override
	public boolean isUseUnifiedToolBar() {
		// The unified toolbar is used, so the base activity calls getToolBarTitle and
		// setToolBarSettingLayout.
		return true;
	}
}
