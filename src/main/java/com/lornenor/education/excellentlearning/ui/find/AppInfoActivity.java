/*
 * Shows the detail page of one app resource, fetched by the id passed in the launching intent
 * through AppModelImpl, whose replies come back as Messages on the activity's UI handler and are
 * handled in processingMsg. A successful fetch fills the icon, name, rating image, price, phase,
 * range, screenshots, description and install/open button in setDate, and lists related apps whose
 * taps open this screen again for another id. Pressing install calls appAdd; when that succeeds,
 * the id is recorded in mAddList, stored locally through AppOperator, and the detail is fetched
 * again. Leaving through the back key or the toolbar returns mAddList to the caller as a result.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AppAddParams;
import com.lornenor.education.excellentlearning.entity.httpparams.AppInfoParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.find.adapter.ImageAdapter;
import com.lornenor.education.excellentlearning.ui.find.adapter.RelaAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends ColorStatusBarActivity {

    private String mAppId;
    /**
     * Holds APP_RESPONCE_TYPE_MAIN or APP_RESPONCE_TYPE_MORE, read in processingMsg when the
     * server reports the app as missing.
     */
    private String mType;//判断是从哪个界面跳转过来的
    private SimpleDraweeView mIcon;
    private TextView mAppname, mInstallnum, mScore, mPricetype, mPhase, mPowerrange,
            mDevname, mDescribe, mInstall;
    private Gallery mAppthumb;
    private ImageView mCore;
    private StationaryGridView mGridView;
    private LinearLayout mAppInfoLayout, mAppInfoRecommendLayout, mNoDataLayout;
    private ImageView mNoDataIcon;
    private TextView mNoDataTextView;
    private ResourcesBean mResourcesBean;
    private ArrayList<ResourcesBean> mRelaList;
    private RelaAdapter mRelaAdapter;
    private AppModelImpl mAppModelImpl;
    private Handler mHandler;
    private GradeClassCode mGradeClassCode;
    private AppOperator mAppOperator = new AppOperator();
    /**
     * Ids of apps added during this visit, one entry per successful add, sent back to the caller
     * by toJump.
     */
    private ArrayList<String> mAddList;
    /**
     * Extra key under which toJump puts the added ids; the two constants below are the values
     * expected for the "apptype" extra.
     */
    public static String APP_RESPONCE_CODE = "app_bean";
    public static String APP_RESPONCE_TYPE_MORE = "app_more";
    public static String APP_RESPONCE_TYPE_MAIN = "app_main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddList = new ArrayList<>();
        // Extras must be present, and the keys "appid" and "apptype" must match the ones
        // jumpToAppInfoActivity writes.
        Bundle bundle = getIntent().getExtras();
        mAppId = bundle.getString("appid");
        mType = bundle.getString("apptype");

        // The handler is created before the model because the model posts its replies to it.
        mHandler = getUiHandler();
        mAppModelImpl = new AppModelImpl(mHandler);
        // initViews ends by calling getDate, so the first fetch starts while onCreate is still
        // running.
        initViews();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.app_info_text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to toJump so that the result intent is always set
        // before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toJump();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBackAction() {
        toJump();
    }

    /**
     * Packs the added ids, possibly an empty list, under APP_RESPONCE_CODE and passes it with 1 to
     * ViewUtil.backToActivityForResult.
     */
    private void toJump() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(APP_RESPONCE_CODE, mAddList);
        ViewUtil.backToActivityForResult(this, 1, intent);
    }

    private void initViews() {
        mIcon = (SimpleDraweeView) findViewById(R.id.app_info_icon_imageview);
        mAppname = (TextView) findViewById(R.id.app_info_title_textview);
        mInstallnum = (TextView) findViewById(R.id.app_info_insnum_textview);
        mScore = (TextView) findViewById(R.id.app_info_core_textview);
        mPricetype = (TextView) findViewById(R.id.app_info_price_statu_textview);
        mPhase = (TextView) findViewById(R.id.app_info_grade_info_textview);
        mPowerrange = (TextView) findViewById(R.id.app_info_use_range_textview);
        mDevname = (TextView) findViewById(R.id.app_info_devname_textview);
        mAppthumb = (Gallery) findViewById(R.id.app_info_gallery);
        mDescribe = (TextView) findViewById(R.id.app_info_desc_textview);
        mCore = (ImageView) findViewById(R.id.app_info_core_imageview);
        mInstall = (TextView) findViewById(R.id.add_app_info_button);

        mGridView = (StationaryGridView) findViewById(R.id.app_info_list_gridview);

        mAppInfoLayout = (LinearLayout) findViewById(R.id.app_info_layout);
        mAppInfoRecommendLayout = (LinearLayout) findViewById(R.id.app_info_recommend_list_layout);
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNoDataIcon = (ImageView) findViewById(R.id.no_data_pic);
        mNoDataTextView = (TextView) findViewById(R.id.no_data_info_txt);
        // The empty-state text and retry icon are set once here; processingMsg only shows this
        // layout when the fetch returns no bean.
        mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
        mNoDataIcon.setImageResource(R.drawable.retry_icon);

        getDate();
    }

    /**
     * Without a network only a toast is shown and nothing is requested. With a network the
     * progress dialog opened here stays up until processingMsg closes it.
     */
    private void getDate() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showProgressDialog();
            mAppModelImpl.getAppInfo(new AppInfoParams(mAppId));
        } else {
            OtherUtilities.showToastText(this, getString(R.string.no_network_text));
        }

    }

    /**
     * The type passed here decides what a missing-app error does later: with
     * APP_RESPONCE_TYPE_MAIN the activity finishes, otherwise it returns a result through toJump.
     */
    public static void jumpToAppInfoActivity(Activity activity, String id, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("appid", id);
        bundle.putString("apptype", type);
        ViewUtil.jumpToOtherActivity(activity, AppInfoActivity.class, bundle);
    }

    @Override
    public void processingMsg(Message msg) {
        AppInfoActivity activity = this;
        // Both dialogs are closed on every message, because a fetch opens the progress dialog and
        // an add opens the loading dialog.
        closeProgressDialog();
        closeLoadingDialog();
        switch (msg.what) {
            case 106701://应用详细信息成功
                Bundle bundle = (Bundle) msg.obj;
                // The bundle carries the bean under "appinfo" and the related list under
                // "relaapps". A null bean switches to the no-data layout and leaves the related
                // list unused.
                mResourcesBean = bundle.getParcelable("appinfo");
                mRelaList = bundle.getParcelableArrayList("relaapps");
                if (null != mResourcesBean) {
                    mNoDataLayout.setVisibility(View.GONE);
                    mAppInfoLayout.setVisibility(View.VISIBLE);
                    setDate(mResourcesBean, mRelaList);
                } else {
                    mAppInfoLayout.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 106702://应用详细信息失败
                OtherUtilities.showToastText(activity, (String) msg.obj);
                // For error codes 6500 and 6501 a second toast follows the server message, and the
                // screen is left. This branch needs mType to be non-null.
                if (6500 == msg.arg1 || 6501 == msg.arg1) {
                    OtherUtilities.showToastText(activity, getString(R.string.app_no_exist_text));
                    if (mType.equals(APP_RESPONCE_TYPE_MAIN)) {
                        activity.finish();
                    } else {
                        toJump();
                    }
                }
                break;
            case 106703://app添加成功
                // The re-fetch at the end of this case runs without a progress dialog. Its reply
                // calls setDate again, which rebuilds the views and reattaches the click listener
                // to the fresh bean.
                mInstall.setText("打开");
                ResourcesBean mResource = (ResourcesBean) msg.obj;
                List<ResourcesBean> mList = new ArrayList<>();
                // mIsadd is set before the insert so that the stored copy is marked as added.
                mResource.mIsadd = 1;
                mAddList.add(mResource.mID);
                mList.add(mResource);
                mAppOperator.insertResourceList(mList);

                mAppModelImpl.getAppInfo(new AppInfoParams(mAppId));
                break;
            case 106704://app添加失败
                OtherUtilities.showToastText(activity, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Everything except the related list is skipped when bean is null; the related list is handled
     * either way.
     */
    private void setDate(final ResourcesBean bean, ArrayList<ResourcesBean> list) {
        String phase;
        if (null != bean) {
            Uri uri = Uri.parse(bean.mIcon);
            mIcon.setImageURI(uri);

            String appname = bean.mAppname;
            // replace removes every occurrence of the suffix, for example "Math-WebApp" becomes
            // "Math".
            if (appname.contains("-WebApp")) {

                mAppname.setText(appname.replace("-WebApp", ""));
            } else {
                mAppname.setText(appname);
            }


            mInstallnum.setText(bean.mInstallnum + "");
            // mScore must be a numeric string, or parseDouble throws. Each band of one unit picks
            // the next drawable, for example 3.5 falls in (3,4] and gives rating_5, while 0 or
            // below gives rating_1. Above 10 no image is set and the previous one stays.
            double score = Double.parseDouble(bean.mScore);
            if (0 >= score) {
                mCore.setImageResource(R.drawable.rating_1);
            } else if (0 < score && 1 >= score) {
                mCore.setImageResource(R.drawable.rating_2);
            } else if (1 < score && 2 >= score) {
                mCore.setImageResource(R.drawable.rating_3);
            } else if (2 < score && 3 >= score) {
                mCore.setImageResource(R.drawable.rating_4);
            } else if (3 < score && 4 >= score) {
                mCore.setImageResource(R.drawable.rating_5);
            } else if (4 < score && 5 >= score) {
                mCore.setImageResource(R.drawable.rating_6);
            } else if (5 < score && 6 >= score) {
                mCore.setImageResource(R.drawable.rating_7);
            } else if (6 < score && 7 >= score) {
                mCore.setImageResource(R.drawable.rating_8);
            } else if (7 < score && 8 >= score) {
                mCore.setImageResource(R.drawable.rating_9);
            } else if (8 < score && 9 >= score) {
                mCore.setImageResource(R.drawable.rating_10);
            } else if (9 < score && 10 >= score) {
                mCore.setImageResource(R.drawable.rating_11);
            }
            mScore.setText(bean.mScore);

            // Only codes 1 to 3 are mapped; any other value leaves the text as the layout set it.
            if (1 == bean.mPricetype) {
                mPricetype.setText("免费");
            } else if (2 == bean.mPricetype) {
                mPricetype.setText("安装收费");
            } else if (3 == bean.mPricetype) {
                mPricetype.setText("内容收费");
            }

            // Phase codes are comma-separated and each one is translated through getphase. For
            // example "x,y,z" yields three lookups joined by commas. Lists of five or more codes
            // leave the text unchanged.
            String classcode = bean.mPhase;
            if (classcode.contains(",")) {
                String[] phases = classcode.split(",");
                int len = phases.length;
                if (len == 2) {
                    phase = getphase(phases[0]) + "," + getphase(phases[1]);
                    mPhase.setText(phase);
                } else if (len == 3) {
                    phase = getphase(phases[0]) + "," + getphase(phases[1]) + "," + getphase(phases[2]);
                    mPhase.setText(phase);
                } else if (len == 4) {
                    phase = getphase(phases[0]) + "," + getphase(phases[1]) + "," + getphase(phases[2]) + "," + getphase(phases[3]);
                    mPhase.setText(phase);
                }
            } else {
                mPhase.setText(getphase(classcode));
            }

            // Only codes 1 to 5 are mapped; other values leave the text unchanged.
            if (1 == bean.mPowerrange) {
                mPowerrange.setText("全部用户");
            } else if (2 == bean.mPowerrange) {
                mPowerrange.setText("指定省(市)");
            } else if (3 == bean.mPowerrange) {
                mPowerrange.setText("指定市");
            } else if (4 == bean.mPowerrange) {
                mPowerrange.setText("指定区(县)");
            } else if (5 == bean.mPowerrange) {
                mPowerrange.setText("指定学校");
            }

            mDevname.setText(bean.mDevname);
            String appthumb;
            List<String> listPic = new ArrayList<>();
            appthumb = bean.mAppthumb;
            // Screenshot URLs are separated by "|", which split needs escaped because it takes a
            // regex. With several images the gallery's left margin becomes minus two thirds of the
            // display width, for example -720 on a 1080-pixel-wide screen. A single image leaves
            // the margin alone.
            if (!TextUtils.isEmpty(appthumb)) {
                if (!appthumb.contains("|")) {
                    listPic.add(appthumb);
                    mAppthumb.setAdapter(new ImageAdapter(this, listPic));
                } else {
                    String[] pics = appthumb.split("\\|");
                    for (String s : pics) {
                        listPic.add(s);
                    }
                    mAppthumb.setAdapter(new ImageAdapter(this, listPic));
                    ((ViewGroup.MarginLayoutParams) mAppthumb.getLayoutParams()).setMargins(-(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 2 / 3), 0, 0, 0);
                }
            }

            if (null != bean.mDescribe || !"".equals(bean.mDescribe))
                mDescribe.setText(bean.mDescribe);

            // The label reflects mIsadd, and the listener below branches on the same flag.
            if (bean.mIsadd == 1) {
                mInstall.setText("打开");
            } else {
                mInstall.setText("安装");
            }
            AppInfoActivity activity = this;
            // A tap first needs a network and a valid user state. Type 5 apps that are already
            // added open a local sub-app if ViewTools finds one, otherwise the web page through
            // JstoAndroid. Other added apps are launched by package name. An app that is not added
            // triggers appAdd, whose reply arrives as 106703 or 106704.
            mInstall.setOnClickListener(v -> {
                if (!NetworkUtil.isNetworkAvaliable(activity)) {
                    OtherUtilities.showToastText(activity, activity.getString(R.string.no_network_text));
                } else {
                    if (!UserStateUtil.checkCurrentUserState(activity)) {
                        return;
                    }
                    if (5 == bean.mType) {
                        if (1 == bean.mIsadd) {
                            // The same event ids are used in both branches, so opening and
                            // installing are tracked the same way for every type.
                            BaiDuMtj.setEvent(activity, "HQ_012", "点击子应用");
                            //查看是否打开本地子应用
                            if (ViewTools.haveLocalResAppOpen(activity, bean))
                                return;
                            JstoAndroid.jumpToJstoAndroid(activity, bean.mAppname, bean.mWeburl, bean.mID);
                        } else {
                            BaiDuMtj.setEvent(activity, "HQ_013", "安装子应用");
                            activity.showLoadingDialog();
                            activity.mAppModelImpl.appAdd(new AppAddParams(bean.mID, bean));
                        }
                    } else {
                        if (1 == bean.mIsadd) {
                            BaiDuMtj.setEvent(activity, "HQ_012", "点击子应用");
                            ViewTools.openOtherApp(activity, bean.mPackage);
                        } else {
                            BaiDuMtj.setEvent(activity, "HQ_013", "安装子应用");
                            activity.showLoadingDialog();
                            activity.mAppModelImpl.appAdd(new AppAddParams(bean.mID, bean));
                        }
                    }
                }
            });
        }

        // The adapter is rebuilt on every setDate call, including the re-fetch after an add. An
        // empty or null list hides the recommendation section.
        if (null != list && list.size() > 0) {
            mAppInfoRecommendLayout.setVisibility(View.VISIBLE);
            mRelaAdapter = new RelaAdapter(this, R.layout.module_app_list_gridview_item, mAppModelImpl);
            mGridView.setAdapter(mRelaAdapter);
            mRelaAdapter.resetDato(list);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the application context from YouXue for the network check and the
                    // toast.
                    if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                        OtherUtilities.showToastText(YouXue.context, getString(R.string.no_network_text));
                        return;
                    }
                    // The id is read from the adapter's source list at the tapped position and
                    // opened with APP_RESPONCE_TYPE_MAIN, so a missing related app finishes that
                    // new instance instead of returning a result.
                    AppInfoActivity.jumpToAppInfoActivity(AppInfoActivity.this, mRelaAdapter.getSourceList().get(position).mID, APP_RESPONCE_TYPE_MAIN);
                }
            });
        } else mAppInfoRecommendLayout.setVisibility(View.GONE);
    }

    /**
     * GradeClassCode is created on the first lookup and reused for every later phase code.
     */
    private String getphase(String phase) {
        if (null == mGradeClassCode) mGradeClassCode = new GradeClassCode();
        return mGradeClassCode.getValueByKey(phase);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released after super.onDestroy; the null check covers the case where
        // onCreate never reached its creation.
        if (null != mAppModelImpl)
            mAppModelImpl.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Layout that holds every view id looked up in initViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.module_activity_app_info;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
