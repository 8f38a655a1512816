/*
 * Binds each ResourcesBean to a list row that takes one of two shapes. A resource with a non-empty
 * size fills the file block with its title, size, an icon picked from its suffix, a formatted date
 * and the core marker set by CommonUtil. Otherwise only the plain title line is shown, and the
 * icon depends on the app type given to the constructor.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.ui.utility.CommonUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class AppListAdapter extends CommonAdapter<ResourcesBean> {
    /**
     * Set once by the constructor; only the value 13 changes the icon used for rows without a
     * size, giving the proforma icon instead of the article icon.
     */
    private int mAppType;

    public AppListAdapter(Context context, int layoutResId, int mAppType) {
        super(context, layoutResId);
        this.mAppType = mAppType;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, ResourcesBean resInfo, int position) {
        ImageView appIconIv = (ImageView) holder.getItemView(R.id.res_fgt_find_app_icon_iv);
        ImageView appCoreIv = (ImageView) holder.getItemView(R.id.res_aty_find__app_core_iv);
        TextView fileNameTv = (TextView) holder.getItemView(R.id.res_aty_find_app_item_filename_tv);
        TextView fileTimeTv = (TextView) holder.getItemView(R.id.res_aty_find_app_item_filetime_tv);
        TextView fileSizeTv = (TextView) holder.getItemView(R.id.res_aty_find_app_item_filesize_tv);
        TextView resFileNameTv = (TextView) holder.getItemView(R.id.res_filename_tv);
        LinearLayout fileLayout = (LinearLayout) holder.getItemView(R.id.res_file_ly);

        // A null bean binds nothing and leaves the row's views unchanged.
        if (resInfo != null) {
            // Visibility is set in both branches so that a reused row shows only one of the two
            // blocks.
            if (!TextUtils.isEmpty(resInfo.mResSize)) {
                fileLayout.setVisibility(View.VISIBLE);
                resFileNameTv.setVisibility(View.GONE);
                fileNameTv.setText(resInfo.mResTitle);
                fileSizeTv.setText(resInfo.mResSize);
                appIconIv.setImageResource(CommonUtil.getFileIconBySuffix(resInfo.mSuffix));
                // mResTime must hold a decimal long; a non-numeric or null value makes parseLong
                // throw NumberFormatException.
                fileTimeTv.setText(CommonUtil.getResourceDateStr(Long.parseLong(resInfo.mResTime)));
                CommonUtil.setAppCore(resInfo,appCoreIv);
            } else {
                resFileNameTv.setVisibility(View.VISIBLE);
                fileLayout.setVisibility(View.GONE);
                resFileNameTv.setText(resInfo.mResTitle);
                if (mAppType == 13) {
                    appIconIv.setImageResource(R.mipmap.res_resource_proforma);
                } else {
                    appIconIv.setImageResource(R.mipmap.res_resource_article);
                }
            }
        }
    }
}
