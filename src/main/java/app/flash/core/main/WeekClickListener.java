/*
 * Toggles a tapped weekday row's checkbox, then rebuilds the ticked days as a comma list from
 * every row and stores it.
 */
package app.flash.core.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.flash.core.main.prefs.SettingsStore;

import com.jalritec.call.flash.FlashSettingActivity;

public class WeekClickListener implements View.OnClickListener {
    private final LinearLayout items;

    public WeekClickListener(FlashSettingActivity activity, LinearLayout items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // Each row is a layout whose second child is its checkbox.
        CheckBox checkBox = (CheckBox) ((LinearLayout) view).getChildAt(1);
        checkBox.setChecked(!checkBox.isChecked());
        String week = "";
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((CheckBox) ((LinearLayout) items.getChildAt(i)).getChildAt(1)).isChecked()) {
                // Days are row positions counted from 1, so ticking the first and third rows gives
                // 1,3; no ticked rows stores an empty string.
                week += (week.isEmpty() ? "" : ",") + (i + 1);
            }
        }
        SettingsStore.prefs.edit().putString("disturb_week", week).apply();
    }
}
