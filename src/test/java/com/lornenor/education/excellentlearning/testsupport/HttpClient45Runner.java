package com.lornenor.education.excellentlearning.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's sandbox loads a class from the android-all jar before the test class path, and android-all
 * (sdk 35) still holds 22 classes of Android's old Apache HTTP fork (org.apache.http.conn.ssl.SSLSocketFactory,
 * conn.scheme.*, params.HttpParams...). They break httpclient 4.5.x. Leaving org.apache.http to the
 * ordinary class loader makes the class path order decide: httpclient is declared before android-all in pom.xml.
 * (org.apache.http classes are then loaded once per JVM, not per sandbox, and are not instrumented.)
 */
public class HttpClient45Runner extends RobolectricTestRunner {
    public HttpClient45Runner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for the method, so only the three changes
        // below differ from the plain runner.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // InstrumentationConfiguration.equals() ignores packagesToNotAcquire, so without a difference it
                // does see, this runner and the plain one would share (and swap) one cached sandbox
                .doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient")
                // Baidu's statistics jar is class version 51 without stack maps, which the JVM's verifier refuses;
                // instrumented classes are rewritten with their frames computed
                .addInstrumentedPackage("com.baidu.mobstat")
                .build();
    }
}
