/*
 * Each lambdaFactory$ call creates a new Consumer that captures an activity, TestPaperEntity and
 * View, and on accept forwards them with the received Integer to
 * TestPaperActivity._lambda$controller173$64.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda67 implements Consumer {
    private final TestPaperActivity activity;
    private final TestPaperEntity entity;
    private final View view;

    private TestPaperActivityLambda67(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.activity = testPaperActivity;
        this.entity = testPaperEntity;
        this.view = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivityLambda67(testPaperActivity, testPaperEntity, view);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The order is activity, entity, view, value; a null value arrives as a null Integer, and
        // any other non-Integer type throws ClassCastException here.
        TestPaperActivity._lambda$controller173$64(this.activity, this.entity, this.view, (Integer) obj);
    }
}
