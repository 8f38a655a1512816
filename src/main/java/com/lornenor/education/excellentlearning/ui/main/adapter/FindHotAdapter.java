/*
 * Binds ResourcesBean items to list rows that show an icon and a name. A null entry in the last
 * position is drawn as a fixed entry, with a label and an icon loaded from an app resource.
 */
package com.lornenor.education.excellentlearning.ui.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.example.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class FindHotAdapter extends CommonAdapter<ResourcesBean> {
    public FindHotAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder customCommonViewHolder, ResourcesBean resourcesBean, int i) {
        SimpleDraweeView icon = (SimpleDraweeView) customCommonViewHolder.getItemView(R.id.image);
        TextView name = (TextView) customCommonViewHolder.getItemView(R.id.text);
        if (null == resourcesBean) {
            if (i == getCount() - 1) {
                name.setText("全部应用");
                icon.setImageURI(Uri.parse("res://" + YouXue.context.getPackageName() + "/2131559400"));
            }
        } else {
            String appName = resourcesBean.mAppname;
            // The "-WebApp" marker is removed wherever it occurs in the name, so "Maths-WebApp" is
            // shown as "Maths".
            if (appName.contains("-WebApp")) {
                name.setText(appName.replace("-WebApp", ""));
            } else {
                name.setText(appName);
            }
            icon.setImageURI(Uri.parse(resourcesBean.mIcon));
        }
    }
}
