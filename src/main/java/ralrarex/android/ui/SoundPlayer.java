/*
 * Keeps the game's sound effects in one registry on two channels, each with a volume, starting at
 * 127, and a mute flag, and applies changes to every registered effect on that channel. A table of
 * four slots holds effects by priority: findFreeSlot picks a slot, and assignSlot fills it after
 * stopping the effect it held. suspend stops all effects and remembers the registered ones, and
 * resume plays them again once the screen is unlocked and the app is active. The single instance
 * is created on first use and registers itself for ringer-mode broadcasts.
 */
package ralrarex.android.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import ralrarex.android.util.ObjectList;

public class SoundPlayer extends BroadcastReceiver
{
	/**
	 * Index 0 and 1 are the two channels; an effect's channel field selects one.
	 */
	private int[] volumes = new int[2];
	private boolean[] mutes = new boolean[2];

	private ObjectList<SoundEffect> sounds = null;
	private boolean suspended;
	private SoundEffect[] pendingSounds;

	private boolean silenced = false;
	private SoundEffect[] slots;
	private static SoundPlayer instance = null;


	private SoundPlayer()
	{
		sounds = new ObjectList<>();
		volumes[0] = 127;
		volumes[1] = 127;
		mutes[0] = false;
		mutes[1] = false;
		slots = new SoundEffect[4];

		IApplication application = IApplication.getInstance();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		application.registerReceiver(this, filter);

		silenced = false;
	}

	public static SoundPlayer getInstance()
	{
		if (instance == null)
			instance = new SoundPlayer();
		return instance;
	}

	/**
	 * An empty slot wins first; otherwise the lowest priority from 0 up to the given one is
	 * chosen. For example, with priorities 2,1,3,1 and priority 1 it returns slot 1, and -1 means
	 * every slot has a higher priority.
	 */
	protected final int findFreeSlot(int priority)
	{
		for (int n = 0; n < slots.length; n++)
		{
			if (slots[n] == null)
				return n;
		}
		for (int p = 0; p <= priority; p++)
		{
			for (int n = 0; n < slots.length; n++)
			{
				if (slots[n].priority == p)
					return n;
			}
		}
		return -1;
	}

	public final void setVolume(int channel, int volume)
	{
		volumes[channel] = volume;
		// Applies only to registered effects on that channel; the stored value is used by later
		// play calls.
		for (int n = 0; n < sounds.size; n++)
		{
			SoundEffect effect = (SoundEffect) sounds.items[n];
			if (channel == effect.channel)
				effect.setVolume(volumes[channel], mutes[channel]);
		}
	}

	protected final void assignSlot(int slot, SoundEffect effect)
	{
		// The previous effect is stopped through releaseSlot before it is replaced.
		if (slots[slot] != null)
			releaseSlot(slot);
		slots[slot] = effect;
	}

	public final void setMute(int channel, boolean mute)
	{
		mutes[channel] = mute;
		for (int n = 0; n < sounds.size; n++)
		{
			SoundEffect effect = (SoundEffect) sounds.items[n];
			if (channel == effect.channel)
				effect.setVolume(volumes[channel], mutes[channel]);
		}
	}

	protected final void register(SoundEffect effect)
	{
		// A repeated registration is ignored.
		if (!sounds.contains(effect))
			sounds.add(effect);
	}

	/**
	 * Reapplies the stored volume and mute values to all registered effects.
	 */
	public final void restoreSettings()
	{
		setVolume(0, volumes[0]);
		setMute(0, mutes[0]);
		setVolume(1, volumes[1]);
		setMute(1, mutes[1]);
	}

	protected final void releaseSlot(int slot)
	{
		if (slots[slot] != null)
		{
			try
			{
				SoundEffect effect = slots[slot];
				// The slot is cleared before stop, so it is freed even if stop throws.
				slots[slot] = null;
				effect.stop();
			}
			catch (Exception ex)
			{}
		}
	}

	protected final void unregister(SoundEffect effect)
	{
		sounds.remove(effect);
	}

	public final void resume()
	{
		IApplication application = IApplication.getInstance();
		KeyguardManager km = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen is up or the app is inactive, nothing happens and the player stays
		// suspended, so a later call can try again.
		if (km.inKeyguardRestrictedInputMode())
			return;
		if (!application.isActive())
			return;
		if (suspended)
		{
			suspended = false;
			if (pendingSounds != null)
			{
				for (int n = 0; n < pendingSounds.length; n++)
					pendingSounds[n].play(volumes[pendingSounds[n].channel], mutes[pendingSounds[n].channel]);
				pendingSounds = null;
			}
		}
	}

	public final void playSound(SoundEffect effect)
	{
		if (!silenced)
			effect.play(volumes[effect.channel], mutes[effect.channel]);
	}

	public final void suspend()
	{
		// Later calls are ignored until resume, so the first snapshot of registered effects is the
		// one kept.
		if (!suspended)
		{
			suspended = true;
			pendingSounds = new SoundEffect[0];
			if (sounds != null)
			{
				pendingSounds = new SoundEffect[sounds.size];
				for (int n = 0; n < pendingSounds.length; n++)
					pendingSounds[n] = (SoundEffect) sounds.items[n];
			}
			// Stops every effect in SoundEffect.allEffects, not only the registered ones; one
			// failing stop does not keep the rest from stopping.
			for (int n = 0; n < SoundEffect.allEffects.size; n++)
			{
				SoundEffect effect = (SoundEffect) SoundEffect.allEffects.items[n];
				try
				{ effect.stop(); }
				catch (Exception ex)
				{}
			}
		}
	}

	protected final void releaseSlotsOf(SoundEffect effect)
	{
		// Releases every slot that holds this effect.
		for (int n = 0; n < slots.length; n++)
		{
			if (slots[n] == effect)
				releaseSlot(n);
		}
	}

	/** A ringer-mode change needs no action. */
	@Override
	public void onReceive(Context context, Intent intent) {}
}
