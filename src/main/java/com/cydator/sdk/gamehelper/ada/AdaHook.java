/*
 * Changes game timing for an engine reached through adapter.AdaApplicationImp, and provides
 * injectTime to scale a series of timestamps. hookAda takes the type of the first field that is a
 * SurfaceView or a subclass of it. It then picks that type's one declared method with a single
 * long parameter and hooks it so that the delay argument is divided by the smart speed from
 * GameHelper's config. injectTime keeps its running state in the static Mem instance between
 * calls.
 */
package com.cydator.sdk.gamehelper.ada;

import android.view.SurfaceView;

import com.cydator.sdk.common.base.log.GameHelperInnerLog;
import com.cydator.sdk.gamehelper.GameHelper;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AdaHook {

    /**
     * This is set only after the hook is installed, so a failed search leaves later calls free to
     * try again.
     */
    private static boolean hasHooked = false;

    private static final Mem mem = new Mem();

    public static void hookAda() {
        GameHelperInnerLog.i("hookAda begin");

        if (hasHooked) {
            return;
        }

        final Class<?> adaApplicationImplClass;
        try {
            adaApplicationImplClass = Class.forName("adapter.AdaApplicationImp");
            final Field[] declaredFields = adaApplicationImplClass.getDeclaredFields();

            Class<?> adaContextImplClass = null;

            GameHelperInnerLog.i("begin find surface");
            for (Field field : declaredFields) {
                // Only the field's declared type is used, not its value; that type is what gets
                // searched for the wait method.
                if (SurfaceView.class.isAssignableFrom(field.getType())) {
                    adaContextImplClass = field.getType();
                    break;
                }
            }

            if (adaContextImplClass == null) {
                GameHelperInnerLog.e("ada why adaContextImplClass is null");
                return;
            }

            GameHelperInnerLog.i("adaContextImplClass: " + adaContextImplClass);

            final Method[] declaredMethods = adaContextImplClass.getDeclaredMethods();

            // The wait method is the only declared method taking a single long argument
            Method waitMethod = null;
            for (final Method method : declaredMethods) {
                final Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0] == long.class) {
                    // A second match makes the choice ambiguous, so waitMethod is reset to null
                    // and the loop stops, and the null check below then returns without hooking.
                    if (waitMethod != null) {
                        waitMethod = null;
                        GameHelperInnerLog.e("ada has many waitMethod!!");
                        break;
                    } else {
                        waitMethod = method;
                    }
                }
            }

            if (waitMethod == null) {
                GameHelperInnerLog.e("ada why wait method is null");
                return;
            }

            GameHelperInnerLog.i("ada find method: " + waitMethod);

            JavaHookerFactory.getJavaHooker().hook(waitMethod, (thiz, args, originCaller) -> {
                final long origin = (long) args[0];

                // A wait of zero or less, or a speed of zero or less or exactly 1, returns early
                // and leaves the argument unchanged.
                if (origin <= 0) {
                    return;
                }

                final float speed = GameHelper.getInstance().getConfigWrapper().getSmartSpeed();

                if (speed <= 0 || speed == 1) return;

                // For example, a wait of 100 becomes 50 at speed 2.0 and 200 at speed 0.5. The
                // cast truncates, so 100 at speed 3.0 gives 33.
                final long count = (long) (origin / speed);

                originCaller.setArgs(0, count);
            });
            hasHooked = true;
        } catch (ClassNotFoundException e) {
            GameHelperInnerLog.e(e);
        }
    }

    /**
     * Turns a source timestamp into one that advances speed times as fast, starting from the first
     * value seen. The first call, while modified is 0, stores src in both fields and returns it.
     * Each later call adds (src minus the previous src) times speed, with negative steps clamped
     * to 0 so the result never goes back. At speed 2: src 1000 returns 1000, then 1010 returns
     * 1020, then 1005 returns 1020 and stores 1005 as the previous value. A first src of 0 leaves
     * modified at 0, so the next call starts over.
     */
    public static long injectTime(long src) {
        final float speed = GameHelper.getInstance().getConfigWrapper().getSmartSpeed();

        if (mem.modified == 0) {
            mem.modified = src;
            mem.origin = src;
        } else {
            float delta = (src - mem.origin) * speed;
            if (delta < 0) delta = 0;
            mem.origin = src;
            mem.modified += (long) delta;
        }

        GameHelperInnerLog.i("origin: " + src + ", injected: " + mem.modified);

        return mem.modified;
    }

    private static void printStack(StackTraceElement[] stackTraceElements) {
        GameHelperInnerLog.i("stack: ");
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            GameHelperInnerLog.i("\t" + stackTraceElement);
        }
    }

    /**
     * origin holds the last source value passed to injectTime, and modified holds the last value
     * it returned. A modified value of 0 means no value has been stored yet.
     */
    public static class Mem {
        public long origin = 0;
        public long modified = 0;
    }
}
