package host;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.audioPlayer;

/**
 * Stand-in for the browser with its Java Plug-in: shows the applet in a window, handing it the
 * Base64 text of an audio file as its byteString parameter, as a page does.
 */
public class AppletHost {

    /**
     * Starts the applet on the Base64 text in the file named by the first argument.
     */
    public static void main(String[] args) throws Exception {
        String byteString = new String(Files.readAllBytes(Paths.get(args[0]))).trim();
        SwingUtilities.invokeAndWait(() -> show(byteString));
    }

    /**
     * Puts a new applet in a window, then calls init() and start(); closing the window calls
     * stop() and destroy(). Runs on the Swing thread.
     */
    public static audioPlayer show(String byteString) {
        audioPlayer applet = new audioPlayer();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) {
                return "byteString".equals(name) ? byteString : null;
            }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        JFrame frame = new JFrame("audioPlayer");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
            }
        });
        applet.setPreferredSize(new Dimension(170, 60));
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        applet.init();
        applet.start();
        return applet;
    }
}
