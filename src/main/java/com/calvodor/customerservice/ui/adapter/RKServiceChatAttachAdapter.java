/*
 * Supplies one page of the attachment panel to an adapter view, turning each item's icon resource
 * and name into a recycled row.
 */
package com.calvodor.customerservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.entity.RKServiceChatMsgAttachItem;

import java.util.List;

/**
 * 附件面板的一页：图标和名称
 */
public class RKServiceChatAttachAdapter extends BaseAdapter {
	private final Context context;
	private final List<RKServiceChatMsgAttachItem> items;

	public RKServiceChatAttachAdapter(Context context, List<RKServiceChatMsgAttachItem> items) {
		this.context = context;
		// The list is kept by reference, so later changes to it show once notifyDataSetChanged is
		// called.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RKServiceChatMsgAttachItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with the parent so layout parameters apply, but not attached, because the
		// adapter view attaches rows itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rkservice_chat_selectattach_item, parent, false);
		}
		RKServiceChatMsgAttachItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(item.iconResId);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(item.name);
		return convertView;
	}
}
