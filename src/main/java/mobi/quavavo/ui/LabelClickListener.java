/*
 * Toggles AdFlexLabelBar's label on each badge tap with a 700 ms animation whose end is handled by
 * LabelAnimationListener.
 */
package mobi.quavavo.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

import mobi.quavavo.utils.LabelState;

final class LabelClickListener implements View.OnClickListener {
	AdFlexLabelBar bar;

	LabelClickListener(AdFlexLabelBar bar) {
		this.bar = bar;
	}

	public final void onClick(View view) {
		TranslateAnimation animation;
		// From HIDDEN the label is made visible first and the bar slides in from 100 px to the
		// left. Any other state gets a zero-distance animation and UNSUCCESS, so the label
		// disappears only when that animation ends.
		if (this.bar.state == LabelState.HIDDEN) {
			this.bar.state = LabelState.VISIBLE;
			this.bar.labelView.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(-100.0F, 0.0F, 0.0F, 0.0F);
			animation.setDuration(700L);
			animation.setFillAfter(true);
		} else {
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
			animation.setDuration(700L);
			animation.setFillAfter(true);
			this.bar.state = LabelState.UNSUCCESS;
		}
		animation.setAnimationListener(new LabelAnimationListener(this));
		this.bar.startAnimation(animation);
	}
}
