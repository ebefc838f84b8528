package com.cydator.sdk.gamehelper.wistone;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.java_hook.IJavaHooker;
import com.cydator.sdk.java_hook.JavaHookerFactory;

/**
 * Makes System.currentTimeMillis return a scaled clock for some callers. hookWistone registers the
 * hook once. The callback acts only when the outermost stack frame is non-native and its class
 * starts with WistoneConstant.PKG_FRAMEWORK_VIEW. In that case it runs the real call, passes the
 * value through injectTime with the shared Mem, logs the stack and substitutes the result.
 */
public class WistoneHook {

    /**
     * Set only after hook returns, so a NoSuchMethodException leaves it false and a later call
     * tries again.
     */
    private static boolean hasHooked = false;
    private static final Mem currentTimeMillisMem = new Mem();
    public static class Mem {
        public long origin = 0;
        public long modified = 0;
    }

    public static void hookWistone() {
        if (hasHooked) {
            return;
        }
        try {
            JavaHookerFactory.getJavaHooker().hook(System.class.getDeclaredMethod("currentTimeMillis"), new IJavaHooker.Callback() {
                @Override
                public void beforeCall(Object thiz, Object[] args, IJavaHooker.OriginCaller originCaller) {
                    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                    // The last element is the bottom of the stack, the frame where the thread
                    // began, not the immediate caller.
                    StackTraceElement last = stackTrace[stackTrace.length - 1];
                    if (last.isNativeMethod()) {
                        return;
                    }
                    if (!last.getClassName().startsWith(WistoneConstant.PKG_FRAMEWORK_VIEW)) {
                        return;
                    }

                    Object rst = originCaller.callOrigin();
                    long injected = injectTime((long) rst, currentTimeMillisMem);
                    printStack(Thread.currentThread().getStackTrace());
                    originCaller.setResult(injected);
                }
            });
            hasHooked = true;
        }catch (NoSuchMethodException e) {
            GameHelperInnerLog.i("why hook System.currentTimeMillis failed??");
        }
    }

    /**
     * The first call seeds both fields with now, so modified of zero marks an unused Mem. Later
     * calls add the real delta times speed: with speed 2, origin 1000 and now 1100, modified gains
     * 200 and origin becomes 1100. A negative delta is clamped to 0, so results never go
     * backwards. The cast drops fractions, so 1.5 × 3 ms adds 4.
     */
    public static synchronized long injectTime(long now, Mem mem) {
        float speed = GameHelper.getInstance().getConfigWrapper().getSmartSpeed();
        if (mem.modified == 0) {
            mem.modified = now;
            mem.origin = now;
        }else {
            float diff = (now - mem.origin) * speed;
            if (diff < 0) {
                diff = 0;
            }
            mem.origin = now;
            mem.modified += (long) diff;
        }

        GameHelperInnerLog.i("origin: " + now + ", injected: " + mem.modified);
        return mem.modified;
    }

    private static void printStack(StackTraceElement[] elements) {
        GameHelperInnerLog.i("stack: ");
        for (StackTraceElement e : elements) {
            GameHelperInnerLog.i("\t" + e);
        }
    }
}
