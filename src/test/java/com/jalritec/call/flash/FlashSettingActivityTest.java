/*
 * Drives the settings screen through the launcher under Robolectric for each flash type. It checks
 * that the switch, bars, app ticks, time range and days are stored and shown again on reopening,
 * and that the preview blinks the emulated torch once a flash camera exists.
 */
package com.jalritec.call.flash;

import static com.jalritec.call.flash.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.hardware.camera2.*;
import android.provider.Settings;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import app.flash.core.main.prefs.SettingsStore;

import com.jalritec.call.flash.service.NotificationMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FlashSettingActivityTest {

    /**
     * Reads the text of a view on the screen.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the first bars, in order, to the given progress values, then gives the count, pulse and
     * interval labels as one string; with no values it only reads them.
     */
    static String bars(Activity screen, int... progress) {
        int[] ids = {R.id.seekBar, R.id.seekBar2, R.id.seekBar3};
        for (int i = 0; i < progress.length; i++) {
            ((SeekBar) screen.findViewById(ids[i])).setProgress(progress[i]);
        }
        return text(screen, R.id.count) + text(screen, R.id.time) + text(screen, R.id.interval);
    }

    @Test
    public void screenShowsTheTypeAndStoresItsSwitch() {
        FlashSettingActivity screen = open("来电闪光");
        assertEquals("来电闪光", text(screen, R.id.title));
        click(screen, R.id.switch_button);
        assertTrue(SettingsStore.instance.isEnabled("call"));
        // A fresh screen shows the stored state, so the second tap turns the switch back off.
        click(open("来电闪光"), R.id.switch_button);
        assertFalse(SettingsStore.instance.isEnabled("call"));
        // Opened with no type extra, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(FlashSettingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void barsShowTheValuesAndSaveStoresThem() {
        for (int button : new int[] {R.id.back, R.id.textView6}) {
            FlashSettingActivity screen = open("来电闪光");
            // The defaults of 5 repeats, 200 ms and 0 ms, the last shown in minute and second
            // form.
            assertEquals("5次200ms0秒", bars(screen));
            assertEquals("50次1050ms1分30秒", bars(screen, 100, 50, 30));
            click(screen, button);
            assertTrue(screen.isFinishing());
        }
        // Both the back button and the other button saved the last values.
        assertEquals("50次1050ms1分30秒", bars(open("来电闪光")));
    }

    @Test
    public void previewFlashesWithAFlashUnit() throws Exception {
        FlashSettingActivity screen = open("来电闪光");
        // No flash camera yet, so the preview leaves the controller ready.
        click(screen, R.id.textView5);
        assertTrue(screen.flashController.ready);
        click(screen, R.id.textView5);
        CameraManager manager = screen.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // From here the emulated camera 0 has a flash unit; the torch starts off.
        shadowOf(manager).addCamera("0", characteristics);
        manager.setTorchMode("0", false);
        ShadowCameraManager torch = shadowOf(manager);
        click(screen, R.id.textView5);
        // The run lights the torch on a background thread, so the test waits for it.
        await(() -> torch.getTorchMode("0"));
        click(screen, R.id.textView5);
        // The second tap stops the run and the torch goes off right away.
        assertFalse(torch.getTorchMode("0"));
        click(screen, R.id.textView5);
        await(() -> torch.getTorchMode("0"));
        screen.onDestroy();
        // Destroying the screen turns off a running torch.
        assertFalse(torch.getTorchMode("0"));
        click(screen, R.id.textView5);
        // Only the first two bars are set, both to their lowest value.
        bars(screen, 0, 0);
        click(screen, R.id.textView5);
        // A run of one 100 ms pulse on and one off.
        await(() -> torch.getTorchMode("0"));
        // The run ends on its own and frees the controller.
        await(() -> screen.flashController.ready && !torch.getTorchMode("0"));
    }

    // Installs the package and gives its row on 通知闪光's screen.
    public static RecyclerView.ViewHolder appRow(String packageName) throws InterruptedException {
        // The package shows up in the installed list the loader reads.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(packageName);
        RecyclerView list = open("通知闪光").findViewById(R.id.recyclerView);
        FlashSettingActivity.AppAdapter adapter = (FlashSettingActivity.AppAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() > 0);
        // A tall layout binds every row, so the holder for any position exists.
        list.layout(0, 0, 100, 100000);
        int i = 0;
        // Runs off the end with an error if the package is missing from the list.
        while (!adapter.apps.get(i).packageName.equals(packageName)) {
            i++;
        }
        return list.findViewHolderForAdapterPosition(i);
    }

    static boolean ticked(String packageName) throws InterruptedException {
        return ((CheckBox) appRow(packageName).itemView.findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void appListTicksTheChosenApps() throws InterruptedException {
        // Seeds a.a as chosen before the list loads.
        SettingsStore.prefs.edit().putString("notification_apps", "[\"a.a\"]").apply();
        assertTrue(ticked("a.a") && !ticked("b.b"));
        appRow("b.b").itemView.performClick();
        // Tapping a row appends its package to the stored array; tapping again removes it.
        assertEquals("[\"a.a\",\"b.b\"]", SettingsStore.prefs.getString("notification_apps", null));
        appRow("b.b").itemView.performClick();
        assertEquals("[\"a.a\"]", SettingsStore.prefs.getString("notification_apps", null));
    }

    @Test
    public void disturbScreenStoresSwitchTimeAndDays() {
        FlashSettingActivity screen = open("勿扰模式");
        click(screen, R.id.switch_button);
        assertTrue(SettingsStore.instance.isDisturb());
        // Turning on without listener access opens the system access settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(screen.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(
                new ComponentName(screen, NotificationMonitorService.class), true);
        click(screen, R.id.switch_button);
        // With access granted, the second tap opens nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        click(screen, R.id.time_s);
        // The first dialog gives the start and the second the end, making 22:00-07:00.
        for (int hour : new int[] {22, 7}) {
            TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateTime(hour, 0);
            dialog.onClick(dialog, TimePickerDialog.BUTTON_POSITIVE);
        }
        // Taps the first and third day rows, stored as days 1 and 3.
        click(screen, R.id.layout1);
        click(screen, R.id.layout3);
        assertEquals("1,3", SettingsStore.prefs.getString("disturb_week", null));
        // Reopening shows the stored range and the ticked third row.
        screen = open("勿扰模式");
        assertEquals("22:00-07:00", text(screen, R.id.time_s));
        assertTrue(((CheckBox) ((LinearLayout) screen.findViewById(R.id.layout3)).getChildAt(1)).isChecked());
    }
}
