/*
 * Runnable that installApk posts to the task's handler. It shows a toast built from a fixed string
 * plus the app name, and switches to a second fixed string when the locale code does not start
 * with "vi".
 */
package mobi.quavavo.download;

import mobi.quavavo.utils.AdFlexUtils;

/**
 * Popup notification after download finishes
 *
 */
final class InstallToast implements Runnable {

    private DownloadTask task;

    /**
     * Constructor
     *
     * @param task task
     */
    InstallToast(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Lowercased so that codes such as "VI_VN" still pass the prefix test.
        String localeCode = task.deviceInfo.getLocale().toLowerCase();
        String msg = "B\u00e1\u00ba\u00a5m \"C\u00c3\u00a0i \u00c4\u2018\u00e1\u00ba\u00b7t\" \u00c4\u2018\u00e1\u00bb\u0192 c\u00c3\u00a0i " + task.appName;

        if (!localeCode.startsWith("vi")) {
            msg = "B\u00e1\u00ba\u00a5m \"Install\" \u00c4\u2018\u00e1\u00bb\u0192 c\u00c3\u00a0i " + task.appName;
        }
        AdFlexUtils.showToast(task.context, msg);
    }
}
