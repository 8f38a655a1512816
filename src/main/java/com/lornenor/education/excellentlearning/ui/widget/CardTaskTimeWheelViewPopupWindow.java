/*
 * Bottom-anchored popup holding a time picker of type V plus cancel and confirm buttons. The base
 * popup calls initWidgetByRootView to find the picker and wire the buttons. showAtBOTTOM then has
 * the subclass set the picker's time through setTime before showing. Confirm only notifies the
 * listener and never dismisses, so the caller decides when to close.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

/**
 * 打卡任务时间的底部选择框：日期滚轮（pick_time_view）、取消、确定（确定由调用者检查后关闭）
 */
public abstract class CardTaskTimeWheelViewPopupWindow<V extends View> extends BasePopupWindow {
    private V mPickTime;
    private SubmitListener mSubmitListener;

    protected CardTaskTimeWheelViewPopupWindow(Context context) {
        super(context);
    }

    /** 滚轮停在 time（毫秒） */
    protected abstract void setTime(V pickTime, long time);

    @Override
    protected int getAnimationStyleId() {
        return R.style.popwindow_anim_style;
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        setPopWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The subclass layout must contain pick_time_view of type V, because setTime receives
        // whatever view is found here.
        mPickTime = rootView.findViewById(R.id.pick_time_view);
        rootView.findViewById(R.id.cacle_tv).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.sumbit_tv).setOnClickListener(v -> {
            if (mSubmitListener != null) {
                mSubmitListener.submitAction();
            }
        });
    }

    public V getMpickTime() {
        return mPickTime;
    }

    public void setSubmitListener(SubmitListener listener) {
        mSubmitListener = listener;
    }

    /** 从底部弹出，滚轮停在 time（毫秒） */
    public void showAtBOTTOM(View anchorView, long time) {
        // The time is set even when the popup is already open, so a second call just moves the
        // picker.
        setTime(mPickTime, time);
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public interface SubmitListener {
        void submitAction();
    }
}
