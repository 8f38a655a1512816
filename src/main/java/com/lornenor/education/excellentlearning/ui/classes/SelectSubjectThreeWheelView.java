/*
 * Bottom popup with three dependent non-looping wheels for choosing a topic, a grade and a version
 * from SubjectBaseDataModelImpl. Each level's list is looked up by the code of the entry chosen
 * one level up, and the topic level is looked up by "0". initWidgetByRootView loads the lists,
 * selects the first entry of each and installs the listeners, and showAtBOTTOM reloads and resets
 * on every opening. A new topic reloads the grades and then the versions, and a new grade reloads
 * the versions. Submit packs the chosen names and ids into an InterestBean for the SubmitListener,
 * and every dismiss also calls CommonDb.destory.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.CommonDb;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.entity.SubjectBaseDataBean;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.SubmitListener;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.customwidget.wheelview.WheelViewLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectThreeWheelView extends BasePopupWindow {

    private WheelViewLayout mFirstWheelView;
    private WheelViewLayout mSecondWheelView;
    private WheelViewLayout mThreeWheelView;
    private TextView mSubmitTv,mCancelTv;
    private SubmitListener mListener;

    private List<SubjectBaseDataBean> mTopicList;
    private List<SubjectBaseDataBean> mGradeList;
    private List<SubjectBaseDataBean> mVersionList;

    private List<String> mTopicNameList;
    private List<String> mGradeNameList;
    private List<String> mVersionNameList;
    private SubjectBaseDataModelImpl mSubModel;
    /**
     * Current codes as strings, compared with each new wheel selection so that choosing the same
     * entry again reloads nothing; null when that level is empty.
     */
    private String mTopicId;
    private String mGradeId;
    private String mVersionId;
    /**
     * Selected beans; mGradeBean and mVersionBean become null when their level has no entries, and
     * submit checks for that.
     */
    private SubjectBaseDataBean mTopicBean,mGradeBean,mVersionBean;

    /**
     * Package-private, so only classes in this package can create the popup.
     */
    SelectSubjectThreeWheelView(BaseActivity activity) {
        super(activity);
    }


    @Override
    public int getAnimationStyleId() {
        return R.style.OttoinAnimation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_subject_popupwindow;
    }

    @Override
    public void initWidgetByRootView(View contentView) {
        mFirstWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_subject_first_wheelview);
        mSecondWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_subject_second_wheelview);
        mThreeWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_subject_three_wheelview);
        mSubmitTv = (TextView) contentView.findViewById(R.id.select_subject_submit_tv);
        mCancelTv = (TextView) contentView.findViewById(R.id.select_subject_cancel_tv);

        mFirstWheelView.setNotLoop();
        mSecondWheelView.setNotLoop();
        mThreeWheelView.setNotLoop();

        // Order matters: initData fills the lists that restPosition reads with get(0), and the
        // listeners read the fields that both of them set.
        initData();
        restPosition();
        addListeners();
    }

    /**
     * Reads element 0 of the topic, grade and version lists, so all three must be non-empty; the
     * wheels are made visible again in case an earlier cascade hid them.
     */
    private void restPosition(){
        mFirstWheelView.setInitPosition(0);
        mSecondWheelView.setInitPosition(0);
        mThreeWheelView.setInitPosition(0);

        mFirstWheelView.setItems(mTopicNameList);
        mSecondWheelView.setItems(mGradeNameList);
        mThreeWheelView.setItems(mVersionNameList);

        mFirstWheelView.setVisibility(View.VISIBLE);
        mSecondWheelView.setVisibility(View.VISIBLE);
        mThreeWheelView.setVisibility(View.VISIBLE);

        mTopicBean = mTopicList.get(0);
        mGradeBean = mGradeList.get(0);
        mVersionBean = mVersionList.get(0);

        mTopicId = String.valueOf(mTopicBean.mSubjectBaseCode);
        mGradeId = String.valueOf(mGradeBean.mSubjectBaseCode);
        mVersionId = String.valueOf(mVersionBean.mSubjectBaseCode);
    }


    private void addListeners(){
        // The listeners reach the lists through the fields, so after a reopening they see the new
        // lists that initData built.
        mFirstWheelView.setSelectedListener(position->{
            String newId = mTopicList.get(position).mSubjectBaseCode+"";
            if(!newId.equals(mTopicId)){
                mTopicId = newId;
                mTopicBean = mTopicList.get(position);
                resetGridDataList(mTopicId+"");
                // After the grades reload, the versions follow the first grade, matching the wheel
                // position that resetGridDataList set to 0; with no grades, the version wheel is
                // emptied and hidden too.
                if(mGradeList != null && mGradeList.size() >0 ){
                    resetVersionDataList(mGradeList.get(0).mSubjectBaseCode+"");
                }else {//为空时，清空版本
                    mVersionBean = null;
                    mVersionId = null;
                    mThreeWheelView.setItems(new ArrayList<>());
                    mThreeWheelView.setVisibility(View.INVISIBLE);
                }

            }
        });

        mSecondWheelView.setSelectedListener(position->{
            String newId = mGradeList.get(position).mSubjectBaseCode+"";
            if(!newId.equals(mGradeId)){
                mGradeId = newId;
                mGradeBean = mGradeList.get(position);
                resetVersionDataList(mGradeBean.mSubjectBaseCode+"");

            }
        });

        mThreeWheelView.setSelectedListener(position->{
            String newId = mVersionList.get(position).mSubjectBaseCode+"";
            if(!newId.equals(mVersionId)){
                mVersionId = newId;
                mVersionBean = mVersionList.get(position);
            }
        });

        mSubmitTv.setOnClickListener(v->{
            if(mListener != null ){
                InterestBean bean = new InterestBean();

                if(mVersionBean != null ){
                    // Example: names "A", "B" and "C" give "A/B/C". The bean carries the Sid, Vid
                    // and Gid fields, whereas the wheels navigate by mSubjectBaseCode.
                    bean.mName = mTopicBean.mSubjectBaseName+"/"+mGradeBean.mSubjectBaseName+"/"+mVersionBean.mSubjectBaseName;
                    bean.mVersion = mVersionBean.mSubjectBaseVid+"";
                }else{
                    // If a topic has no grades mGradeBean is null too, and only the topic name is
                    // used.
                    bean.mName = mGradeBean != null ? mTopicBean.mSubjectBaseName+"/"+mGradeBean.mSubjectBaseName : mTopicBean.mSubjectBaseName;
                    bean.mVersion = "0";//没有版本ID时，版本ID 传入 0
                }
                bean.mTopic = mTopicBean.mSubjectBaseSid+"";
                if(mGradeBean != null){
                    // mGradeCode stays unset when no grade is selected.
                    bean.mGradeCode = mGradeBean.mSubjectBaseGid+"";//传入gid
                }

                mListener.submitAction(bean);
            }
            // The popup closes after submit even when no listener is set.
            dismiss();
        });

        mCancelTv.setOnClickListener(v -> dismiss());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every way of closing: the toggle in showAtBOTTOM, cancel and submit.
        CommonDb.destory();
    }

    public void showAtBOTTOM(View contentView){
        if(!isShowing()){
            // Each opening reloads from the model and puts all three wheels back on their first
            // entries, discarding the previous choice.
            initData();
            restPosition();
            showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else{
            dismiss();
        }
    }


    private void initData(){
        // Fresh name lists are made on each call, and the bean lists are replaced by whatever the
        // model returns.
        mTopicNameList = new ArrayList<>();
        mGradeNameList = new ArrayList<>();
        mVersionNameList = new ArrayList<>();
        if(mSubModel == null){
            mSubModel = new SubjectBaseDataModelImpl();
        }
        mTopicList = mSubModel.getColumnList("0");
        // Grades come from the first topic's code and versions from the first grade's code, so the
        // topic and grade lists must be non-empty.
        mGradeList = mSubModel.getColumnList(mTopicList.get(0).mSubjectBaseCode+"");
        mVersionList = mSubModel.getColumnList(mGradeList.get(0).mSubjectBaseCode+"");


        for (SubjectBaseDataBean bean: mTopicList){
            mTopicNameList.add(bean.mSubjectBaseName);
        }
        for (SubjectBaseDataBean bean: mGradeList){
            mGradeNameList.add(bean.mSubjectBaseName);
        }
        for (SubjectBaseDataBean bean: mVersionList){
            mVersionNameList.add(bean.mSubjectBaseName);
        }
    }


    public void setSubmitListener(SubmitListener listener){
        mListener = listener;
    }

    private void resetGridDataList(final String topicId){
        // Refills mGradeList in place, so the list object that getColumnList returned earlier is
        // the one modified.
        mGradeList.clear();
        mGradeNameList.clear();
        mGradeList.addAll(mSubModel.getColumnList(topicId));
        for (SubjectBaseDataBean bean : mGradeList){
            mGradeNameList.add(bean.mSubjectBaseName);
        }
        // With grades present, the first one is selected and the wheel is shown; with none, the id
        // and bean are cleared and the wheel is hidden with INVISIBLE, which keeps its layout
        // space.
        if(mGradeNameList != null && mGradeNameList.size() >0){
            mGradeBean = mGradeList.get(0);
            mGradeId = mGradeBean.mSubjectBaseCode+"";
            mSecondWheelView.setInitPosition(0);
            mSecondWheelView.setItems(mGradeNameList);
            mSecondWheelView.setVisibility(View.VISIBLE);
        }else {
            mGradeBean = null;
            mGradeId = null;
            mSecondWheelView.setItems(new ArrayList<>());
            mSecondWheelView.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Does the same for the version level as resetGridDataList does for grades; mVersionId becomes
     * null when the grade has no versions.
     */
    private void resetVersionDataList(final String gradeId){
        mVersionList.clear();
        mVersionNameList.clear();
        mVersionList.addAll(mSubModel.getColumnList(gradeId));
        for (SubjectBaseDataBean bean : mVersionList){
            mVersionNameList.add(bean.mSubjectBaseName);
        }
        if(mVersionNameList != null && mVersionNameList.size() >0) {
            mVersionBean = mVersionList.get(0);
            mVersionId = mVersionBean.mSubjectBaseCode+"";
            mThreeWheelView.setItems(mVersionNameList);
            mThreeWheelView.setInitPosition(0);
            mThreeWheelView.setVisibility(View.VISIBLE);
        }else {
            mVersionBean = null;
            mVersionId = null;
            mThreeWheelView.setItems(new ArrayList<>());
            mThreeWheelView.setVisibility(View.INVISIBLE);
        }

    }

}
