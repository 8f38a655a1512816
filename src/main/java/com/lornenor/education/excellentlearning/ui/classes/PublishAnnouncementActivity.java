/*
 * A screen for writing an announcement of up to 500 characters, choosing its target classes and
 * sending it. jump2Me passes "intype" and an optional NoticeMessageBean under "class_am_transmit".
 * onCreate reads them, then initViews builds the views and bindData fills them from the notice or
 * the session's current class. The class picker returns its choice through onActivityResult.
 * Sending goes through ReleaseAnnouncementModelImpl, whose replies reach processingMsg through the
 * UI handler. The back key and the toolbar back action both go through goBack, which asks before
 * discarding unsent text or a chosen class.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.UserManager;
import com.lornenor.education.base.data.SessionStore;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ReleaseAnnouncementParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.ReleaseAnnouncementModelImpl;
import com.lornenor.education.excellentlearning.system.SystemInfo;
import com.lornenor.education.excellentlearning.ui.main.AppMainActivity;
import com.lornenor.education.excellentlearning.utility.DateUtils;
import com.lornenor.education.excellentlearning.utility.ClassNameFormatter;
import com.lornenor.education.excellentlearning.utility.ViewUtils;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.ToastUtils;
import com.mirenor.hqutilslibrary.common.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PublishAnnouncementActivity extends ColorStatusBarActivity {
	/**
	 * An "intype" value with two effects: bindData does not preselect the session's class, and
	 * message 106501 returns to AppMainActivity instead of SingleClassActivity.
	 */
	public static final int FROM_TEACHER_FRAGMENT = 3;

	private LinearLayout classChoiceLayout;
	private TextView classesText;
	private TextView timeText;
	private TextView numberText;
	private EditText contentEdit;
	private ReleaseAnnouncementModelImpl releaseModel;
	/**
	 * Set true on messages 106502 and 106503. While it is true, the send button does nothing; only
	 * the history button sets it back to false.
	 */
	private boolean published;
	/**
	 * Target class ids for the notice. They come from the edited notice, the session's current
	 * class or the picker result. When empty, publishing stops with a toast, and goBack can close
	 * without the dialog if the text is also empty.
	 */
	private String classIds;

	private ConfirmDialog giveUpDialog;

	private int inType;
	private InputMethodManager inputMethodManager;
	private NoticeMessageBean noticeMessage;

	@Override
	public boolean isUseUnifiedToolBar() {
		return true;
	}

	@Override
	public ColorStatusBarActivity getChildActivity() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yx_activtiy_publish_announcement_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		noticeMessage = getIntent().getParcelableExtra("class_am_transmit");
		inType = getIntent().getIntExtra("intype", 0);
		super.onCreate(savedInstanceState);
		// initViews must run before bindData, because bindData writes into contentEdit,
		// classesText and numberText, which initViews looks up.
		initViews();
		bindData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the notice is re-read here, so inType keeps the value from the first launch.
		noticeMessage = intent.getParcelableExtra("class_am_transmit");
		bindData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseModel.destroyModel();
	}

	private void bindData() {
		// The model is built with the UI handler, so its results arrive in processingMsg.
		releaseModel = new ReleaseAnnouncementModelImpl(getUiHandler());
		ClassNameFormatter formatter = new ClassNameFormatter();
		if (noticeMessage != null) {
			String content = noticeMessage.mContent;
			contentEdit.setText(content);
			// classBean is used without a null check, so the notice's class id has to be one that
			// ClassManager knows.
			ClassBean classBean = ClassManager.getInstance().getClassById(noticeMessage.mClassId);
			classesText.setText(formatter.getName(classBean.mGradeCode) + formatter.getName(classBean.mClassCode));
			classIds = noticeMessage.mClassId;
			// The TextWatcher added in initViews already ran on setText above, and this bare
			// number replaces its formatted text. For example, 495 characters shows 5, and 5 lies
			// in 0..10, so the text turns red.
			numberText.setText(String.valueOf(500 - content.length()));
			if ((500 - content.length()) >= 0 && (500 - content.length()) <= 10) {
				//剩余不超过10变色
				numberText.setTextColor(getResources().getColor(R.color.yx_warn_color_red));
			}
			// Puts the caret after the loaded text so the user can keep typing.
			contentEdit.setSelection(content.length());
		} else {
			// Launches from the teacher fragment leave classIds null, so the user has to pick a
			// class before sending.
			if (inType != FROM_TEACHER_FRAGMENT) {
				classIds = SessionStore.getCurrentClassId();
				ClassBean classBean = ClassManager.getInstance().getClassById(classIds);
				classesText.setText(formatter.getName(classBean.mGradeCode) + formatter.getName(classBean.mClassCode));
			}
		}
	}


	private void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		classChoiceLayout = (LinearLayout) findViewById(R.id.yx_publish_am_choicecls_ly);
		classesText = (TextView) findViewById(R.id.yx_publish_am_choose_classes_tv);
		contentEdit = (EditText) findViewById(R.id.yx_aty_publish_am_input_et);
		contentEdit.requestFocus();
		// The length filter already caps input at 500; the watcher's over-500 branch below
		// truncates again if longer text still arrives.
		contentEdit.setFilters(ViewUtils.getLengthFilters(500, false));
		timeText = (TextView) findViewById(R.id.yx_publish_am_time_tv);
		numberText = (TextView) findViewById(R.id.yx_aty_publish_am_current_number_tv);
		// Shows today's date as month and day. DateUtils.format receives seconds, hence the
		// division by 1000.
		timeText.setText(DateUtils.format("MM\u6708dd\u65e5", System.currentTimeMillis() / 1000L));
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Traced by length: 501 or more is truncated to 500. At 500 the count shows 0 in
				// red. From 490 to 499 the remainder, 10 down to 1, shows in red. At 489 or less
				// the remainder, such as 11, shows in the normal colour.
				if (s.length() > 500) {
					// This setText runs the watcher again with 500 characters, which lands in the
					// next branch.
					contentEdit.setText(s.subSequence(0, 500).toString());
					contentEdit.setSelection(500);
					numberText.setText(getString(R.string.security_opinion_feedback_still_sure_txt,
							String.valueOf(0)));
					numberText.setTextColor(getResources().getColor(R.color.yx_warn_color_red));
				} else if (s.length() == 500) {
					numberText.setText(getString(R.string.security_opinion_feedback_still_sure_txt,
							String.valueOf(0)));
					numberText.setTextColor(getResources().getColor(R.color.yx_warn_color_red));
					contentEdit.setSelection(500);
				} else if ((s.length() > 500 - 11) && (s.length() < 500)) {
					numberText.setText(getString(R.string.security_opinion_feedback_still_sure_txt,
							String.valueOf(500 - s.length())));
					numberText.setTextColor(getResources().getColor(R.color.yx_warn_color_red));

				} else {
					numberText.setTextColor(getResources().getColor(R.color.yx_edit_input_text));
					numberText.setText(getString(R.string.security_opinion_feedback_still_sure_txt,
							String.valueOf(500 - s.length())));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The picker row is handled in this activity's onClick.
		classChoiceLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.yx_common_toolbar_right_fst_btn:
				// The history button makes the send button work again for the next announcement.
				published = false;
				AnnouncementActivity.jump2Me(this, 2);
				break;
			case R.id.yx_common_toolbar_right_sec_btn:
				if (!published) {
					//发布公告
					String contentString = contentEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(contentString)) {
						if (contentString.length() > 500) {
							ToastUtils.show(this, getString(R.string.yx_class_create_homework_content_longer));
							return;
						}
						if (TextUtils.isEmpty(classIds)) {
							ToastUtils.show(this, getString(R.string.yx_create_class_class_empty));
							return;
						}
						// No loading dialog is shown here. Message 106504 from the model shows it.
						releaseModel.publishNotice(new ReleaseAnnouncementParams(classIds, contentString));
					} else {
						ToastUtils.show(this, getString(R.string.yx_class_am_word_not_exits_info));
					}
				}
				break;
			case R.id.yx_publish_am_choicecls_ly:
				ViewUtils.hideKeyboard(this, contentEdit, inputMethodManager);
				// Classes the current user cannot manage are removed from this list in place.
				ArrayList<ClassBean> classBeans = (ArrayList<ClassBean>) ClassManager.getInstance().getClassList();
				if (classBeans != null && classBeans.size() > 0) {
					for (int index = 0; index < classBeans.size(); index++) {
						if (!ClassManager.getInstance().canManageClass(UserManager.getInstance().getCurrentUser().getUserId(), classBeans.get(index).mClassId)) {
							classBeans.remove(index);
							// Stepping back after a removal checks the element that moved into
							// this slot. With [A, B, C] and B removed at index 1, the index drops
							// to 0, then rises to 1, where C now sits.
							index--;
						}

					}
					if (classBeans.size() > 0) {
						// The current selection is passed so the picker can preselect it. An empty
						// string is sent when nothing is chosen.
						ClassSelectActivity.jump2Me(this, classBeans, TextUtils.isEmpty(classIds) ? "" : classIds, 1);
						return;
					}
				}
				// Shown when the list is null or empty, or when no class in it can be managed.
				ToastUtils.show(this, getString(R.string.yx_class_am_no_class_tip));
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any non-null data under request code 50 replaces the
		// chosen ids and the shown names.
		if (requestCode == 50) {
			if (data != null) {
				classIds = data.getStringExtra("classIds");
				classesText.setText(data.getStringExtra("classNameShow"));
			}
		}
	}

	@Override
	public void setToolBarSettingLayout(LinearLayout mIconSettingLayout) {
		mIconSettingLayout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflates the two right-hand toolbar buttons. Their clicks reach onClick above: the first
		// opens the history, the second sends.
		mIconSettingLayout.addView(inflater.inflate(R.layout.yx_common_toobar_right_button_layout, null), params);
		TextView mFstBtn = (TextView) mIconSettingLayout.findViewById(R.id.yx_common_toolbar_right_fst_btn);
		TextView mSecBtn = (TextView) mIconSettingLayout.findViewById(R.id.yx_common_toolbar_right_sec_btn);
		mFstBtn.setVisibility(View.VISIBLE);
		mSecBtn.setVisibility(View.VISIBLE);
		mFstBtn.setText("历史");
		ViewGroup.LayoutParams a = mFstBtn.getLayoutParams();
		a.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		a.height = ViewGroup.LayoutParams.MATCH_PARENT;
		ViewGroup.LayoutParams b = mSecBtn.getLayoutParams();
		b.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		b.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mFstBtn.setGravity(Gravity.CENTER);
		mFstBtn.setLayoutParams(a);
		mSecBtn.setLayoutParams(b);
		mSecBtn.setText(getString(R.string.yx_announcement_publish_send));
		UiUtils.setTextSize(mSecBtn, this, R.dimen.youxue_common_test_size_small);
		mFstBtn.setOnClickListener(this);
		mSecBtn.setOnClickListener(this);
	}

	@Override
	public void processingMsg(Message msg) {
		// Every message closes the loading dialog first, so 106504 closes it and then shows it
		// again.
		closeLoadingDialog();
		switch (msg.what) {
			case 106502:
			case 106503:
				published = true;
				ToastUtils.show(this, (String) msg.obj);
				int value = msg.arg1;
				// Only these two arg1 values leave for AppMainActivity. Any other value keeps the
				// screen open, with published now true.
				if (value == 6203 || value == 6225) {
					AppMainActivity.back2Me(this);
				}
				break;
			case 106501:
				ToastUtils.show(this, (String) msg.obj);
				// Message 106501 always leaves this screen; inType picks the destination.
				if (inType == FROM_TEACHER_FRAGMENT) {
					AppMainActivity.back2Me(this);
				} else {
					UiUtils.backToActivity(this, SingleClassActivity.class);
				}
				break;
			case 106504:
				showLoadingDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public String getToolBarTitle() {
		return getString(R.string.yx_announcement_publish_title);
	}

	@Override
	protected Set<String> getActions() {
		Set<String> actions = new HashSet<>();
		actions.add("--action.convarcation.action--");
		return actions;
	}

	@Override
	protected void handleCallback(int arg1, Bundle args) {
		super.handleCallback(arg1, args);
		// The array is read only in the two cases below, and there its first element must exist.
		String[] selfId = args.getStringArray("key.flag");
		switch (arg1) {
			case 10030019:
				// Leaves with a tip only when the event's first id matches the current user.
				if (selfId[0].equals(SystemInfo.userId)) {
					ViewUtils.backWithTip(this, AppMainActivity.class, getString(R.string.yx_class_manage_dissolve_class));
				}
				break;
			case 10030020:
				if (selfId[0].equals(SystemInfo.userId)) {
					ViewUtils.backWithTip(this, AppMainActivity.class, getString(R.string.yx_class_trans_headmanager_agreed));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The extra keys must match the ones onCreate and onNewIntent read.
	 */
	public static void jump2Me(Activity context, int intype, NoticeMessageBean noticeMessageBean) {
		Bundle bundle = new Bundle();
		bundle.putInt("intype", intype);
		bundle.putParcelable("class_am_transmit", noticeMessageBean);
		UiUtils.startActivity(context, PublishAnnouncementActivity.class, bundle);
	}

	public static void jump2Me(Activity context) {
		// Default launch: no notice and intype 0, so bindData preselects the session's current
		// class.
		jump2Me(context, 0, null);
	}

	public void goBack() {
		// Closes at once only when both the trimmed text and classIds are empty. After a class is
		// preselected, the dialog appears even with no text.
		if (com.lornenor.education.excellentlearning.utility.StringUtils.isEmpty(contentEdit.getText().toString().trim()) && com.lornenor.education.excellentlearning.utility.StringUtils.isEmpty(classIds)) {
			UiUtils.finishActivity(PublishAnnouncementActivity.this);
		} else {
			showGiveUpDialog();
		}
	}

	@Override
	public void goBackAction() {
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				// Returning true consumes the back key, so the activity is not finished unless
				// goBack or the dialog finishes it.
				return true;
			default:
				break;
		}
		// Keys other than back are passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	private void showGiveUpDialog() {
		// Built once and reused on later back presses. Cancel only dismisses it; confirm finishes
		// the activity.
		if (giveUpDialog == null) {
			giveUpDialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
			giveUpDialog.hideTitle();
			giveUpDialog.setContentText(getString(R.string.yx_class_giveup_task_tip));
			giveUpDialog.showTwoButtons();
			giveUpDialog.setCancelText(getString(R.string.yx_term_search_result_cancle));
			giveUpDialog.setConfirmText(getString(R.string.yx_class_giveup_btn_text));
			giveUpDialog.setListener(new ConfirmDialog.DialogClickListener() {
				@Override
				public void photoDialogCancel() {
					giveUpDialog.dismiss();
				}

				@Override
				public void photoDialogConfirm() {
					UiUtils.finishActivity(PublishAnnouncementActivity.this);
					giveUpDialog.dismiss();
				}
			});
		}
		giveUpDialog.show();
	}
}
