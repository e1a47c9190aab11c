/*
 * Checks the in-game options menu, and the interrupted state that a platform pause causes during
 * play. The first test resumes play from the menu, then returns to the title through its
 * confirmation question and waits for the title tune. The second test pauses and resumes the
 * MIDlet, checks that no tune plays, and leaves the interrupted state with a single soft-key tap.
 */
package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import com.seltezo.falcon.FalconApp;
import com.seltezo.falcon.FalconCanvas;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void theOptionsMenuResumesAndReturnsToTheTitle() throws Exception {
        Play.startGame();
        key(LEFT_SOFT);
        assertTrue(GameCanvas2.drawMenu);
        // The wait also needs no pending background and no pending redraw, so the selection that
        // follows reaches a menu that is fully drawn.
        until(() -> GameCanvas2.menu == GameCanvas2.OPTIONS_MENU && !GameCanvas2.bgPending && !GameCanvas2.redrawNeeded);
        Play.select(GameCanvas2.RESUME);
        until(() -> !GameCanvas2.drawMenu);
        assertEquals(GameCanvas2.REELS, GameCanvas2.screen);

        key(LEFT_SOFT);
        until(() -> GameCanvas2.menu == GameCanvas2.OPTIONS_MENU);
        Play.select(GameCanvas2.RETURN);
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT);
        assertEquals(GameMessages.returnToTitleQuestion[0], String.join(" ", GameCanvas2.lines));
        key(LEFT_SOFT);
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
        // Going back to the title ends the running game before the title tune starts again.
        assertFalse(FalconApp.isRunning());
        until(() -> tune() != null);
    }

    @Test
    public void hiddenInPlayTheGameIsInterruptedUntilContinue() throws Exception {
        Play.startGame();
        assertNull(tune());
        pause();
        // State 2 after the resume has the bit that Emulator.frames reads as the interrupted
        // screen, which keeps no frame time.
        until(() -> FalconCanvas.getState() == 8);
        resume();
        assertEquals(2, FalconCanvas.getState());
        // Even 300 ms after the resume no tune plays, because play stays interrupted until a key
        // arrives.
        sleep(300);
        assertNull(tune());
        // pressed and released between two frames
        canvas.keyPressed(LEFT_SOFT);
        canvas.keyReleased(LEFT_SOFT);
        // State 0 means play has continued; the tap opens no options menu and starts no sound.
        until(() -> FalconCanvas.getState() == 0);
        assertEquals(GameCanvas2.REELS, GameCanvas2.screen);
        assertFalse(GameCanvas2.drawMenu);
        assertNull(tune());
    }
}
