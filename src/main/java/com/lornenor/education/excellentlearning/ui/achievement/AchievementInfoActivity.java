/*
 * Shows one exam's results as two grids set to the same column count: a header row ("姓名" plus the
 * subject names) and a body holding every student's row flattened cell by cell. The exam id and
 * title come from the extras that jump2Me sets, and the class is the one selected in shared
 * preferences. The request is made only when the id is present and a network is available;
 * otherwise the no-data text is shown. 108405 delivers an AchievementInfoBean, and 108406 shows a
 * toast and the no-data text.
 */
package com.lornenor.education.excellentlearning.ui.achievement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AchievementInfoBean;
import com.lornenor.education.excellentlearning.entity.ScoreBean;
import com.lornenor.education.excellentlearning.entity.SubjectBean;
import com.lornenor.education.excellentlearning.model.achievement.AchievementModelImpl;
import com.lornenor.education.excellentlearning.ui.achievement.adapter.StudentScoreAdapter;
import com.lornenor.education.excellentlearning.ui.achievement.adapter.StudentSubjectAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次考试的成绩：班级、参考人数，以及成绩表（第一行是“姓名”和各科目，下面每个学生一行）。
 * 班级为当前选中的班级。
 */
public class AchievementInfoActivity extends ColorStatusBarActivity {
    private static final String ID = "id";
    private static final String TITLE = "cjxq_title";
    private AchievementModelImpl mModel;
    private StudentSubjectAdapter mSubjectAdapter;
    private StudentScoreAdapter mScoreAdapter;
    private GridView mSubjectGv, mScoreGv;
    private TextView mInfoTv, mNoDataTv;

    /**
     * gid is stored under ID and title under TITLE, the keys onCreate reads back.
     */
    public static void jump2Me(Activity activity, String gid, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, gid);
        bundle.putString(TITLE, title);
        ViewUtil.jumpToOtherActivity(activity, AchievementInfoActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new AchievementModelImpl(getUiHandler());
        ((TextView) findViewById(R.id.achievement_info_title_tv)).setText(getIntent().getStringExtra(TITLE));
        mInfoTv = findViewById(R.id.achievement_info_class_tv);
        mNoDataTv = findViewById(R.id.achievement_info_no_data_tv);
        mSubjectGv = findViewById(R.id.achievement_info_subject_gv);
        mScoreGv = findViewById(R.id.achievement_info_score_gv);
        mSubjectAdapter = new StudentSubjectAdapter(this, R.layout.item_subject_score);
        mScoreAdapter = new StudentScoreAdapter(this, R.layout.item_subject_score);
        mSubjectGv.setAdapter(mSubjectAdapter);
        mScoreGv.setAdapter(mScoreAdapter);
        String gid = getIntent().getStringExtra(ID);
        // A missing or empty id, or no network, skips the request and shows the no-data text
        // straight away.
        if (!TextUtils.isEmpty(gid) && NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mModel.getAchievementInfo(gid, UserStateUtil.getSelectedClassIdBySp());
        } else {
            mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 108405:
                setData((AchievementInfoBean) msg.obj);
                break;
            case 108406:
                OtherUtilities.showToastText(this, getString(R.string.error_biz_info));
                mNoDataTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setData(AchievementInfoBean bean) {
        // For example, "班级：" + code, then the tested count over the class size, such as
        // "参考人数：38/40".
        mInfoTv.setText("班级：" + bean.mClassCode + "    参考人数：" + bean.mTestMemberCount + "/" + bean.mClassMemberCount);
        List<String> subjects = new ArrayList<>();
        // Column 0 is the name column, so subject k sits in column k+1.
        subjects.add("姓名");
        for (SubjectBean subjectBean : bean.mSubjectList) {
            subjects.add(subjectBean.mName);
        }
        List<String> scores = new ArrayList<>();
        // Each student adds one name cell and then one cell per subject. With 3 subjects and a
        // student who has 2 scores, the cells are name, s1, s2, "-". Scores beyond the subject
        // count are dropped, so every row has exactly subjects.size() cells.
        for (ScoreBean scoreBean : bean.mScoreList) {
            scores.add(scoreBean.mRealName);
            for (int i = 1; i < subjects.size(); i++) {
                // Column i maps to score i-1, because column 0 holds the name.
                scores.add(i - 1 < scoreBean.mUserScoreList.size() ? scoreBean.mUserScoreList.get(i - 1) : "-");
            }
        }
        // Both grids use the same column count, so body cells line up under the header cells.
        mSubjectGv.setNumColumns(subjects.size());
        mScoreGv.setNumColumns(subjects.size());
        mSubjectAdapter.resetDato(subjects);
        mScoreAdapter.resetDato(scores);
        // The no-data text depends only on students: with subjects but no students, the header row
        // still shows alongside the text.
        mNoDataTv.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "成绩详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_achievement_info;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
