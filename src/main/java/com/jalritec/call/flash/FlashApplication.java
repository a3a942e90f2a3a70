/*
 * Sets up the shared state at startup: the context holder, the settings file and store, and the
 * notification actions helper.
 */
package com.jalritec.call.flash;

import android.app.Application;

import app.flash.core.main.base.AppContextHolder;
import app.flash.core.main.prefs.SettingsStore;

import lib.common.android.base.notification.NotificationActions;

public class FlashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.instance = new AppContextHolder(this);
        // The store reads this static field, so it must be set before any settings are read.
        SettingsStore.prefs = getSharedPreferences("settings", MODE_PRIVATE);
        SettingsStore.instance = new SettingsStore();
        NotificationActions.getInstance().init(this);
    }
}
