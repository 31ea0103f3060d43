/*
 * Robolectric tests of the path an .apk download takes: a link, the service or the receiver starts
 * a ManagerDownloadTask, which then either enqueues a DownloadManager request, fetches the file
 * over plain HTTP, installs a file saved earlier, or opens the URL in a browser. setUp runs before
 * each test and prepares the host app, the shared local server and mounted storage. awaitEnqueued
 * and complete act for DownloadManager through its Robolectric shadow: they wait for requests,
 * create the destination file and broadcast the completion. Reports are checked as substrings of
 * the server's request log through Host.log.
 */
package mobi.quavavo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import mobi.quavavo.ad.AdsService;
import mobi.quavavo.receiver.DownloadReceiver;
import mobi.quavavo.stub.Host;
import mobi.quavavo.ui.AdFlexClickHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private Application app;
    private String base;
    /**
     * Robolectric's shadow of this manager records each enqueued request under its ID, and the
     * tests count and read requests from that record.
     */
    private DownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        // Host.start also sets the log mark, so Host.log in each test sees only requests made
        // after this point.
        app = Host.start().getApplication();
        // Host.server starts the server only on its first call, so every test in the JVM shares
        // one base URL and one log.
        base = Host.server().base();
        downloads = app.getSystemService(DownloadManager.class);
        // Mounted storage leads to the DownloadManager branch; plainHttpWhenStorageIsNotMounted
        // unmounts it and then asserts that nothing is enqueued.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Waits until the shadow holds exactly count requests, then scans IDs from 100 down to 0 and
     * returns the first request it finds, which is the one with the highest ID up to 100; if none
     * is found the test fails.
     */
    private DownloadManager.Request awaitEnqueued(final int count) throws Exception {
        // The count must match exactly: if more requests than count have been enqueued, the wait
        // times out after 20 s instead of returning.
        Host.await(() -> shadowOf(downloads).getRequestCount() == count);
        for (long id = 100; id >= 0; id--) {
            if (shadowOf(downloads).getRequest(id) != null) {
                return shadowOf(downloads).getRequest(id);
            }
        }
        throw new AssertionError();
    }

    /** DownloadManager's part: the file lands at the destination, the download is done and announced. */
    private void complete(DownloadManager.Request request) throws Exception {
        // The destination is a file URI, and its path is where the task will look for the finished
        // file, so an empty file is created there before the completion is announced.
        File file = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
        new FileOutputStream(file).close();
        // The task's status query for this ID must read success; without this it would not take
        // the install branch.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast needs the request's ID, so IDs are probed from 0 upward until
        // the shadow returns this same object; for a request that was never enqueued the loop does
        // not end.
        long id = 0;
        while (shadowOf(downloads).getRequest(id) != request) {
            id++;
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void serviceDownloadsThroughDownloadManagerAndInstalls() throws Exception {
        // Only create() runs here; onStartCommand is then called by hand so its return value can
        // be checked.
        ServiceController<AdsService> service = Robolectric.buildService(AdsService.class).create();
        // This is the baseline for the receiver count; destroy at the end must bring the count
        // back to exactly this number.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        // After two starts there are exactly two more receivers, so the starts together register
        // two and no more.
        assertEquals(receivers + 2, shadowOf(app).getRegisteredReceivers().size());

        // An ad page's link to an .apk asks the service for the download.
        AdFlexClickHandler links = new AdFlexClickHandler();
        links.setContext(app);
        // The server answers /redirect with a 302 to the "to" URL, so the link ends in .apk while
        // the enqueued request must carry the final /files/Game.apk URL.
        String url = base + "/redirect/Game.apk?to=" + Uri.encode(base + "/files/Game.apk");
        // The name parameter is percent-encoded UTF-8 and decodes to "Trò chơi"; the package
        // parameter travels along with it.
        assertTrue(links.handle(url + "&name=Tr%C3%B2%20ch%C6%A1i&package=com.example.game"));
        Host.await(() -> Host.log().contains("event=start"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Trò chơi"));

        DownloadManager.Request request = awaitEnqueued(1);
        assertEquals(base + "/files/Game.apk", shadowOf(request).getUri().toString());
        // The file name comes from the app name through toSafeFileName: "Trò chơi" loses its
        // accents and its space becomes an underscore, giving "Tro_choi.apk".
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Tro_choi.apk"));
        // Another download finishing first leaves this one waiting for its own completion.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 999L));
        complete(request);
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // Install intent type: "application/vnd.android.package-archive" (the .apk MIME type).
        assertEquals("application/vnd.android.package-archive", install.getType());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Host.await(() -> Host.log().contains("event=finish"));
        String saved = app.getSharedPreferences("adflex_data", 0).getString("adflex_download_data", "{}");
        // After the finish report the task's preferences hold exactly one entry.
        // managerTaskBranches shows that entries are keyed by the URL's hashCode.
        assertEquals(1, new JSONObject(saved).length());

        // Saved within 6 hours: installs at once, no new download.
        new ManagerDownloadTask(url, "Trò chơi", "com.example.game", app).run();
        // The second run finds this URL's entry less than 6 hours old, so it starts the install
        // activity at once; the request count below stays at 1.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(downloads).getRequestCount());

        service.destroy();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void managerTaskBranches() throws Exception {
        // Older than 6 hours: downloaded again.
        String direct = base + "/files/Old.apk";
        // 7 * 3600 * 1000 = 25,200,000 ms, which is 7 hours ago and past the 6-hour window. The
        // file exists and status is true, so age alone makes the entry stale.
        JSONObject entry = new JSONObject().put("last_download", System.currentTimeMillis() - 7 * 3600 * 1000L)
                .put("file_path", app.getCacheDir() + "/Old.apk").put("status", true);
        new File(app.getCacheDir(), "Old.apk").createNewFile();
        // The stored value is an outer JSON object that maps Integer.toString(url.hashCode()) to
        // the entry's string form; commit() writes it before the task reads it.
        app.getSharedPreferences("adflex_data", 0).edit().putString("adflex_download_data",
                new JSONObject().put(Integer.toString(direct.hashCode()), entry.toString()).toString()).commit();
        int before = shadowOf(downloads).getRequestCount();
        new ManagerDownloadTask(direct, "Old", "p", app).run();
        assertEquals(before + 1, shadowOf(downloads).getRequestCount());
        // A stale entry only triggers a new download; no install activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An apk content type, then a refresh page naming an .apk: enqueued.
        new ManagerDownloadTask(base + "/files/Typed.apk?v=2", "Typed", "p", app).run();
        // The URL ends in "?v=2" rather than ".apk", yet it is enqueued unchanged, query included,
        // because the server's answer carries the package-archive type.
        assertEquals(base + "/files/Typed.apk?v=2", shadowOf(awaitEnqueued(before + 2)).getUri().toString());
        new ManagerDownloadTask(base + "/download?app=Refreshed", "Refreshed", "p", app).run();
        // /download?app=Refreshed returns a meta refresh naming /files/Refreshed.apk, and that
        // named URL is what gets enqueued.
        assertEquals(base + "/files/Refreshed.apk", shadowOf(awaitEnqueued(before + 3)).getUri().toString());

        // A page without a refresh tag opens in the browser.
        new ManagerDownloadTask(base + "/site", "Site", "p", app).run();
        // The browser intent carries the page URL as its data, and the request count below is
        // unchanged.
        assertEquals(base + "/site", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(before + 3, shadowOf(downloads).getRequestCount());

        // "Ứng dụng Việt Nam!" becomes "Ung_dung_Viet_Nam_": accents are dropped, and the spaces
        // and "!" become underscores.
        assertEquals("Ung_dung_Viet_Nam_.apk", new ManagerDownloadTask(direct, "x", "p", app).toSafeFileName("Ứng dụng Việt Nam!") + ".apk");
    }

    @Test
    public void failedDownloadReportsAndOpensSite() throws Exception {
        // The task is never run; only its completion handling is driven, through the receiver and
        // a replaced manager.
        ManagerDownloadTask task = new ManagerDownloadTask(base + "/files/Broken.apk", "Broken", "p", app);
        // Every query returns one row whatever its ID: status failed, reason "1008" and the file's
        // URI.
        task.downloadManager = new DownloadManager(app) {
            @Override
            public Cursor query(DownloadManager.Query query) {
                MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_STATUS, COLUMN_REASON, COLUMN_URI});
                cursor.addRow(new Object[] {STATUS_FAILED, "1008", base + "/files/Broken.apk"});
                return cursor;
            }
        };
        // run() is skipped, so the task's receiver is registered here by hand to receive the
        // broadcast.
        app.registerReceiver(task.completeReceiver, new android.content.IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The broadcast carries the task's own downloadId, so the receiver treats it as its
        // download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task.downloadId.longValue()));
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // On failure the task opens the row's URI in a browser and reports the reason as msg, with
        // the error title.
        assertEquals(base + "/files/Broken.apk", shadowOf(app).getNextStartedActivity().getDataString());
        Host.await(() -> Host.log().contains("msg=1008"));
        assertTrue(Host.log().contains("title=download_task_error"));
    }

    @Test
    public void plainHttpWhenStorageIsNotMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        int enqueued = shadowOf(downloads).getRequestCount();
        // The action is the app's package name followed by ACTION_SUFFIX; onReceive is called
        // directly with the URL, the name and the package.
        Intent request = new Intent(app.getPackageName() + DownloadReceiver.ACTION_SUFFIX)
                .putExtra(DownloadReceiver.EXTRA_URL, base + "/download?app=Plain")
                .putExtra(DownloadReceiver.EXTRA_APP_NAME, "Plain App")
                .putExtra(DownloadReceiver.EXTRA_PACKAGE, "com.example.plain");
        new DownloadReceiver().onReceive(app, request);
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // "Plain App" becomes "Plain_App.apk", and the install intent points at that local file.
        assertTrue(install.getDataString().endsWith("/Plain_App.apk"));
        // A non-empty file shows that the bytes really came over HTTP, after the refresh page led
        // to /files/Plain.apk.
        assertTrue(new File(Uri.parse(install.getDataString()).getPath()).length() > 0);
        Host.awaitRequest("/files/Plain.apk");
        assertEquals(enqueued, shadowOf(downloads).getRequestCount());

        // The same intent is reused with /missing, which the server answers with 404; the task
        // then opens that URL in a browser and reports an error.
        new DownloadReceiver().onReceive(app, request.putExtra(DownloadReceiver.EXTRA_URL, base + "/missing"));
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(base + "/missing", shadowOf(app).getNextStartedActivity().getDataString());
        Host.await(() -> Host.log().contains("title=download_task_error"));
    }

    @Test
    public void packageEventsAreReported() throws Exception {
        // The service must be started, since the PACKAGE_ADDED broadcast below is only reported
        // while it runs.
        ServiceController<AdsService> service = Robolectric.buildService(AdsService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        // The report puts the package name in msg and the intent action in title.
        Host.await(() -> Host.log().contains("msg=com.example.added"));
        assertTrue(Host.log().contains("title=android.intent.action.PACKAGE_ADDED"));
        service.destroy();
    }
}
