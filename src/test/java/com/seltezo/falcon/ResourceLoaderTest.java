/*
 * Writes small resource packs into the test classes' directory, loads them with ResourceLoader in
 * the running emulator, and checks what FalconApp then holds under each record id. pack lays out a
 * header, an index entry per record and then every record's bytes in index order. strip builds the
 * image records, and both tests fill the shared RECORDS with fresh image bytes before packing.
 */
package com.seltezo.falcon;

import static com.seltezo.falcon.Emulator.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

public class ResourceLoaderTest {

    @Before
    public void emulator() throws Exception {
        start();
        // Cleared before each test, so an exception recorded by an earlier load cannot affect this
        // test's checks.
        ScreenBase.lastException = null;
    }

    /** A pack in ResourceLoader's format, written where the class loader finds it. */
    private static void pack(String name, Object[][] records, int cut) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeShort(0);
        // Header: a zero short and the record count; each index entry then takes its id from slot
        // 0, a short from slot 1, the byte length of slot 3 and a type byte from slot 2.
        data.writeShort(records.length);
        for (Object[] record : records) {
            data.writeShort((Integer) record[0]);
            data.writeShort((Integer) record[1]);
            data.writeInt(((byte[]) record[3]).length);
            data.writeByte((Integer) record[2]);
        }
        for (Object[] record : records) {
            data.write((byte[]) record[3]);
        }
        byte[] bytes = out.toByteArray();
        File dir = new File(ResourceLoaderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (FileOutputStream file = new FileOutputStream(new File(dir, name + ".bin"))) {
            // cut drops that many bytes from the end; with cut 2 the lone byte of record 55 and
            // the last byte of record 54 are gone.
            file.write(bytes, 0, bytes.length - cut);
        }
    }

    /**
     * A black PNG of the given width and height 4, followed by each frame width as a big-endian
     * short; with no frame widths, as in strip(8), the test expects a single frame as wide as the
     * image.
     */
    private static byte[] strip(int width, int... frameWidths) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        for (int frame : frameWidths) {
            out.write(frame >> 8);
            out.write(frame);
        }
        return out.toByteArray();
    }

    /**
     * The type in slot 2 decides the loaded object: 10 gives a SpriteSheet, 20 a MidiPlayer and 1
     * a byte array; the two MIDI records differ only in their first byte, and the test expects 0
     * to loop forever and 3 not to.
     */
    private static final Object[][] RECORDS = {
        { 50, 4, 10, null }, { 51, 1, 10, null }, { 52, 1, 20, new byte[] { 0, 'M', 'T' } },
        { 53, 1, 20, new byte[] { 3, 'M', 'T' } }, { 54, 1, 1, new byte[] { 1, 2, 3 } }, { 55, 1, 1, new byte[] { 9 } } };

    @Test
    public void loadsTheRequestedRecordsOfEachType() throws Exception {
        RECORDS[0][3] = strip(212, 5, 200, 7);
        RECORDS[1][3] = strip(8);
        pack("testpack", RECORDS, 0);
        // Record 55 is in the pack but is not requested, so it must stay unloaded.
        ResourceLoader loader = new ResourceLoader("testpack", new short[] { 50, 51, 52, 53, 54 });
        until(loader::isDone);

        assertNull(ScreenBase.lastException);
        assertEquals(100, loader.getProgress());
        SpriteSheet frames = (SpriteSheet) FalconApp.getObject(50);
        assertEquals(4, frames.getHeight());
        assertArrayEquals(new int[] { 5, 200, 7 }, new int[] { frames.getFrameWidth(0), frames.getFrameWidth(1), frames.getFrameWidth(2) });
        // Each frame's offset is the sum of the widths before it: 0, then 5, then 5 + 200 = 205.
        assertArrayEquals(new int[] { 0, 5, 205 }, new int[] { frames.getOffset(0), frames.getOffset(1), frames.getOffset(2) });
        SpriteSheet single = (SpriteSheet) FalconApp.getObject(51);
        assertEquals(8, single.getFrameWidth(0));
        assertTrue(((MidiPlayer) FalconApp.getObject(52)).isLoopingForever());
        assertFalse(((MidiPlayer) FalconApp.getObject(53)).isLoopingForever());
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) FalconApp.getObject(54));
        assertNull(FalconApp.getObject(55));
    }

    @Test
    public void aPackCutShortIsReportedAndEndsTheLoad() throws Exception {
        // Freed first, since the other test leaves record 54 loaded if it ran earlier in the same
        // JVM.
        FalconApp.freeObject(54);
        RECORDS[0][3] = strip(21, 5, 7, 9);
        RECORDS[1][3] = strip(8);
        pack("cutpack", RECORDS, 2);
        ResourceLoader loader = new ResourceLoader("cutpack", new short[] { 54 });
        until(loader::isDone);
        // The load ends with an exception recorded in lastException, and the short record is never
        // stored.
        assertEquals("r1", ScreenBase.lastException.getMessage());
        assertNull(FalconApp.getObject(54));
    }
}
