/*
 * Runnable that captures the activity, a title, an int position and a subtitle, and passes them to
 * TestPaperV1Activity._lambda$setTapTitleView$1 when run. The position sits between the two
 * strings in both the factory and the forwarded call, so swapping the two String arguments would
 * still compile and the mistake would go unnoticed.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda2 implements Runnable {
    private final TestPaperV1Activity activity;
    private final String title;
    private final int position;
    private final String subtitle;

    private TestPaperV1ActivityLambda2(TestPaperV1Activity testPaperV1Activity, String title, int position, String subtitle) {
        this.activity = testPaperV1Activity;
        this.title = title;
        this.position = position;
        this.subtitle = subtitle;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, String title, int position, String subtitle) {
        return new TestPaperV1ActivityLambda2(testPaperV1Activity, title, position, subtitle);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$setTapTitleView$1(this.activity, this.title, this.position, this.subtitle);
    }
}
