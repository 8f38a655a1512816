/*
 * Empty-state cell that shows a message and, when the item reports no error, a placeholder image,
 * both taken from the first NoDataData item of a BaseListData, which also sets the cell height. A
 * tap anywhere on the cell is forwarded to that item's onClick, so the item decides what a tap
 * does. A null list hides the cell.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.NoDataData;

public class CellGroupNoData extends BaseCellGroup implements View.OnClickListener{
    TextView mName;
    ImageView mImage;

    public CellGroupNoData(Context context, ViewGroup body, BaseListData data) {
        init(context, body, data);
    }

    private void init(Context context, ViewGroup body, BaseListData content) {
        mData = content;

        initView(context, body, mData);
        setData(mData);
    }

    private void initView(Context context, ViewGroup body, BaseListData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_common_nodata, body, false);

        mImage = (ImageView) mView.findViewById(R.id.iv_nodata);
        mName = (TextView) mView.findViewById(R.id.tv_nodata);
        // The cell itself is the listener; see onClick below.
        mView.setOnClickListener(this);
    }

    public void setData(BaseListData content) {
        mData = content;

        if (mData != null) {
            if (mData.mList.size() > 0) {

                // The first item must be a NoDataData, or this cast throws.
                NoDataData data = (NoDataData)mData.mList.get(0);
                ((LinearLayout)mView).getLayoutParams().height = data.mHeight;
                mName.setText(data.getName());

                // An mError of 0 shows the placeholder image; any other value hides it, leaving
                // only the text.
                if(data.mError == 0){
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setImageResource(R.drawable.common_nodata);
                }else{
                    mImage.setVisibility(View.GONE);
                }

            }
        } else {
            // Only the null case changes visibility; an empty list leaves the view as it was.
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the item at click time, so a later setData changes what a tap does; null or empty
        // data ignores the tap.
        if(mData != null && mData.mList.size() > 0){
            NoDataData data = (NoDataData)mData.mList.get(0);
            data.onClick(v);
        }
    }
}
