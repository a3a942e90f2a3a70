/*
 * Asks for a do-not-disturb time range with two time dialogs in a row. The first answer is held as
 * the start and reopens the dialog. The second answer is the end: the pair is stored and shown on
 * the screen.
 */
package app.flash.core.main;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import app.flash.core.main.prefs.SettingsStore;

import com.jalritec.call.flash.FlashSettingActivity;

public class TimePickerListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private final FlashSettingActivity activity;
    private final TextView timeView;
    private String start;

    public TimePickerListener(FlashSettingActivity activity, TextView timeView) {
        this.activity = activity;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View view) {
        // Clearing the start makes every tap begin a new pair, even if the last pair was abandoned
        // halfway.
        start = null;
        new TimePickerDialog(activity, this, 0, 0, true).show();
    }

    @Override
    public void onTimeSet(TimePicker picker, int hour, int minute) {
        String time = String.format("%02d:%02d", hour, minute);
        if (null == start) {
            start = time;
            new TimePickerDialog(activity, this, 0, 0, true).show();
        } else {
            // Stored as start-end, e.g. 22:00-07:00, which the notification service splits on the
            // dash and compares as text.
            SettingsStore.prefs.edit().putString("disturb_time", start + "-" + time).apply();
            timeView.setText(start + "-" + time);
        }
    }
}
