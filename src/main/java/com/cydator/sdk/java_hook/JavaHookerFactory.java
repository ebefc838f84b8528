package com.cydator.sdk.java_hook;

public class JavaHookerFactory {
    private JavaHookerFactory() {
    }

    /**
     * Every caller shares one hooker, so all hooks recorded through it are applied together.
     */
    public static IJavaHooker getJavaHooker() {
        return GadgetAdapter.inst();
    }
}
