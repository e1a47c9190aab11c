/*
 * Plays one MIDI clip from an in-memory byte array through the MIDP media API, with the static
 * current ensuring that starting one clip stops the one playing before it. The player is built
 * lazily on the first play and fully torn down by stop, so the next play rebuilds it from the same
 * bytes. The volume is taken from ScreenBase.getLevel() each time playback starts.
 */
package com.seltezo.falcon;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

final class MidiPlayer
    implements PlayerListener
{

    private Player player;
    private byte media[];
    private ByteArrayInputStream stream;
    private int loopCount;
    private VolumeControl volume;
    /**
     * The clip that last started playing, shared by all instances; play stops it before starting
     * and stop clears it.
     */
    static MidiPlayer current;

    /**
     * A stored count of zero is the forever case, which createPlayer turns into setLoopCount(-1).
     */
    public final boolean isLoopingForever()
    {
        return loopCount == 0;
    }

    // The first byte holds the loop count, the rest is the MIDI data
    public MidiPlayer(byte data[])
    {
        media = null;
        stream = null;
        player = null;
        loopCount = 0;
        volume = null;
        System.arraycopy(data, 1, media = new byte[data.length - 1], 0, data.length - 1);
        // Masking keeps counts above 127 positive, so a first byte of 0xC8 gives 200 plays rather
        // than a negative count, while a first byte of 0 loops forever.
        loopCount = data[0] & 0xff;
    }

    /**
     * The field player is assigned only after every step succeeds, so after a failure it stays
     * null and the next play tries again.
     */
    private final void createPlayer()
    {
        Player player1 = null;
        try
        {
            stream = new ByteArrayInputStream(media);
            player1 = Manager.createPlayer(stream, "audio/midi");
            player1.addPlayerListener(this);
            player1.realize();
            player1.setLoopCount(loopCount == 0 ? -1 : loopCount);
            volume = (VolumeControl)player1.getControl("VolumeControl");
            player = player1;
        }
        catch(Exception exception)
        {
            // A player that could not be set up is closed, which releases its stream too.
            if(player1 != null)
                player1.close();
            return;
        }
    }

    /**
     * Each step has its own try, so a failed rewind, prefetch or seek still lets start run, and
     * this clip becomes current even if start itself fails.
     */
    public final synchronized void play()
    {
        if(current != null)
            current.stop(false);
        Player player1 = player;
        if(player1 == null)
        {
            createPlayer();
            player1 = player;
        }
        try
        {
            // Rewinds the byte stream so a reused player reads the clip from its first byte again.
            stream.reset();
        }
        catch(Exception exception) { }
        try
        {
            if(player1.getState() != Player.PREFETCHED)
                player1.prefetch();
        }
        catch(Exception exception) { }
        try
        {
            player1.setMediaTime(0L);
        }
        catch(Exception exception) { }
        try
        {
            setVolume(ScreenBase.getLevel());
            player1.start();
        }
        catch(Exception exception) { }
        current = this;
    }

    /**
     * Closing the player and stream means a later play must create both again; the call does
     * nothing when no clip is current or this clip has no player.
     */
    public final synchronized void stop(boolean flag)
    {
        if(current == null)
            return;
        if(player == null)
            return;
        try
        {
            player.stop();
        }
        catch(Exception exception)
        {
            System.err.println("Media@Stop: crashed at stoppping the player");
        }
        try
        {
            player.deallocate();
        }
        catch(Exception exception)
        {
            System.err.println("Media@Stop: crashed at deallocating the player");
        }
        if(player == null)
            System.err.println("m_player is null");
        player.removePlayerListener(this);
        try
        {
            player.close();
        }
        catch(Exception exception)
        {
            System.err.println("Media@Stop: crashed at closing the player");
        }
        player = null;
        try
        {
            stream.close();
        }
        catch(Exception exception)
        {
            System.err.println("Media@Stop: crashed at closing the midi input stream");
        }
        stream = null;
        current = null;
    }

    public final void playerUpdate(Player player1, String s, Object obj)
    {
    }

    public final synchronized void setVolume(int i)
    {
        try
        {
            if(volume != null)
                volume.setLevel(i);
        }
        catch(Exception exception) { }
    }

}
