/*
 * Binds each WhiteBoardBean to a list row showing its head image, board name and message text, and
 * makes the whole row open that board. A click first checks network availability. With a
 * connection it sets the bean's board type and hands the bean to BoardManager; without one it only
 * shows the network-off toast.
 */
package com.lornenor.whiteboard.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.rm.freedrawsample.R;

public class BoardListAdapter extends CommonAdapter<WhiteBoardBean> {
    /**
     * Kept for the click handler, which casts it to Activity, so the adapter must be built with an
     * Activity context.
     */
    private final Context mContext;

    public BoardListAdapter(Context context) {
        super(context, R.layout.activity_board_list_item_layout);
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final WhiteBoardBean contactBean, int position) {
        ImageLoader.getInstance().displayHeadPhoto(holder.
                        getView(R.id.aty_board_list_item_head_sdv), contactBean.mHeadImg);
        holder.getTextView(R.id.aty_board_list_item_name_tv).
                setText(contactBean.mBoardName);
        holder.getTextView(R.id.aty_board_list_item_msg_tv).
                setText(contactBean.mMsgContent);
        holder.getView(R.id.aty_board_list_item_root_layout).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkAvaliable(mContext)) {
                            // This writes into the bean held by the list, so the changed type
                            // stays on that item after the click, not only in what enterBoard
                            // receives.
                            contactBean.mBoardType = 3;
                            BoardManager.getInstance().enterBoard((Activity) mContext, contactBean);
                        } else {
                            OtherUtilities.showToastText(mContext, mContext.
                                    getString(R.string.wb_network_off));
                        }
                    }
                });
    }

}
