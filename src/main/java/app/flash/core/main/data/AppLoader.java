/*
 * Lists every installed app on its own thread, ticking the ones already chosen, and passes the
 * whole list to a callback when done.
 */
package app.flash.core.main.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.flash.core.main.AppLoadCallback;
import app.flash.core.main.prefs.SettingsStore;

public class AppLoader extends Thread {
    private final Context context;
    private final AppLoadCallback callback;

    public AppLoader(Context context, AppLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        PackageManager pm = context.getPackageManager();
        // The chosen set is read once per run, so later ticks are not reflected until a new load.
        Set<String> chosen = SettingsStore.instance.getNotificationApps();
        List<AppInfo> apps = new ArrayList<>();
        // Flag 0 asks for plain app info; icons and labels are loaded one by one below, which is
        // why this runs off the UI thread.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            AppInfo app = new AppInfo();
            app.icon = info.loadIcon(pm);
            app.name = info.loadLabel(pm).toString();
            app.packageName = info.packageName;
            app.checked = chosen.contains(info.packageName);
            apps.add(app);
        }
        // Called on this worker thread; the callback posts the list to the UI thread.
        callback.onLoaded(apps);
    }
}
