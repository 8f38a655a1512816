/*
 * Loading-indicator cell that inflates a layout with an animated image, sets the cell height from
 * the first LoadingData item and starts the frame animation. Only stopAnim halts the animation, so
 * the owner has to call it. A null or empty list hides the view.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenor.appres.R;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.LoadingData;

public class CellGroupLoadingData extends BaseCellGroup {
    private ImageView mImageView;
    private AnimationDrawable mLoadingAnim;

    public CellGroupLoadingData(Context context, ViewGroup body, BaseListData data) {
        init(context, body, data);
    }

    private void init(Context context, ViewGroup body, BaseListData content) {
        mData = content;

        initView(context, body, mData);
        setData(mData);
    }

    private void initView(Context context, ViewGroup body, BaseListData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_common_loading, body, false);

        mImageView = (ImageView) mView.findViewById(R.id.yx_common_loading_iv);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        mLoadingAnim = (AnimationDrawable) mImageView.getDrawable();
    }

    public void setData(BaseListData content) {
        mData = content;

        if (mData != null && mData.mList.size() > 0) {
            // The first item must be a LoadingData; its mHeight sets the cell height in pixels.
            mView.getLayoutParams().height = ((LoadingData) mData.mList.get(0)).mHeight;
            startAnim();
        } else {
            // Only this branch changes visibility; the branch above leaves it as it was.
            mView.setVisibility(View.GONE);
        }
    }

    private void startAnim(){
        if(!mLoadingAnim.isRunning()){
            mLoadingAnim.start();
        }
    }

    public void stopAnim(){
        if(mLoadingAnim.isRunning()){
            mLoadingAnim.stop();
        }
    }
}
