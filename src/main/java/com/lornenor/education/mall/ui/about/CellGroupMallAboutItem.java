/*
 * Builds one tappable row of the mall-about list. The row inflates its own layout into mView and
 * shows the title of the entry it is given. Tapping the row opens the preview screen for that
 * entry's id and title. The constructor calls initView before setData, so mTitleTv exists when
 * setData writes to it.
 */
package com.lornenor.education.mall.ui.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.mall.entity.MallAboutData;
import com.lornenor.education.mall.ui.LoadPreviewActivity;
import com.ixnevel.h5.R;

public class CellGroupMallAboutItem extends BaseCellGroup {
	/**
	 * The click handler later casts this context to ColorStatusBarActivity, so the context passed
	 * in must be one.
	 */
	private Context mContext;
	private TextView mTitleTv;
	public CellGroupMallAboutItem(Context context, ViewGroup root, BaseListData listData) {
		this.mContext = context;
		initView(context, root);
		setData(listData);
	}

	private void initView(Context context, ViewGroup root) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated with attachToRoot set to false, so root supplies layout parameters
		// but the view is not added to it; whoever holds mView places it.
		mView = inflater.inflate(R.layout.list_item_mall_about, root, false);
		mTitleTv = (TextView) mView.findViewById(R.id.tv_list_item_mall_about);
	}

	@Override
	public void setData(BaseListData listData) {
		// Only element 0 of mList is read and it must be a MallAboutData. An empty list throws, as
		// does an element of another type.
		final MallAboutData data = (MallAboutData) listData.mList.get(0);
		mTitleTv.setText(data.mTitle);
		mTitleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declaring data as final lets the click listener capture the entry that was bound
				// when setData ran.
				LoadPreviewActivity.jump2Me((ColorStatusBarActivity)mContext,LoadPreviewActivity.MALL_ABOUT_TYPE,data.mId,data.mTitle);
			}
		});
	}
}
