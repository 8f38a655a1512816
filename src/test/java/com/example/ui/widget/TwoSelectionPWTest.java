/*
 * Drives the two-list popup manager inside a bare Robolectric activity and checks what the popup's
 * two RecyclerViews show. Each test builds an activity with a FrameLayout as the anchor and opens
 * a list through the manager. It then takes the newest PopupWindow from the application's shadow
 * and forces a measure and layout pass so the RecyclerViews create rows that can be read and
 * clicked. layout must run again after every adapter change, since rows exist only after a layout
 * pass, and title reads the title TextView of a row that is already laid out.
 */
package com.example.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.widget.popupwindow.TwoSelectionPWManager;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The two-list filter popup: the lists are bound through the quick adapter, a tap on the left list fills the right
 * list with that entry's children, a tap on the right list closes the popup.
 */
@RunWith(HttpClient45Runner.class)
public class TwoSelectionPWTest {

    @Test
    public void leftTapShowsItsChildrenRightTapCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // Idling the main looper runs the activity's posted work before the popup is anchored to
        // the view.
        shadowOf(Looper.getMainLooper()).idle();

        new TwoSelectionPWManager(activity, anchor).openLeftList();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestPopupWindow answers the last popup shown anywhere in the application, so this
        // is the one openLeftList has just shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView left = popup.getContentView().findViewById(R.id.left_recycle_view);
        RecyclerView right = popup.getContentView().findViewById(R.id.right_recycle_view);
        // Without an explicit measure and layout no row views exist, and getChildAt would return
        // null.
        layout(popup);
        assertEquals("left 0", title(left, 0));
        // The right list starts out filled with the children of left entry 0, as its "left 0--0"
        // title shows.
        assertEquals("left 0--0", title(right, 0));

        // Clicking the row at index 2 refills the right list, so after a new layout its first row
        // reads "left 2--0", and the popup stays open.
        left.getChildAt(2).performClick();
        layout(popup);
        assertEquals("left 2--0", title(right, 0));
        assertTrue(popup.isShowing());

        // Only this tap in the right list is expected to dismiss the popup.
        right.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void rightListAfterLeftClosedOutsideShowsRightEntries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        TwoSelectionPWManager manager = new TwoSelectionPWManager(activity, anchor);
        manager.openLeftList();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // A click on the content view itself, outside both lists, is enough to close the popup.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());

        // After that dismissal openRightList shows a popup again, and its left_recycle_view holds
        // the right entries, which starts with "right 0".
        manager.openRightList();
        PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        layout(shown);
        assertEquals("right 0", title((RecyclerView) shown.getContentView().findViewById(R.id.left_recycle_view), 0));
    }

    private static void layout(PopupWindow popup) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs of 720 by 1280 give the lists a fixed, non-zero size to lay rows out in.
        popup.getContentView().measure(
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.getContentView().layout(0, 0, 720, 1280);
    }

    private static String title(RecyclerView list, int row) {
        // The row must already be laid out: a row index past the laid-out children gives null and
        // a NullPointerException.
        return ((TextView) list.getChildAt(row).findViewById(R.id.popup_item_title)).getText().toString();
    }
}
