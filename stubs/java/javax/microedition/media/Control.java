/*
 * Stand-in for the phone's media API (MMAPI, JSR 135), which MicroEmulator 2.0.4 does not bring:
 * only the members the game calls. See README.
 */
package javax.microedition.media;

public interface Control {
}
