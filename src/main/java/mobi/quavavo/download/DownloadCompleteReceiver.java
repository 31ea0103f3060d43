/*
 * Waits for the system's download-finished broadcast for one ManagerDownloadTask and reads that
 * download's status from DownloadManager. On success it has the task install the file. It then
 * records the finish time, the file path and a success flag in the task's shared preferences,
 * under a key hashed from the download URI, so a later run can reuse the file. On any other
 * status, or on an exception, it stores an error on the task and calls reportError. After handling
 * its own download id it always unregisters itself.
 */
package mobi.quavavo.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import mobi.quavavo.utils.AdFlexUtils;

import org.json.JSONObject;

/**
 * Notify after downloading app finishes
 *
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Supplies downloadId, downloadManager, prefs and apkFile. Its completeReceiver is this
     * receiver, which is what the unregister step at the end removes.
     */
    private ManagerDownloadTask task;
    /**
     * Kept so that unregisterReceiver runs on the context the task registered on, not on the
     * context passed to onReceive.
     */
    private final Context context;

    /**
     * Constructor
     *
     * @param task task
     * @param context context the receiver is registered on
     */
    DownloadCompleteReceiver(ManagerDownloadTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Not our download: stay registered
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != task.downloadId) {
            return;
        }
        Cursor c = null;
        try {
            // Query download status
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(task.downloadId);
            // The mask includes running and pending, so a row is still found if the download has
            // not reached a final state. Any status other than successful then goes to the error
            // branch.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED
                    | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING);

            c = task.downloadManager.query(query);
            // Cancelled or removed: nothing to install
            if (c == null || c.getCount() == 0) {
                return;
            }
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    task.installApk();
                    // Save download info to avoid download again
                    try {
                        JSONObject jData = new JSONObject(task.prefs.getString("adflex_download_data", "{}"));
                        JSONObject jData2 = new JSONObject();
                        jData2.put("last_download", System.currentTimeMillis());
                        jData2.put("file_path", task.apkFile.toString());
                        jData2.put("status", true);
                        // The key is the decimal hashCode of the row's URI. The value is the inner
                        // object serialized to a string rather than nested, which is why
                        // ManagerDownloadTask.run reads it with getString and parses it a second
                        // time.
                        jData.put(Integer.toString(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)).hashCode()), jData2.toString());
                        task.prefs.edit().putString("adflex_download_data", jData.toString()).commit();
                    } catch (Exception e) {
                        AdFlexUtils.loge(e);
                    }
                } else {
                    int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                    // The reason column holds a code. It is read as a string and becomes the
                    // exception message that reportError sends.
                    task.error = new Exception(c.getString(columnReason));
                    task.reportError();
                }
            }
        } catch (Exception e) {
            task.error = e;
            task.reportError();
        } finally {
            if (c != null) {
                c.close();
            }
            // This runs in finally, so the receiver is removed after any matching broadcast,
            // including the early return for a null or empty cursor.
            this.context.unregisterReceiver(task.completeReceiver);
        }
    }
}
