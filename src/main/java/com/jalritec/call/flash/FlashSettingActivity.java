/*
 * Lets the user edit flash-alert settings for one notification type, passed in as a parcelable
 * extra; the screen closes at once when none is given. The "disturb" type shows a quiet-hours time
 * range and weekday checkboxes. Every other type shows seek bars for repeat count, pulse duration
 * and interval, plus a test button and a save button. The "notication" type also lists apps whose
 * ticks are stored as JSON. The on/off switch writes straight to SettingsStore, and the four
 * numeric and controller fields are shared by onCreate, the listeners from setupDefaultLayout, and
 * onDestroy.
 */
package com.jalritec.call.flash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.core.util.TimeFormatter;
import app.flash.core.main.AppLoadCallback;
import app.flash.core.main.TimePickerListener;
import app.flash.core.main.WeekClickListener;
import app.flash.core.main.base.AppContextHolder;
import app.flash.core.main.base.BaseActivity;
import app.flash.core.main.data.AppInfo;
import app.flash.core.main.data.AppLoader;
import app.flash.core.main.data.NotificationInfo;
import app.flash.core.main.prefs.SettingsStore;
import app.flash.core.main.flash.FlashController;
import app.flash.core.main.flash.FlashThread;
import app.flash.core.main.flash.FlashUtils;

