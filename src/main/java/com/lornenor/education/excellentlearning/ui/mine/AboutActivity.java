/*
 * Shows the about screen. Its version line is "版本 " followed by the installed package's version
 * name from SystemInfo.getVersionName.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.SystemInfo;

/**
 * "关于": the app's name and the installed version.
 */
public class AboutActivity extends ColorStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.about_version_tv)).setText("版本 " + SystemInfo.getVersionName(this));
    }

    @Override
    public int getLayoutId() {
        // The layout must contain about_version_tv, which onCreate fills.
        return R.layout.activity_about;
    }

    @Override
    public String getToolBarTitle() {
        return "关于";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
