/*
 * Stores an activity, a View and a TestPaperEntity and, when run, passes them in that order to
 * TestPaperActivity._lambda$startEvaluatingNew$69.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

final class TestPaperActivityLambda72 implements Runnable {
    private final TestPaperActivity activity;
    private final View view;
    private final TestPaperEntity entity;

    /**
     * The parameter order is view then entity, and the factory, this constructor and run all keep
     * that order.
     */
    private TestPaperActivityLambda72(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        this.activity = testPaperActivity;
        this.view = view;
        this.entity = testPaperEntity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        return new TestPaperActivityLambda72(testPaperActivity, view, testPaperEntity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$startEvaluatingNew$69(this.activity, this.view, this.entity);
    }
}
