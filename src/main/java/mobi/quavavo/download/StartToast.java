/*
 * Runnable that showStartNotification posts to the task's handler. It shows a toast made of the
 * app name followed by a fixed message.
 */
package mobi.quavavo.download;

import mobi.quavavo.utils.AdFlexUtils;

/**
 * Popup notification after start download
 *
 */
final class StartToast implements Runnable {

    private DownloadTask task;

    /**
     * Constructor
     *
     * @param task task
     */
    StartToast(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AdFlexUtils.showToast(task.context, task.appName + " \u00c4\ufffdang t\u00e1\u00ba\u00a3i b\u00e1\u00bb\u2122 c\u00c3\u00a0i \u00c4\u2018\u00e1\u00ba\u00b7t");
    }
}
