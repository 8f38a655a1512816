/*
 * Keeps one shared, stateless instance that lambdaFactory$ always returns; accept passes each
 * value, cast to Integer, to the static TestPaperActivity._lambda$controller171$74.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda75 implements Consumer {
    private static final TestPaperActivityLambda75 instance = new TestPaperActivityLambda75();

    private TestPaperActivityLambda75() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        TestPaperActivity._lambda$controller171$74((Integer) obj);
    }
}
