/*
 * Builds a row of four square GroupPhoto tiles and binds the first four items of a BaseListData to
 * them, one per tile. The constructor inflates the row, creates the tiles with no data, sizes each
 * from the screen width, then calls setData. Later setData calls rebind the same tiles. Tiles
 * without a matching item get null data, and a null list hides the whole row.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;

public class CellGroupPhoto extends BaseCellGroup {
    private GroupPhoto mPhoto1;
    private GroupPhoto mPhoto2;
    private GroupPhoto mPhoto3;
    private GroupPhoto mPhoto4;



    public CellGroupPhoto(Context context, ViewGroup body, BaseListData data) {
        init(context, body, data);
    }

    private void init(Context context, ViewGroup body, BaseListData content) {
        mData = content;

        initView(context, body);
        setData(mData);
    }

    private void initView(Context context, ViewGroup body) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_common_group_line, body, false);
        LinearLayout layoutGroup = (LinearLayout) mView;

        mPhoto1 = new GroupPhoto(context, body, null);
        mPhoto2 = new GroupPhoto(context, body, null);
        mPhoto3 = new GroupPhoto(context, body, null);
        mPhoto4 = new GroupPhoto(context, body, null);
        layoutGroup.addView(mPhoto1.mView);
        layoutGroup.addView(mPhoto2.mView);
        layoutGroup.addView(mPhoto3.mView);
        layoutGroup.addView(mPhoto4.mView);

        int width = SystemInfo.getScreenWidth(context);
        int margin = DpSpPxSwitch.dp2px(context,2);
        // Each tile is a quarter of the width left after 12 margins (24dp); e.g. 1080px at 3px per
        // dp gives margin 6 and (1080 - 72) / 4 = 252px.
        width = (width - margin * 3 * 4) / 4;


        // Left and right padding of 6 margins each add up to the 12 margins subtracted above, so
        // the four tiles fill the padded row up to integer rounding; e.g. 36 + 4 * 252 + 36 =
        // 1080.
        mView.setPadding(margin * 6, margin, margin * 6, margin);

        mPhoto1.mView.getLayoutParams().width = width;
        // Height equals width, so every tile is square.
        mPhoto1.mView.getLayoutParams().height = width;

        mPhoto2.mView.getLayoutParams().width = width;
        mPhoto2.mView.getLayoutParams().height = width;

        mPhoto3.mView.getLayoutParams().width = width;
        mPhoto3.mView.getLayoutParams().height = width;

        mPhoto4.mView.getLayoutParams().width = width;
        mPhoto4.mView.getLayoutParams().height = width;
    }

    public void setData(BaseListData content) {
        mData = content;
        BaseData ch = null, ch1 = null, ch2 = null, ch3 = null;
        if (mData != null) {
            mView.setVisibility(View.VISIBLE);

            // A slot is filled only when the list is long enough; a 2-item list sets ch and ch1
            // and leaves ch2 and ch3 null.
            if (mData.mList.size() > 0) {
                ch = mData.mList.get(0);
            }

            if (mData.mList.size() > 1) {
                ch1 = mData.mList.get(1);
            }

            if (mData.mList.size() > 2) {
                ch2 = mData.mList.get(2);
            }

            if (mData.mList.size() > 3) {
                ch3 = mData.mList.get(3);
            }

            // All four tiles are rebound each time, so items left over from a reused row are
            // replaced by null.
            mPhoto1.setData(ch);
            mPhoto2.setData(ch1);
            mPhoto3.setData(ch2);
            mPhoto4.setData(ch3);
        } else {
            mView.setVisibility(View.GONE);
        }
    }
}
