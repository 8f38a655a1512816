/*
 * Adapter for a menu list that shows each string of the array given to setMenus in an inflated row
 * with a text and a divider. Rows reuse an ItemViewBuffer stored in the row's tag. The divider is
 * hidden on the last row so the list does not end with a line.
 */
package com.calvodor.live.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.live.R;

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private ItemViewBuffer mItemBuffer;

    private String[] mMenuList;

    public MenuAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mMenuList != null) {
            return mMenuList.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the menu string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast requires the context passed to the constructor to be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.rklive_chat_msg_moremenu_item, null);
            mItemBuffer = new ItemViewBuffer(convertView);
            convertView.setTag(mItemBuffer);
        } else {
            mItemBuffer = (ItemViewBuffer) convertView.getTag();
        }
        mItemBuffer.mNameTV.setText(mMenuList[position]);
        // A single item is also the last item, so both paths hide the divider; with three menus,
        // rows 0 and 1 show it and row 2 hides it.
        if (mMenuList.length == 1) {
            mItemBuffer.divider.setVisibility(View.INVISIBLE);
        } else {
            if (position == mMenuList.length - 1) {
                mItemBuffer.divider.setVisibility(View.INVISIBLE);
            } else {
                mItemBuffer.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void setMenus(String[] menus) {
        mMenuList = menus;
    }

    private class ItemViewBuffer {
        TextView mNameTV;
        ImageView divider;

        ItemViewBuffer(View convertView) {
            mNameTV = (TextView) convertView.findViewById(R.id.name);
            divider = (ImageView) convertView.findViewById(R.id.list_divider);
        }
    }
}
