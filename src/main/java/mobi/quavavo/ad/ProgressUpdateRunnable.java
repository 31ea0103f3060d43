/*
 * Carries one progress sample from VideoProgressTask to the UI thread.
 */
package mobi.quavavo.ad;

import android.view.View;

/**
 * One second of playback on the UI thread: the timer shows the seconds left, and a skippable ad
 * shows its skip view once adData.skipTime is reached. The seconds at the last pause are not needed
 * here.
 */
final class ProgressUpdateRunnable implements Runnable {

	private VideoProgressTask progressTask;
	private final float totalSeconds;
	private final float currentSeconds;

	ProgressUpdateRunnable(VideoProgressTask task, float totalSeconds, float currentSeconds, float previousSeconds) {
		this.progressTask = task;
		this.totalSeconds = totalSeconds;
		this.currentSeconds = currentSeconds;
	}

	@Override
	public void run() {
		VideoAds videoAds = progressTask.videoAds;
		// Seconds left are truncated: a total of 15 and a current of 6.4 give 8.6, shown as 8;
		// Math.max holds the display at 0 if current passes total.
		videoAds.timerText.setText(String.valueOf((int) Math.max(0, totalSeconds - currentSeconds)));
		// Once skipTime is reached, the skip view is set visible again on every later tick, which
		// has no further effect.
		if (VideoAds.adData.skipable && currentSeconds >= VideoAds.adData.skipTime) {
			videoAds.skipHtmlView.setVisibility(View.VISIBLE);
		}
	}
}
