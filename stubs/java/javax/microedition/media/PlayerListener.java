/*
 * Stand-in for the phone's media API (MMAPI, JSR 135): only the members the game calls.
 */
package javax.microedition.media;

public interface PlayerListener {
    void playerUpdate(Player player, String event, Object eventData);
}
