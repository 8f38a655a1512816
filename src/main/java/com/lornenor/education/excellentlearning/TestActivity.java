/*
 * A bare activity on the colored-status-bar base: it returns itself as the child activity, adds
 * nothing to creation and reports layout id -1.
 */
package com.lornenor.education.excellentlearning;

import android.os.Bundle;

import com.lornenor.education.base.ui.ColorStatusBarActivity;

public class TestActivity extends ColorStatusBarActivity {
    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return -1;
    }
}
