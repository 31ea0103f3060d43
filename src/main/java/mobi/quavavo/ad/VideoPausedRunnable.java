/*
 * Posted on pause to show the play button; the videoFinished check keeps it hidden once the clip
 * has ended.
 */
package mobi.quavavo.ad;

import android.view.View;

/**
 * While the video is paused the play button stays on screen.
 */
final class VideoPausedRunnable implements Runnable {

	private VideoProgressTask progressTask;

	VideoPausedRunnable(VideoProgressTask task) {
		this.progressTask = task;
	}

	@Override
	public void run() {
		if (!progressTask.videoAds.videoFinished) {
			VideoAds.playButton.setVisibility(View.VISIBLE);
		}
	}
}
