/*
 * Builds the view that lists which students of a class finished a homework and which did not,
 * using completion states stored locally. The constructor inflates the layout. initViews must then
 * be called with that view to bind the two count labels and attach an adapter to each list. Only
 * after that can showContacts fill both lists, because it depends on the fields initViews sets.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkStateDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkFinishAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeworkCheckFinishActivity 的内容：一份作业已完成、未完成的学生（本地记录的完成状态）。
 * getRootView() 是界面，initViews(View) 取出界面上的控件，showContacts(classId, homeworkId) 填入名单。
 */
public class HomeworkCheckFinishHelper {
    private final View mRootView;
    private HomeworkFinishAdapter mFinishAdapter, mUnFinishAdapter;
    private TextView mFinishTv, mUnFinishTv;

    public HomeworkCheckFinishHelper(Activity activity) {
        // Inflated without a parent, so the caller must attach getRootView() to its own container.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.activity_homework_check_finish, null);
    }

    public View getRootView() {
        return mRootView;
    }

    public void initViews(View rootView) {
        mFinishTv = rootView.findViewById(R.id.homework_check_finish_done_tv);
        mUnFinishTv = rootView.findViewById(R.id.homework_check_finish_undone_tv);
        mFinishAdapter = new HomeworkFinishAdapter(rootView.getContext(), R.layout.item_homework_finish_contact);
        mUnFinishAdapter = new HomeworkFinishAdapter(rootView.getContext(), R.layout.item_homework_finish_contact);
        ((ListView) rootView.findViewById(R.id.homework_check_finish_done_lv)).setAdapter(mFinishAdapter);
        ((ListView) rootView.findViewById(R.id.homework_check_finish_undone_lv)).setAdapter(mUnFinishAdapter);
    }

    public void showContacts(String classId, String homeworkId) {
        HomeWorkStateDao dao = new HomeWorkStateDao();
        // State 2 is read as finished and state 1 as unfinished, for the given class and homework.
        List<ContactBean> finished = dao.getContactList(homeworkId, 2, classId);
        List<ContactBean> unfinished = dao.getContactList(homeworkId, 1, classId);
        // A null list from the DAO is treated as empty, so the label reads 已完成（0人） and the adapter
        // is cleared.
        finished = finished == null ? new ArrayList<ContactBean>() : finished;
        unfinished = unfinished == null ? new ArrayList<ContactBean>() : unfinished;
        mFinishTv.setText("已完成（" + finished.size() + "人）");
        mUnFinishTv.setText("未完成（" + unfinished.size() + "人）");
        mFinishAdapter.resetDato(finished);
        mUnFinishAdapter.resetDato(unfinished);
    }
}
