/*
 * Fills a student message card with one row per message entry from
 * StudentIndexBean.mMessageDataList, falling back to placeholder entries when that list is null or
 * empty. bindHolder clears the container and adds rows built by createView. The entry at index 2
 * is added only when ModuleDao returns a non-empty module name for code "s_kyzy". Each row maps
 * its type to a title and an icon level, shows sender, title and count when a user name is
 * present, and on tap sends "card_action" with the type.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ModuleDao;
import com.lornenor.education.excellentlearning.entity.StudentIndexBean;
import com.lornenor.education.excellentlearning.entity.StudentMessageBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.CheckUtils;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

import java.util.ArrayList;

/**
 * 描述：学生端消息卡片
 * <p>
 * 注意：该卡根据数据需动态布局，获取模块要从数据库获取
 */

public class StudentIndexMessageHolder extends CommonRvHolderBasic<StudentIndexBean> {
    private LinearLayout mMessageRootLayout;
    public StudentIndexMessageHolder(BaseActivity context) {
        super(context, R.layout.item_student_index_classroom);
    }

    @Override
    public void initViews(View view) {
        mMessageRootLayout = (LinearLayout) view.findViewById(R.id.ll_message_rootlayout);
    }

    @Override
    public void bindHolder(StudentIndexBean studentIndexBean) {
        ArrayList<StudentMessageBean> hmList = studentIndexBean.mMessageDataList;
        if (hmList == null || hmList.size() == 0) {
            // Placeholders carry only a type: 0, 1 and 2 in list order. The index-2 check below
            // therefore meets the type-2 entry.
            hmList = new ArrayList<StudentMessageBean>();
            for (int i = 0; i < 3; i++) {
                StudentMessageBean stuMessageBean = new StudentMessageBean();
                stuMessageBean.mType = i;
                hmList.add(stuMessageBean);
            }
        }

        // Rows are rebuilt on each bind, so the old ones are cleared first.
        mMessageRootLayout.removeAllViews();

        for (int i = 1; i < hmList.size(); i++) {
            // 口语作业只在该模块存在时显示
            if (2 == i) {
                // The module lookup runs on every bind that reaches index 2, so a module added or
                // removed in the database shows up on the next bind.
                String moduleName = new ModuleDao().getModuleByCode("s_kyzy").mModuleName;
                if (!TextUtils.isEmpty(moduleName)) {
                    mMessageRootLayout.setTag(hmList.get(i).mType);
                    mMessageRootLayout.addView(createView(hmList.get(i)));
                }
            } else {
                mMessageRootLayout.setTag(hmList.get(i).mType);
                mMessageRootLayout.addView(createView(hmList.get(i)));
            }
        }
    }
    private View createView(final StudentMessageBean studentMessageBean) {
        View itemlayout = LayoutInflater.from(getContext()).inflate(R.layout.item_student_index_classroom_message, null);
        TextView classroomMoudelHeadTitlesTv = (TextView) itemlayout.findViewById(R.id.tv_title);
        TextView classroomMoudelHeadInfosTv = (TextView) itemlayout.findViewById(R.id.tv_user);
        TextView classroomLatestInfoTv = (TextView) itemlayout.findViewById(R.id.tv_count);
        TextView classroomHeadTitlesTv = (TextView) itemlayout.findViewById(R.id.tv_title_type);
        ImageView classroomMoudelHeadIcon = (ImageView) itemlayout.findViewById(R.id.item_student_index_classroom_message_moudelheadtitle_icon);

        // The type also serves as the icon's drawable level, in line with the titles in the
        // switch: 0 to 3, with any other value titled "未知".
        classroomMoudelHeadIcon.setImageLevel(studentMessageBean.mType);
        String titleStr=null;
        switch (studentMessageBean.mType) {
            case 0:
                titleStr="班级作业";
                break;
            case 1:
                titleStr="班级公告";
                break;
            case 2:
                titleStr="口语作业";
                break;
            case 3:
                titleStr="我的成绩";
                break;
            default:
                titleStr="未知";
                break;
        }
        classroomMoudelHeadTitlesTv.setText(titleStr);
        // Without a user name the row reads "暂无", the title line is INVISIBLE so it keeps its
        // space, and the count is hidden.
        if (CheckUtils.stringIsEmpty(studentMessageBean.mUserName)) {
            classroomHeadTitlesTv.setVisibility(View.INVISIBLE);
            classroomMoudelHeadInfosTv.setText("暂无");
            classroomLatestInfoTv.setVisibility(View.GONE);
        } else {
            classroomHeadTitlesTv.setVisibility(View.VISIBLE);
            classroomMoudelHeadInfosTv.setText("来自：" + studentMessageBean.mUserName);
            classroomHeadTitlesTv.setText(studentMessageBean.mTitleName);
            // The count badge shows only for positive counts, as plain digits; a count of 3 shows
            // "3", and 0 or less hides it.
            if (studentMessageBean.mCount > 0) {
                classroomLatestInfoTv.setVisibility(View.VISIBLE);
                classroomLatestInfoTv.setText("" + studentMessageBean.mCount);
            } else {
                classroomLatestInfoTv.setVisibility(View.GONE);
            }
        }

        itemlayout.setOnClickListener(view -> {
            // Only the type is sent, so the receiver tells rows apart by type, not by message
            // content.
            sendAction("card_action",studentMessageBean.mType);
        });

        return itemlayout;
    }
}
