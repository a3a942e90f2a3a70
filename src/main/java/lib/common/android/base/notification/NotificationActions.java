/*
 * Holds the application context in a singleton so notifications can be dismissed by id. The two
 * action strings name the broadcasts for clicking and cancelling a notification.
 */
package lib.common.android.base.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationActions {
    public static final String CLICK_ACTION = "com.jalritec.call.flash.NOTIFICATION_CLICK";
    public static final String CANCEL_ACTION = "com.jalritec.call.flash.NOTIFICATION_CANCEL";
    private static final NotificationActions INSTANCE = new NotificationActions();
    private Context context;

    public static NotificationActions getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Needs init to have run first; the context is null until then.
     */
    public void cancel(int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
