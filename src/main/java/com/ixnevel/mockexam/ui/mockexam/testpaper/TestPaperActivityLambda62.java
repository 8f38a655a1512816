/*
 * Stores an activity, two strings and an int at creation and, when run, passes all four to
 * TestPaperActivity._lambda$setTapTitleView$59.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda62 implements Runnable {
    private final TestPaperActivity activity;
    private final String firstText;
    private final int number;
    private final String secondText;

    private TestPaperActivityLambda62(TestPaperActivity testPaperActivity, String firstText, int number, String secondText) {
        this.activity = testPaperActivity;
        this.firstText = firstText;
        this.number = number;
        this.secondText = secondText;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity, String firstText, int number, String secondText) {
        return new TestPaperActivityLambda62(testPaperActivity, firstText, number, secondText);
    }

    @Override
    public void run() {
        // Arguments keep the factory's order: activity, firstText, number, secondText; number is
        // copied as a primitive, so later changes by the caller never reach it.
        TestPaperActivity._lambda$setTapTitleView$59(this.activity, this.firstText, this.number, this.secondText);
    }
}
