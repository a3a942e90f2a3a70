/*
 * Hands a finished app list from a worker thread to the settings screen's adapter, switching to
 * the UI thread before touching it.
 */
package app.flash.core.main;

import java.util.List;

import app.flash.core.main.data.AppInfo;

import com.jalritec.call.flash.FlashSettingActivity;

public class AppLoadCallback {
    private final FlashSettingActivity activity;
    private final FlashSettingActivity.AppAdapter adapter;

    public AppLoadCallback(FlashSettingActivity activity, FlashSettingActivity.AppAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onLoaded(final List<AppInfo> apps) {
        // The list arrives on the loader's thread, so the swap and refresh are posted to the UI
        // thread, where adapter changes must happen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.apps = apps;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
