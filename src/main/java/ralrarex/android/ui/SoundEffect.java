package ralrarex.android.ui;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ralrarex.android.util.ObjectList;

/**
 * One sound clip (WAV bytes), played by SoundPlayer through a MediaPlayer over a temp file.
 * Mode 0 is music: channel 0, looping; mode 1 a sound effect: channel 1, played once.
 * getState(): 0 never played, 2 playing, 3 stopped or finished. While it plays it is registered
 * with SoundPlayer, so that volume, mute, suspend and resume reach it.
 */
public class SoundEffect
{
    public static final int STATE_READY = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_STOPPED = 3;

    /** Every clip not yet released. */
    public static final ObjectList<SoundEffect> allEffects = new ObjectList<>();

    public int channel;
    public int priority;

    private final byte[] data;
    private int mode;
    private volatile int state = STATE_READY;
    private MediaPlayer player;
    private File file;

    public SoundEffect(byte[] data)
    {
        this.data = data;
        allEffects.add(this);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        channel = mode;
    }

    public int getState()
    {
        return state;
    }

    /** Starts from the beginning; volume is 0-255, and mute plays silently. */
    public void play(int volume, boolean mute)
    {
        try
        {
            if (player == null)
                open();
            player.setLooping(mode == 0);
            setVolume(volume, mute);
            player.seekTo(0);
            player.start();
            state = STATE_PLAYING;
            SoundPlayer.getInstance().register(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            state = STATE_STOPPED;
        }
    }

    private void open() throws IOException
    {
        if (file == null)
        {
            file = File.createTempFile("sound", ".wav");
            try (FileOutputStream out = new FileOutputStream(file))
            {
                out.write(data);
            }
        }
        MediaPlayer p = new MediaPlayer();
        p.setDataSource(file.getPath());
        p.setOnCompletionListener(mp -> {
            state = STATE_STOPPED;
            SoundPlayer.getInstance().unregister(this);
        });
        p.prepare();
        player = p;
    }

    public void setVolume(int volume, boolean mute)
    {
        if (player == null)
            return;
        float v = mute ? 0 : Math.min(volume, 255) / 255.0F;
        player.setVolume(v, v);
    }

    public void stop()
    {
        if (state == STATE_PLAYING && player != null)
            player.pause();
        if (state != STATE_READY)
            state = STATE_STOPPED;
        SoundPlayer.getInstance().unregister(this);
    }

    /** Stops and rewinds; the clip reads as never played. */
    public void reset()
    {
        stop();
        state = STATE_READY;
    }

    /** Frees the player and its file; the clip leaves allEffects. */
    public void release()
    {
        stop();
        if (player != null)
            player.release();
        player = null;
        if (file != null)
            file.delete();
        file = null;
        allEffects.remove(this);
    }
}
