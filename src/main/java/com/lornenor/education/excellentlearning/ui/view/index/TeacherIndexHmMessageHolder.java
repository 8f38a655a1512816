/*
 * Renders homework messages on a teacher index as rows in one card, from the mHomeworkMessageList
 * of a StudentIndexBean. It uses the same layouts, status rules and action names as the student
 * homework holder. bindHolder rebuilds the rows through createView, or hides the container when
 * there are none. Each row reports "homework_click_action" on a tap and "homework_message_action"
 * on a long press, with its own bean.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.HomeworkMessageBean;
import com.lornenor.education.excellentlearning.entity.StudentIndexBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

import java.util.List;

public class TeacherIndexHmMessageHolder extends CommonRvHolderBasic<StudentIndexBean> {
    private LinearLayout mMessageRootLayout;

    public TeacherIndexHmMessageHolder(BaseActivity context) {
        super(context, R.layout.item_student_team_message_and_homework_layout);
    }


    @Override
    public void initViews(View view) {
        mMessageRootLayout = (LinearLayout) view.findViewById(R.id.ll_homework_rootlayout);
    }

    @Override
    public void bindHolder(StudentIndexBean data) {
        List<HomeworkMessageBean> homeWorkList = data
                .mHomeworkMessageList;
        if (null != homeWorkList && homeWorkList.size() > 0) {
            mMessageRootLayout.setVisibility(View.VISIBLE);
            // The container is cleared before adding, so a re-bind replaces rows instead of
            // appending to them.
            mMessageRootLayout.removeAllViews();
            for (HomeworkMessageBean item : homeWorkList) {
                mMessageRootLayout.addView(createView(item));
            }
        } else {
            mMessageRootLayout.setVisibility(View.GONE);
        }
    }

    private View createView(final HomeworkMessageBean diyhomeBean) {
        // The row is inflated with no parent, so its root layout_ attributes are dropped and the
        // container's default layout params apply once addView attaches it.
        View itemlayout = LayoutInflater.from(getContext()).inflate(R.layout.item_student_index_homework, null);
        TextView homeWorkSubName = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworksubname);
        TextView homeWorkTitle = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworktitle);
        TextView homeWorkCreator = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworkcreater);
        TextView homeWorkState = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworkstate);
        ImageView homeWorkStateIcon = (ImageView) itemlayout.findViewById(R.id.my_studentteamindex_homeworkstateicon);

        homeWorkSubName.setText(diyhomeBean.getHomeWorkSubName());
        homeWorkTitle.setText(diyhomeBean.getHomeWorkContent());
        homeWorkCreator.setText(String.format("来自: %s", diyhomeBean.getHomeWorkCreator()));
        // Status text comes from the state: hidden for 2, "未查看" for 0, and empty for any other
        // value. The icon is hidden whenever the text is shown here.
        if (diyhomeBean.getHomeWorkState() != 2) {
            homeWorkState.setVisibility(View.VISIBLE);
            homeWorkStateIcon.setVisibility(View.GONE);
            if (diyhomeBean.getHomeWorkState() == 0) {
                homeWorkState.setText("未查看");
            } else {
                homeWorkState.setText("");
            }
        } else {
            homeWorkState.setVisibility(View.GONE);
        }
        // 图标等级：0 已点赞，1 已评论，2 已点赞且已评论
        if (diyhomeBean.getHomeWorkLikes() == 1
                && diyhomeBean.getHomeWorkComment() == 1) {
            // A like or comment value of 1 replaces the text with the icon. For example, likes 1
            // and comment 1 give level 2 even when the state is 0.
            homeWorkState.setVisibility(View.GONE);
            homeWorkStateIcon.setVisibility(View.VISIBLE);
            homeWorkStateIcon.setImageLevel(2);
        } else if (diyhomeBean.getHomeWorkLikes() == 1
                && diyhomeBean.getHomeWorkComment() != 1) {
            homeWorkState.setVisibility(View.GONE);
            homeWorkStateIcon.setVisibility(View.VISIBLE);
            homeWorkStateIcon.setImageLevel(0);
        } else if (diyhomeBean.getHomeWorkLikes() != 1
                && diyhomeBean.getHomeWorkComment() == 1) {
            homeWorkState.setVisibility(View.GONE);
            homeWorkStateIcon.setVisibility(View.VISIBLE);
            homeWorkStateIcon.setImageLevel(1);
        } else {
            // When neither value is 1, only the icon is hidden and the state step alone decides
            // the text.
            homeWorkStateIcon.setVisibility(View.GONE);
        }

        // Click and long press carry the same bean, so receivers tell them apart by the action
        // name.
        itemlayout.setOnClickListener(view -> {
            sendAction("homework_click_action", diyhomeBean);
        });
        itemlayout.setOnLongClickListener(v -> {
            sendAction("homework_message_action", diyhomeBean);
            // The long press is consumed (true), so the click action does not also fire.
            return true;
        });
        return itemlayout;
    }
}
