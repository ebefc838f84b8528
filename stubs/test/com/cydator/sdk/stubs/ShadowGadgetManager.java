// Stand-in for the SDK's native library behind GadgetManager.getRuntimeAbi: a Robolectric shadow
// (registered in robolectric.properties) that answers the device's first ABI.
package com.cydator.sdk.stubs;

import android.os.Build;

import com.cydator.sdk.gadget.GadgetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GadgetManager.class)
public class ShadowGadgetManager {

    @Implementation
    protected String getRuntimeAbi() {
        return Build.SUPPORTED_ABIS[0];
    }
}
