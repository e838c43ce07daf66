package graphics;

import ralrarex.android.widget.Widget;
import ralrarex.android.scene.Timing;

/**
 * Short-lived animation effect drawn by HudLayout and managed by
 * HudEffectPool, with optional motion and acceleration.
 */
public final class HudEffect {
	/**
	 * Drawing is relative to this widget's position and scale, and HudEffectPool.removeFor matches
	 * on it.
	 */
	public Widget owner;
	/**
	 * Values 0 to 3 select a drawing branch in HudLayout.drawEffects; other values draw nothing.
	 */
	public int kind;
	public float posX, posY, velocityX, velocityY,
			accelerationX, accelerationY;

	/**
	 * Start time and duration of this effect, in milliseconds.
	 */
	public long startTime, duration;

	/**
	 * Object parameter used for this HudEffect event (not necessarily for
	 * all).
	 */
	public Object payload;

	/**
	 * Starts playing the specified HudEffect at the specified position.
	 *
	 * @param theOrigin the reference Widget for this HUD Effect.
	 * @param kind      the effect kind.
	 * @param pX        the initial x-axis position of this HUD effect.
	 * @param pY        the initial y-axis position of this HUD effect.
	 * @param anim      the anim parameters.
	 * @param payload   the additional object (payload).
	 */
	public final void start(Widget theOrigin, int kind, float pX,
			float pY, Timing anim, Object payload) {

		this.owner = theOrigin;
		this.kind = kind;
		this.posX = pX;
		this.posY = pY;
		// lastUpdate starts equal to startTime, so the first update measures motion from the
		// start.
		this.lastUpdate = this.startTime = System.currentTimeMillis();

		this.payload = payload;

		// The duration is stored but update ignores it; every effect ends after 400 ms.
		this.duration = 0l;
		if (anim != null) {
			this.duration = anim.getDuration();
		}

		// Motion is reset here, so a caller must set velocity or acceleration after start.
		this.velocityX = this.velocityY = 0f;
		this.accelerationX = this.accelerationY = 0f;
	}

	/**
	 * Updates the current HudEffect animation for this frame. The animation
	 * ends after eight 50 ms frames.
	 *
	 * @return true if this HudEffect animation has ended.
	 */
	public final boolean update() {
		boolean completed = false;

		long animationTime = System.currentTimeMillis() - this.startTime;
		int animationProgress = (int) animationTime / 50;

		if (animationProgress >= 8) {
			completed = true;
		}
		else {
			// Kinematics update
			double previousVX = this.velocityX;
			double previousVY = this.velocityY;

			// The time since the last update, in seconds: 33 ms gives 0.033.
			double elapse = (double) (System.currentTimeMillis() - this.lastUpdate) / 1000l;

			// Position moves with the old velocity before acceleration is added.
			this.posX += this.velocityX * elapse;
			this.posY += this.velocityY * elapse;

			this.velocityX += this.accelerationX * elapse;
			this.velocityY += this.accelerationY * elapse;

			// Each velocity stops at zero when its acceleration turns it past zero.
			if ((previousVX >= 0.0F && this.velocityX < 0.0F)
					|| this.velocityX >= 0.0F && previousVX < 0.0F) {
				this.velocityX = 0.0F;
			}

			if ((previousVY >= 0.0F && this.velocityY < 0.0F)
					|| this.velocityY >= 0.0F && previousVY < 0.0F) {
				this.velocityY = 0.0F;
			}

			this.lastUpdate = System.currentTimeMillis();
		}

		return completed;
	}

	public HudEffect() {
	}

	/** Time of the last kinematics update, in milliseconds. */
	protected long lastUpdate;
}
