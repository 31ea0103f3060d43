/*
 * Builds a RelativeLayout whose only child is a large-style ProgressBar centred on both axes.
 */
package mobi.quavavo.ui;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public final class LoadingLayout extends RelativeLayout {
	
	private ProgressBar progressBar = null;

	public LoadingLayout(Context context) {
		super(context);

		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);

		progressBar.setId(42132131);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT already centres on both axes, so the next two rules repeat it.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		addView(progressBar, params);
	}
}
