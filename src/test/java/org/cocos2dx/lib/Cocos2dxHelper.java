package org.cocos2dx.lib;

/** Test data: a Cocos game's classes, as far as the SDK calls them. */
public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}

/** Marks a Cocos Lua game. */
class Cocos2dxLuaJavaBridge {
}
