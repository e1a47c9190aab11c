/*
 * Drives the title menu into the help and the about text screens with the emulator's keys, checks
 * what each screen's lines hold, and leaves each one with the right soft key back to the title.
 * Both tests begin from Play.title, which brings the shared MIDlet back to its title from wherever
 * an earlier test left it.
 */
package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {

    private static boolean lastLineInView() {
        int height = Battleships.fontHeight;
        // True once the bottom of the last line fits above the 320-pixel screen's bottom, less one
        // line and a 4-pixel margin; with a 16-pixel font and 30 lines this needs 4 + 480 - scroll
        // <= 300, so scroll of at least 184.
        return 4 + GameCanvas2.lines.length * height - GameCanvas2.scroll <= 320 - height - 4;
    }

    @Test
    public void helpScrollsToItsLastLineAndTheRightSoftKeyReturns() throws Exception {
        Play.title();
        Play.select(GameCanvas2.HELP);
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT);
        assertEquals("HELP", GameCanvas2.lines[0]);
        assertTrue(GameCanvas2.lines[GameCanvas2.lines.length - 1].endsWith("RSK."));
        assertFalse(lastLineInView());
        // Held rather than tapped, so the text keeps scrolling while the key stays down; it is
        // released only after the last line has come into view.
        canvas.keyPressed(Canvas.KEY_NUM8);
        until(HelpTest::lastLineInView);
        canvas.keyReleased(Canvas.KEY_NUM8);
        key(RIGHT_SOFT);
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
    }

    @Test
    public void aboutShowsTheVersionBetweenItsNotices() throws Exception {
        Play.title();
        Play.select(GameCanvas2.ABOUT);
        until(() -> GameCanvas2.screen == GameCanvas2.TEXT);
        String text = String.join(" ", GameCanvas2.lines);
        assertTrue(text.startsWith(GameMessages.copyrightPrefix[0].trim()));
        assertTrue(text.contains("Mobile version 1.0.0 is copyright"));
        assertTrue(text.endsWith("ALL RIGHTS RESERVED."));
        key(RIGHT_SOFT);
        until(() -> GameCanvas2.screen == GameCanvas2.TITLE);
    }
}
