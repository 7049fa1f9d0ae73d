package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the page's JavaScript window that the browser's Java Plug-in hands an applet: it
 * prints each script it is asked to run.
 */
public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object eval(String script) {
        System.out.println("JavaScript: " + script);
        return null;
    }
}
