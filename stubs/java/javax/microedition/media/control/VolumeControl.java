/*
 * Stand-in for the phone's media API (MMAPI, JSR 135): only the members the game calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
    int setLevel(int level);
}
