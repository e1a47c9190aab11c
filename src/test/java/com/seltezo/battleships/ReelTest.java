/*
 * Unit tests of Reel on its own: a spin landing on its target, the bounce after a landing or a
 * hold, and the static checks that compare symbols across three reels. The reel helper builds each
 * reel from a short strip of symbols and a start position, so every expected position, offset and
 * match can be worked out by hand.
 */
package com.seltezo.battleships;

import static org.junit.Assert.*;

import org.junit.Test;

public class ReelTest {
    /**
     * Height of one slot in offset units; a settled reel at position p is expected at offset p *
     * SPAN.
     */
    private static final int SPAN = 40;

    private static Reel reel(int position, int... symbols) {
        byte[] strip = new byte[symbols.length];
        for (int i = 0; i < strip.length; i++) {
            strip[i] = (byte) symbols[i];
        }
        Reel reel = new Reel(strip, SPAN, 2, 10);
        reel.setPosition(position);
        return reel;
    }

    @Test
    public void aSpinLandsOnItsTargetAndBounces() {
        Reel reel = reel(5, 0, 1, 2, 3, 4, 5, 6, 7);
        // From position 5 the test expects the spin to end on slot 2, that is 5 - 3, so advance
        // counts slots backwards along the strip, as Play.target also assumes.
        reel.advance(3);
        reel.startSpin();
        // The spin fails after 100 ticks, so a reel that never reaches _MATCH cannot hang the
        // test.
        for (int ticks = 0; reel.getMode() != Reel._MATCH; ticks++) {
            assertTrue(ticks < 100);
            reel.tick();
        }
        assertEquals(2, reel.getPosition());
        assertEquals(2 * SPAN, reel.getOffset());
        // Each later tick adds the next moveYSpins step to the landed offset while the mode is
        // _CYCLE; after the last step the reel settles back to 2 * SPAN in _SEQUENCE.
        reel.tick();
        for (int step = 0; step < GameCanvas2.moveYSpins.length; step++) {
            assertEquals(Reel._CYCLE, reel.getMode());
            assertEquals(2 * SPAN + GameCanvas2.moveYSpins[step], reel.getOffset());
            reel.tick();
        }
        assertEquals(Reel._SEQUENCE, reel.getMode());
        assertEquals(2 * SPAN, reel.getOffset());
    }

    @Test
    public void aHoldBouncesAndStays() {
        Reel reel = reel(3, 0, 1, 2, 3, 4, 5, 6, 7);
        // toggleMode on a reel in _SEQUENCE starts a hold: the offset follows moveYSteps around 3
        // * SPAN, and the reel stays stopping until stop is called, with its position still 3.
        reel.setMode(Reel._SEQUENCE);
        reel.toggleMode();
        for (int step = 0; step < GameCanvas2.moveYSteps.length; step++) {
            assertTrue(reel.isStopping());
            assertEquals(3 * SPAN + GameCanvas2.moveYSteps[step], reel.getOffset());
            reel.tick();
        }
        assertEquals(Reel._STOPPING, reel.getMode());
        assertTrue(reel.isStopping());
        assertEquals(3 * SPAN, reel.getOffset());
        reel.stop();
        assertFalse(reel.isStopping());
        assertEquals(3, reel.getPosition());
    }

    @Test
    public void matchPatternAndMatchSymbolPairTheReels() {
        // Each row gives the middle symbols of three reels; patterns holds what matchPattern must
        // return (4 when all three agree, 1 to 3 for the three ways two reels can agree, 0 for
        // none), and symbols holds what matchSymbol must return, -1 when nothing matches.
        int[][] rows = { { 1, 1, 1 }, { 1, 1, 2 }, { 1, 2, 1 }, { 2, 1, 1 }, { 1, 2, 3 } };
        int[] patterns = { 4, 1, 2, 3, 0 };
        int[] symbols = { 1, 1, 1, 1, -1 };
        for (int row = 0; row < rows.length; row++) {
            // Three-slot strips at position 0 put the tested symbol in row 1, the row both checks
            // are asked about.
            Reel[] reels = { reel(0, 0, rows[row][0], 0), reel(0, 0, rows[row][1], 0), reel(0, 0, rows[row][2], 0) };
            assertEquals(patterns[row], Reel.matchPattern(reels, 1));
            assertEquals(symbols[row], Reel.matchSymbol(reels, 1));
        }
    }

    @Test
    public void matchPatternOfValueLooksAtEveryRowInView() {
        Reel[] reels = { reel(0, 7, 0, 0, 0), reel(0, 0, 0, 7, 0), reel(0, 0, 0, 0, 7) };
        // Only the results are checked: 1 with all reels at position 0, 4 after the third reel
        // moves one slot, and 0 for a value on no reel.
        assertEquals(1, Reel.matchPatternOfValue(reels, 7));
        reels[2].setPosition(1);
        assertEquals(4, Reel.matchPatternOfValue(reels, 7));
        assertEquals(0, Reel.matchPatternOfValue(reels, 9));
    }

    @Test
    public void matchAndMarkMarksAWholeLineOnly() {
        // The middle row reads 3, 3, 3, so matchAndMark returns 3 and a highlighted reel reads
        // that slot 10 higher, while slot 0 stays plain; moving the third reel to position 2 shows
        // a 2 there, returns -1 and clears the earlier mark.
        Reel[] reels = { reel(0, 0, 3, 0), reel(0, 1, 3, 1), reel(0, 2, 3, 2) };
        assertEquals(3, Reel.matchAndMark(reels, 1));
        reels[0].setHighlight(true);
        assertEquals(3 + 10, reels[0].getSymbol(SPAN, true));
        assertEquals(3, reels[0].getSymbol(SPAN, false));
        assertEquals(0, reels[0].getSymbol(0, true));
        reels[2].setPosition(2);
        assertEquals(-1, Reel.matchAndMark(reels, 1));
        assertEquals(3, reels[0].getSymbol(SPAN, true));
    }

    @Test
    public void markMatchMarksTheSymbolInViewOnEveryReel() {
        // The 5s sit in view at rows 0, 1 and 2; only the in-view 5 on the third reel is marked,
        // not the one at 3 * SPAN, and moving the second reel to position 2 takes its 5 out of
        // view, so the check fails.
        Reel[] reels = { reel(0, 5, 0, 0, 0), reel(0, 0, 5, 0, 0), reel(0, 0, 0, 5, 5) };
        assertTrue(Reel.markMatch(reels, 5));
        reels[2].setHighlight(true);
        assertEquals(5 + 10, reels[2].getSymbol(2 * SPAN, true));
        assertEquals(5, reels[2].getSymbol(3 * SPAN, true));
        reels[1].setPosition(2);
        assertFalse(Reel.markMatch(reels, 5));
    }

    @Test
    public void markOneDimsASymbolAlways() {
        Reel reel = reel(0, 4, 4);
        // With false even an unhighlighted read comes back 10 higher; with true the plain symbol
        // returns.
        Reel.setAllMarks(new Reel[] { reel }, false);
        assertEquals(4 + 10, reel.getSymbol(0, false));
        Reel.setAllMarks(new Reel[] { reel }, true);
        assertEquals(4, reel.getSymbol(0, false));
    }
}
