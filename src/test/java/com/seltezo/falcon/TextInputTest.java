/*
 * Drives TextInput's multi-tap keys frame by frame with the render thread stopped. The tests write
 * key states into arrays shared through ScreenBase.setKeyArrays, and each handleKey call reads
 * them as one frame. Frames with no key let a pending character count down into text.
 */
package com.seltezo.falcon;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** TextInput's keys, with the game's render thread stopped so that the key states are the test's. */
public class TextInputTest {
    /**
     * Key states indexed by key number; only pressed and down are written here, while held and
     * unused stay zero.
     */
    private static final byte[] held = new byte[47], pressed = new byte[47], unused = new byte[47], down = new byte[47];
    private static Font font;

    @BeforeClass
    public static void emulator() throws Exception {
        Emulator.start();
        // Stopped once the emulator is up, so no game frame reads or changes the key arrays while
        // a test sets them.
        FalconCanvas.stopGame();
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Every field has the same settings except length and masking, starts focused, and
     * re-registers the shared key arrays.
     */
    private static TextInput field(int maxLength, boolean masked) {
        TextInput field = new TextInput(3, maxLength, masked, font, 200, 0xFFFFFF, 0, 10,
            TextInput.LOWERCASE_TWO_SOFTKEYS, TextInput.UPPERCASE_TWO_SOFTKEYS, true, false);
        field.setFocused(true);
        ScreenBase.setKeyArrays(held, pressed, unused, down);
        return field;
    }

    /** A frame in which the key goes down, then the key released. */
    private static void tap(TextInput field, int key) {
        pressed[key] = down[key] = 1;
        field.handleKey();
        // Cleared again so the next handleKey call sees no key, which is what lets the countdown
        // run.
        pressed[key] = down[key] = 0;
    }

    private static void type(TextInput field, int... keys) {
        for (int key : keys) {
            tap(field, key);
        }
    }

    @Before
    public void keysUp() {
        // The arrays are static and shared by all tests, so one test could otherwise leave a key
        // set for the next.
        java.util.Arrays.fill(pressed, (byte) 0);
        java.util.Arrays.fill(down, (byte) 0);
    }

    @Test
    public void aKeyGivesItsCharactersInTurnAndTheCountdownCommits() {
        TextInput field = field(10, false);
        // Three taps on key 2 cycle its characters to 'c', which stays pending and is not yet in
        // text.
        type(field, 2, 2, 2);
        assertEquals('c', field.getPendingChar());
        assertEquals("", field.text);
        // Three frames with no key are enough for the countdown to commit the pending character.
        for (int frame = 0; frame < 3; frame++) {
            field.handleKey();
        }
        assertEquals("c", field.text);
        assertEquals(0, field.getPendingChar());
    }

    @Test
    public void anotherKeyCommitsThePendingCharacter() {
        TextInput field = field(10, false);
        // Key 3 commits the pending 'b' and starts 'd'; the display text is the text plus the
        // pending character.
        type(field, 2, 2, 3);
        assertEquals("b", field.text);
        assertEquals("bd", field.getDisplayText());
    }

    @Test
    public void aHeldKeyTurnsToItsDigit() {
        TextInput field = field(10, false);
        tap(field, 2);
        // The key stays down with no new press, so after three frames the pending letter becomes
        // the key's digit.
        down[2] = 1;
        for (int frame = 0; frame < 3; frame++) {
            field.handleKey();
        }
        assertEquals('2', field.getPendingChar());
    }

    @Test
    public void hashTogglesUpperCase() {
        TextInput field = field(10, false);
        // Key 11 switches to upper case before key 2, so key 3 commits 'A' and leaves 'D' pending;
        // a second 11 lowers the pending letter.
        type(field, 11, 2, 3);
        assertEquals("A", field.text);
        assertEquals('D', field.getPendingChar());
        type(field, 11);
        assertEquals('d', field.getPendingChar());
    }

    @Test
    public void theClearKeyDeletesTheLastCharacter() {
        TextInput field = field(10, false);
        type(field, 2, 3, 4);
        // Committed first so key 20 removes 'g' from text instead of acting on a pending
        // character.
        field.commit();
        tap(field, 20);
        assertEquals("ad", field.text);
    }

    @Test
    public void aMaskedFieldShowsStarsAndThePendingCharacter() {
        TextInput field = field(10, true);
        type(field, 2, 3, 4);
        // Committed characters show as stars while the pending 'g' stays readable.
        assertEquals("**g", field.getDisplayText());
    }

    @Test
    public void aFullFieldReplacesItsPendingCharacter() {
        TextInput field = field(3, false);
        // With a limit of 3, committed 'a' and 'd' plus pending 'g' fill the field, so key 5
        // replaces 'g' with 'j' instead of committing it.
        type(field, 2, 3, 4, 5);
        assertEquals("ad", field.text);
        assertEquals('j', field.getPendingChar());
    }

    @Test
    public void focusMovesBetweenTheFieldsAndOnlyTheFocusedOneTypes() {
        TextInput user = field(10, false), password = field(10, true);
        // With true, moving past either end goes round: next from index 1 gives 0 and previous
        // from 0 gives 1.
        TextInput.setFields(new TextInput[] { user, password }, true);
        user.setFocused(true);
        password.setFocused(false);
        TextInput.nextFocus();
        assertEquals(1, TextInput.getFocusIndex());
        // Both fields read the same arrays; only password, the focused one, takes the tap.
        tap(user, 2);
        tap(password, 2);
        assertEquals(0, user.getPendingChar());
        assertEquals('a', password.getPendingChar());
        TextInput.nextFocus();
        assertEquals(0, TextInput.getFocusIndex());
        TextInput.previousFocus();
        assertEquals(1, TextInput.getFocusIndex());
        TextInput.setFields(new TextInput[] { user, password }, false);
        TextInput.previousFocus();
        assertEquals(0, TextInput.getFocusIndex());
    }
}
