/*
 * Stores an activity and a TestPaperEntity and, for each value received, calls
 * TestPaperActivity._lambda$controllerChoice$4 with both and that value.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda7 implements Consumer {
    private final TestPaperActivity activity;
    private final TestPaperEntity entity;

    private TestPaperActivityLambda7(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        this.activity = testPaperActivity;
        this.entity = testPaperEntity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity) {
        return new TestPaperActivityLambda7(testPaperActivity, testPaperEntity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The cast turns the raw Object into an Integer; a value of another type throws
        // ClassCastException, and a null goes through as null.
        TestPaperActivity._lambda$controllerChoice$4(this.activity, this.entity, (Integer) obj);
    }
}
