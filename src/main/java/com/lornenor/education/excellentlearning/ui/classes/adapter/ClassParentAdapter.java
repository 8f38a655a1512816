/*
 * Binds parent contact rows under letter headers and lets a letter index jump to a position
 * through SectionIndexer. convert shows a header only on the first of consecutive rows whose names
 * share a first letter. updateSectionMap records the first index for each letter and must be
 * called after the source list changes, or getPositionForSection works from stale data.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.classes.ClassParentActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;

import java.util.HashMap;
import java.util.Map;

public class ClassParentAdapter extends CommonAdapter<ContactBean> implements SectionIndexer {

	private Context mContext;
	/**
	 * Maps a first-letter key ("A" to "Z", "#" or "") to the first list position that has it.
	 */
	private Map<String, Integer> mSectionMap = new HashMap<String, Integer>();

	public ClassParentAdapter(Context context, int layoutId) {
		super(context,layoutId);
		mContext=context;
	}

	@Override
	public void convert(CustomCommonViewHolder customViewHolder, ContactBean item,
			final int position) {
		customViewHolder.getView(R.id.mark_ic).setVisibility(View.GONE);
		
		((BGASwipeItemLayout) customViewHolder.getView(R.id.bgaSwipeItemLayout)).setSwipeAble(false);
		
		// highLightName takes precedence; otherwise the name is followed by "的家长".
		customViewHolder.getTextView(R.id.text_description).setText(item.highLightName!=null?item.highLightName:item.mName+"的家长");

		customViewHolder.getTextView(R.id.ex_tv).setVisibility(View.VISIBLE);
		customViewHolder.getTextView(2131299188).setVisibility(View.VISIBLE);
		customViewHolder.getTextView(R.id.ex_tv2).setVisibility(View.VISIBLE);
		customViewHolder.getTextView(R.id.ex_tv2).setText(item.mParentsName);
		customViewHolder.getTextView(R.id.ex_phone).setVisibility(View.VISIBLE);
		customViewHolder.getTextView(R.id.ex_phone).setText(item.mParentsMobile);

		// For example, with the previous row at "A" and this one at "B" the header shows "B", and
		// a second "B" row hides it. Row 0 has no previous row and always shows a header.
		String currentStr = getFirstChar(item);
		String previewStr = (position - 1) >= 0 ? getFirstChar(getSourceList().get(position-1)) : null;
		if (!TextUtils.isEmpty(previewStr) && currentStr.equalsIgnoreCase(previewStr)) {
			customViewHolder.getTextView(R.id.catalog).setVisibility(View.GONE);
		}else{
			customViewHolder.getTextView(R.id.catalog).setVisibility(View.VISIBLE);
			customViewHolder.getTextView(R.id.catalog).setText(currentStr);
		}
		
		SimpleDraweeView facePathIv = (SimpleDraweeView) customViewHolder.getView(R.id.face_path_iv);
        facePathIv.setVisibility(View.GONE);

		// The button passes the row position to ClassParentActivity, so the context must be that
		// activity.
		customViewHolder.getView(R.id.button_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ClassParentActivity)mContext).onRippleComplite(position);
			}
		});
	}

	/**
	 * Works from the pinyin of the name: "zhang" gives "Z", a first character that is not a letter
	 * gives "#", and empty pinyin gives "".
	 */
	private String getFirstChar(ContactBean item) {
		String name = ViewTools.getPinYin(item.mName);
		if (!TextUtils.isEmpty(name)) {
			char ch = name.charAt(0);
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
				return name.substring(0, 1).toUpperCase();
			} else {
				return "#";
			}
		}
		return "";
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}


	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		int result;
		String sectionstr = null;
		try {
			// The section int is read as a character code, so 66 becomes "B".
			sectionstr = String.valueOf((char) section);
		} catch (Exception e) {}
		if (!TextUtils.isEmpty(sectionstr) && mSectionMap.containsKey(sectionstr)) {
			result = mSectionMap.get(sectionstr);
		} else {
			result = -1;
		}
		// Returns -1 when the letter is absent, or when the stored index is no longer below the
		// current count.
		return (result >= 0 && result < getCount()) ? result : -1;
	}

	public void updateSectionMap() {
		mSectionMap.clear();
		if (null == getSourceList() || 0 == getSourceList().size()) return;

		int count = getSourceList().size();
		// Only the first index for each letter is kept, because later rows with the same letter
		// are skipped by containsKey.
		for (int i = 0; i < count; ++i) {
			String name = getFirstChar(getSourceList().get(i));
			if (!mSectionMap.containsKey(name)) mSectionMap.put(name, i);
		}
	}

}
