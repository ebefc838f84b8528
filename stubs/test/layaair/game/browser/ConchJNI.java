// Stand-in for the Laya engine's script bridge: RunJS keeps the last script it is given.
package layaair.game.browser;

public class ConchJNI {
    public static String script;

    public static void RunJS(String value) {
        script = value;
    }
}
