/*
 * Plays the hi-lo and battleships features through the emulator, feeding the scripted random
 * values that the draws in GameCanvas2 consume, and checks how each feature climbs, ends and
 * credits score or credits. The ladder cursor is also tested alone.
 */
package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FeaturesTest {

    /**
     * The scripted value is the draw 1 + random(9), so number - 1 gives the wanted number.
     */
    private static void hilo(int symbol, int number) {
        Play.win(symbol);
        script(number - 1);
        until(() -> GameCanvas2.screen == GameCanvas2.HILO);
        assertEquals(number, GameCanvas2.number);
    }

    @Test
    public void hiloGuessesClimbOrLoseAndItsPointsAreCollectedOrConverted() throws Exception {
        Play.startGame();
        hilo(0, 5);
        // Draw 6 becomes 7 and is bumped past 5 to 8, so guessing higher with NUM2 wins and climbs
        // to rung 1.
        script(6);
        key(Canvas.KEY_NUM2);
        assertEquals(8, GameCanvas2.number);
        assertEquals(1, GameCanvas2.ladder.getIndex());
        // Collecting adds LADDER[1], 20 points.
        key(Canvas.KEY_NUM6);
        until(() -> GameCanvas2.screen == GameCanvas2.REELS);
        assertEquals(GameCanvas2.LADDER[1], GameCanvas2.score);

        hilo(1, 5);
        int credits = GameCanvas2.credits;
        // Symbol 1 starts on rung 1, so converting 20 points adds 2 credits.
        key(Canvas.KEY_NUM4);
        until(() -> GameCanvas2.screen == GameCanvas2.REELS);
        assertEquals(credits + GameCanvas2.LADDER[1] / 10, GameCanvas2.credits);

        hilo(0, 5);
        // Draw 0 gives 1, below 5, so the higher guess loses and the score is unchanged.
        script(0);
        key(Canvas.KEY_NUM2);
        assertTrue(GameCanvas2.lost);
        until(() -> GameCanvas2.screen == GameCanvas2.REELS);
        assertEquals(GameCanvas2.LADDER[1], GameCanvas2.score);
    }

    @Test
    public void theLadderTopCollectsThePoints() {
        IntCursor ladder = new IntCursor(new int[] { 10, 20, 40 });
        // next returns false until the cursor lands on the last rung, then keeps returning true
        // there.
        assertFalse(ladder.next());
        assertEquals(20, ladder.getValue());
        assertTrue(ladder.next());
        assertTrue(ladder.next());
        assertEquals(2, ladder.getIndex());
        assertEquals(40, ladder.getValue());
    }

    /** Ships across the top three rows: three cells on row 0, two on rows 1 and 2. */
    private static void battle() {
        Play.battleships();
        // Each ship takes a direction draw of 0 (across), a start of 0 and its row, giving cells 0
        // to 2, 6 to 7 and 12 to 13.
        script(0, 0, 0, 0, 0, 1, 0, 0, 2);
        until(() -> GameCanvas2.screen == GameCanvas2.BATTLE);
        assertArrayEquals(new byte[] { 1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0 }, java.util.Arrays.copyOf(GameCanvas2.grid, 18));
    }

    @Test
    public void battleshipsEndWhenEveryShipIsSunkOrTheMissesRunOut() throws Exception {
        Play.startGame();
        battle();
        int score = GameCanvas2.score;
        // Fire and move right along row 0, hitting all three cells.
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM6);
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM6);
        key(Canvas.KEY_NUM5);
        // Down then back to column 0 for rows 1 and 2, hitting their two cells.
        for (int row = 1; row < 3; row++) {
            key(Canvas.KEY_NUM8);
            keys(Canvas.KEY_NUM4, 2);
            key(Canvas.KEY_NUM5);
            key(Canvas.KEY_NUM6);
            key(Canvas.KEY_NUM5);
        }
        assertEquals(7 * GameCanvas2.HIT_POINTS, GameCanvas2.featurePoints);
        until(() -> GameCanvas2.screen == GameCanvas2.REELS);
        assertEquals(score + 7 * GameCanvas2.HIT_POINTS, GameCanvas2.score);

        battle();
        // One hit, then eight misses on rows 3 and 4: six across row 3, down, one more, left, one
        // more.
        key(Canvas.KEY_NUM5);
        keys(Canvas.KEY_NUM8, 3);
        for (int miss = 0; miss < GameCanvas2.MISSES; miss++) {
            key(Canvas.KEY_NUM5);
            assertEquals(GameCanvas2.MISSES - 1 - miss, GameCanvas2.misses);
            key(miss < 5 ? Canvas.KEY_NUM6 : miss == 5 ? Canvas.KEY_NUM8 : Canvas.KEY_NUM4);
        }
        until(() -> GameCanvas2.screen == GameCanvas2.REELS);
        // The hit adds one HIT_POINTS to the earlier seven.
        assertEquals(score + 8 * GameCanvas2.HIT_POINTS, GameCanvas2.score);
    }
}
