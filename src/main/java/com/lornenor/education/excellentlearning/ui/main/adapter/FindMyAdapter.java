/*
 * Binds ResourcesBean entries to rows that each have an icon, a name and a delete button. One
 * shared flag sets whether the delete buttons are visible, and setIsShowDelete changes it and
 * rebinds every row. When the network is available, a click on a row's delete button records an
 * analytics event, shows the hosting activity's loading dialog and asks the injected AppModelImpl
 * to delete that entry by its ID. Without network, the click only shows a toast.
 */
package com.lornenor.education.excellentlearning.ui.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AppDeleteParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class FindMyAdapter extends CommonAdapter<ResourcesBean> {

    private Context mContext;
    private AppModelImpl mAppModelImpl;
    /**
     * Every row reads this flag in convert; only setIsShowDelete changes it.
     */
    private boolean mIsShowDelete;

    public FindMyAdapter(Context context, int layoutId, AppModelImpl appModelImpl) {
        super(context, layoutId);
        this.mContext = context;
        this.mAppModelImpl = appModelImpl;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.mIsShowDelete = isShowDelete;
        // The rebind is needed so that rows already on screen show or hide their delete button at
        // once.
        notifyDataSetChanged();
    }

    @Override
    public void convert(CustomCommonViewHolder customCommonViewHolder, final ResourcesBean resourcesBean, int i) {
        SimpleDraweeView icon = (SimpleDraweeView) customCommonViewHolder.getItemView(R.id.image);
        TextView name = (TextView) customCommonViewHolder.getItemView(R.id.text);
        ImageView delete = (ImageView) customCommonViewHolder.getItemView(2131297149);
        // Visibility is set before the null check, so a row with a null bean also follows the
        // flag.
        delete.setVisibility(mIsShowDelete ? View.VISIBLE : View.GONE);
        if (null != resourcesBean) {
            String appName = resourcesBean.mAppname;
            if (appName.contains("-WebApp")) {
                name.setText(appName.replace("-WebApp", ""));
            } else {
                name.setText(appName);
            }
            icon.setImageURI(Uri.parse(resourcesBean.mIcon));

            // The listener captures this row's bean, which is why the parameter is final. A click
            // therefore deletes the entry the row showed when it was last bound.
            delete.setOnClickListener(v -> {
                if (NetworkUtil.isNetworkAvaliable(mContext)) {
                    BaiDuMtj.setEvent(mContext, "HQ_014", "删除子应用");
                    ((ColorStatusBarActivity) mContext).showLoadingDialog();
                    // The request carries the entry's mID together with the fixed value "1".
                    mAppModelImpl.appDelete(new AppDeleteParams(resourcesBean.mID, "1"));
                } else {
                    OtherUtilities.showToastText(mContext, mContext.getString(2131689700));
                }
            });
        }
    }
}
