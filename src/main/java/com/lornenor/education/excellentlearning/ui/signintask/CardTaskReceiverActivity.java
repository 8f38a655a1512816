/*
 * Lets a user choose the classes, or students within classes, that receive a card task. jump2Me
 * starts it for result with the class list, the current ids and any earlier selection. onCreate
 * shows the earlier selection if there is one, else the plain class list, with a select-all box
 * kept in sync through an adapter callback. On confirm, each class that is checked or has a
 * checked member adds a display name and id, and these go back with RESULT_OK.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.CardExpandableListAdapter;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡任务的接收对象：按班级选学生（整班或部分学生），结果交回 CardTaskCreationActivity：
 * classNameShow（显示的班级名）、classIds、choocenlist（带勾选状态的班级及成员）。
 */
public class CardTaskReceiverActivity extends ColorStatusBarActivity {
    private CardExpandableListAdapter mAdapter;
    private CheckBox mAllCheckBox;

    public static void jump2Me(Activity activity, ArrayList<ClassBean> classList, String classIds, ArrayList<ClassBean> chosenList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("classList", classList);
        bundle.putString("classIds", classIds);
        bundle.putParcelableArrayList("choocenlist", chosenList);
        // Uses CardTaskCreationActivity.SELECT_CLASS_REQUEST_CODE, so the result is delivered to
        // that screen's onActivityResult.
        ViewUtil.jumpToOherActivityForResult(activity, CardTaskReceiverActivity.class, bundle,
                CardTaskCreationActivity.SELECT_CLASS_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExpandableListView listView = findViewById(R.id.card_task_receiver_elv);
        mAllCheckBox = findViewById(R.id.card_task_receiver_all_cb);
        mAdapter = new CardExpandableListAdapter(this);
        // The adapter reports whether everything is now checked, so manual ticks keep the
        // select-all box accurate.
        mAdapter.setOnAllCheckedBoxNeedChangeListener(isAllChecked -> mAllCheckBox.setChecked(isAllChecked));
        listView.setAdapter(mAdapter);
        // A click on select-all pushes its new state to every item in the adapter.
        mAllCheckBox.setOnClickListener(v -> mAdapter.setupAllChecked(mAllCheckBox.isChecked()));
        // 再次进入时沿用上次的选择
        ArrayList<ClassBean> chosen = getIntent().getParcelableArrayListExtra("choocenlist");
        // setData is told true for a restored selection and false for a fresh class list.
        if (chosen != null && chosen.size() > 0) {
            mAdapter.setData(chosen, true);
        } else {
            ArrayList<ClassBean> classList = getIntent().getParcelableArrayListExtra("classList");
            // A missing class list becomes an empty list rather than null.
            mAdapter.setData(classList == null ? new ArrayList<ClassBean>() : classList, false);
        }
    }

    @Override
    public void setToolBarSettingLayout(android.widget.LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        TextView confirmTv = new TextView(this);
        confirmTv.setId(R.id.card_task_receiver_confirm_tv);
        confirmTv.setText(getString(R.string.complete));
        confirmTv.setTextColor(getResources().getColorStateList(R.color.white_btn_text_selector));
        confirmTv.setPadding(24, 0, 24, 0);
        confirmTv.setOnClickListener(v -> confirm());
        layout.addView(confirmTv);
    }

    private void confirm() {
        List<ClassBean> classList = mAdapter.getSelectParentList();
        GradeClassCode gradeClassCode = new GradeClassCode();
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (ClassBean bean : classList) {
            // A class counts as chosen if its own box or any member's box is checked.
            boolean chosen = bean.isChecked();
            for (ContactBean member : bean.mMembersLists) {
                chosen |= member.isChecked();
            }
            if (!chosen) {
                continue;
            }
            // Separators go before every entry but the first. Names use a full-width comma and ids
            // a plain comma; for example, two classes give ids "a,b".
            if (names.length() > 0) {
                names.append("，");
                ids.append(",");
            }
            // The display name is the grade name then the class name, both looked up through
            // GradeClassCode, followed by the nickname in parentheses when one is set.
            names.append(gradeClassCode.getValueByKey(bean.mGradeCode)).append(gradeClassCode.getValueByKey(bean.mClassCode))
                    .append(CheckUtils.stringIsEmpty(bean.mClassNickName) ? "" : " (" + bean.mClassNickName + ")");
            ids.append(bean.mClassId);
        }
        // With no class chosen nothing is returned, and a toast asks for a selection.
        if (ids.length() == 0) {
            OtherUtilities.showToastText(this, getString(R.string.select_class_tips));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("classNameShow", names.toString());
        intent.putExtra("classIds", ids.toString());
        // The adapter's list is returned as is, including any entry the loop skipped, so the next
        // jump2Me can pass it back as choocenlist.
        intent.putParcelableArrayListExtra("choocenlist", new ArrayList<>(classList));
        ViewUtil.backToActivityForResult(this, RESULT_OK, intent);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "选择接收对象";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_task_receiver;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
