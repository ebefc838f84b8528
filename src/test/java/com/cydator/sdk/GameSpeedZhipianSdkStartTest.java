package com.cydator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.cydator.sdk.common.base.App;
import com.cydator.sdk.common.base.util.UidUtils;
import com.cydator.sdk.gamehelper.HelperControl;
import com.cydator.sdk.stubs.BusinessServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test class gets its own Robolectric sandbox, but static state such as TokenManager,
 * App.viewConfig and HelperControl can still carry over, so setUp resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSpeedZhipianSdkStartTest {

    private BusinessServerStub server;

    @Before
    public void setUp() throws Exception {
        // The stub answers every request with "{}". The test expects the SDK to go no further than
        // the token request when it gets that answer.
        server = new BusinessServerStub("{}");
        // The SDK reads the server address from this property. tearDown clears it so later classes
        // do not inherit the stub's address.
        System.setProperty("com.cydator.sdk.server", server.getBaseUrl());
        // Other test classes in this sandbox may leave the state behind the check set.
        TokenManager.saveToken(null);
        App.viewConfig = null;
        HelperControl.getInstance().setViewConfig(null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("com.cydator.sdk.server");
    }

    @Test
    public void start_sendsTokenRequestAndStopsAtTheRefusedLicence() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int decorChildren = decor.getChildCount();

        GameSpeedZhipianSdk.start(activity);
        // Allow up to 20 s of real time. Sleeping lets the stub and the request's thread make
        // progress, and idling the paused main looper runs whatever they post back.
        long end = System.currentTimeMillis() + 20_000;
        while (!tokenAnswered() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("token answer not delivered", tokenAnswered());
        // One more drain, so anything posted after the answer runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The token request reached the server, carrying this install's uid and package name.
        assertEquals(1, server.getRequests().size());
        BusinessServerStub.Request request = server.getRequests().get(0);
        assertEquals("/api/token", request.path);
        assertTrue(request.body, request.body.contains(UidUtils.getUid(activity.getApplication())));
        assertTrue(request.body, request.body.contains(activity.getPackageName()));

        // Nothing behind the licence check ran: no token check, no config, no token, no view
        // config, no floating ball over the game.
        assertFalse(TokenManager.hasToken());
        assertNull(App.viewConfig);
        assertNull(HelperControl.getInstance().getViewConfig());
        assertEquals(decorChildren, decor.getChildCount());
    }

    /**
     * The answer is detected only by its log line starting with "getTokenResult".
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
