/*
 * Shows one class homework message as a card. The message bean travels in the fragment arguments,
 * is read back in onCreate, and setData fills the grade, class and content text views from it and
 * from the class that ClassManager returns for its class id. Tapping the card stores that class as
 * the current class and opens its homework list. setData runs once when the views are built and
 * again from lazyLoad whenever the fragment is both ready and visible.
 */
package com.lornenor.education.excellentlearning.ui.view.index.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ClassHmMessageBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.ui.classes.ClassConstant;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkListActivity;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class TeacherMessageFragment extends AppBaseLazyFragment {

    /**
     * Argument key under which newInstance stores the message and onCreate reads it back.
     */
    public static final String CLASS_MESSAGE_BEAN = "class_message_bean";
    private TextView mGradeTv, mClassTv, mContentTv;
    private LinearLayout mRootLayout;
    private ClassHmMessageBean mMessageBean;

    /**
     * Factory to use instead of the constructor, so the message is carried in the arguments bundle
     * that Android restores when it re-creates the fragment.
     */
    public static TeacherMessageFragment newInstance(ClassHmMessageBean messageBean) {
        TeacherMessageFragment fragment = new TeacherMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CLASS_MESSAGE_BEAN, messageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessageBean = (ClassHmMessageBean) getArguments().getSerializable(CLASS_MESSAGE_BEAN);
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_teacher_message_layout;
    }

    @Override
    public void initViews(View mainView) {
        mGradeTv = (TextView) mainView.findViewById(R.id.tv_grade);
        mClassTv = (TextView) mainView.findViewById(R.id.tv_class);
        mContentTv = (TextView) mainView.findViewById(R.id.tv_content);
        mRootLayout = (LinearLayout) mainView.findViewById(R.id.ll_root);
        mRootLayout.setOnClickListener(v -> {
            // Stores the message's class as the current class, then passes the same id, together
            // with the homework list type, to HomeworkListActivity.
            UserStateUtil.setCurrentClassIdInSp(mMessageBean.mClassId);
            Bundle bundle = new Bundle();
            bundle.putString("classId", mMessageBean.mClassId);
            bundle.putInt("type", ClassConstant.CLASS_LIST_HOMEWORK);
            ViewUtil.jumpToOtherActivity(getContext(), HomeworkListActivity.class, bundle);
        });
        setData();
    }

    private void setData() {
        if (mMessageBean != null) {
            ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(mMessageBean.mClassId);
            // If ClassManager has no class for this id, the grade and class labels keep their
            // previous text, but the message content is still shown.
            if (classBean != null) {
                GradeClassCode gradeClassCode = new GradeClassCode();
                mGradeTv.setText(gradeClassCode.getValueByKey(classBean.mGradeCode));
                mClassTv.setText(gradeClassCode.getValueByKey(classBean.mClassCode));
            }
            mContentTv.setText(mMessageBean.mContent);
        }
    }

    @Override
    public void lazyLoad() {
        // Refreshes only when both flags are set; otherwise nothing happens until the next call.
        if (isReady && isVisible) {
            setData();
        } else {
            return;
        }
    }
}
