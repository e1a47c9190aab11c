/*
 * Stand-in for the phone's media API (MMAPI, JSR 135): only the members the game calls.
 */
package javax.microedition.media;

public interface Controllable {
    Control getControl(String controlType);
}
