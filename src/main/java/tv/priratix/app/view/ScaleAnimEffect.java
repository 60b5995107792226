package tv.priratix.app.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds the focus zoom of the tiles: a ScaleAnimation around the view's centre that keeps its
 * last frame. One instance is shared per screen, so setAttributs is called before every
 * createAnimation.
 */
public class ScaleAnimEffect {

	private float fromXScale;
	private float toXScale;
	private float fromYScale;
	private float toYScale;
	private long duration;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale,
			float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// The enlarged tile stays enlarged until the lose-focus animation or clearAnimation.
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * A fade from fromAlpha to toAlpha after startOffset ms, kept at its last frame.
	 */
	public Animation alphaAnimation(float fromAlpha, float toAlpha, long duration, long startOffset) {
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		return anim;
	}
}
