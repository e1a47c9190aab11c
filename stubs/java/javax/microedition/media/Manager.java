/*
 * Stand-in for the phone's media API (MMAPI, JSR 135), which MicroEmulator 2.0.4 does not bring.
 * A MIDI player runs on the JDK's javax.sound.midi sequencer; where the machine has no synthesizer
 * the sequence still runs, silently. Only the members the game calls. See README.
 */
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws MediaException {
        if (!"audio/midi".equals(type)) {
            throw new MediaException("unsupported type " + type);
        }
        return new MidiSequencePlayer(stream);
    }

    private static final class MidiSequencePlayer implements Player, VolumeControl {
        private final InputStream stream;
        private final Vector listeners = new Vector();
        private Sequencer sequencer;
        private Receiver receiver;
        private int state = UNREALIZED;
        private int loopCount = 1;
        private int level = 100;

        MidiSequencePlayer(InputStream stream) {
            this.stream = stream;
        }

        public void realize() throws MediaException {
            if (state != UNREALIZED) {
                return;
            }
            try {
                sequencer = MidiSystem.getSequencer(false);
                sequencer.open();
                sequencer.setSequence(stream);
                try {
                    receiver = MidiSystem.getReceiver();
                    sequencer.getTransmitter().setReceiver(receiver);
                } catch (Exception noSynthesizer) {
                    // No sound device here: the sequence runs without being heard.
                }
            } catch (Exception e) {
                throw new MediaException(e.toString());
            }
            state = REALIZED;
        }

        public void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public void start() throws MediaException {
            prefetch();
            sequencer.setLoopCount(loopCount == -1 ? Sequencer.LOOP_CONTINUOUSLY : loopCount - 1);
            sequencer.start();
            state = STARTED;
            notifyListeners("started");
        }

        public void stop() {
            if (state == STARTED) {
                sequencer.stop();
                state = PREFETCHED;
                notifyListeners("stopped");
            }
        }

        public void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public void close() {
            stop();
            if (sequencer != null) {
                sequencer.close();
            }
            state = CLOSED;
            notifyListeners("closed");
        }

        public long setMediaTime(long now) {
            sequencer.setMicrosecondPosition(now);
            return now;
        }

        public int getState() {
            return state;
        }

        public void setLoopCount(int count) {
            loopCount = count;
        }

        public Control getControl(String controlType) {
            return "VolumeControl".equals(controlType) ? this : null;
        }

        public int setLevel(int level) {
            this.level = level < 0 ? 0 : level > 100 ? 100 : level;
            // The level reaches the synthesizer as each channel's volume controller (7).
            for (int channel = 0; receiver != null && channel < 16; channel++) {
                try {
                    receiver.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, 7, this.level * 127 / 100), -1);
                } catch (Exception e) {
                }
            }
            return this.level;
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        private void notifyListeners(String event) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
            }
        }
    }
}
