/*
 * Shares one static, stateless instance; lambdaFactory$ returns that same object each time, and
 * accept passes the value, cast to Integer, to TestPaperActivity._lambda$controller174$84.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda82 implements Consumer {
    private static final TestPaperActivityLambda82 instance = new TestPaperActivityLambda82();

    private TestPaperActivityLambda82() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        TestPaperActivity._lambda$controller174$84((Integer) obj);
    }
}
