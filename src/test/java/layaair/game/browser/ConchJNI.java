package layaair.game.browser;

/** Test data: a Laya game; keeps the last script. */
public class ConchJNI {
    public static String script;

    public static void RunJS(String value) {
        script = value;
    }
}
