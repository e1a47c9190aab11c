/*
 * Stand-in for the phone's media API (MMAPI, JSR 135): only the members the game calls.
 */
package javax.microedition.media;

public class MediaException extends Exception {
    public MediaException(String reason) {
        super(reason);
    }
}
