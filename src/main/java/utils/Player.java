package utils;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import com.audioPlayer;

/**
 * Plays the applet's decoded clip through a sound line, on a thread that copies the stream into
 * the line.
 */
public class Player implements Runnable {

    /**
     * The line the clip plays through
     */
    public SourceDataLine line;

    AudioInputStream stream;
    Thread thread;

    /**
     * "PLAY", "PAUSED" or "STOPPED"
     */
    volatile String status = "STOPPED";

    boolean playDisableFlag, playComplete;
    JSObject jsObj;
    audioPlayer parentObj;

    public void setPlayDisableFlag(boolean playDisableFlag) {
        this.playDisableFlag = playDisableFlag;
    }

    public void setPlayComplete(boolean playComplete) {
        this.playComplete = playComplete;
    }

    public void setJsObj(JSObject jsObj) {
        this.jsObj = jsObj;
    }

    public void setParentObj(audioPlayer parentObj) {
        this.parentObj = parentObj;
    }

    /**
     * Keeps the decoded stream for the next fresh start.
     */
    public void streamPass(AudioInputStream stream) {
        this.stream = stream;
    }

    /**
     * Opens the line for the stream's format.
     */
    public void setupSound() {
        try {
            line = (SourceDataLine) AudioSystem.getLine(new Line.Info(SourceDataLine.class));
            line.open(stream.getFormat());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts copying a fresh stream into the line, or lets the copying go on after a pause.
     */
    public void start(String status) {
        setStatus(status);
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Stops the line where it is.
     */
    public void pauseIt(String status) {
        setStatus(status);
        line.stop();
    }

    /**
     * Stops and closes the line, and waits for the copying to end.
     */
    public void stopPlaying(String status) {
        setStatus(status);
        line.stop();
        line.flush();
        line.close();
        try {
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    synchronized void setStatus(String status) {
        this.status = status;
        notifyAll();
    }

    /**
     * Waits while paused; tells whether playback goes on or was stopped.
     */
    synchronized boolean goOn() throws InterruptedException {
        while (status.equals("PAUSED")) {
            wait();
        }
        return !status.equals("STOPPED");
    }

    /**
     * Copies the stream into the line; at the clip's end tells the page and brings the applet
     * back to rest.
     */
    public void run() {
        try {
            byte[] buffer = new byte[line.getBufferSize()];
            int count;
            while ((count = stream.read(buffer)) > 0) {
                // The line takes less than asked once it is stopped.
                for (int done = 0; done < count; done += line.write(buffer, done, count - done)) {
                    if (!goOn()) {
                        return;
                    }
                }
            }
            do {
                if (!goOn()) {
                    return;
                }
                line.drain();
            } while (status.equals("PAUSED"));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        playComplete = true;
        if (jsObj != null) jsObj.eval("showScoreSelect(\"true\")");
        SwingUtilities.invokeLater(parentObj::stopAudio);
    }
}
