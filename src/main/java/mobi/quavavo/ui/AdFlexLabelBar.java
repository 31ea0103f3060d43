/*
 * Builds a bottom-aligned horizontal bar holding a hidden text label and an always-visible round
 * "©" badge. Tapping the badge hands control to LabelClickListener, which toggles the label by
 * reading and writing the package-visible state and labelView fields. LabelAnimationListener then
 * completes the hide. State starts as HIDDEN to match the label's GONE visibility.
 */
package mobi.quavavo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.LabelState;

public final class AdFlexLabelBar extends LinearLayout {
	
	private static final String backgroundColor = "#98000000";
	private static final int textColor = 0xFFFFFFFF;
	private static final float textSize = 12.0F;
	TextView labelView;
	LabelState state;
	private static final CharSequence labelText = "Ads by Example Network";
	
	public AdFlexLabelBar(Context context) {
		super(context);
		// In the layout editor no children are built, so labelView and state stay null there.
		if (!isInEditMode())
			this.initViews();
	}
	
	private void initViews() {
		setGravity(Gravity.BOTTOM);
		
		this.state = LabelState.HIDDEN;
		this.labelView = new TextView(getContext());
		this.labelView.setText(labelText);
		this.labelView.setTextSize(textSize);
		this.labelView.setId(111);
		this.labelView.setTextColor(textColor);
		this.labelView.setPadding(5, 0, 5, 0);
		this.labelView.setBackgroundColor(Color.parseColor(backgroundColor));
		this.labelView.setClickable(true);
		this.labelView.setVisibility(View.GONE);
		
		TextView copyrightView = new TextView(getContext());
		copyrightView.setText("©");
		copyrightView.setTextSize(textSize);
		copyrightView.setTypeface(null, Typeface.BOLD);
		copyrightView.setPadding(1, 0, 3, 0);
		copyrightView.setId(222);
		copyrightView.setTextColor(textColor);
		copyrightView.setBackgroundDrawable(AdFlexUtils.createRoundedDrawable(backgroundColor, 30));
		copyrightView.setClickable(true);
		
		// The label is added before the badge, so when it is shown it sits to the left of the
		// badge in the horizontal row.
		addView(labelView);
		addView(copyrightView);
		copyrightView.setOnClickListener(new LabelClickListener(this));
	}
	
}
