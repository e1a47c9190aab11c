/*
 * Base MIDlet holding application-wide state: the static instance, a numbered table of loaded
 * objects, and the ready and running flags. startApp calls the subclass's initGame only when
 * nothing is displayed yet; after that, subclasses show screens with setScreen. setObject and
 * freeObject keep the table tidy by releasing a slot's old contents, and they stop any MidiPlayer
 * before the reference is dropped, including players inside an Object[] slot.
 */
package com.seltezo.falcon;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class FalconApp extends MIDlet {
    public static FalconApp instance;
    public static GameData game = new GameData();
    public static Settings settings = new Settings();
    public static Sound sound = new Sound();

    public Random random;
    private static Object[] objects;
    private static boolean ready;
    /**
     * Assigned in startApp, so setScreen works only after the platform has started the MIDlet.
     */
    private static Display display;

    protected abstract void initGame();

    protected final void setScreen (Displayable screen) {
        display.setCurrent(screen);
    }

    private static boolean running;

    /**
     * A pause hides the canvas, as a phone call would, so that a game in play is interrupted.
     */
    public final synchronized void pauseApp() {
        if (display.getCurrent() instanceof FalconCanvas)
            ((FalconCanvas) display.getCurrent()).hideNotify();
    }

    public static final void quit() {
        try {
            instance.destroyApp(true);
        } catch(Exception e) {
        }
    }

    public abstract void handleKey(int i);

    public FalconApp() {}

    /**
     * The argument sizes the object table, so getObject and setObject accept indices 0 to size-1;
     * only this constructor sets instance and the table.
     */
    public FalconApp(int size) {
        instance = this;
        random = new Random();
        objects = new Object[size];
        ready = true;
    }

    /**
     * Runs on first start and on every resume. The screen size is copied each time, but the game
     * is built only while no screen is current, so a resume after a pause keeps the existing game.
     */
    public final synchronized void startApp() throws MIDletStateChangeException {
        FalconCanvas.screenWidth = game.screenWidth;
        FalconCanvas.screenHeight = game.screenHeight;
        Displayable disp;

        // Spustit hru len ak este nie je nic zobrazene
        if ((disp = (display = Display.getDisplay(this)).getCurrent()) == null)
            startGame();
        else if (disp instanceof FalconCanvas)
            ((FalconCanvas) disp).showNotify();
    }

    /**
     * A conditional destroy is refused by throwing, which keeps the MIDlet alive; an unconditional
     * one stops the canvas game before notifying the platform.
     */
    public final synchronized void destroyApp(boolean arg) throws MIDletStateChangeException {
        if(!arg) {
            throw new MIDletStateChangeException();
        } else {
            FalconCanvas.stopGame();
            super.notifyDestroyed();
            return;
        }
    }

    private static final void startGame() {
        instance.initGame();
    }

    public static final Object getObject(int i) {
        return objects[i];
    }

    /**
     * The slot's previous occupant is released first, so replacing a sound stops the old
     * MidiPlayer.
     */
    public static final void setObject(int i, Object obj) {
        freeObject(i);
        objects[i] = obj;
    }

    /**
     * Empty slots are ignored. For an Object[] slot, each element is released and nulled in place,
     * so any other holder of that array sees it emptied. Other objects, such as the byte arrays
     * ResourceLoader stores, are only dropped.
     */
    public static final void freeObject(int i) {
        Object obj;
        if((obj = objects[i]) == null) {
            return;
        }

        // Ak je to pole obj, musime postupne uvolnit kazdy prvok
        if(obj instanceof Object[]) {
            Object[] arrayOfObject = (Object[])obj;

            for(int j = 0; j < arrayOfObject.length; j++) {
                releaseObject(arrayOfObject[j]);
                arrayOfObject[j] = null;
            }

        } else {
            releaseObject(obj);
        }

        objects[i] = null;
    }

    // Metoda releaseObject - MidiPlayer pri uvolneni zastavi
    private static final void releaseObject(Object obj) {
    	if((obj instanceof MidiPlayer))
           ((MidiPlayer)obj).stop(true);
    }

    public static final boolean isRunning() {
        return running;
    }

    /**
     * Entering the running state hides the ScreenBase scene; leaving it asks ScreenBase to refresh
     * the scene.
     */
    public static void setRunning(boolean running) {
        FalconApp.running = running;
        
    	if(running) {
            ScreenBase.setSceneVisible(false);
        } else {
        	ScreenBase.refreshScene();
        }
    }

    public static final void setReady(boolean flag) {
        ready = flag;
    }

    public static final boolean isReady() {
        return ready;
    }
}
