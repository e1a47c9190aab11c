/*
 * Device key codes, indexed as FalconCanvas.mapKey numbers its keys: 12 the left soft key, 13 the
 * right one, 19 and 20 optional extra keys (20 is the clear key TextInput deletes with). The codes
 * are MicroEmulator's.
 */
package com.seltezo.falcon;

public final class Settings {
    public Integer[] keyCodes = new Integer[21];

    public Settings() {
        keyCodes[12] = new Integer(-6);
        keyCodes[13] = new Integer(-7);
        keyCodes[20] = new Integer(-8);
    }
}
