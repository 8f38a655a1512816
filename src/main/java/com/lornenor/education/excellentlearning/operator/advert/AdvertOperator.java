/*
 * Drives the welcome screen: it decides whether to leave for the data-loading screen or show an
 * advert, and it fetches advert definitions from the server into a local store. startWork compares
 * the stored app version with the installed one and may jump to LoadDataActivity. Otherwise it
 * schedules showAdvert or showAdvertNoWelcome on the bound view, depending on first launch, the
 * current user and the home flag. getDataFromService parses the advert list, starts the attachment
 * downloads and saves the whole list through insertLocalDb, while queryLocalDb reads one advert
 * back.
 */
package com.lornenor.education.excellentlearning.operator.advert;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.AdvertDao;
import com.lornenor.education.excellentlearning.entity.AdvertData;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.operator.base.BaseOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.welcome.AdvertLayoutView;
import com.lornenor.education.excellentlearning.ui.welcome.LoadDataActivity;
import com.lornenor.education.excellentlearning.ui.welcome.WelcomeActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.common.http.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertOperator extends BaseOperator<AdvertLayoutView> {

    private AdvertDao mAdvertDao;
    /**
     * Delay in milliseconds for handler.postDelayed, so the welcome screen stays up for two
     * seconds before the advert appears.
     */
    private final long delayTime = 2000;


    public AdvertOperator() {
        mAdvertDao = new AdvertDao();
    }

    /**
     * The view goes to the base class first and is then asked to set up its advert area.
     */
    public AdvertOperator(AdvertLayoutView baseLayoutView) {
        super(baseLayoutView);
        mAdvertDao = new AdvertDao();
        baseLayoutView.initAdvert();
    }

    /**
     * A single AdvertData is stored on its own; any other object is cast to List<AdvertData>, so
     * callers must pass such a list.
     */
    public void insertLocalDb(Object object, int... queryType) {
        if (object instanceof AdvertData) {
            mAdvertDao.insertAdvBean((AdvertData) object);
        } else {
            mAdvertDao.insertAdvList((List<AdvertData>) object);
        }
    }

    /**
     * The first condition is unboxed as an int: 1 reads the immediate advert and any other value
     * reads the regular one, so queryLocalDb(0) returns getAdvert().
     */
    public AdvertData queryLocalDb(Object... queryCondition) {
        if ( (int)queryCondition[0] == 1){
            return mAdvertDao.getImmediatelyAdvert();
        }else {
            return mAdvertDao.getAdvert();
        }

    }

    /**
     * The first condition is the advert id; null conditions or an empty id end the call without a
     * request. "ALL" asks for the full list (type 0, empty adid), and any other id asks for that
     * advert (type 1, adid set to the id).
     */
    public void getDataFromService(final Handler handler, Object... queryCondition) {
        String adId = "";
        if (queryCondition != null) {
            adId = (String) queryCondition[0];
        }

        if (TextUtils.isEmpty(adId)){
            return;
        }

        RequestBuilder requestBuilder = getRequestBuilder();
        requestBuilder.setUrl("https://mapi.campus.example/app/3.1.6/getAdvert.do")
                .params("size", YouXue.screenWidth < 700 ? "1" : "2").setResultCallBack(new ResultCallback() {
                    @Override
                    public void resultBack(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A non-zero errcode is ignored, and the local store stays unchanged.
                            if (jsonObject.getInt("errcode") == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("advert");
                                int length = jsonArray.length();
                                List<AdvertData> list = new ArrayList<>();
                                int immediateCount = 0;
                                for (int i = 0; i < length; i++) {
                                    AdvertData advertData = new AdvertData();
                                    ArrayList<MomentAttachBean> attarchList = new ArrayList<>();
                                    advertData.mAdvertId = jsonArray.getJSONObject(i).getString("id");
                                    // Integer.valueOf throws NumberFormatException on an empty or
                                    // non-numeric "type" or "level", which the catch below handles.
                                    advertData.mAdvertType = Integer.valueOf(jsonArray.getJSONObject(i).optString("type"));
                                    advertData.mAdvertLevel = Integer.valueOf(jsonArray.getJSONObject(i).optString("level"));
                                    advertData.mBeginTime = jsonArray.getJSONObject(i).getString("begintime");
                                    advertData.mEndTime = jsonArray.getJSONObject(i).getString("endtime");
                                    JSONArray attach = jsonArray.getJSONObject(i).getJSONArray("attach");
                                    int attachLength = attach.length();
                                    for (int j = 0; j < attachLength; j++) {
                                        MomentAttachBean attachBean = new MomentAttachBean();
                                        attachBean.mServerPath = attach.getJSONObject(j).getString("attachurl");
                                        // The download starts as soon as the URL is read, before
                                        // the rest of the attachment is parsed. The file goes to
                                        // the advert folder under the root path and is named after
                                        // the URL's file name.
                                        OtherManager.getInstance().downloadFile(attachBean.mServerPath,
                                                Constants.ROOT_PATH + "advert/" + StringUtil.getFileName(attachBean.mServerPath),
                                                null, false);
                                        attachBean.mLinkUrl = attach.getJSONObject(j).getString("linkurl");
                                        attachBean.mOrderNo = Integer.valueOf(attach.getJSONObject(j).getString("orderno"));
                                        attachBean.mType = Integer.valueOf(attach.getJSONObject(j).getString("type"));
                                        attarchList.add(attachBean);
                                    }
                                    advertData.mAttarchList = attarchList;
                                    // Adverts of type 1 are counted and stored as type 0; the
                                    // count only raises the global immediate-advert flag, so two
                                    // such entries set it once. This code never clears the flag.
                                    if (1 == advertData.mAdvertType){
                                        immediateCount++;
                                        advertData.mAdvertType = 0;
                                    }
                                    list.add(advertData);
                                }
                                if (immediateCount > 0){
                                    BaseManager.getInstance().getGlobalAttribute().setImmediatelyAdvert(true);
                                }

                                // Insertion happens only after every entry has parsed, so one bad
                                // field sends control to the catch and nothing from this response
                                // is stored.
                                insertLocalDb(list);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // These parameters are added after the callback but before execute, so they still go out
        // with the request.
        if ("ALL".equals(adId)) {
            requestBuilder.params("adid", "").params("type", "0");
        } else {
            requestBuilder.params("type", "1").params("adid", adId);

        }
        execute(requestBuilder);
    }

    @Override
    public void startWork(Object... workParams) {
        // workParams must hold the WelcomeActivity at index 0 and a Handler at index 1.
        WelcomeActivity welcomeActivity = (WelcomeActivity) workParams[0];
        Handler handler = (Handler) workParams[1];

        String intentVer = UserStateUtil.getAppVersion();
        // With no stored version, the current version is saved. If the database yields a login id,
        // that id and a saved user id are restored and the app jumps to LoadDataActivity; without
        // one, control falls through to the advert logic.
        if (TextUtils.isEmpty(intentVer)) {
            UserStateUtil.setAppVersion(SystemInfo.getClientVersion(welcomeActivity));
            String loginId = OtherManager.getInstance().getAllUserByDataBase();
            if (!TextUtils.isEmpty(loginId)) {
                String userId = BaseManager.getInstance().getSpConfig().getString("login.userid", "");
                // The saved user id is restored only when it is exactly 36 characters long.
                if (!TextUtils.isEmpty(userId) && userId.length() == 36) {
                    UserStateUtil.setCurrentUserId(userId);
                }
                UserStateUtil.setLoginUserId(loginId);
                ViewUtil.jumpToOtherActivity(welcomeActivity, LoadDataActivity.class,
                        true);
                return;
            }
        } else {
            // When the installed version differs from the stored one, the new version is saved and
            // the app goes to LoadDataActivity, skipping the advert.
            if (!SystemInfo.getClientVersion(welcomeActivity).equals(UserStateUtil.getAppVersion())) {
                UserStateUtil.setAppVersion(SystemInfo.getClientVersion(welcomeActivity));
                ViewUtil.jumpToOtherActivity(welcomeActivity, LoadDataActivity.class, true);
                return;
            }
        }

        // A first launch and a missing current user both show the advert with argument 0 after the
        // delay.
        if (UserStateUtil.getIsFirstLauch()) {
            handler.postDelayed(() -> {
                getBaseLayoutView().showAdvert(0);
            }, delayTime);
        } else {
            if (TextUtils.isEmpty(UserStateUtil.getCurrentUserId())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBaseLayoutView().showAdvert(0);
                    }
                }, delayTime);
            } else {
                if (UserStateUtil.getCurrentUserState() == 1) {
                    // listFiles returns null when the crash folder is missing, which the check
                    // covers; only the first listed file is uploaded.
                    File[] localCrashFiles = new File(Constants.CRASH_PATH).listFiles();
                    if (localCrashFiles != null && localCrashFiles.length > 0 && !TextUtils.isEmpty(localCrashFiles[0].getAbsolutePath()))
                        OtherManager.getInstance().uploadCrashLog(localCrashFiles[0]);
                }
                // With the home flag set, the advert shows at once without the welcome delay;
                // otherwise it shows after the delay.
                if (YouXue.isHome) {
                    getBaseLayoutView().showAdvertNoWelcome(1);
                } else {
                    handler.postDelayed(() -> {
                        getBaseLayoutView().showAdvert(1);
                        // The user state is read again when the delayed task runs, so common data
                        // is fetched only if the state is still 1 at that point.
                        if (UserStateUtil.getCurrentUserState() == 1) {
                            AccountManager.getInstance().getAppCommonData();
                        }
                    }, delayTime);
                }
            }
        }
    }
}
