/*
 * Implements the resource module's callback interface by passing each call to this app's own view
 * helpers, database, preferences and screens. A share request becomes a Bundle of resource fields.
 * The Bundle's numeric "type" and its extra keys depend on the source string, and the Bundle then
 * opens ShareListActivity. The interest list is built by copying locally stored InterestBean rows
 * into AppInterestBean objects. When nothing is stored, a server load starts, and the same list
 * already returned to the caller is filled in place once the load reports its success code.
 */
package com.lornenor.education.excellentlearning.model.resapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lornenor.appres.entity.AppInterestBean;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.system.IResCallback;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.db.dao.InterestDao;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.classes.SubjectListModelImpl;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.lornenor.education.excellentlearning.ui.contact.ShareListActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

import java.util.ArrayList;
import java.util.List;

public class ResAppModelImpl implements IResCallback {

    @Override
    public void sessionError() {
        ViewUtils.sendErrorMsg();
    }

    @Override
    public void kickedOut(Activity activity) {
        ViewUtils.checkKickedOut(activity);
    }

    @Override
    public void resShare(Context context, ResourcesBean resourcesBean, String type) {
        // These four keys go into the Bundle for every source type; the switch below adds only the
        // type code and the details for that type.
        Bundle bundle = new Bundle();
        bundle.putString("name", resourcesBean.mResTitle);
        bundle.putString("id", resourcesBean.mRoid);
        bundle.putString("res_src", type);
        bundle.putString("res_url", resourcesBean.mServerUrl);

        switch (type) {
            case "spzy":
                bundle.putInt("type", 9);
                break;
            case "jyts":
                // Inside "jyts", a data type of 2 gets type 10 with only the phase, like "zgkbd"
                // and "bkhb". Any other data type gets the same fields as the default branch.
                if (resourcesBean.mResDataType == 2) {
                    bundle.putInt("type", 10);
                    bundle.putString("phase", resourcesBean.mPhase);
                } else {
                    bundle.putInt("type", 8);
                    bundle.putString("size", resourcesBean.mResSize);
                    bundle.putString("suffix", resourcesBean.mSuffix);
                    bundle.putString("phase", resourcesBean.mPhase);
                    // "content" joins size, suffix and phase with commas: size "2M", suffix "pdf"
                    // and phase "1" give "2M,pdf,1". A null field shows up as the text "null".
                    bundle.putString("content", resourcesBean.mResSize + "," + resourcesBean.mSuffix + "," + resourcesBean.mPhase);
                }
                break;
            case "zhsz":
                bundle.putInt("type", 9);
                // For "zhsz", the duration goes under the "size" key, converted to text with
                // String.valueOf.
                bundle.putString("size", String.valueOf(resourcesBean.mDuration));
                bundle.putString("phase", resourcesBean.mPhase);
                break;
            case "zgkbd":
            case "bkhb":
                bundle.putInt("type", 10);
                bundle.putString("phase", resourcesBean.mPhase);
                break;
            default:
                bundle.putInt("type", 8);
                bundle.putString("size", resourcesBean.mResSize);
                bundle.putString("suffix", resourcesBean.mSuffix);
                bundle.putString("phase", resourcesBean.mPhase);
                bundle.putString("content", resourcesBean.mResSize + "," + resourcesBean.mSuffix + "," + resourcesBean.mPhase);
                break;
        }

        // The cast needs an Activity; any other Context throws ClassCastException.
        ViewUtil.jumpToOtherActivity((Activity) context, ShareListActivity.class, bundle);
    }

    @Override
    public List<AppInterestBean> getInterestList() {
        // Declared final so the anonymous callback below can add to the same instance this method
        // has already returned.
        final List<AppInterestBean> interestBeanList = new ArrayList<>();
        List<InterestBean> interestBeanDBList = new InterestDao().getInterestList();
        if (interestBeanDBList != null && interestBeanDBList.size() > 0) {
            getLocalInterestList(interestBeanList, interestBeanDBList);
        } else {
            // Nothing stored locally yet: load from the server and fill the returned list when it arrives
            new SubjectListModelImpl().getSubjectListDataFromServer(new CommonParams().setUrl("/3.1.6/achieveSubjectList.do").setApiType(HttpType.GET_SUBJECT_LIST), new IBackMessage() {
                @Override
                public void returnMsg(Message message) {
                    // Only code 106601 makes the DAO be read again; any other result leaves the
                    // returned list empty.
                    if (message.what == 106601) {
                        List<InterestBean> interestBeanList1 = new InterestDao().getInterestList();
                        if (interestBeanList1 != null && interestBeanList1.size() > 0) {
                            // Adds to the list captured above, so a caller holding the returned
                            // reference sees entries appear later. If the database is still empty
                            // after the load, nothing is added.
                            getLocalInterestList(interestBeanList, interestBeanList1);
                        }
                    }
                }
            });
        }
        return interestBeanList;
    }

    /**
     * Appends one AppInterestBean for each stored row and copies the same six fields. The target
     * list is never cleared, so a second call on the same list would add every row again.
     */
    private void getLocalInterestList(List<AppInterestBean> appInterestBeanList, List<InterestBean> interestBeanList) {
        int len = interestBeanList.size();
        int i;
        for (i = 0; i < len; i++) {
            AppInterestBean appInterestBean = new AppInterestBean();
            appInterestBean.mID = interestBeanList.get(i).mID;
            appInterestBean.mGradeCode = interestBeanList.get(i).mGradeCode;
            appInterestBean.mVersion = interestBeanList.get(i).mVersion;
            appInterestBean.mTopic = interestBeanList.get(i).mTopic;
            appInterestBean.mName = interestBeanList.get(i).mName;
            appInterestBean.mPhase = interestBeanList.get(i).mPhase;
            appInterestBeanList.add(appInterestBean);
        }
    }

    @Override
    public void lookImages(Context context, String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        // Wraps the url in a one-element list and opens the zoom viewer at index 0; as with
        // sharing, the context must be an Activity.
        ZoomLookImagesActivity.jumpToZoomLookAtyForLocalPaths((Activity) context, 0, list);
    }

    @Override
    public void deleteAppById(String appId) {
        AppOperator appOperator = new AppOperator();
        appOperator.deleteAppById(appId);
    }

    @Override
    public String getPhase() {
        // Reads the phase as a string from shared preferences and gives "1" when nothing is
        // stored.
        return BaseManager.getInstance().getSpConfig().getString("phase", "1");
    }

    @Override
    public int getDefaultPhase() {
        // Unlike getPhase, this reads the database record marked as default and returns 0 when no
        // such record exists.
        InterestBean bean = new InterestDao().getDefaultBean();
        if (bean != null) {
            return bean.mPhase;
        }
        return 0;
    }

    @Override
    public int getCurrentUserType() {
        return UserStateUtil.getCurrentUserType();
    }
}
