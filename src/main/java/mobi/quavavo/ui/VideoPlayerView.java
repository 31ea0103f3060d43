/*
 * Provides a VideoView subclass that is built only in code: the single-Context constructor is
 * public, the AttributeSet ones are private, and pause and start simply call VideoView's versions.
 */
package mobi.quavavo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The ad's VideoView. playbackListener can be set only from inside this class.
 */
public final class VideoPlayerView extends VideoView {

	private PlaybackListener playbackListener;

	public static void setup() {
	}

	public VideoPlayerView(Context context) {
		super(context);
	}

	/**
	 * Because this constructor is private, layout inflation, which looks up a public (Context,
	 * AttributeSet) constructor, cannot create this view from XML.
	 */
	private VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setPlaybackListener(PlaybackListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	@Override
	public final void pause() {
		super.pause();
	}

	@Override
	public final void start() {
		super.start();
	}

}
