// Stand-in for Pine (top.canyie.pine), an ART method-hook library that is not served as a jar and
// cannot hook methods on a JVM. Nothing is hooked here: hook() keeps each (method, callback) pair
// so a test can find and call the callbacks, and its Unhook drops the pair again.
package top.canyie.pine;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

import top.canyie.pine.callback.MethodHook;

public final class Pine {
    private static final List<MethodHook.Unhook> hooks = new ArrayList<>();

    private Pine() {
    }

    public static synchronized MethodHook.Unhook hook(Member method, MethodHook callback) {
        MethodHook.Unhook unhook = callback.new Unhook(method);
        hooks.add(unhook);
        return unhook;
    }

    /** The callbacks currently kept for a method, in the order they were hooked. */
    public static synchronized List<MethodHook> getHooks(Member method) {
        List<MethodHook> result = new ArrayList<>();
        for (MethodHook.Unhook unhook : hooks) {
            if (unhook.getTarget().equals(method)) {
                result.add(unhook.getCallback());
            }
        }
        return result;
    }

    public static synchronized void unhook(MethodHook.Unhook unhook) {
        hooks.remove(unhook);
    }

    /** What a callback sees of one call of a hooked method. */
    public static class CallFrame {
        public final Member method;
        public Object thisObject;
        public Object[] args;
        /**
         * Unlike Pine, no throwable is kept, so a callback cannot make the call throw.
         */
        private Object result;
        private boolean returnEarly;

        public CallFrame(Member method, Object thisObject, Object[] args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        public Object getResult() {
            return result;
        }

        /** Set in beforeCall, the original method is skipped and this is returned. */
        public void setResult(Object result) {
            this.result = result;
            this.returnEarly = true;
        }

        public boolean isReturnEarly() {
            return returnEarly;
        }
    }
}
