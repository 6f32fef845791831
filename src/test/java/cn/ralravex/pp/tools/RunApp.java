/*
 * Runs the LaunchApp tests through JUnitCore, prints each failure's header, message and trace to
 * standard error, and maps success to exit status 0 and anything else to 1.
 */
package cn.ralravex.pp.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Entry point of `mvn -q test-compile exec:java`: runs LaunchApp under Robolectric and exits with
 * its outcome (Robolectric leaves a non-daemon main thread behind, so the JVM is ended here).
 */
public final class RunApp {
    private RunApp() {
    }

    public static void main(String[] args) {
        // A -D value from the command line wins; only when none is set does this turn the
        // preinstrumented jars off.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
