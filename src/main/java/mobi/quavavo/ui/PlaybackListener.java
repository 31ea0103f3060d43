package mobi.quavavo.ui;

/**
 * Listener slot of VideoPlayerView.
 */
public interface PlaybackListener {
}
