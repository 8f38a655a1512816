/*
 * A popup that shows the homework clock voice layout anchored at the bottom centre of a parent
 * view. It is not focusable and is not dismissed by outside touches, and its root view consumes
 * every touch. If setmWindow was called, closeBOTTOM and resetWindow restore that window's alpha
 * through ViewTools.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.rm.freedrawsample.R;

public class HomeworkClockVoicePopupWindow extends BasePopupWindow {

    private LinearLayout record_ly = null;
    private Window mWindow;

    public HomeworkClockVoicePopupWindow(BaseActivity activity) {
        super(activity);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @Override
    public void initWidgetByRootView(View mView) {
        record_ly = (LinearLayout) mView.findViewById(R.id.linearlayout_homework_clock_voice);
        record_ly.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the root view, so touches do not pass through it.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Acts as a toggle: calling it while the popup is showing dismisses it instead of showing it
     * again.
     */
    public void showAtBOTTOM(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismiss();
        }
    }

    public void setmWindow(Window mWindow) {
        this.mWindow = mWindow;
    }

    public void resetWindow() {
        if (mWindow != null) {
            ViewTools.resetWindowAlpha(mWindow);
        }
    }

    /**
     * Dismisses even when no window was set; only the alpha reset depends on mWindow.
     */
    public void closeBOTTOM() {
        if (mWindow != null) {
            ViewTools.resetWindowAlpha(mWindow);
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return 2131427475;
    }
}
