/*
 * A popup window for recording a class voice message, anchored at the bottom centre of the screen.
 * BasePopupWindow inflates the layout named by getLayoutId and passes its root to
 * initWidgetByRootView. That method makes the sound-recording area visible. showAtBOTTOM then
 * opens or closes the popup.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

/**
 * 班级语音发送布局
 */
public class CommonRecordVoicePopupWindow extends BasePopupWindow{

    /**
     * Set in initWidgetByRootView and null before that runs.
     */
    private LinearLayout record_ly=null;
    public CommonRecordVoicePopupWindow(BaseActivity context) {
        super(context);
    }

    @Override
    public void initWidgetByRootView(View view) {
        record_ly=(LinearLayout)view.findViewById(R.id.layout_sound);
        // The layout may hide this area by default, so it is shown explicitly for this popup.
        record_ly.setVisibility(View.VISIBLE);

    }
    /**
     * Works as a toggle: a first call shows the popup at the bottom centre with zero offset, and a
     * second call dismisses it.
     */
    public void showAtBOTTOM(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismiss();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.yx_popupwindow_class_homework_create_recording_voice_layout;
    }
}
