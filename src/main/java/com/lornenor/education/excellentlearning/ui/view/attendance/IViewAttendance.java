/*
 * Collects the view contracts that attendance presenters call, one nested interface per screen:
 * personal attendance, class abnormal, personal abnormal, weekly and monthly summaries, messages
 * and message content. Every contract ends with getRootView. The list screens share a pattern:
 * setChange flags a filter change before refreshDetailData, notDataRefreshUI takes a type code for
 * the empty panel, and setStateText with statePopupWindow drives the state filter.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;

import com.lornenor.education.excellentlearning.entity.AttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;
import com.lornenor.education.excellentlearning.entity.AttendanceStatisticalBean;
import com.lornenor.education.excellentlearning.entity.ClassAttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.entity.UserAttendanceBean;

import java.util.List;

/**
 * The outer interface declares nothing itself and only groups the contracts.
 */
public interface IViewAttendance {
    /**
     * 个人考勤 layout
     */
    interface IUserAttendanceLayout{
        //设置资源标识
    void setIdentityText(int resIdentity);
        //刷新主要界面
        void refreshDetailData(List<UserAttendanceBean> list,int page);
        //提示消息红点
        void showMessageRedPoint(int state);   //0显示消息入口，其他值隐藏
        //刷新空白页面
        void notDataRefreshUI(int type);
        //刷新基础数据
        void notBaseDataRefreshUI(boolean isShow);

        /**
         * UserAttendanceLayout and ClassAttendanceAbnormalLayout do not declare getRootView
         * themselves, so they take it from ViewLayoutBase.
         */
        View getRootView();
    }

    /**
     * 班级考勤异常 layout
     */
    interface IClassAttendanceAbnormalLayout{
        //是否是选择日期改变
        void setChange(boolean isShow);
        //设置日期文本
        void setDateText(long start_time,long end_time);
        //刷新主要页面
        void refreshDetailData(List<ClassAttendanceAbnormalBean> list);
        //刷新空白页面
        void notDataRefreshUI(int type);
        //刷新基础数据
        void notBaseDataRefreshUI(boolean isShow);
        //设置状态文本
        void setStateText(String stateStr);
        //展示状态弹窗
        void statePopupWindow();

        /**
         * Unlike the personal contract, refreshDetailData here carries no page index, so whether
         * rows are appended or replaced depends on the earlier setChange call.
         */
        View getRootView();
    }

    /**
     * 个人考勤异常 layout
     */
    interface   IAttendanceAbnormalLayout{
        //是否是选择日期改变
        void setChange(boolean isShow);
        //设置资源标识
        void setIdentityText(int resIdentity);
        //设置日期文本
        void setDateText(long start_time,long end_time);
        //刷新主要页面
        void refreshDetailData(List<AttendanceAbnormalBean> list);
        //刷新空白页面
        void notDataRefreshUI(int type);
        //设置状态文本
        void setStateText(String stateStr);
        //展示状态弹窗
        void statePopupWindow();

        /**
         * The personal abnormal contract mirrors the class one but adds setIdentityText and has no
         * base-data panel method.
         */
        View getRootView();
    }

    /**
     * 个人考勤周汇总 layout
     */
    interface IAttendanceWeeklyLayout{
        //是否是选择日期改变
        void setChange(boolean isShow);
        //设置资源标识
        void setIdentityText(int resIdentity);
        //设置日期文本
        void setDateText(long start_time,long end_time);
        //刷新主要页面
        void refreshDetailData(List<AttendanceStatisticalBean> list);
        //刷新空白页面
        void notDataRefreshUI(int type);
        //设置状态文本
        void setStateText(String stateStr);
        //展示状态弹窗
        void statePopupWindow();

        View getRootView();
    }

    /**
     * 个人考勤月汇总 layout
     */
    interface IAttendanceMonthlyLayout{
        //是否是选择月份改变
        void setChange(boolean isShow);
        //设置资源标识
        void setIdentityText(int resIdentity);
        //刷新主要页面
        void refreshDetailData(List<AttendanceStatisticalBean> list);
        //刷新空白页面
        void notDataRefreshUI(int type);
        //设置状态文本
        void setStateText(String stateStr);
        //展示状态弹窗
        void statePopupWindow();

        /**
         * Unlike the weekly contract, the monthly contract has no setDateText.
         */
        View getRootView();
    }

    /**
     * 个人考勤消息 layout
     */
    interface IAttendanceMessageLayout{
        //刷新主要页面
        void refreshDetailData();
        //获取是否展示删除对话框
        boolean isShowDeleteDialog();

        /**
         * The message contracts have no empty-panel type codes. This refreshDetailData takes no
         * data, and the content contract below takes a single bean instead of a list.
         */
        View getRootView();
    }

    /**
     * 个人考勤消息内容 layout
     */
    interface IAttendanceMessageContentLayout{
        //刷新主要页面
        void refreshDetailData(AttendanceMessageBaseBean bean);

        View getRootView();
    }
}
