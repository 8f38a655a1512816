/*
 * Forwards each received value, together with the activity, TestPaperEntity and View fixed at
 * creation, to TestPaperActivity._lambda$controllerChoice$3.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda6 implements Consumer {
    private final TestPaperActivity activity;
    private final TestPaperEntity entity;
    private final View view;

    private TestPaperActivityLambda6(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        this.activity = testPaperActivity;
        this.entity = testPaperEntity;
        this.view = view;
    }

    public static Consumer lambdaFactory$(TestPaperActivity testPaperActivity, TestPaperEntity testPaperEntity, View view) {
        return new TestPaperActivityLambda6(testPaperActivity, testPaperEntity, view);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The raw Consumer gets Object, so the cast to Integer throws ClassCastException on any
        // other type, while a null value passes through unchanged.
        TestPaperActivity._lambda$controllerChoice$3(this.activity, this.entity, this.view, (Integer) obj);
    }
}