import com.jalritec.call.flash.service.NotificationMonitorService;
import com.jalritec.call.flash.view.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class FlashSettingActivity extends BaseActivity {
    /**
     * Read by every listener below, so it must be non-null once onCreate gets past its early
     * return.
     */
    public NotificationInfo notificationInfo;
    /**
     * Flash pulse length in ms; the seek bar keeps it between 100 and 2000.
     */
    public int pulseDuration;
    /**
     * Delay between runs in ms; the seek bar keeps it between 0 and 300000.
     */
    public int intervalMs;
    /**
     * Non-null while a test flash is pending or running; the test button treats null as "start"
     * and non-null as "stop".
     */
    public FlashController flashController;
    /**
     * Number of flash repeats; the seek bar keeps it between 1 and 50.
     */
    public int repeatCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_setting);
        notificationInfo = getIntent().getParcelableExtra("notificationType");
        // Without the extra every later listener would dereference null, so the activity finishes
        // before any view is wired.
        if (notificationInfo == null) {
            finish();
            return;
        }
        TextView title = findViewById(R.id.title);
        title.setText(notificationInfo.title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageResource(notificationInfo.iconRes);
        SwitchButton switchButton = findViewById(R.id.switch_button);
        // The disturb type reflects the global isDisturb flag, while every other type reflects its
        // own per-type enabled flag.
        boolean isEnabled = "disturb".equals(notificationInfo.type) ? SettingsStore.instance.isDisturb() : SettingsStore.instance.isEnabled(notificationInfo.type);
        switchButton.setOpened(isEnabled);
        switchButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void onStateChanged(SwitchButton view, boolean isOn) {

                if (TextUtils.equals(notificationInfo.type, "disturb")) {
                    // The disturb flag is written directly under the "isDisturb" key. The monitor
                    // service is then started if it is not yet enabled, whatever the access
                    // request reports.
                    SettingsStore.prefs.edit().putBoolean("isDisturb", isOn).apply();
                    FlashUtils.requestAccess(new FlashUtils.FlashCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (!NotificationMonitorService.isEnabled(FlashSettingActivity.this)) {
                                NotificationMonitorService.start(AppContextHolder.instance.getContext());
                            }
                        }
                    });

                } else {
                    // All non-disturb types store their on/off state per type through
                    // SettingsStore.
                    SettingsStore.instance.setEnabled(notificationInfo.type, isOn);
                }
            }
        });
        // Exactly one of three layouts is shown. "disturb" gets the time and weekday panel,
        // "notication" gets the seek-bar panel plus the app list, and every other type gets only
        // the seek-bar panel.
        boolean isDisturb = TextUtils.equals(notificationInfo.type, "disturb");
        if (isDisturb) {
            findViewById(R.id.disturb_layout).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(notificationInfo.type, "notication")) {
            setupDefaultLayout();
            findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            AppAdapter adapter = new AppAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // The load callback is handed the adapter, and the list stays empty until the
            // adapter's apps field is set.
            AppLoader loader = new AppLoader(this, new AppLoadCallback(this, adapter));
            loader.start();
        } else {
            setupDefaultLayout();
        }
        if (isDisturb) {
            TextView timeView = findViewById(R.id.time_s);
            TimePickerListener timePickerListener = new TimePickerListener(this, timeView);
            timeView.setOnClickListener(timePickerListener);
            // When no range has been saved yet, the picker shows "00:00-00:00".
            String time = SettingsStore.prefs.getString("disturb_time", "00:00-00:00");
            timeView.setText(time);
            LinearLayout linearLayout = findViewById(R.id.items);
            // The saved week is a comma-separated list of day numbers starting at 1. Each number d
            // checks the CheckBox at child index 1 of row d-1, so "1,3" ticks rows 0 and 2. Empty
            // pieces, such as the one after a trailing comma, are skipped.
            String week = SettingsStore.prefs.getString("disturb_week", null);
            if (!TextUtils.isEmpty(week)) {
                String[] split = week.split(",");
                for (int i = 0; i < split.length; i++) {
                    String day = split[i];
                    if (!TextUtils.isEmpty(day)) {
                        LinearLayout row = (LinearLayout) linearLayout.getChildAt(Integer.parseInt(day) - 1);
                        ((CheckBox) row.getChildAt(1)).setChecked(true);
                    }
                }
            }
            // One listener instance is shared by all seven day rows, so it must work out which day
            // was tapped from the clicked view.
            WeekClickListener weekClickListener = new WeekClickListener(this, linearLayout);
            findViewById(R.id.layout1).setOnClickListener(weekClickListener);
            findViewById(R.id.layout2).setOnClickListener(weekClickListener);
            findViewById(R.id.layout3).setOnClickListener(weekClickListener);
            findViewById(R.id.layout4).setOnClickListener(weekClickListener);
            findViewById(R.id.layout5).setOnClickListener(weekClickListener);
            findViewById(R.id.layout6).setOnClickListener(weekClickListener);
            findViewById(R.id.layout7).setOnClickListener(weekClickListener);
        }

    }

    /**
     * Shows the seek-bar panel, wires the test and save buttons, and loads the stored values into
     * the three fields and labels.
     */
    public final void setupDefaultLayout() {
        findViewById(R.id.default_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.textView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap starts a test, and a tap while one is pending stops it and clears
                // the field so the next tap starts again.
                if (null == flashController) {
                    flashController = new FlashController(view.getContext());
                    FlashUtils.requestAccess(new FlashUtils.FlashCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                FlashController controller = flashController;
                                int duration = pulseDuration;
                                // Each repeat is counted as one on and one off period. For
                                // example, 5 repeats of 200 ms give 2000 ms. The product is
                                // computed in int before widening to long.
                                long totalMs = repeatCount * duration * 2;
                                // only start a new flash run when the controller is not already running one
                                if (controller.ready) {
                                    controller.ready = false;
                                    new FlashThread(controller, duration, totalMs).start();
                                }
                                // The clear is posted even when the controller was not ready.
                                // After the same 2 × count × duration span, the field goes back to
                                // null so a later tap starts a fresh test.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        flashController = null;
                                    }
                                }, pulseDuration * repeatCount * 2);
                            }
                        }
                    });
                } else {
                    // Stopping also drops the reference, but the delayed clear posted earlier may
                    // still run later and set the field to null again.
                    flashController.stop();
                    flashController = null;
                }
            }
        });

        findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The repeat count goes through SettingsStore, but duration and interval are
                // written directly to keys built by appending the type to "openFlashTime-" and
                // "openFlashInterval-".
                SettingsStore.instance.setRepeatCount(notificationInfo.type, repeatCount);
                SettingsStore.prefs.edit().putInt(String.format("openFlashTime-%s", notificationInfo.type), pulseDuration).apply();
                SettingsStore.prefs.edit().putInt(String.format("openFlashInterval-%s", notificationInfo.type), intervalMs).apply();
                finish();
            }
        });

        SeekBar seekBar = findViewById(R.id.seekBar);
        SeekBar seekBar2 = findViewById(R.id.seekBar2);
        SeekBar seekBar3 = findViewById(R.id.seekBar3);
        final TextView count = findViewById(R.id.count);
        final TextView time = findViewById(R.id.time);
        final TextView interval = findViewById(R.id.interval);
        // The fields are loaded first because setProgress below can fire onProgressChanged. That
        // recomputes each field from the rounded progress, so the stored value may drift slightly.
        repeatCount = SettingsStore.instance.getRepeatCount(notificationInfo.type);
        pulseDuration = SettingsStore.instance.getPulseDuration(notificationInfo.type);
        intervalMs = SettingsStore.instance.getIntervalMs(notificationInfo.type);
        count.setText(SettingsStore.instance.getRepeatCount(notificationInfo.type) + "次");
        time.setText(SettingsStore.instance.getPulseDuration(notificationInfo.type) + "ms");
        interval.setText(TimeFormatter.format(SettingsStore.instance.getIntervalMs(notificationInfo.type)));

        // Maps 1 to 50 linearly onto 0 to max. With a max of 100 and 25 repeats, (24/49)×100
        // truncates to 48. The listener then maps 48 back to 48/100×49+1, which truncates to 25.
        seekBar.setProgress((int) ((float) (repeatCount - 1) / (50 - 1) * seekBar.getMax()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is the inverse of the mapping above. Progress 0 gives 1 and progress max
                // gives 50.
                repeatCount = (int) ((float) progress / seekBar.getMax() * (50 - 1) + 1);
                count.setText(repeatCount + "次");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        // Maps 100 to 2000 ms onto 0 to max. With a max of 100, 1000 ms gives progress 47. The
        // listener turns that back into 47/100×1900+100 = 993 ms, so truncation can shift the
        // value.
        seekBar2.setProgress((int) ((float) (pulseDuration - 100) / (2000 - 100) * seekBar2.getMax()));
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 100 ms and progress max gives 2000 ms.
                pulseDuration = (int) ((float) progress / seekBar.getMax() * (2000 - 100) + 100);
                time.setText(pulseDuration + "ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Maps 0 to 300000 ms onto the bar. With a max of 100, each step is 3000 ms.
        seekBar3.setProgress((int) ((float) (intervalMs - 0) / (300000 - 0) * seekBar3.getMax()));
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value shown passes through TimeFormatter rather than a raw ms suffix.
                intervalMs = (int) ((float) progress / seekBar.getMax() * (300000 - 0) + 0);
                interval.setText(TimeFormatter.format(intervalMs));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    @Override
    public void onDestroy() {
        // A test started or pending when the screen closes releases its controller here.
        if (null != flashController) {
            flashController.release();
        }
        super.onDestroy();
    }

    /**
     * Backs the app list. apps stays null until the loader fills it, and the count is 0 until
     * then.
     */
    public class AppAdapter extends RecyclerView.Adapter {

        public List<AppInfo> apps;

        @Override
        public int getItemCount() {
            return null == apps ? 0 : apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only creates AppViewHolder instances.
            AppViewHolder holder = (AppViewHolder) viewHolder;
            AppInfo appInfo = apps.get(i);
            holder.iconView.setImageDrawable(appInfo.icon);
            holder.nameView.setText(appInfo.name);
            holder.packageNameView.setText(appInfo.packageName);
            holder.checkBox.setChecked(appInfo.checked);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            return new AppViewHolder(layoutInflater.inflate(R.layout.item_app, viewGroup, false));
        }

        /**
         * Caches the row's views and handles the tap that toggles an app.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView nameView;
            public TextView packageNameView;
            public CheckBox checkBox;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                nameView = itemView.findViewById(R.id.name);
                packageNameView = itemView.findViewById(R.id.packageName);
                checkBox = itemView.findViewById(R.id.checkbox);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap flips only that app's flag. The whole checked set is then rebuilt
                        // from every app, so the stored JSON array of package names always matches
                        // the adapter's flags.
                        AppInfo appInfo = apps.get(getAdapterPosition());
                        appInfo.checked = !appInfo.checked;
                        JSONArray jsonArray = new JSONArray();
                        for (AppInfo app : apps) {
                            if (app.checked) {
                                jsonArray.put(app.packageName);
                            }
                        }
                        SettingsStore.prefs.edit().putString("notification_apps", jsonArray.toString()).apply();
                        // Other components learn of the change through the event bus after the new
                        // list is saved.
                        EventBus.getDefault().post(new SettingsStore.SettingsChangedEvent());
                        // All rows are rebound so the tapped row's CheckBox shows the new flag.
                        notifyDataSetChanged();
                    }
                });
            }


        }
    }

}
