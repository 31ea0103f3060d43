/*
 * Completes the label bar's hide sequence: when an animation on the bar ends while state is
 * UNSUCCESS, it hides the label and resets state to HIDDEN, so the next tap shows the label again.
 */
package mobi.quavavo.ui;

import android.view.View;
import android.view.animation.Animation;

import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.LabelState;

final class LabelAnimationListener implements Animation.AnimationListener {

	LabelAnimationListener(LabelClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		AdFlexUtils.log("animation end");
		// A show animation ends with state VISIBLE, so nothing changes then.
		if (this.clickListener.bar.state == LabelState.UNSUCCESS) {
 			if (this.clickListener.bar.labelView != null) {
 				this.clickListener.bar.labelView.setVisibility(View.GONE);
 				this.clickListener.bar.state = LabelState.HIDDEN;
 			}
 
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
		
	}
	
	private LabelClickListener clickListener;
	
}
