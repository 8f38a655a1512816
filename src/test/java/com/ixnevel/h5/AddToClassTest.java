package com.ixnevel.h5;

import static com.ixnevel.XsTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.ixnevel.XsTesting;
import com.ixnevel.h5.ui.AddToClassActivity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add-to-class screen's checks: a class number must have 6 digits, and an unknown one is refused. */
@RunWith(HttpClient45Runner.class)
public class AddToClassTest {

    @Before
    public void setUp() throws Exception {
        XsTesting.start();
    }

    @Test
    public void aWrongClassNumberKeepsThePageOpenAndSaysWhy() throws Exception {
        AddToClassActivity join = Robolectric.buildActivity(AddToClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddToClassActivity.class)).setup().get();
        EditText number = join.findViewById(R.id.id_add_to_class_class_num);

        number.setText("1234");
        join.findViewById(R.id.id_add_to_class_input_ok).performClick();
        assertEquals("请输入6位班级编号", ShadowToast.getTextOfLatestToast());

        number.setText("999999");
        join.findViewById(R.id.id_add_to_class_input_ok).performClick();
        waitFor(() -> "班级不存在，请核对班级编号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(join.isFinishing());
    }
}
