/*
 * Lists app resources as rows showing icon, name, install count, score and a star image, plus one
 * button that opens or installs the app. convert fills each row from its ResourcesBean and chooses
 * the button text from mIsadd. The button's click checks the network and the user state, then
 * opens installed apps (web apps with type 5 through a local handler or JstoAndroid, others by
 * package name) or asks the injected AppModelImpl to add apps not yet installed, after showing the
 * host FindMoreActivity's loading dialog.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AppAddParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.ui.find.FindMoreActivity;
import com.lornenor.education.excellentlearning.ui.find.JstoAndroid;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.ixnevel.h5.R;

public class FindMoreAdapter extends CommonAdapter<ResourcesBean> {
    private Context mContext;
    /**
     * Provided by the caller; the click handler uses it only to start an app add.
     */
    private AppModelImpl mAppModelImpl;

    public FindMoreAdapter(Context context, int resLayoutId, AppModelImpl mAppModelImpl) {
        super(context, resLayoutId);
        this.mAppModelImpl = mAppModelImpl;
        mContext = context;
    }

    /**
     * Nothing is bound for a null bean, so the row keeps the content of its last use.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final ResourcesBean contactBean, int position) {
        SimpleDraweeView icon = (SimpleDraweeView) holder.getItemView(R.id.drawee_icon);
        TextView nameTv = (TextView) holder.getItemView(R.id.tv_name);
        TextView downloadTv = (TextView) holder.getItemView(R.id.tv_download);
        TextView actionTv = (TextView) holder.getItemView(R.id.tv_action);
        TextView scoreTv = (TextView) holder.getItemView(R.id.tv_score);
        ImageView scoreImage = (ImageView) holder.getItemView(R.id.iv_score);
        if (contactBean != null) {
            String name = contactBean.mAppname;
            // A "-WebApp" suffix is removed from the shown name, so "Notes-WebApp" appears as
            // "Notes".
            if (name.contains("-WebApp")) {
                name = name.replace("-WebApp", "");
                nameTv.setText(name);
            } else {
                nameTv.setText(name);
            }
            // mIsadd of 1 means the app is already added, so the button shows open; any other
            // value shows install.
            if (contactBean.mIsadd == 1) {
                actionTv.setText("打开");
            } else {
                actionTv.setText("安装");
            }
            downloadTv.setText("下载" + contactBean.mInstallnum + "次");
            icon.setImageURI(Uri.parse(contactBean.mIcon));
            scoreTv.setText(contactBean.mScore + "评分");
            // Double.parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null.
            double score = Double.parseDouble(contactBean.mScore);
            // Each star image covers a half-open range (n-1, n], so a score of 3.5 picks the
            // 4-star image and exactly 3.0 picks the 3-star image; a score above 10 matches no
            // branch and sets no image.
            if (score <= 0) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_0_icon);
            } else if (score > 0 && score <= 1) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_1_icon);
            } else if (score > 1 && score <= 2) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_2_icon);
            } else if (score > 2 && score <= 3) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_3_icon);
            } else if (score > 3 && score <= 4) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_4_icon);
            } else if (score > 4 && score <= 5) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_5_icon);
            } else if (score > 5 && score <= 6) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_6_icon);
            } else if (score > 6 && score <= 7) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_7_icon);
            } else if (score > 7 && score <= 8) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_8_icon);
            } else if (score > 8 && score <= 9) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_9_icon);
            } else if (score > 9 && score <= 10) {
                scoreImage.setImageResource(R.mipmap.finedmore_stars_10_icon);
            }
            // The listener captures the row's bean, so it acts on the app shown in that row.
            actionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        // If the user state check fails, the click stops here; what the check
                        // shows is up to UserStateUtil.
                        if (!UserStateUtil.checkCurrentUserState((Activity) mContext)) {
                            return;
                        }
                        // Type 5 entries are web apps opened from their web URL; all other types
                        // are opened by Android package name.
                        if (contactBean.mType == 5) {
                            if (contactBean.mIsadd == 1) {
                                // A local handler is tried first; only when it returns false does
                                // JstoAndroid open the web URL with the app name and id.
                                if (ViewTools.haveLocalResAppOpen((Activity) mContext, contactBean)) {
                                    return;
                                }
                                JstoAndroid.jumpToJstoAndroid((Activity) mContext, contactBean.mAppname, contactBean.mWeburl, contactBean.mID);
                            } else {
                                ((FindMoreActivity) mContext).showLoadingDialog();
                                // The loading dialog is shown first, so the context must be a
                                // FindMoreActivity; appAdd gets the id and the whole bean.
                                mAppModelImpl.appAdd(new AppAddParams(contactBean.mID, contactBean));
                            }
                        } else {
                            // Non-web apps that are added are launched by package name through
                            // ViewTools; otherwise they are added the same way as web apps.
                            if (contactBean.mIsadd == 1) {
                                ViewTools.openOtherApp(mContext, contactBean.mPackage);
                            } else {
                                ((FindMoreActivity) mContext).showLoadingDialog();
                                mAppModelImpl.appAdd(new AppAddParams(contactBean.mID, contactBean));
                            }
                        }
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.no_network_hint));
                    }
                }
            });
        }
    }
}
