/*
 * Stores an activity and a double at creation and passes both to
 * TestPaperActivity._lambda$playRecordPlayView$60 on each run; the double is a copied primitive,
 * so every run uses the value from creation time.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda63 implements Runnable {
    private final TestPaperActivity activity;
    private final double value;

    private TestPaperActivityLambda63(TestPaperActivity testPaperActivity, double value) {
        this.activity = testPaperActivity;
        this.value = value;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, double value) {
        return new TestPaperActivityLambda63(testPaperActivity, value);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$playRecordPlayView$60(this.activity, this.value);
    }
}
