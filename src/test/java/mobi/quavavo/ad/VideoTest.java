/*
 * Robolectric tests for VideoAds played inside AdsActivity. A load fetches ad data from the stub
 * server, and show() starts AdsActivity with type VIDEO_PRE_MID_POST_ADS. The test drives the
 * ShadowVideoView by hand (duration, prepared, seek, completion, error) and checks the track
 * requests, view changes and listener events that follow. The activity's own VideoAds is read from
 * its private videoAds field. Ad data is static, so it is reset to null before each test.
 * Per-second events are reached by seeking and waiting for the countdown text to change.
 */
package mobi.quavavo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import mobi.quavavo.stub.Host;
import mobi.quavavo.utils.AdFlexSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Key under which AdFlexSession's properties hold the URL a load fetches; loadFailures swaps
     * its value to force a failed fetch.
     */
    private static final String ADS_KEY = "MooVSq0CS9TOCHspVNw7EZQGB5IdiLBD-MO9x3YPT94%3D%0A";
    private Activity host;
    private final Host.Recorder recorder = new Host.Recorder();
    private ActivityController<AdsActivity> controller;
    private VideoAds video;
    /**
     * Shadow of the activity's VideoView, used to set the duration and fire the player callbacks
     * by hand.
     */
    private ShadowVideoView player;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
        // Ad data is held statically by VideoAds; clearing it keeps data from leaking between
        // tests.
        VideoAds.setAdData(null);
    }

    /**
     * There is no Host.loadPage here: the video load completes from the server fetch alone.
     */
    private VideoAds load() throws Exception {
        VideoAds ads = new VideoAds(host);
        ads.setAdsListener(recorder);
        ads.loadAds(new AdsRequest());
        recorder.await("loaded");
        assertTrue(ads.isReady());
        return ads;
    }

    /** Loads, shows, and plays the player's part up to prepared, at 15 s of video. */
    private void showAndPrepare() throws Exception {
        load().show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("VIDEO_PRE_MID_POST_ADS", intent.getStringExtra("ADS_TYPE"));
        controller = Robolectric.buildActivity(AdsActivity.class, intent).setup();
        // The activity builds its own VideoAds; it is read from the private field to reach its
        // views.
        video = ReflectionHelpers.getField(controller.get(), "videoAds");
        recorder.await("opened");
        player = shadowOf(video.videoView);
        assertEquals(Host.server().base() + "/media/video.mp4", player.getVideoURIString());
        assertNotNull(video.posterView.getBackground());
        // The 15 s duration is the base of the countdown that playTo waits on.
        player.setDuration(15000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        // The poster view is removed once the player is prepared.
        assertEquals(null, video.posterView.getParent());
        // Auto-play asked for start before prepared: a VideoView plays once prepared.
        video.videoView.start();
    }

    /**
     * Seeks, then waits until the countdown shows the remaining whole seconds, rounded. For
     * example, 5000 ms shows 15 - 5 = 10, and 7000 ms shows 8. The wait is on the view's own
     * update at the new position, not on the seek.
     */
    private void playTo(int millis) throws Exception {
        video.videoView.seekTo(millis);
        final String left = String.valueOf(15 - Math.round(millis / 1000f));
        Host.await(() -> left.equals(video.timerText.getText().toString()));
    }

    @Test
    public void loadShowPlayTrackAndClose() throws Exception {
        showAndPrepare();
        // Showing sends a fullscreen track, a video impression and a second0 track.
        Host.awaitRequest("/track {ref_code=PUB-1, event=fullscreen}");
        Host.awaitRequest("/impression {ads_type=video");
        Host.awaitRequest("/track {ref_code=PUB-1, event=second0}");
        assertEquals(View.VISIBLE, video.muteCheckBox.getVisibility());

        // The skip view is hidden at first and appears by 5 s, together with the second5 track.
        // The overlay is still absent then and is attached only by 7 s.
        assertEquals(View.GONE, video.skipHtmlView.getVisibility());
        playTo(5000);
        Host.awaitRequest("/track {ref_code=PUB-1, event=second5}");
        assertEquals(View.VISIBLE, video.skipHtmlView.getVisibility());
        assertEquals(null, video.overlayLayout.getParent());
        playTo(7000);
        Host.await(() -> video.overlayLayout.getParent() != null);

        // A touch opens the embed link, pauses with tracking; the play button resumes.
        video.videoView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Host.server().base() + "/click?ads_type=video", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(recorder.events.contains("left"));
        // The touch pauses playback and shows the static VideoAds.playButton, with a pause track.
        // Clicking the button resumes and sends a resume track.
        assertFalse(video.videoView.isPlaying());
        assertEquals(View.VISIBLE, VideoAds.playButton.getVisibility());
        Host.awaitRequest("/track {ref_code=PUB-1, event=pause}");
        VideoAds.playButton.performClick();
        assertTrue(video.videoView.isPlaying());
        Host.awaitRequest("/track {ref_code=PUB-1, event=resume}");

        // Each change of the mute checkbox sends its own track.
        video.muteCheckBox.setChecked(true);
        Host.awaitRequest("/track {ref_code=PUB-1, event=mute}");
        video.muteCheckBox.setChecked(false);
        Host.awaitRequest("/track {ref_code=PUB-1, event=unmute}");

        // Pausing the activity stops playback; resuming puts the player back in the RESUME state.
        controller.pause();
        assertFalse(video.videoView.isPlaying());
        controller.resume();
        assertEquals(ShadowVideoView.RESUME, player.getCurrentVideoState());

        // The skip view's close link: close tracking, listener told, activity finished.
        assertTrue(shadowOf(video.skipHtmlView).getWebViewClient().shouldOverrideUrlLoading(video.skipHtmlView, "adflex://close"));
        Host.awaitRequest("/track {ref_code=PUB-1, event=close}");
        assertTrue(recorder.events.contains("closed"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void completionTracksOnceAndReplayTracksAgain() throws Exception {
        showAndPrepare();
        String start = "/track {ref_code=PUB-1, event=second0}";
        Host.await(() -> Host.count(start) == 1);
        // A repeated trackEventAt(0) after second0 was sent must not resend it; the count is still
        // 1 after completion.
        video.trackEventAt(0);
        // Completion sends finish, marks the video finished and shows the play button, but the
        // activity stays open.
        player.getOnCompletionListener().onCompletion(null);
        Host.awaitRequest("/track {ref_code=PUB-1, event=finish}");
        assertEquals(1, Host.count(start));
        assertTrue(video.isVideoFinished());
        assertEquals(View.VISIBLE, VideoAds.playButton.getVisibility());
        assertFalse(controller.get().isFinishing());

        // The progress task may fire second 0 as well while the map is rebuilt.
        VideoAds.playButton.performClick();
        assertFalse(video.isVideoFinished());
        Host.await(() -> Host.count(start) >= 2);

        // Skippable: back closes it.
        controller.get().onBackPressed();
        assertTrue(recorder.events.contains("closed"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backRefusedWhileUnskippablePlaysAndAutoCloseAndError() throws Exception {
        showAndPrepare();
        // skipable is turned off on the live static data, so back is refused and the activity
        // stays.
        VideoAds.getAdData().skipable = false;
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());

        // With autoClose on, completion reports closed and finishes the activity.
        VideoAds.getAdData().autoClose = true;
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(recorder.events.contains("closed"));
        assertTrue(controller.get().isFinishing());

        recorder.events.clear();
        // A second show replaces controller and video; a player error also reports closed and
        // finishes.
        showAndPrepare();
        player.getOnErrorListener().onError(null, 1, 0);
        assertTrue(recorder.events.contains("closed"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void overlayOnlyAtItsSecond() throws Exception {
        showAndPrepare();
        // Seeking from 6 s straight to 8 s skips the 7 s at which the overlay appeared in the
        // first test. The sleep and idle let any late progress work run, and still no overlay is
        // attached.
        playTo(6000);
        playTo(8000);
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, video.overlayLayout.getParent());
    }

    @Test
    public void loadFailures() throws Exception {
        VideoAds ads = new VideoAds(host);
        ads.setAdsListener(recorder);
        ConnectivityManager cm = host.getSystemService(ConnectivityManager.class);
        // With no active network the load fails at once with NETWORK_ERROR, the only event
        // recorded right after the call.
        shadowOf(cm).setActiveNetworkInfo(null);
        ads.loadAds(new AdsRequest());
        assertEquals("[failed NETWORK_ERROR]", recorder.events.toString());

        // A connected Wi-Fi network is restored so the next load goes on to its fetch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The URL is pointed at a missing path on the stub server. The properties are static and
        // outlive this test, so the old value is put back in finally.
        String endpoint = AdFlexSession.getProperties().getProperty(ADS_KEY);
        AdFlexSession.getProperties().setProperty(ADS_KEY, Host.server().base() + "/missing");
        try {
            ads.loadAds(new AdsRequest());
            recorder.await("failed NO_FILL");
        } finally {
            AdFlexSession.getProperties().setProperty(ADS_KEY, endpoint);
        }
        assertFalse(ads.isReady());
    }
}
