/*
 * Shows one page of emoji pictures, one square image per resource id, and draws a 0 id as the
 * delete key.
 */
package com.lornenor.whiteboard.ui.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rm.freedrawsample.R;

import java.util.List;

/**
 * One page of the emoji panel: a picture per emoji, and the delete key for a 0 entry.
 */
public class BoardChatEmojiAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Integer> mEmojiResIds;

    public BoardChatEmojiAdapter(Context context, List<Integer> emojiResIds) {
        mContext = context;
        mEmojiResIds = emojiResIds;
    }

    @Override
    public int getCount() {
        return mEmojiResIds.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmojiResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; a new one is sized to a 40dp square with the picture
        // centred inside.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.common_dimen_40dp);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Android never assigns 0 to a real resource, so 0 selects the delete icon, and any other
        // id is shown as given.
        int resId = mEmojiResIds.get(position);
        imageView.setImageResource(resId != 0 ? resId : R.drawable.wb_emoji_delete);
        return imageView;
    }
}
