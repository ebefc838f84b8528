package com.cydator.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydator.sdk.TokenManager;
import com.cydator.sdk.gamehelper.HelperControl;
import com.cydator.sdk.stubs.BusinessServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game under Robolectric against the stand-in business server and prints the
 * SDK's log until the licence answer is in:
 * mvn -q test -Dtest=ExampleRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // Prints every Log call the SDK makes to stdout as it happens.
        ShadowLog.stream = System.out;
        BusinessServerStub server = new BusinessServerStub("{}");
        System.setProperty("com.cydator.sdk.server", server.getBaseUrl());
        try {
            System.out.println("example: business server stand-in at " + server.getBaseUrl());
            System.out.println("example: starting ExampleGameActivity (onCreate calls GameSpeedZhipianSdk.start)");
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            long end = System.currentTimeMillis() + 20_000;
            // Robolectric runs main-looper tasks only when idled, so the loop keeps idling until
            // the token answer is logged or 20 s pass; the sleep gives the worker thread time to
            // finish.
            while (!tokenAnswered() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last idle runs anything posted after the final check.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("example: server got " + server.getRequests());
            boolean behindCheck = TokenManager.hasToken() || HelperControl.getInstance().getViewConfig() != null;
            System.out.println("example: licence " + (tokenAnswered() ? "refused by the stand-in server" : "answer not in after 20 s")
                    + "; token saved: " + TokenManager.hasToken()
                    + (behindCheck ? "; past the licence check!" : "; no floating ball shown"));
        } finally {
            server.stop();
            System.clearProperty("com.cydator.sdk.server");
        }
    }

    /**
     * True once any logged message starts with getTokenResult, whatever the answer was.
     */
    private static boolean tokenAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("getTokenResult")) {
                return true;
            }
        }
        return false;
    }
}
