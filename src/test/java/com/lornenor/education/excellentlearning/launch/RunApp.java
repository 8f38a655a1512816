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

    public static void main(String[] args) throws InterruptedException {
        // Without -Dstandin.ip, the servers are looked for on this machine.
        waitForStandIn(System.getProperty("standin.ip", "127.0.0.1"));
        Result result = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit status reports the run: 0 on success, 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-in servers start beside this JVM (exec-maven-plugin, asynchronously): wait for their port. */
    private static void waitForStandIn(String address) throws InterruptedException {
        // 600 tries, 100 ms apart: about 60 s. On timeout it only warns, and the run goes ahead.
        for (int i = 0; i < 600; i++) {
            // A connect that succeeds is closed at once; only the open port is needed.
            try (java.net.Socket s = new java.net.Socket(address, 443)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        System.err.println("no stand-in on " + address + ":443");
    }
}
