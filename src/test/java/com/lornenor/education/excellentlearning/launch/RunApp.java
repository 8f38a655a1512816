package com.lornenor.education.excellentlearning.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric from the command line (Robolectric is the "device"):
 * runs {@link LaunchApp} through JUnit, which starts the launcher activity and writes a screenshot.
 *
 * <pre>mvn -q test-compile exec:exec@run [-Dapp.activity=fully.qualified.Activity] [-Dapp.screenshot=out.png]</pre>
 */
public final class RunApp {
    private RunApp() {}

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
