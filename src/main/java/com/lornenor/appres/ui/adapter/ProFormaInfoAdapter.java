/*
 * Binds one downloadable resource row: an icon chosen by file suffix, the title, a formatted time,
 * and a label that says "downloaded" or "download" depending on whether a file exists at the path
 * ResUtils builds for the bean. Tapping the label hands the bean to the hosting
 * ProFormaInfoActivity.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.ui.ProFormaInfoActivity;
import com.lornenor.appres.ui.utility.CommonUtil;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class ProFormaInfoAdapter extends CommonAdapter<ResourcesBean> {

    private Context mContext;

    /**
     * The click handler casts this context to ProFormaInfoActivity, so the adapter must be created
     * with that activity.
     */
    public ProFormaInfoAdapter(Context context, int layoutID) {
        super(context, layoutID);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder customHolder, final ResourcesBean resourcesBean, int position) {
        ImageView imageView = (ImageView) customHolder.getItemView(R.id.res_proformainfo_details_item_course_icon_iv);
        TextView nameTV = (TextView) customHolder.getItemView(R.id.res_proformainfodetails_item_course_name_tv);
        TextView timeTV = (TextView) customHolder.getItemView(R.id.res_proformainfo_details_item_time_tv);
        TextView downLoadTv = (TextView) customHolder
                .getItemView(R.id.res_proformainfo_details_item_download_tv);
        if (null != resourcesBean) {
            imageView.setImageResource(CommonUtil.getFileIconBySuffix(resourcesBean.mSuffix));
            nameTV.setText(resourcesBean.mResTitle);
            if (!TextUtils.isEmpty(resourcesBean.mResTime)) {
                // mResTime must be numeric, since Long.parseLong throws NumberFormatException
                // otherwise; an empty value shows a blank time.
                timeTV.setText(CommonUtil.getResourceDateStr(Long.parseLong(resourcesBean.mResTime)));
            } else {
                timeTV.setText("");
            }
            // The file check runs on each bind, so the label shows the file's state as of the last
            // rebind.
            downLoadTv.setText(FileUtil.isHaveOfFile(ResUtils.getDownLoadFullPath(resourcesBean)) ?
                    mContext.getString(R.string.res_aty_res_details_downloaded_txt) : mContext.getString(R.string.res_aty_res_details_download_txt));
            // A new listener is set on each bind and holds this row's bean, so a reused view
            // downloads its current item.
            downLoadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProFormaInfoActivity) mContext).downloadFile(resourcesBean);
                }
            });
        }
    }
}
