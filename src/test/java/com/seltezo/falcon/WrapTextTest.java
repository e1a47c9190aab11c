/*
 * Checks ScreenBase.wrapText against real font widths: forced newlines, breaks at spaces with and
 * without trimming, and hyphenated splits of words too wide for a line.
 */
package com.seltezo.falcon;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class WrapTextTest {
    private static Font font;

    @BeforeClass
    public static void emulator() throws Exception {
        Emulator.start();
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    @Test
    public void aNewlineAlwaysEndsALine() {
        // Two newlines in a row give an empty line, even with a width that fits everything.
        assertArrayEquals(new String[] { "ab", "", "cd" }, ScreenBase.wrapText(font, "ab\n\ncd", 1000, true));
    }

    @Test
    public void breaksFallOnSpacesAndTrimDropsTheirSpace() {
        // The width fits "aaa bbb " exactly, so the break falls after the second space; trim true
        // drops that space, false keeps it.
        int width = font.stringWidth("aaa bbb ");
        assertArrayEquals(new String[] { "aaa bbb", "ccc" }, ScreenBase.wrapText(font, "aaa bbb ccc", width, true));
        assertArrayEquals(new String[] { "aaa bbb ", "ccc" }, ScreenBase.wrapText(font, "aaa bbb ccc", width, false));
    }

    @Test
    public void aRunWiderThanTheWidthIsSplitWithAHyphen() {
        // No spaces and only four letters' width, so the run must be cut; each line but the last
        // ends in a hyphen that, removed, rejoins the input.
        int width = font.stringWidth("abcd");
        String[] lines = ScreenBase.wrapText(font, "abcdefghij", width, true);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= width);
            assertEquals(i < lines.length - 1, lines[i].endsWith("-"));
            joined.append(i < lines.length - 1 ? lines[i].substring(0, lines[i].length() - 1) : lines[i]);
        }
        assertTrue(lines.length > 1);
        assertEquals("abcdefghij", joined.toString());
    }
}
