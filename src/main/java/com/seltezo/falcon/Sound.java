/*
 * Told by FalconCanvas when the canvas is hidden (3) and when play resumes (1). While hidden no
 * tune may go on playing, so hiding stops whichever MidiPlayer is playing; the scene's tune comes
 * back through ScreenBase.refreshScene.
 */
package com.seltezo.falcon;

public final class Sound {
    public final void notifyState(int state) {
        if (state == 3 && MidiPlayer.current != null) {
            MidiPlayer.current.stop(false);
        }
    }
}
