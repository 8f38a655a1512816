/*
 * A list adapter for ContactBean rows that shows each contact's name and loads the head photo from
 * mFaceThumbPath through ImageLoader.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class ClassAllMemeberAdapter extends CommonAdapter<ContactBean> {

	private int mType;

	public ClassAllMemeberAdapter(Context context, int layoutId) {
		super(context,layoutId);
	}

	public void setType(int type) {
		mType=type;
	}

	@Override
	public void convert(CustomCommonViewHolder customViewHolder, ContactBean item,
			int position) {
		customViewHolder.getTextView(R.id.contact_item_one_tv).setText(item.mName);
		// Each row is bound from its own item alone, so rows never depend on their neighbours.
		ImageLoader.getInstance().displayHeadPhoto(customViewHolder.getView(R.id.contact_item_two_iv), item.mFaceThumbPath);
	}

}
