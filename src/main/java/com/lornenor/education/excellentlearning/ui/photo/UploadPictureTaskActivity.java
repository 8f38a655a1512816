/*
 * Shows the photo upload queue held by PhotoUploadManager and lets the user retry, stop, restart,
 * delete or clear its tasks. onCreate takes the manager's list once, shows it through
 * UploadTaskAdapter and handles row taps by task state. The toolbar gains a start/stop button and
 * a clear button. Manager events that arrive through notifyInterestedEvent redraw the list and the
 * toolbar text. One PhotoDialog serves both kinds of delete, and mDeleterType with mPosition tell
 * photoDialogConfirm which one the user confirmed.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.manager.PhotoUploadManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.photo.adapter.UploadTaskAdapter;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadPictureTaskActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener{

	private ListView mListView;
	private UploadTaskAdapter mUploadAdapter;
	private List<MomentAttachBean> mList;
	private TextView mResendBtnTxt;
	private TextView mDeleteBtnTxt;
	/**
	 * 1 means clear all tasks, and 2 means delete the task at mPosition. It is set each time the
	 * dialog is opened.
	 */
	private int mDeleterType;
	private PhotoDialog mPhotoDialog;
	/**
	 * The row whose task is deleted on confirm when mDeleterType is 2.
	 */
	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mList is fetched once and never reassigned. Later refreshes pass this same reference to
		// the adapter.
		mList = PhotoUploadManager.getInstance().getAllUpload();
		// Needs mResendBtnTxt and mDeleteBtnTxt to be set already by setToolBarSettingLayout;
		// otherwise they are null here.
		updateToolbarText();
		setUploadAdapter();
		// Must follow setUploadAdapter, which is what assigns mListView.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions that have no matching entry in mList.
				if (position < mList.size()) {
					MomentAttachBean localAttachBean = mList.get(position);
					// Tasks of type 4 or 6 are retried one at a time, and only when the network is
					// available. Type 7 asks before deleting; any other type does nothing.
					if (localAttachBean.mOperType == 4 || localAttachBean.mOperType == 6) {

						if (NetworkUtil.isNetworkAvaliable(UploadPictureTaskActivity.this)) {
							ArrayList<MomentAttachBean> list = new ArrayList<>();
							list.add(localAttachBean);
							PhotoUploadManager.getInstance().uploadAgain(list);
						} else {
							OtherUtilities.showToastText(UploadPictureTaskActivity.this, getResources().getString(2131689700));
						}

					} else {
						if (localAttachBean.mOperType == 7) {
							// The dialog opens before mDeleterType and mPosition are set. Both are
							// read only when the user confirms later.
							createDialog("相册已删除，删除此上传任务?");
							mDeleterType = 2;
							mPosition = position;
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the manager's lists when this screen is destroyed.
		PhotoUploadManager.getInstance().clearAllList();
	}

	@Override
	public void setToolBarSettingLayout(LinearLayout toolBarSettingLayout) {
		toolBarSettingLayout.setVisibility(View.VISIBLE);
		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Both buttons are inflated from the same layout, so each text view is found by the same
		// id inside its own inflated view.
		View resendBtn = factory.inflate(2131428056, null);
		View deleteBtn = factory.inflate(2131428056, null);
		toolBarSettingLayout.addView(resendBtn, params);
		toolBarSettingLayout.addView(deleteBtn, params);
		mResendBtnTxt = (TextView) resendBtn.findViewById(2131299368);
		mDeleteBtnTxt = (TextView) deleteBtn.findViewById(2131299368);
		mResendBtnTxt.setVisibility(View.VISIBLE);
		mDeleteBtnTxt.setVisibility(View.VISIBLE);
		mDeleteBtnTxt.setText("清空");
		mResendBtnTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvaliable(UploadPictureTaskActivity.this)) {
					PhotoUploadManager photoUploadManager = PhotoUploadManager.getInstance();
					// The same button toggles: it stops the work while it runs and starts it
					// otherwise. updateToolbarText sets the button's label.
					final boolean isRun = photoUploadManager.isRun();
					if (isRun) {
						photoUploadManager.closeWork();
					} else {
						photoUploadManager.workStart();
					}
				} else {
					OtherUtilities.showToastText(UploadPictureTaskActivity.this, getResources().getString(2131689700));
				}

			}
		});
		mDeleteBtnTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the dialog shows, so confirming clears every task.
				mDeleterType = 1;
				createDialog("此操作不可恢复，确定清空？");
			}
		});
	}

	private void updateToolbarText() {
		int size = mList.size();
		// With no tasks, both toolbar buttons hide and the no-data view shows.
		mResendBtnTxt.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
		mDeleteBtnTxt.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
		if (size > 0) {
			final PhotoUploadManager instance = PhotoUploadManager.getInstance();
			// The label names what a tap will do: "停止" while running, "上传" when idle.
			if (instance.isRun()) {
				mResendBtnTxt.setText("停止");
			} else {
				mResendBtnTxt.setText("上传");
			}
			hideNoDataView();
		} else {
			showNoDataView();
		}
	}

	@Override
	public boolean isUseNoDataView() {
		return true;
	}

	@Override
	public boolean isUseUnifiedToolBar() {
		return true;
	}

	@Override
	protected Set<String> interestedAction() {
		Set<String> keySet = new HashSet<String>();
		// Subscribes to the common action so that notifyInterestedEvent receives the manager's
		// events.
		keySet.add("--action.common.action--");
		return keySet;
	}

	@Override
	protected void notifyInterestedEvent(int eventId, Bundle bundle) {
		super.notifyInterestedEvent(eventId, bundle);
		// Both events redraw the same mList and refresh the toolbar. 10050002 also marks the album
		// details as changed.
		if (eventId == 10050001 || eventId == 10050002) {
			mUploadAdapter.resetDato(mList);
			updateToolbarText();
			if (eventId == 10050002) {//涉及到相册信息的改变
				YouXue.setAlbumDetailChanged(true);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return 2131427954;
	}

	@Override
	public int getNodataType() {
		return 1;
	}

	@Override
	public ColorStatusBarActivity getChildActivity() {
		return this;
	}

	@Override
	public String getToolBarTitle() {
		return "上传管理";
	}

	private void setUploadAdapter() {
		mListView = (ListView) findViewById(2131299949);
		mUploadAdapter = new UploadTaskAdapter(this, 2131427959);
		mListView.setAdapter(mUploadAdapter);
		// The adapter gets mList right away, so the first screen shows the current tasks.
		mUploadAdapter.resetDato(mList);
	}

	public void confirmDialogDelete() {
		PhotoUploadManager.getInstance().clearUploadTask();
	}

	private void createDialog(String title) {
		// The dialog is built once and reused; only its title changes on each use.
		if (mPhotoDialog == null) {
			mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(UploadPictureTaskActivity.this, DialogFactory.PHOTO_DIALOG);
			mPhotoDialog.setPhotoDialogListener(this);
			mPhotoDialog.hideIconView();
			mPhotoDialog.setGroupNoGone();
			mPhotoDialog.setTextForConfirmTv(getString(2131690948));
		}
		mPhotoDialog.setGroupName(title);
		mPhotoDialog.showDialog();
	}

	@Override
	public void photoDialogCancel() {
		mPhotoDialog.closeDialog();
	}

	@Override
	public void photoDialogConfirm() {
		mPhotoDialog.closeDialog();
		// mDeleterType holds the action chosen when the dialog was opened.
		if (mDeleterType == 1) {
			confirmDialogDelete();
		} else if (mDeleterType == 2) {
			ArrayList<MomentAttachBean> list = new ArrayList<MomentAttachBean>();
			// Wraps the single task in a list for delUploadTask. mPosition comes from the last tap
			// on a type-7 row.
			list.add(mList.get(mPosition));
			PhotoUploadManager.getInstance().delUploadTask(list);
		}
	}

}
