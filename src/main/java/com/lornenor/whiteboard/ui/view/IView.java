/*
 * Declares the contract a member-list screen fulfils: loading members, refreshing its layout and
 * buttons, and reporting the board's type and the user's admin status.
 */
package com.lornenor.whiteboard.ui.view;

import com.lornenor.whiteboard.entity.MemberBean;

import java.util.List;

public interface IView {
    interface IMemberList {
        void refreshLayout();
        void setData(List<MemberBean> memberBeanList);
        void refreshDisbandQuitBtn();
        void refreshAddDelMemberBtn();
        boolean isAdminOfCurrentId();
        boolean isClassBoard();
    }
}
