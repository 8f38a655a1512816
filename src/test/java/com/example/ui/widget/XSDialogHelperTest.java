/*
 * Opens the no-network dialog through XSDialogHelper, reads its text views by id and checks their
 * wording and visibility, then taps the confirm button. That tap must start the system settings
 * screen and also dismiss the dialog. The helper text() asserts each view is visible before
 * returning its text.
 */
package com.example.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "no network" prompt: its texts, both buttons shown, and 去设置 opening the system settings.
 */
@RunWith(HttpClient45Runner.class)
public class XSDialogHelperTest {

    @Test
    public void noNetDialogOpensSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        XSDialogHelper.showNoNetDialog(activity);
        // Runs anything the helper posted to the main looper before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the dialog shown most recently in this run, which is the one
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络不稳定", text(dialog, R.id.id_dialog_txt_message));
        assertEquals("请切换其他网络后进行重试", text(dialog, R.id.id_dialog_txt_desc));
        assertEquals("取消", text(dialog, R.id.id_dialog_input_cancel));
        TextView ok = dialog.findViewById(R.id.id_dialog_input_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("去设置", ok.getText().toString());

        ok.performClick();
        // Robolectric records started intents instead of launching them. The next recorded intent
        // must carry Settings.ACTION_SETTINGS.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }
}
