package com.lornenor.education.excellentlearning.ui.widget;

import com.lornenor.education.excellentlearning.entity.InterestBean;

/**
 * 提交监听接口--目前仅在答疑那里使用
 */
public interface SubmitListener {
    /**
     * 提交触发事件
     * */
    void submitAction(InterestBean bean);
}
