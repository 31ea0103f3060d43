/*
 * Runnable that showStartNotification runs on its own thread. It sends a "start" download event
 * for the task's url, and logs an IOException instead of letting it end the thread.
 */
package mobi.quavavo.download;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Report track
 *
 */
final class StartReporter implements Runnable {

    private DownloadTask task;

    /**
     * Constructor
     *
     * @param task task
     */
    StartReporter(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            // Send start download
            task.stats.sendDownloadEvent("start", task.url);
        } catch (IOException ex) {
            Logger.getLogger(DownloadTask.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
