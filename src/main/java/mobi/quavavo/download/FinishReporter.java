/*
 * Runnable that installApk runs on its own thread. It sends a "finish" download event for the
 * task's url through the session stats, and logs an IOException instead of letting it end the
 * thread.
 */
package mobi.quavavo.download;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Report finish
 *
 */
final class FinishReporter implements Runnable {

    private DownloadTask task;

    /**
     * Constructor
     *
     * @param task task
     */
    FinishReporter(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.stats.sendDownloadEvent("finish", task.url);
        } catch (IOException ex) {
            Logger.getLogger(DownloadTask.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
