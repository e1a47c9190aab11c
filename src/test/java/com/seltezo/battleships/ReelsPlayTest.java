/*
 * Plays one scripted winning spin through the emulator and checks that it costs exactly one
 * credit, that each reel lands on the slot Play.target predicted, and that a middle-row win of
 * symbol 2 leads to the hi-lo screen at the ladder rung that SYMBOL_RUNG gives that symbol.
 */
package com.seltezo.battleships;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import com.seltezo.falcon.FalconApp;

import org.junit.Test;

public class ReelsPlayTest {

    @Test
    public void aSpinCostsACreditLandsWhereAdvanceSentTheReelsAndPaysTheMiddleRow() throws Exception {
        Play.startGame();
        assertTrue(FalconApp.isRunning());
        assertEquals(GameCanvas2.CREDITS, GameCanvas2.credits);
        assertEquals(Reel._SEL, GameCanvas2.reels[0].getMode());

        // Play.win scripts the random numbers so that symbol 2 fills the middle row.
        int[] slots = Play.win(2);
        assertEquals(GameCanvas2.CREDITS - 1, GameCanvas2.credits);
        for (int i = 0; i < 3; i++) {
            assertEquals(slots[i], GameCanvas2.reels[i].getPosition());
        }
        until(() -> GameCanvas2.screen == GameCanvas2.HILO);
        assertEquals(GameCanvas2.SYMBOL_RUNG[2], GameCanvas2.ladder.getIndex());
    }
}
