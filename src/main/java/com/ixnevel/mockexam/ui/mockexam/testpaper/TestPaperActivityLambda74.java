/*
 * Holds an activity, a View and a TestPaperEntity, and passes them with each received Integer to
 * TestPaperActivity._lambda$controller171$73.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda74 implements Consumer {
    private final TestPaperActivity activity;
    private final View view;
    private final TestPaperEntity entity;

    private TestPaperActivityLambda74(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        this.activity = testPaperActivity;
        this.view = view;
        this.entity = testPaperEntity;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, View view, TestPaperEntity testPaperEntity) {
        return new TestPaperActivityLambda74(testPaperActivity, view, testPaperEntity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The target takes view before entity, the same order as the factory and constructor; the
        // value comes last and is cast from the raw Object, so a non-Integer throws
        // ClassCastException.
        TestPaperActivity._lambda$controller171$73(this.activity, this.view, this.entity, (Integer) obj);
    }
}
