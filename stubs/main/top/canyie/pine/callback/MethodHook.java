// Stand-in for Pine's MethodHook (top.canyie.pine.callback), the callback of the ART method-hook
// library that cannot hook on a JVM; see top.canyie.pine.Pine.
package top.canyie.pine.callback;

import java.lang.reflect.Member;

import top.canyie.pine.Pine;

public abstract class MethodHook {
    public void beforeCall(Pine.CallFrame callFrame) throws Throwable {
    }

    public void afterCall(Pine.CallFrame callFrame) throws Throwable {
    }

    /** Handle of one kept (method, callback) pair; unhook() drops it. */
    public class Unhook {
        private final Member target;

        public Unhook(Member target) {
            this.target = target;
        }

        public Member getTarget() {
            return target;
        }

        public MethodHook getCallback() {
            return MethodHook.this;
        }

        public void unhook() {
            Pine.unhook(this);
        }
    }
}
