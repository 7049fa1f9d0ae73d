/*
 * Drives the applet as AppletHost shows it, on silent WAV clips built in memory and
 * Base64-encoded, then presses its buttons on the Swing thread and checks button states, the sound
 * line and printed output. Before each test, standard output and error are redirected into one
 * buffer, so scripts printed by JSObject and stack traces become searchable text. Timing checks
 * compare wall-clock time with clip length, and await polls a condition until it holds.
 */
package com;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.AppletHost;

/**
 * Runs the applet as the host does, on small WAV clips, and presses its buttons.
 */
public class audioPlayerTest {

    /**
     * These match exactly what JSObject.eval prints for each script; TRUE is printed by Player.run
     * when a clip ends.
     */
    static final String FALSE = "JavaScript: showScoreSelect(\"false\")";
    static final String TRUE = "JavaScript: showScoreSelect(\"true\")";

    /**
     * The real streams are kept so restoreOutput can put them back after each test.
     */
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    audioPlayer applet;

    @Before
    public void captureOutput() {
        System.setOut(new PrintStream(log, true));
        // Errors share the buffer, so a printed stack trace such as UnsupportedAudioFileException
        // is found by output().
        System.setErr(System.out);
    }

    @After
    public void restoreOutput() {
        System.setOut(out);
        System.setErr(err);
    }

    @Test
    public void loadLeavesOnlyPlayEnabled() throws Exception {
        host(clip(1));
        // Expects these three printed lines in this order, each ended by a single newline.
        assertTrue(output().contains("Applet Init Called ....\nnull\nApplet Start Called ...."));
        assertRest();
    }

    @Test
    public void playTellsThePageAndPlaysTheClipInRealTime() throws Exception {
        host(clip(1));
        long started = System.currentTimeMillis();
        click(applet.play);
        assertTrue(output().contains(FALSE));
        assertTrue(applet.player.line.isOpen());
        assertFalse(applet.play.isEnabled());
        assertTrue(applet.pause.isEnabled() && applet.stop.isEnabled());
        await(() -> output().contains(TRUE));
        // A one-second clip played in real time cannot end in under 1000 ms; the bound allows 50
        // ms below that.
        assertTrue(System.currentTimeMillis() - started >= 950);
        await(() -> !applet.player.line.isOpen());
        assertRest();
    }

    @Test
    public void pauseHoldsThePositionAndPlayResumesFromIt() throws Exception {
        host(clip(2));
        long started = System.currentTimeMillis();
        click(applet.play);
        Thread.sleep(500);
        click(applet.pause);
        assertTrue(applet.isPaused);
        assertTrue(applet.play.isEnabled() && applet.stop.isEnabled());
        assertFalse(applet.pause.isEnabled());
        SourceDataLine line = applet.player.line;
        // Lets the paused line's frame position settle before reading it; 500 ms later it must not
        // have moved.
        Thread.sleep(100);
        long position = line.getLongFramePosition();
        assertTrue(position > 0);
        Thread.sleep(500);
        assertEquals(position, line.getLongFramePosition());
        click(applet.play);
        // Resuming keeps the same line, so playback goes on from the held position instead of
        // reopening.
        assertSame(line, applet.player.line);
        await(() -> line.getLongFramePosition() > position);
        await(() -> output().contains(TRUE));
        // Playback takes 2000 ms and the pause lasts at least 100 + 500 = 600 ms, so the end comes
        // no sooner than 2600 ms, less a 50 ms allowance.
        assertTrue(System.currentTimeMillis() - started >= 2000 + 600 - 50);
    }

    @Test
    public void stopClosesTheLineAndPlayStartsOver() throws Exception {
        host(clip(2));
        click(applet.play);
        Thread.sleep(500);
        SourceDataLine line = applet.player.line;
        click(applet.stop);
        assertFalse(line.isOpen());
        assertRest();
        long started = System.currentTimeMillis();
        click(applet.play);
        // Stop closed the old line, so play opens a new one and the clip runs in full: 2000 ms
        // less 50 ms gives 1950.
        assertNotSame(line, applet.player.line);
        await(() -> output().contains(TRUE));
        assertTrue(System.currentTimeMillis() - started >= 1950);
    }

    @Test
    public void audioThatIsNotAudioPrintsTheErrorAndPlaysNothing() throws Exception {
        // The text is valid Base64 but not audio, so decoding works and reading the audio format
        // fails.
        host(java.util.Base64.getEncoder().encodeToString("not audio".getBytes()));
        click(applet.play);
        assertTrue(output().contains("javax.sound.sampled.UnsupportedAudioFileException"));
        assertNull(applet.player.line);
        assertRest();
    }

    @Test
    public void playWithoutThePageWindowStillPlaysTheClip() throws Exception {
        host(clip(1));
        // Player.run skips the script call when jsObj is null; the clip must still end and return
        // the buttons to rest.
        applet.jsObj = null;
        SwingUtilities.invokeAndWait(applet::start);
        click(applet.play);
        assertTrue(applet.player.line.isOpen());
        await(() -> !applet.player.line.isOpen());
        assertRest();
    }

    void host(String byteString) throws Exception {
        // invokeAndWait runs the work on the Swing thread and returns only once it has finished,
        // so the assertions that follow see its effects.
        SwingUtilities.invokeAndWait(() -> applet = AppletHost.show(byteString));
    }

    static void click(JButton button) throws Exception {
        SwingUtilities.invokeAndWait(button::doClick);
    }

    String output() {
        return log.toString();
    }

    void assertRest() {
        assertTrue(applet.play.isEnabled());
        assertFalse(applet.pause.isEnabled() || applet.stop.isEnabled());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms and fails with "timed out" once 10 seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Base64 of a silent WAV file of the given length.
     */
    static String clip(int seconds) throws Exception {
        // 8000 frames per second at 2 bytes per 16-bit mono frame is 16000 bytes per second; for
        // clip(2), that is 32000 zero bytes and 32000 / 2 = 16000 frames.
        byte[] pcm = new byte[16000 * seconds];
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                AudioFileFormat.Type.WAVE, wav);
        return java.util.Base64.getEncoder().encodeToString(wav.toByteArray());
    }
}
