/*
 * Adapts the toolbar's left-click callback by passing the captured activity and the clicked view
 * to TestPaperV1Activity._lambda$onCreate$0. The constructor is private, so instances come only
 * from lambdaFactory$.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.view.View;

import com.example.ui.widget.toolbar.SToolBar;

final class TestPaperV1ActivityLambda1 implements SToolBar.OnLeftClickListener {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda1(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static SToolBar.OnLeftClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda1(testPaperV1Activity);
    }

    @Override // com.example.ui.widget.toolbar.SToolBar.OnLeftClickListener
    public void onClick(View view) {
        TestPaperV1Activity._lambda$onCreate$0(this.activity, view);
    }
}
