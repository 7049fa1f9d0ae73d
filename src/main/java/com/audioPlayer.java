/*
 * Provides a browser applet with play, pause and stop buttons that play audio passed to the page
 * as a Base64 applet parameter. The applet lifecycle calls init first, which builds the buttons
 * and grabs the page's JavaScript window, and then start, which hands that window and the applet
 * itself to the shared Player. Button clicks go through ButtonListener to playAudio, pauseAudio or
 * stopAudio. These methods toggle which buttons are enabled and drive the Player. The isPaused
 * flag decides whether play decodes the stream again or resumes the current one.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.border.Border;

import netscape.javascript.JSObject;

import utils.Base64;
import utils.Player;

public class audioPlayer extends JApplet {

    private static final long serialVersionUID = 1L;

    /**
     * Storage for the Icon
     */
    ImageIcon playIcon, stopIcon, pauseIcon;

    URL urlPlay, urlPause, urlStop;

    /**
     * The controls buttons
     */
    JButton play, stop, pause;

    int buttonWidth = 40;
    int buttonHeight = 40;
    /**
     * Parses the hex text as RGB, so 0xffffcc gives red 255, green 255, blue 204 for the
     * background of both the applet and its content pane.
     */
    int intValue = Integer.parseInt("ffffcc", 16);
    Color appletColor = new Color(intValue);

    /**
     * Holds the raw Base64 text of the audio clip, read once in init and decoded again on each
     * fresh play.
     */
    String byteString;
    boolean isPaused = false;
    /**
     * An instance of the playback class
     */
    Player player = new Player();

    /**
     * The java plugin interface
     */
    JSObject jsObj = null;
    /**
     * Runs after init, so jsObj is already set when it is handed to the player here. The two flags
     * are reset each time the page starts the applet again.
     */
    public void start() {
        System.out.println("Applet Start Called ....");
        player.setPlayDisableFlag(false);
        player.setPlayComplete(false);
        player.setJsObj(jsObj);
        player.setParentObj(this);
    }

    public void stop() {
        System.out.println("Applet Stop Called ....");

    }

    public void destroy() {
        System.out.println("Applet Destroy Called ....");
        // Skips stopping when the player never opened a line, for example when play was never
        // pressed.
        if (player.line != null) player.stopPlaying("STOPPED");
    }
  
    public void init() {
    	
      
    	System.out.println("Applet Init Called ....");
        setBackground(appletColor);

        /**
         * Use this to directly call methods in JavaScript
         */
        try {
            System.out.println(jsObj);
            // If no page window can be reached, the exception is only printed and jsObj stays
            // null. Later JavaScript calls check for that null.
            jsObj = JSObject.getWindow(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        /**
         * Get the Image URL
         */
        urlPlay = audioPlayer.class.getResource("/images/PlayNormal.png");  
        urlPause = audioPlayer.class.getResource("/images/PauseNormal.png");
        urlStop = audioPlayer.class.getResource("/images/stop-10.png");
        // Create the Icon
        playIcon = new ImageIcon( urlPlay );
        pauseIcon = new ImageIcon( urlPause );
        stopIcon = new ImageIcon( urlStop );

        /**
         * Create the botton with the Icon just created
         */
        play = new MyButton(playIcon,10,10,buttonWidth,buttonHeight);
    	pause = new MyButton(pauseIcon,60,10,buttonWidth,buttonHeight);
    	stop = new MyButton(stopIcon,110,10,buttonWidth,buttonHeight);
        
        Container window = getContentPane();
        byteString = getParameter("byteString");

        /**
         * Set the layout and color for the controls panel
         */
        window.setLayout(null);
        window.setBackground(appletColor);

        /**
         * Attach Listener to the perticular button
         */
        play.addActionListener(new ButtonListener());
        stop.addActionListener(new ButtonListener());
        pause.addActionListener(new ButtonListener());

        /**
         * Add the button to the control panel
         */
        window.add(play);
        window.add(stop);
        window.add(pause);

        /**
         * Set button status
         */
        play.setEnabled(true);
        pause.setEnabled(false);
        stop.setEnabled(false);
    }//End init()

    /**
     * Button Listener Class
     */
    private class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Each button has its own listener instance, so the button is found by comparing the
            // event source by identity.
            if (e.getSource() == play) {
                playAudio();
            }

            if (e.getSource() == stop) {
                stopAudio();
            }

            if (e.getSource() == pause) {
                pauseAudio();
            }
        }
    }//End ButtonListener Class

    /**
     * Play audio gets executed when play button gets pressed
     */
    public void playAudio() {

        play.setEnabled(false);
        pause.setEnabled(true);
        stop.setEnabled(true);
        // A fresh play decodes byteString into a new stream. A paused play skips that and resumes
        // the player's existing line.
        if (!isPaused) {
            AudioInputStream AIS = null;
            String str = new String(byteString.toString());
            try{  
                // Calls a page-side JavaScript function before decoding starts.
                if (jsObj != null) jsObj.eval("showScoreSelect(\"false\")");                
                // The audio arrives as a Base64 encoded applet parameter
                InputStream is = new ByteArrayInputStream(Base64.decodeToByteArray(str));
                AIS = AudioSystem.getAudioInputStream(is);
                
            }catch(Exception ex){
                ex.printStackTrace();
                // Restores the idle button state when decoding or format detection fails, so the
                // user can try again.
                play.setEnabled(true);
                pause.setEnabled(false);
                stop.setEnabled(false);
                return;
            }            
            player.streamPass(AIS);
            player.setupSound();
            player.start("PLAY");
            player.line.start();
        } else {
            isPaused = false;
            player.start("PLAY");
            player.line.start();
        }
    }//End playAudio()

    /**
     * stopAudio() stops playback if pressed
     */
    public void stopAudio() {

        /**
         * Reset all buttons and components
         */
        play.setEnabled(true);
        pause.setEnabled(false);
        stop.setEnabled(false);
        // Clearing isPaused makes the next play decode the clip from the start instead of
        // resuming.
        isPaused = false;
        player.stopPlaying("STOPPED");
    }

    public void pauseAudio() {
        play.setEnabled(true);
        pause.setEnabled(false);
        stop.setEnabled(true);
        // The buttons are toggled before this check. The pause flag is set only while the line is
        // open, so play resumes only a clip that was actually paused.
        if (player.line.isOpen()) {
            isPaused = true;
            player.pauseIt("PAUSED");
        }
    }

    private class MyButton extends JButton {

        private static final long serialVersionUID = 1L;

        public MyButton(ImageIcon imageicon, int x, int y, int w, int h) {
            setIcon(imageicon);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            setBackground(Color.GRAY.brighter());
            setBounds(x, y, w, h);
            setBorder(new RoundedBorder(10));
        }
    }

    private static class RoundedBorder implements Border {

        private int radius;

        RoundedBorder(int radius) {
            this.radius = radius;
        }

        public Insets getBorderInsets(Component c) {
            // Makes the insets asymmetric. With radius 10 they are top 11, left 11, bottom 12 and
            // right 10, which leaves a 19 by 17 area for the icon inside a 40 by 40 button.
            return new Insets(this.radius + 1, this.radius + 1, this.radius + 2, this.radius);
        }

        public boolean isBorderOpaque() {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Subtracting one from the width and height keeps the right and bottom edges of the
            // stroke inside the component bounds.
            g.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
        }
    }
}
