package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class SignInResultPictureAdapter extends BaseAdapter {

    private List<String> mImages = new ArrayList<String>();
    private Context mContext;
    private String[] texts;
    /**
     * -1 means no row was given, so a click reports only the cell index.
     */
    private int currentPosition = -1;

    public SignInResultPictureAdapter(Context con, int position) {
        mContext = con;
        this.currentPosition = position;
    }

    @Override
    public int getCount() {
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mImages != null ? mImages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the entries, so the caller may clear and reuse its own list afterwards.
     */
    public void setData(List<String> list) {
        mImages.clear();
        mImages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_in_detail_image_item,
                    null);
            holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_sign_in_detail_item);
            holder.videoTimeTv = (TextView) convertView.findViewById(R.id.tv_sign_in_detail_pic_duration);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String imgUrl = mImages.get(position);
        holder.videoTimeTv.setVisibility(View.GONE);
        //图片
        if (TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(holder.pic, Constants.PICTURE_DEF.toString());
            holder.pic.setTag(null);
        } else if (imgUrl.contains(",")) {//视频url地址,视频时间长度
            // The -1 limit keeps trailing empty parts, so "t.jpg,v.mp4," still gives three parts
            // and texts[2] is the empty duration.
            texts = imgUrl.split(",", -1);
            if (!TextUtils.isEmpty(texts[2])) {
                holder.videoTimeTv.setVisibility(View.VISIBLE);
                // The duration is in milliseconds, divided by 1000 and floored, so 12500 gives 12.
                SwitchTimeDate.setAllTime(holder.videoTimeTv, (int) Math.floor((Long.parseLong(texts[2])) / 1000f));
            }
            if (imgUrl.startsWith("http")) {
                if (TextUtils.isEmpty(texts[0]) || !texts[0].equals(holder.pic.getTag())) {
                    ImageLoader.getInstance().displayImage(holder.pic, texts[0]);
                    holder.pic.setTag(texts[0]);
                }
            } else {
                ImageLoader.getInstance().displayImage(holder.pic, "file://" + (texts[0]));
                holder.pic.setTag(null);
            }
        } else if (imgUrl.startsWith("http")) {
            if (TextUtils.isEmpty(imgUrl) || !imgUrl.equals(holder.pic.getTag())) {
                ImageLoader.getInstance().displayImage(holder.pic, imgUrl);
                holder.pic.setTag(imgUrl);
            }
        } else {
            ImageLoader.getInstance().displayImage(holder.pic, "file://" + (imgUrl));
            holder.pic.setTag(null);
        }

        holder.pic.setOnClickListener(v -> {
            if (currentPosition == -1) {
                sendAction("photo_adapter_pic_click_action", position);
            } else {
                // Data is "index,row", for example "2,5" for the third picture of row 5.
                sendAction("photo_adapter_pic_click_action", position + "," + currentPosition);
            }
        });
        return convertView;
    }

    private void sendAction(String action, Object data) {
        ((IPresenter) mContext).doSomething(action, data);
    }

    public class Holder {
        SimpleDraweeView pic;
        TextView videoTimeTv;
    }
}
