/*
 * Keeps the application context in a static slot for code that has no context of its own.
 */
package app.flash.core.main.base;

import android.content.Context;

public class AppContextHolder {
    /**
     * Set once in the application's onCreate; it is null before that.
     */
    public static AppContextHolder instance;
    private final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
