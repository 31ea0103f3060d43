/*
 * A long-running service that, once started, keeps two broadcast receivers registered for as long
 * as it lives. PackageReceiver gets package added, removed and replaced events, and
 * DownloadReceiver gets an action named after the host package. The started flag turns repeat
 * start commands into no-ops, onDestroy unregisters both receivers, and START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package mobi.quavavo.ad;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import mobi.quavavo.receiver.DownloadReceiver;
import mobi.quavavo.receiver.PackageReceiver;
import mobi.quavavo.utils.AdFlexUtils;

public class AdsService extends Service {

    private final PackageReceiver packageReceiver;
    private final DownloadReceiver downloadReceiver;
    /**
     * started blocks a second registration of the same receivers; it is an instance field, so a
     * recreated service starts at false.
     */
    private boolean started;

    public AdsService() {
        this.started = false;
        this.packageReceiver = new PackageReceiver();
        this.downloadReceiver = new DownloadReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdFlexUtils.log("AdsService onStartCommand!");
        if (started) {
            return START_STICKY;
        }

        // Below API 18 the service runs in the foreground with an empty Notification and also
        // calls the older onStart; from API 18 up, neither happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(6677028, new Notification());
            onStart(intent, startId);
        }

        registerReceiver();

        started = true;

        return START_STICKY;
    }

    private void registerReceiver() {
        try {
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            packageFilter.addDataScheme("package");
            registerReceiver(this.packageReceiver, packageFilter);

            IntentFilter filter = new IntentFilter();
            // The action is prefixed with the host package name, so each app that embeds this
            // service listens on its own action.
            filter.addAction(this.getPackageName() + ".adflex.vn.download");
            registerReceiver(this.downloadReceiver, filter);
        } catch (Exception ex) {
            AdFlexUtils.loge(ex);
        }
    }

    private void unregisterReceiver() {
        try {
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            packageFilter.addDataScheme("package");
            // An exception from the first unregister, for example when registration had failed, is
            // logged and skips the second.
            unregisterReceiver(this.packageReceiver);
            unregisterReceiver(this.downloadReceiver);
        } catch (Exception ex) {
            AdFlexUtils.loge(ex);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
