/*
 * Checks that a Tween turned back and forth mid-move settles on the entry its last moveNext aimed
 * at, by advancing it by hand until idle.
 */
package com.seltezo.falcon;

import static org.junit.Assert.*;

import org.junit.Test;

/** The title menu's Tween, moved by hand frame by frame. */
public class TweenTest {

    @Test
    public void aMoveTurnedBackAndForthMidwayEndsWhereItWasGoing() {
        Tween tween = new Tween(new int[] { 0, 0, 0, 40, 0, 80 }, 0, 2);
        tween.moveNext();
        tween.advance();
        tween.movePrevious();
        tween.advance();
        tween.moveNext();
        // Counts no frames, so the test holds however many steps the move takes.
        while (!tween.isIdle()) {
            tween.advance();
        }
        assertEquals(1, tween.getCurrentIndex());
        assertEquals(40, tween.getBobbedY());
    }
}
