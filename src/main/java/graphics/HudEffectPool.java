package graphics;

import ralrarex.android.widget.Widget;
import ralrarex.android.scene.Timing;
import ralrarex.android.util.ObjectList;

/**
 * Pool of reusable HudEffects drawn by the HUD layout.
 */
public final class HudEffectPool {
	/**
	 * Returns the only HudEffectPool in this session.
	 *
	 * @return the only HudEffectPool in this session.
	 */
	public static HudEffectPool getInstance() {
		return (instance != null ? instance
				: (instance = new HudEffectPool()));
	}

	/**
	 * Starts playing a HudEffect, reusing an inactive one when available.
	 *
	 * @param theOrigin the reference Widget for this HUD effect placement.
	 * @param kind      the effect kind.
	 * @param pX        the initial x-axis position of this HUD effect.
	 * @param pY        the initial y-axis position of this HUD effect.
	 * @param anim      the anim parameters.
	 * @param payload   the additional object (payload).
	 */
	public final HudEffect spawn(final Widget theOrigin, int kind,
			float pX, float pY, Timing anim, Object payload) {
		HudEffect target = null;

		// Any pooled effect not currently active is reused. The scan and contains are linear, so
		// the cost grows with both lists.
		for (int i = 0; i < this.pooledEffects.size; i++) {
			if (!this.activeEffects.contains((target = (HudEffect) this.pooledEffects.items[i]))) {
				break;
			}
			else {
				target = null;
			}
		}

		if (target == null) {
			// New effects join the pool for good; the pool never shrinks.
			this.pooledEffects.add(target = new HudEffect());
		}

		target.start(theOrigin, kind, pX, pY, anim, payload);
		this.activeEffects.add(target);

		return target;
	}

	/**
	 * Stops all playing Hud Effects for the specified Hud Effect
	 * owner.
	 */
	public final void removeFor(final Widget theOwner) {
		// The walk is backwards so a removal does not skip entries. Removed effects stay pooled
		// and become reusable.
		for (int i = this.activeEffects.size - 1; i >= 0; i--) {
			HudEffect e = (HudEffect) this.activeEffects.items[i];
			if (e.owner == theOwner) {
				this.activeEffects.remove(i);
			}
		}
	}

	/** Private Constructor of this class. */
	private HudEffectPool() {
		this.activeEffects = new ObjectList<HudEffect>();
		this.pooledEffects = new ObjectList<HudEffect>();
	}

	/** Effects currently playing. */
	public ObjectList<HudEffect> activeEffects;
	/** Every effect created so far, reused by spawn(). */
	private ObjectList<HudEffect> pooledEffects;

	/** The only EffectPool object reference. */
	protected static HudEffectPool instance;
}
