// Stand-in for the Cocos engine's JavaScript bridge: evalString keeps the last script it is given.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static String script;

    public static void evalString(String value) {
        script = value;
    }
}
