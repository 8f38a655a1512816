/*
 * Base popup for the resource list's choice menus, full width under an anchor bar. Subclasses
 * supply the content view and call submit when an item is chosen, which closes the popup and hands
 * the item to the SubmitListener. showPopWindow records the anchor; the touch interceptor needs it
 * to find which of the anchor's three condition tabs, if any, a dismissing outside touch landed
 * on, and to call the matching IFilterClickListener method.
 */
package com.lornenor.appres.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lornenor.appres.R;

/**
 * A choice popup under the condition bar of the resource list. A touch outside it closes it;
 * when that touch falls on one of the bar's condition tabs, the tab's action runs next.
 */
public class ChapterPopup<T> extends PopupWindow {

    public interface IFilterClickListener {
        void firstOnClick(View v);

        void secondOnClick(View v);

        void threeOnClick(View v);
    }

    public interface SubmitListener<T> {
        void submitAction(T backBean);
    }

    protected final Activity mActivity;
    private IFilterClickListener mFilterClickListener;
    private SubmitListener<T> mSubmitListener;
    private View mAnchor;

    public ChapterPopup(Activity activity, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        // Outside touches must be enabled for the interceptor below to receive ACTION_OUTSIDE
        // events.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.res_main_color_ffffff)));
        setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // The popup is dismissed before the tab action runs, and returning true consumes
                // the event so nothing else handles it.
                dismiss();
                clickTabAt((int) event.getRawX(), (int) event.getRawY());
                return true;
            }
            return false;
        });
    }

    public void setFilterClickListener(IFilterClickListener listener) {
        mFilterClickListener = listener;
    }

    public void setSubmitListener(SubmitListener<T> listener) {
        mSubmitListener = listener;
    }

    /** 显示在条件栏下方 */
    public void showPopWindow(View anchor) {
        mAnchor = anchor;
        showAsDropDown(anchor);
    }

    /** 选中一项: reports it and closes */
    protected void submit(T bean) {
        dismiss();
        if (mSubmitListener != null) {
            mSubmitListener.submitAction(bean);
        }
    }

    private void clickTabAt(int x, int y) {
        // Without a recorded anchor or a listener, an outside touch only closes the popup.
        if (mAnchor == null || mFilterClickListener == null) {
            return;
        }
        // The index in this array picks the callback: 0 first, 1 second, 2 three; tabs are looked
        // up from the anchor, so they must be the anchor or inside it.
        int[] ids = {R.id.res_aty_app_condition_one_layout, R.id.res_aty_app_condition_two_layout,
                R.id.res_aty_app_condition_three_layout};
        for (int i = 0; i < ids.length; i++) {
            View tab = mAnchor.findViewById(ids[i]);
            if (tab == null || tab.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect rect = new Rect();
            tab.getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                if (i == 0) {
                    mFilterClickListener.firstOnClick(tab);
                } else if (i == 1) {
                    mFilterClickListener.secondOnClick(tab);
                } else {
                    mFilterClickListener.threeOnClick(tab);
                }
                return;
            }
        }
    }
}
