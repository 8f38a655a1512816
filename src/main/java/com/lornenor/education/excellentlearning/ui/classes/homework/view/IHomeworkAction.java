/*
 * String action keys for homework screens, grouped into one nested interface per source of events.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework.view;

public interface IHomeworkAction {
    interface IHmSignInAction {
        String HM_SIGN_IN_CANCEL_ACTION = "hm_sign_in_cancel_action";
        String HM_SIGN_IN_END_ACTION = "hm_sign_in_end_action";
    }

    /**
     * PictureAdapter sends these through IPresenter.doSomething; the pic and select keys carry the
     * tapped position as payload, and the last-view key carries null.
     */
    interface IPhotoAdapterAction {
        String PHOTO_ADAPTER_LAST_VIEW_CLICK_ACTION = "photo_adapter_last_view_click_action";
        String PHOTO_ADAPTER_PIC_CLICK_ACTION = "photo_adapter_pic_click_action";
        String PHOTO_ADAPTER_SELECT_CLICK_ACTION = "photo_adapter_pic_select_action";
    }

    interface IBottomDialogAction{
        String BOTTOM_DIALOG_BTN_0_ACTION = "bottom_dialog_btn_0_action";
        String BOTTOM_DIALOG_BTN_1_ACTION = "bottom_dialog_btn_1_action";
    }
}
