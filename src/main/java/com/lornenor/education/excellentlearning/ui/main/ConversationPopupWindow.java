/*
 * A popup menu offers three entries: add friend and add group each open another activity, and
 * create chat asks the host activity to show its first dialog. Each entry closes the popup
 * afterwards. Closing also resets the alpha of the window passed in through setmWindow.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.contact.AddFriendActivity;
import com.lornenor.education.excellentlearning.ui.contact.SearchGroupActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

public class ConversationPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private TextView mAddfriendTv, mAddgroupTv, mCreateTv;
	/**
	 * Host activity that starts the other screens; the create chat entry also casts it to
	 * ConversationActivity.
	 */
	private final BaseActivity mCt;
	private Window mWindow;

	public ConversationPopupWindow(final BaseActivity baseActivity) {
		super(baseActivity);
		this.mCt = baseActivity;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_addicon_popupwindow;
	}

	@Override
	public void initWidgetByRootView(final View rootView) {
		mAddfriendTv = (TextView) rootView.findViewById(R.id.addfriend_tv);
		mAddgroupTv = (TextView) rootView.findViewById(R.id.addgroup_tv);
		mCreateTv = (TextView) rootView.findViewById(R.id.createchat_tv);

		mAddfriendTv.setOnClickListener(this);
		mAddgroupTv.setOnClickListener(this);
		mCreateTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three wired ids act and dismiss; any other id leaves the popup open.
		switch (v.getId()) {
		case R.id.addfriend_tv:
			ViewUtil.jumpToOtherActivity(mCt, AddFriendActivity.class, false);
			dismiss();
			break;
		case R.id.addgroup_tv:
			ViewUtil.jumpToOtherActivity(mCt, SearchGroupActivity.class, false);
			dismiss();
			break;
		case R.id.createchat_tv:
			((ConversationActivity) mCt).showFirstDialog();
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Supplies the window whose alpha dismiss resets, so set it before the popup can be dismissed.
	 */
	public void setmWindow(Window mWindow) {
		this.mWindow = mWindow;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		ViewTools.resetWindowAlpha(mWindow);
	}

}
