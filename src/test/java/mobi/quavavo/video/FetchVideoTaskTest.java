/*
 * Tests how FetchVideoTask maps the server's video JSON onto AdInfo. onPostExecute is called
 * directly on the test thread with a parsed JSONObject. parse() builds a new VideoAdLoader each
 * time and gives it a callback that appends the boolean result and then the AdInfo. Each call
 * therefore adds two entries, so call n's result is at index 2n and its info at 2n+1.
 */
package mobi.quavavo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mobi.quavavo.ad.VideoAds;
import mobi.quavavo.model.AdInfo;
import mobi.quavavo.model.AdItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchVideoTaskTest {

    private final List<Object> results = new ArrayList<Object>();

    private void parse(String json) throws Exception {
        VideoAdLoader loader = new VideoAdLoader(RuntimeEnvironment.getApplication());
        // Replacing the loader's listener catches the result before any real video handling runs.
        loader.listener = new VideoAdCallback(new VideoAds(RuntimeEnvironment.getApplication())) {
            @Override
            public void onLoadResult(boolean loadResult, AdInfo info) {
                results.add(loadResult);
                results.add(info);
            }
        };
        new FetchVideoTask(loader).onPostExecute(new JSONObject(json));
    }

    @Test
    public void mapsEachFieldOntoTheNamesItsReadersUse() throws Exception {
        parse("{\"video\":{\"url\":\"v.mp4\",\"thumb\":\"p.png\",\"duration\":20,\"skipable\":true,\"auto_play\":true,\"auto_close\":true},"
                + "\"skip_content\":{\"html_content\":\"skip\",\"time\":4},\"overlay_content\":{\"html_content\":\"over\",\"time\":9},"
                + "\"tracking_events\":{\"mute\":\"m\",\"unmute\":\"u\",\"pause\":\"p\",\"resume\":\"r\",\"fullscreen\":\"f\",\"close\":\"c\",\"finish\":\"e\"},"
                + "\"tracking_times\":[{\"time\":3,\"url\":\"t3\"}],\"video_embed_link\":{\"url\":\"l\",\"clickable\":true},"
                + "\"impression_urls\":[\"i1\",\"i2\"]}");
        assertEquals(true, results.get(0));
        AdInfo info = (AdInfo) results.get(1);
        // The field names change on the way: thumb becomes thumbUrl and auto_play becomes
        // autoPlay, while skipable keeps its spelling.
        assertEquals("v.mp4 p.png 20 true true true", info.videoUrl + " " + info.thumbUrl + " " + info.duration + " " + info.skipable + " " + info.autoPlay + " " + info.autoClose);
        assertEquals("skip 4 over 9", info.skipHtml + " " + info.skipTime + " " + info.overlayHtml + " " + info.overlayTime);
        // The single "close" event fills both closeClickUrl and closeUrl, which is why "c" appears
        // twice.
        assertEquals("m u p r f c c e", info.details.muteUrl + " " + info.details.unmuteUrl + " " + info.details.pauseUrl + " " + info.details.resumeUrl
                + " " + info.details.fullscreenUrl + " " + info.details.closeClickUrl + " " + info.details.closeUrl + " " + info.details.finishUrl);
        // Each tracking_times object becomes an AdItem that keeps its url and its time.
        AdItem item = (AdItem) info.trackingTimes.get(0);
        assertEquals("t3 3", item.url + " " + item.time);
        assertEquals("l", info.embedLink.url);
        assertTrue(info.embedLink.clickable);
        assertEquals("[i1, i2]", info.impressionUrls.toString());
    }

    @Test
    public void missingListsAreEmptyAndBadTrackingTimeFails() throws Exception {
        // Call 0 (indices 0 and 1): tracking_times is empty and impression_urls is absent, yet the
        // load succeeds with an empty impression list.
        parse("{\"video\":{\"url\":\"v.mp4\"},\"tracking_times\":[]}");
        // Call 1 (index 2): a bare number 5 in tracking_times, instead of an object, makes the
        // load fail.
        parse("{\"video\":{\"url\":\"v.mp4\"},\"tracking_times\":[5],\"impression_urls\":[]}");
        // Call 2 (indices 4 and 5): with no tracking_times at all, the load succeeds and
        // trackingTimes is empty.
        parse("{\"video\":{\"url\":\"v.mp4\"},\"impression_urls\":[]}");
        assertEquals(true, results.get(0));
        assertTrue(((AdInfo) results.get(1)).impressionUrls.isEmpty());
        assertEquals(false, results.get(2));
        assertEquals(true, results.get(4));
        assertTrue(((AdInfo) results.get(5)).trackingTimes.isEmpty());
    }
}
