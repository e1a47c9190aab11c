/*
 * Covers start-up and the title screen: the audio question at launch, the title tune stopping when
 * the platform pauses the MIDlet and coming back on a key, the audio and volume rows of the title
 * menu, and a redraw after the screen size changes. Name order puts the launch test first, since
 * it answers the audio question itself; the other tests reach the title through Play.title.
 */
package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import com.seltezo.falcon.FalconApp;
import com.seltezo.falcon.FalconCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void startLoadsAsksForAudioAndReachesTheTitleWithItsTune() throws Exception {
        start();
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT);
        assertTrue(FalconApp.isReady());
        assertEquals(GameMessages.enableAudioQuestion[0], GameCanvas2.lines[0]);
        key(LEFT_SOFT);
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
        // Answering yes to audio must start the tune loaded under MIDI_TUNE and make it the
        // current scene.
        until(() -> tune() == FalconApp.getObject(GameCanvas2.MIDI_TUNE));
        assertTrue(isScene(GameCanvas2.MIDI_TUNE));
    }

    @Test
    public void titleHiddenStopsTheTuneAndAnyKeyResumes() throws Exception {
        Play.title();
        pause();
        // The pause stops the tune at once, and it stays stopped 300 ms after the resume until a
        // key arrives.
        assertNull(tune());
        resume();
        sleep(300);
        assertNull(tune());
        // Any key, here 0, brings the tune back and leaves the canvas in state 0, still on the
        // title.
        key(Canvas.KEY_NUM0);
        until(() -> tune() != null);
        assertEquals(0, FalconCanvas.getState());
        assertEquals(GameCanvas2.TITLE, GameCanvas2.screen);
    }

    @Test
    public void titleMenuAudioOffStopsTheTuneOnStartsItAndVolumeStepsTheLevel() throws Exception {
        Play.title();
        Play.scrollTo(GameCanvas2.AUDIO);
        key(Canvas.KEY_NUM4);
        assertNull(tune());
        Play.scrollTo(GameCanvas2.VOLUME);
        key(Canvas.KEY_NUM6);
        // One press of 6 reads 25 while audio is off; with audio back on, two presses of 6 reach
        // 60 and then 100, and two presses of 4 step back through 60 to 25.
        assertEquals(25, level());
        Play.scrollTo(GameCanvas2.AUDIO);
        key(Canvas.KEY_NUM6);
        until(() -> tune() == FalconApp.getObject(GameCanvas2.MIDI_TUNE));
        Play.scrollTo(GameCanvas2.VOLUME);
        int[] steps = new int[4];
        for (int i = 0; i < 4; i++) {
            key(i < 2 ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
            steps[i] = level();
        }
        assertArrayEquals(new int[] { 60, 100, 60, 25 }, steps);
    }

    @Test
    public void titleRedrawnAfterTheScreenSizeChanges() throws Exception {
        Play.title();
        // The display is told its size has changed, as it would be on a device resize; after 300
        // ms the canvas is painted into a 240 by 320 image, and the pixel at (120, 300), with its
        // alpha byte masked off, must be BG.
        MIDletBridge.getMIDletAccess(FalconApp.instance).getDisplayAccess().sizeChanged();
        sleep(300);
        Image shown = Image.createImage(240, 320);
        canvas.paint(shown.getGraphics());
        int[] pixel = new int[1];
        shown.getRGB(pixel, 0, 1, 120, 300, 1, 1);
        assertEquals(GameCanvas2.BG, pixel[0] & 0xFFFFFF);
    }
}
