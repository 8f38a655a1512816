/*
 * Adapts a list of image addresses to a Gallery with one cell per address. Each cell is a
 * SimpleDraweeView of 180 by 320 dp, filled through the shared ImageLoader.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.List;

/**
 * 应用详情的截图画廊：每张截图一格
 */
public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mPics;

    public ImageAdapter(Context context, List<String> pics) {
        mContext = context;
        mPics = pics;
    }

    @Override
    public int getCount() {
        return mPics.size();
    }

    @Override
    public Object getItem(int position) {
        return mPics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Only a new cell gets the fixed size, converted to
        // pixels for the screen density: at density 2 that is 360 by 640 px.
        SimpleDraweeView imageView = (SimpleDraweeView) convertView;
        if (imageView == null) {
            imageView = new SimpleDraweeView(mContext);
            imageView.setLayoutParams(new Gallery.LayoutParams(DpSpPxSwitch.dp2px(mContext, 180),
                    DpSpPxSwitch.dp2px(mContext, 320)));
        }
        // The image is set on every call, recycled cells included, so a reused cell is given this
        // position's picture instead of keeping the old one.
        ImageLoader.getInstance().displayImage(imageView, mPics.get(position));
        return imageView;
    }
}
