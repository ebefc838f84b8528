// Stand-in for the Cocos engine's helper (runOnGLThread runs the task at once) and its Lua bridge,
// whose presence marks a Cocos Lua game; only what the SDK calls.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    /**
     * Cocos queues the task on its GL thread instead.
     */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}

/** Marks a Cocos Lua game. */
class Cocos2dxLuaJavaBridge {
}
