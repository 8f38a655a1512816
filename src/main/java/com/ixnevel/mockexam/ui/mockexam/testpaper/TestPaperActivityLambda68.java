/*
 * Captures an activity, two strings and a TestPaperEntity and, each time it runs, passes them to
 * TestPaperActivity._lambda$startEvaluatingNew$65.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

final class TestPaperActivityLambda68 implements Runnable {
    private final TestPaperActivity activity;
    private final String firstText;
    private final String secondText;
    private final TestPaperEntity entity;

    /**
     * Both texts are String, so swapping firstText and secondText in the factory or here would
     * still compile but would hand the target its arguments reversed.
     */
    private TestPaperActivityLambda68(TestPaperActivity testPaperActivity, String firstText, String secondText, TestPaperEntity testPaperEntity) {
        this.activity = testPaperActivity;
        this.firstText = firstText;
        this.secondText = secondText;
        this.entity = testPaperEntity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, String firstText, String secondText, TestPaperEntity testPaperEntity) {
        return new TestPaperActivityLambda68(testPaperActivity, firstText, secondText, testPaperEntity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$startEvaluatingNew$65(this.activity, this.firstText, this.secondText, this.entity);
    }
}
