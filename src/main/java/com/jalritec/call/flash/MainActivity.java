/*
 * Launcher screen with one row per flash type. Tapping a row opens the settings screen for that
 * type, passing the type as a parcelable extra.
 */
package com.jalritec.call.flash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.core.main.base.BaseActivity;
import app.flash.core.main.data.NotificationInfo;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The type keys are call, notication and disturb; the first two match the keys the
        // notification service stores and reads.
        for (final NotificationInfo info : new NotificationInfo[] {
                new NotificationInfo("call", "来电闪光", R.drawable.ic_call),
                new NotificationInfo("notication", "通知闪光", R.drawable.ic_notification),
                new NotificationInfo("disturb", "勿扰模式", R.drawable.ic_disturb)}) {
            TextView row = new TextView(this);
            row.setText(info.title);
            row.setPadding(32, 32, 32, 32);
            row.setCompoundDrawablesWithIntrinsicBounds(info.iconRes, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The settings screen gets the whole info object under notificationType.
                    startActivity(new Intent(MainActivity.this, FlashSettingActivity.class).putExtra("notificationType", info));
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }
}
