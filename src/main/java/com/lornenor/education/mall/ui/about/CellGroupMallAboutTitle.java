/*
 * Builds a heading row for the mall-about list that shows the title of the first MallAboutData in
 * the given list data. It inflates its layout into mView without attaching it, and it calls
 * initView before setData as the item row does.
 */
package com.lornenor.education.mall.ui.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.mall.entity.MallAboutData;
import com.ixnevel.h5.R;

public class CellGroupMallAboutTitle extends BaseCellGroup {
	private TextView mTitleTv;
	public CellGroupMallAboutTitle(Context context, ViewGroup root, BaseListData listData) {
		initView(context, root);
		setData(listData);
	}

	private void initView(Context context, ViewGroup root) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.list_item_mall_about_title, root, false);
		mTitleTv = (TextView) mView.findViewById(R.id.tv_list_item_mall_about_title);
	}

	@Override
	public void setData(BaseListData listData) {
		// Only the first element is used. An empty list throws an index error, and an element that
		// is not a MallAboutData throws a cast error.
		mTitleTv.setText(((MallAboutData) listData.mList.get(0)).mTitle);
	}
}
