/*
 * Turns one page of emoji drawable ids into recycled image cells, drawing the delete icon in any
 * cell whose id is 0.
 */
package com.calvodor.customerservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvodor.customerservice.R;

import java.util.List;

/**
 * 表情面板的一页：表情图片，资源为0的一格是删除键
 */
public class RKServiceChatEmojiAdapter extends BaseAdapter {
	private final Context context;
	private final List<Integer> resIds;

	public RKServiceChatEmojiAdapter(Context context, List<Integer> resIds) {
		this.context = context;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		return resIds.size();
	}

	@Override
	public Integer getItem(int position) {
		return resIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rkservice_chat_selectemoji_item, parent, false);
		}
		// Because 0 stands for the delete key, the caller must put 0 where deletion belongs;
		// getItem still returns 0 for that cell, so click handling can tell it apart.
		int resId = getItem(position);
		((ImageView) convertView.findViewById(R.id.emoji)).setImageResource(resId != 0 ? resId : R.drawable.rkservice_chat_emoji_delete);
		return convertView;
	}
}
