/*
 * Starts the launcher screen as the launch intent would, and offers helpers for opening a type's
 * settings screen, clicking by id and waiting on conditions. It also checks that the notification
 * click and cancel broadcasts dismiss notification 7 and that only a click with an action starts
 * the app.
 */
package com.jalritec.call.flash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import lib.common.android.base.notification.NotificationActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the launch intent does not point to the launcher screen.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    // Taps the launcher's row with this title; opens the screen that the tap starts.
    public static FlashSettingActivity open(String title) {
        Activity main = launch();
        ArrayList<View> rows = new ArrayList<>();
        // Finds the row by its visible text; the title must match one of the launcher's rows.
        main.getWindow().getDecorView().findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Builds the settings screen from the intent the row's tap started, so it gets the same
        // type extra.
        return Robolectric.buildActivity(FlashSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries 10 ms apart, about 3 s; each idle runs posted main-thread work, such as
        // the app list handed over from the loader.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void launcherListsTheTypesAndOpensOne() {
        // One row for each of the three types.
        assertEquals(3, ((ViewGroup) launch().<ViewGroup>findViewById(android.R.id.content).getChildAt(0)).getChildCount());
        // The notification row carries the notication type.
        assertEquals("notication", open("通知闪光").notificationInfo.type);
    }

    // Broadcasts the action for notification 7; gives what it starts.
    static Intent send(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Posts notification 7 so the test can see the broadcast dismiss it.
        manager.notify(7, new Notification());
        app.sendBroadcast(new Intent(action).putExtra("notify_key_id", 7).putExtra("notify_key_action", extra));
        shadowOf(Looper.getMainLooper()).idle();
        // The handler must have cancelled notification 7, whatever the action.
        assertEquals(0, shadowOf(manager).size());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationClickOpensTheAppWithAnAction() {
        // A click with no action and a cancel both dismiss the notification without starting
        // anything.
        assertNull(send(NotificationActions.CLICK_ACTION, null));
        assertNull(send(NotificationActions.CANCEL_ACTION, "a.a"));
        Intent started = send(NotificationActions.CLICK_ACTION, "a.a");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flag is needed because the start comes from outside an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("a.a", started.getStringExtra("notify_key_action"));
    }
}
