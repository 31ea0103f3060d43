/*
 * Robolectric tests for MobileAd's floating ad. showAds puts a web view and a gift image into a
 * container on the host activity. The tests then drive placement by position, drag-to-dismiss, the
 * popup, the gift layout and its back key. MobileAd keeps these views in static fields (adWebView,
 * giftImage, popupWindow, interstitialWebView, giftLayout), and the tests read them directly,
 * idling the main looper after each action so posted work runs first. Order matters: the popup
 * needs a shown ad, and the gift web view appears only after the popup's close link.
 */
package mobi.quavavo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MobileAdTest {

    private Activity host;
    private FrameLayout container;
    private int width;
    private int height;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
        container = new FrameLayout(host);
        host.setContentView(container);
        // The screen size as DeviceInfo reports it; the expected positions are computed against
        // it.
        width = new DeviceInfo(host).getScreenWidth();
        height = new DeviceInfo(host).getScreenHeight();
    }

    /**
     * Shows a floating ad at a position and completes its page load. The ad counts as shown once
     * its web view is a child of the container, and the request must carry ads_type=mobile.
     */
    private void showFloating(int position) throws Exception {
        MobileAd.showAds(host, position, container);
        Host.loadPage(MobileAd.adWebView, true);
        Host.await(() -> MobileAd.adWebView.getParent() == container);
        assertTrue(Host.log().contains("ads_type=mobile"));
    }

    /**
     * Sends one synthetic drag to the ad's web view: down at fromY, an arming move, a move to toY,
     * then release. The looper is idled so a posted dismissal runs before the asserts.
     */
    private void drag(int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        MobileAd.adWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        // The first move of 10 px or more only arms the drag.
        MobileAd.adWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, fromY + 20, 0));
        MobileAd.adWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, toY, 0));
        MobileAd.adWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatingAdIsPlacedAtEachPosition() throws Exception {
        // Position 2 is bottom-right. The ad is 300 by 250 pixels, and the gift image shares the
        // container.
        showFloating(2);
        assertSame(container, MobileAd.giftImage.getParent());
        assertEquals(300, MobileAd.adWebView.getAdWidth());
        assertEquals(250, MobileAd.adWebView.getAdHeight());
        assertEquals(300, MobileAd.adWebView.getLayoutParams().width);
        int w = 300;
        int h = 250;
        // Expected top-left corner for each position with w=300, h=250. Positions 0 and 1 are
        // bottom-left, 2 bottom-right, 3 bottom-centre, 4–6 left, right and centre at y 20, and
        // 7–9 left, right and centre in the middle. Halves use integer division: on a 480-wide
        // screen, centre x is (480-300)/2 = 90.
        int[][] expected = {
            {0, height - h}, {0, height - h}, {width - w, height - h}, {(width - w) / 2, height - h},
            {0, 20}, {width - w, 20}, {(width - w) / 2, 20},
            {0, (height - h) / 2}, {width - w, (height - h) / 2}, {(width - w) / 2, (height - h) / 2}};
        for (int position = 0; position <= 9; position++) {
            // AdPositionRunnable is run directly and moves the existing ad instead of adding one.
            // After all ten positions, the container still holds only the ad and the gift image.
            new AdPositionRunnable(host, position, container).run();
            assertEquals("x at " + position, expected[position][0], (int) MobileAd.adWebView.getX());
            assertEquals("y at " + position, expected[position][1], (int) MobileAd.adWebView.getY());
        }
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void dragMovesAndDropsBelowThresholdDismiss() throws Exception {
        showFloating(4);
        // Dragging from 100 to 150 leaves the ad at y 50 and still in the container, and hides the
        // gift image.
        drag(100, 150);
        assertEquals(50, (int) MobileAd.adWebView.getY());
        assertSame(container, MobileAd.adWebView.getParent());
        assertEquals(View.GONE, MobileAd.giftImage.getVisibility());

        // A drop height*4/5 lower removes the ad and empties the container. For example, on an
        // 800-pixel-high screen the drag goes from 100 to 740.
        drag(100, 100 + height * 4 / 5);
        assertEquals(null, MobileAd.adWebView.getParent());
        assertEquals(0, container.getChildCount());

        // A new ad can be shown after a dismissal. Its close link also empties the container once
        // the looper runs.
        showFloating(4);
        assertTrue(shadowOf(MobileAd.adWebView).getWebViewClient().shouldOverrideUrlLoading(MobileAd.adWebView, "adflex://close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void popupThenGiftViewCloseRestoreAndBack() throws Exception {
        showFloating(1);
        // showPopup moves the existing ad web view into the popup's content view.
        MobileAd.showPopup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MobileAd.popupWindow.isShowing());
        assertSame(MobileAd.popupWindow.getContentView(), MobileAd.adWebView.getParent());

        // The popup's close link starts the gift loading.
        assertTrue(shadowOf(MobileAd.adWebView).getWebViewClient().shouldOverrideUrlLoading(MobileAd.adWebView, "adflex://close"));
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is dismissed and the static popupWindow field is set to null.
        assertEquals(null, MobileAd.popupWindow);
        // The gift web view needs its page load completed before giftLayout turns visible with it
        // inside.
        Host.loadPage(MobileAd.interstitialWebView, true);
        Host.await(() -> MobileAd.giftLayout.getVisibility() == View.VISIBLE);
        assertSame(MobileAd.giftLayout, MobileAd.interstitialWebView.getParent());
        // Baseline count of ad requests, so the restore below can be shown to fetch exactly one
        // more.
        int gifts = Host.count("/ads {sdk=ANDROID_SDK");

        // Close hides the gift layout. Restore shows it again and requests one new ad, whose
        // request is the last one logged and carries ads_type=gift.
        assertTrue(shadowOf(MobileAd.interstitialWebView).getWebViewClient().shouldOverrideUrlLoading(MobileAd.interstitialWebView, "adflex://close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, MobileAd.giftLayout.getVisibility());
        assertTrue(shadowOf(MobileAd.interstitialWebView).getWebViewClient().shouldOverrideUrlLoading(MobileAd.interstitialWebView, "adflex://restore"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, MobileAd.giftLayout.getVisibility());
        Host.await(() -> Host.count("/ads {sdk=ANDROID_SDK") == gifts + 1);
        assertTrue(Host.server().requests().get(Host.server().requests().size() - 1).contains("ads_type=gift"));

        // The engine hands the back key to the view's key listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(MobileAd.interstitialWebView, "mListenerInfo"), "mOnKeyListener");
        // A key other than back is not consumed and changes nothing.
        assertFalse(keys.onKey(MobileAd.interstitialWebView, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, MobileAd.giftLayout.getVisibility());
        // Back hides the gift layout but leaves it attached to its parent.
        keys.onKey(MobileAd.interstitialWebView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, MobileAd.giftLayout.getVisibility());
        assertFalse(MobileAd.giftLayout.getParent() == null);
    }
}
