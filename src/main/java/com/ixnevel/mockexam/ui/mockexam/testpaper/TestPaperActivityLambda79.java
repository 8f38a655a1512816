/*
 * Creates a single static, stateless instance once, returns it from every lambdaFactory$ call, and
 * has accept send each Integer to TestPaperActivity._lambda$controller171_020$80.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda79 implements Consumer {
    private static final TestPaperActivityLambda79 instance = new TestPaperActivityLambda79();

    private TestPaperActivityLambda79() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        TestPaperActivity._lambda$controller171_020$80((Integer) obj);
    }
}
