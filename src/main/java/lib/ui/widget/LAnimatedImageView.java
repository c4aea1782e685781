/*
 * An ImageView that runs an AnimationDrawable image only while the view is attached to a window.
 * The `attached` flag and the current animation are shared by the lifecycle callbacks and the
 * setters. Any new image goes through updateAnimation.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class LAnimatedImageView extends ImageView {
	boolean attached;
	AnimationDrawable animation;

	public LAnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LAnimatedImageView(Context context) {
		super(context);
	}

	private void updateAnimation() {
		Drawable drawable = getDrawable();

		// Stops the previous animation before the drawable is replaced, so two animations are
		// never left running.
		if (attached && animation != null) {
			animation.stop();
		}

		if (drawable instanceof AnimationDrawable) {
			animation = (AnimationDrawable) drawable;
			// Starts the new animation only if attached; otherwise onAttachedToWindow starts it
			// later.
			if (attached) {
				animation.start();
			}
		} else {
			animation = null;
		}
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (animation != null) {
			animation.start();
		}
		attached = true;
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (animation != null) {
			animation.stop();
		}

		attached = false;
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		updateAnimation();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);

		updateAnimation();
	}
}
