package org.cocos2dx.lib;

/** Test data: a Cocos JS game; keeps the last script. */
public class Cocos2dxJavascriptJavaBridge {
    public static String script;

    public static void evalString(String value) {
        script = value;
    }
}
