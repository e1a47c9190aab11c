package com.seltezo.falcon;

import java.io.IOException;
import java.net.Socket;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/**
 * Test support: the MIDlet run in-process by MicroEmulator's Headless, as far as its title screen;
 * its keys; the stand-in hi-score server; and the engine's state that the tests look at.
 */
public final class Emulator {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    public static FalconCanvas canvas;
    private static Process host;

    public static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "240", "320", "com.seltezo.battleships.Battleships", "--propertiesjad", "battleships.jad" });
        until(() -> FalconApp.instance != null && Display.getDisplay(FalconApp.instance).getCurrent() instanceof FalconCanvas);
        canvas = (FalconCanvas) Display.getDisplay(FalconApp.instance).getCurrent();
    }

    /** The stand-in server from stubs/, on the port battleships.jad names. */
    public static synchronized void startHost() throws Exception {
        if (host == null) {
            host = new ProcessBuilder("python3", "stubs/seltezo_host.py", "8765", "stubs/accounts.txt").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(host::destroy));
        }
        until(() -> {
            try (Socket socket = new Socket("localhost", 8765)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** A key held until a frame has seen it, then released until a frame has seen that too, however slow the frames. */
    public static void key(int code) {
        canvas.keyPressed(code);
        frames();
        canvas.keyReleased(code);
        frames();
    }

    /** Two frames begun, or 250 ms on the interrupted screen, which keeps no frame time. */
    private static void frames() {
        long start = System.currentTimeMillis(), time = ScreenBase.frameTime;
        int frames = 0;
        while (frames < 2 && System.currentTimeMillis() - start < ((FalconCanvas.getState() & 2) != 0 ? 250 : 30000)) {
            sleep(5);
            if (ScreenBase.frameTime != time) {
                time = ScreenBase.frameTime;
                frames++;
            }
        }
    }

    public static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The platform pausing the MIDlet, as MicroEmulator does when its window is minimised, and resuming it. */
    public static void pause() {
        MIDletBridge.getMIDletAccess(FalconApp.instance).pauseApp();
    }

    public static void resume() throws Exception {
        MIDletBridge.getMIDletAccess(FalconApp.instance).startApp();
    }

    /** Random numbers from a script, then from a real Random. */
    public static void script(int... values) {
        FalconApp.instance.random = new Random() {
            private int next;

            public int nextInt(int bound) {
                return next < values.length ? values[next++] % bound : super.nextInt(bound);
            }
        };
    }

    public static Object tune() {
        return MidiPlayer.current;
    }

    /** The volume that the tune's player is given. */
    public static int level() {
        return ScreenBase.getLevel();
    }

    public static boolean isScene(int id) {
        return ScreenBase.isScene(id);
    }
}
