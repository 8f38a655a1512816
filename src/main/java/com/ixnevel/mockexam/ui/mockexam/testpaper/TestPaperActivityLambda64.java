/*
 * Forwards every click, with the clicked View and the activity stored at creation, to
 * TestPaperActivity._lambda$controller173$61; a new listener is built on each lambdaFactory$ call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

final class TestPaperActivityLambda64 implements View.OnClickListener {
    private final TestPaperActivity activity;

    private TestPaperActivityLambda64(TestPaperActivity testPaperActivity) {
        this.activity = testPaperActivity;
    }

    public static View.OnClickListener lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivityLambda64(testPaperActivity);
    }

    @Override
    public void onClick(View view) {
        TestPaperActivity._lambda$controller173$61(this.activity, view);
    }
}
