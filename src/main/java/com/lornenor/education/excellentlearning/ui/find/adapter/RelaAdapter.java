/*
 * Binds app entries to list rows: icon, display name, and an action label that reads open for apps
 * already added and install otherwise. Tapping the label first checks the network and the user
 * state. An added app is then launched: a web app through a local resource or JstoAndroid, any
 * other app by its package name. An app not yet added is sent to AppModelImpl as an add request
 * while the host shows a loading dialog. The context must be an Activity, and the add path casts
 * it to AppInfoActivity.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AppAddParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.ui.find.AppInfoActivity;
import com.lornenor.education.excellentlearning.ui.find.JstoAndroid;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.rm.freedrawsample.R;

public class RelaAdapter extends CommonAdapter<ResourcesBean> {
    private Context mContext;
    private AppModelImpl mAppModelImpl;

    /**
     * The model is kept only to send add requests from the row buttons.
     */
    public RelaAdapter(Context context, int layoutId, AppModelImpl AppModelImpl) {
        super(context, layoutId);
        this.mContext = context;
        this.mAppModelImpl = AppModelImpl;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, final ResourcesBean contactBean, int position) {
        SimpleDraweeView icon = (SimpleDraweeView) viewHolder.getItemView(R.id.icon);
        TextView nameTV = (TextView) viewHolder.getItemView(R.id.nameTV);
        final TextView mTvState = (TextView) viewHolder.getItemView(R.id.mTvState);
        // For a null bean nothing is rebound, so a recycled row keeps its previous content.
        if (contactBean != null) {
            String name = contactBean.mAppname;
            // Web app names drop the "-WebApp" marker, for example "Notes-WebApp" is shown as
            // "Notes".
            if (name.contains("-WebApp")) {
                nameTV.setText(name.replace("-WebApp", ""));
            } else {
                nameTV.setText(name);
            }
            icon.setImageURI(Uri.parse(contactBean.mIcon));
            // mIsadd of 1 marks an app already added; any other value is treated as not added.
            if (contactBean.mIsadd == 1) {
                mTvState.setText("打开");
            } else {
                mTvState.setText("安装");
            }

            mTvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        // Stops when the current user state check fails.
                        if(!UserStateUtil.checkCurrentUserState((Activity) mContext)){
                            return;
                        }
                        // Type 5 entries are web apps, opened inside the app instead of by package
                        // name.
                        if (contactBean.mType == 5) {
                            if (contactBean.mIsadd == 1) {
                                // A true result means a local resource already handled the open,
                                // so the web page is not launched.
                                if (ViewTools.haveLocalResAppOpen((Activity) mContext, contactBean)) {
                                    return;
                                }
                                JstoAndroid.jumpToJstoAndroid((Activity) mContext, contactBean.mAppname, contactBean.mWeburl, contactBean.mID);
                            } else {
                                ((AppInfoActivity) mContext).showLoadingDialog();
                                mAppModelImpl.appAdd(new AppAddParams(contactBean.mID, contactBean));
                            }
                        } else {
                            if (contactBean.mIsadd == 1) {
                                // Non-web apps are launched by their package name.
                                ViewTools.openOtherApp(mContext, contactBean.mPackage);
                            } else {
                                ((AppInfoActivity) mContext).showLoadingDialog();
                                mAppModelImpl.appAdd(new AppAddParams(contactBean.mID, contactBean));
                            }
                        }
                    } else {
                        // Without a network, only a toast is shown and nothing else happens.
                        OtherUtilities.showToastText(mContext, mContext.getString(2131689700));
                    }
                }
            });
        }
    }
}
