package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the page's JavaScript window that the browser's Java Plug-in hands an applet: it
 * prints each script it is asked to run, on one line.
 */
public class JSObject {

    /**
     * The window of the page that holds the applet.
     */
    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    /**
     * Runs a script in the page; here it is printed.
     */
    public Object eval(String script) {
        System.out.println("JavaScript: " + script);
        return null;
    }
}
