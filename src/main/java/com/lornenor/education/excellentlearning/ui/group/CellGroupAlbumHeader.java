/*
 * Header cell for an album page that shows cover, name, description, hit count and creation time
 * of the first item of a BaseListData when that item is an AlbumData. The constructor inflates the
 * layout, wires a click on the description to showDescDialog, then binds the initial data; setData
 * can be called again to rebind. Both setData and showDescDialog read only the first element of
 * mList, and a null list hides the header.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.photo.AlertDialog;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class CellGroupAlbumHeader extends BaseCellGroup {


    private SimpleDraweeView mCover;
    private TextView mName;
    private TextView mDesc;
    private TextView mCount;
    private TextView mCreateTime;


    public CellGroupAlbumHeader(Context context, ViewGroup body, BaseListData data) {
        init(context, body, data);
    }

    private void init(Context context, ViewGroup body, BaseListData content) {
        mData = content;

        initView(context, body);
        setData(mData);
    }

    private void initView(Context context, ViewGroup body) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_common_header_blog, body, false);

        mCover = (SimpleDraweeView) mView.findViewById(R.id.iv_blog_cover);
        mName = (TextView) mView.findViewById(R.id.item_tv_name);
        mDesc=(TextView) mView.findViewById(R.id.tv_album_desc);
        mCount=(TextView) mView.findViewById(R.id.tv_album_count);
        mCreateTime=(TextView) mView.findViewById(R.id.tv_album_createtime);
        mDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescDialog(v);
            }
        });
    }

    /**
     * Creates an AlertDialog and sets its title and message from the first item's description; the
     * message stays empty when the list is null or empty or the first item is not an AlbumData.
     */
    public void showDescDialog(View v){
        String msg="";
        if (mData != null&&mData.mList.size()>0) {
            BaseData data=mData.mList.get(0);
            if(data instanceof AlbumData)
            {
                AlbumData album=(AlbumData)data;
                msg=album.mDesc;
            }
        }

        AlertDialog alertDialog=new AlertDialog(v.getContext());
        alertDialog.setTitle("相册描述");
        alertDialog.setMessage(msg);
    }

    public void setData(BaseListData content) {
        mData = content;

        if (mData != null) {
            mView.setVisibility(View.VISIBLE);

            if (mData.mList.size() > 0) {
                // The first item must be a BaseAlbumData, or this cast throws; a BaseAlbumData
                // that is not an AlbumData leaves all views as they were.
                BaseAlbumData data=(BaseAlbumData) mData.mList.get(0);
                if(data instanceof AlbumData){
                    AlbumData album=(AlbumData)data;
                    mName.setText(album.getName());
                    mDesc.setText(album.getDesc());
                    // The count view shows mHits here, while GroupAlbum tiles show mCount.
                    mCount.setText(Integer.toString(album.mHits));
                    // A fixed label is prefixed to the item's getTimeFormat() result.
                    mCreateTime.setText("创建时间："+data.getTimeFormat());
                    // Loads the full cover from getUrl, not the thumbnail URL used by GroupAlbum
                    // tiles.
                    ImageLoader.getInstance().displayImage(mCover, album.getUrl());
                }

            }
        } else {
            mView.setVisibility(View.GONE);
        }
    }

}
