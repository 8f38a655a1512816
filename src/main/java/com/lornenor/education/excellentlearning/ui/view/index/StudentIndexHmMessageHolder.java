/*
 * Lists a student's homework messages as rows inside one card. bindHolder clears the row container
 * and inflates one row per HomeworkMessageBean through createView, or hides the container when the
 * list is null or empty. Each row shows subject, content and creator, plus a status shown as text
 * or as an icon, worked out from the state, like and comment values. A tap sends
 * "homework_click_action" and a long press sends "homework_message_action", each with the row's
 * bean.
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

/**
 * 描述：学生端作业消息
 */

public class StudentIndexHmMessageHolder extends CommonRvHolderBasic<StudentIndexBean>{
    private LinearLayout mMessageRootLayout;
    public StudentIndexHmMessageHolder(BaseActivity context) {
        super(context, R.layout.item_student_team_message_and_homework_layout);
    }

    @Override
    public void initViews(View view) {
        mMessageRootLayout = (LinearLayout) view.findViewById(R.id.ll_homework_rootlayout);
    }

    @Override
    public void bindHolder(StudentIndexBean studentIndexBean) {
        List<HomeworkMessageBean> homeWorkList = studentIndexBean
                .mHomeworkMessageList;
        if (null != homeWorkList&&homeWorkList.size()>0) {
            mMessageRootLayout.setVisibility(View.VISIBLE);
            // Rows are rebuilt on each bind; clearing first keeps a re-bound holder from stacking
            // old rows under new ones.
            mMessageRootLayout.removeAllViews();
            for (HomeworkMessageBean item : homeWorkList) {
                mMessageRootLayout.addView(createView(item));
            }
        }else {
            mMessageRootLayout.setVisibility(View.GONE);
        }
    }
    private View createView(final HomeworkMessageBean diyhomeBean) {
        // With a null parent the row's root layout_ attributes are not applied, and addView gives
        // it the container's default layout params instead.
        View itemlayout = LayoutInflater.from(getContext()).inflate(R.layout.item_student_index_homework, null);
        TextView homeWorkSubName = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworksubname);
        TextView homeWorkTitle = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworktitle);
        TextView homeWorkCreator = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworkcreater);
        TextView homeWorkState = (TextView) itemlayout.findViewById(R.id.my_studentteamindex_homeworkstate);
        ImageView homeWorkStateIcon = (ImageView) itemlayout.findViewById(R.id.my_studentteamindex_homeworkstateicon);

        homeWorkSubName.setText(diyhomeBean.getHomeWorkSubName());
        homeWorkTitle.setText(diyhomeBean.getHomeWorkContent());
        homeWorkCreator.setText(String.format("来自: %s", diyhomeBean.getHomeWorkCreator()));
        // State 2 hides the status text. Any other state shows it with the icon hidden, reading
        // "未查看" only for state 0 and empty otherwise.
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
            // A like or comment value of 1 overrides the state step: the text is hidden and the
            // icon shown. For example, state 0, likes 1, comment 0 gives icon level 0 and no
            // "未查看".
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
            // When neither value is 1, only the icon is hidden, so the text visibility chosen from
            // the state stays as set above.
            homeWorkStateIcon.setVisibility(View.GONE);
        }

        // Each row captures its own bean, so both actions report the message that row shows.
        itemlayout.setOnClickListener(view -> {
            sendAction("homework_click_action",diyhomeBean);
        });
        itemlayout.setOnLongClickListener(v -> {
            sendAction("homework_message_action",diyhomeBean);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
            return itemlayout;
    }
}
