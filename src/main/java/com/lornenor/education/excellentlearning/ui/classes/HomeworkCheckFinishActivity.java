/*
 * Activity that shows how a class's homework has been completed, passing the class and homework
 * ids from its launching intent to a HomeworkCheckFinishHelper that owns the screen's views.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;

public class HomeworkCheckFinishActivity extends ColorStatusBarActivity {

    private HomeworkCheckFinishHelper checkFinishHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is only created in getLayoutView, so this line needs super.onCreate to have
        // called that first.
        checkFinishHelper.initViews(checkFinishHelper.getRootView());
        init();
    }

    public void init() {
        // Both ids are read from the intent extras under these exact keys.
        checkFinishHelper.showContacts(getIntent().getExtras().getString("classId"),
                getIntent().getExtras().getString("homeowrkId"));
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        checkFinishHelper = new HomeworkCheckFinishHelper(this);
        return checkFinishHelper.getRootView();
    }

    @Override
    public int getLayoutId() {
        // No layout resource is used; the view comes from getLayoutView.
        return -1;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public String getToolBarTitle() {
        return "作业完成情况";
    }
}
