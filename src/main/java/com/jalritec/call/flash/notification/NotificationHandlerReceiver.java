/*
 * Handles notification click and cancel broadcasts. Both paths cancel the notification whose id
 * arrives in the intent extras. A click that carries an action extra also starts the app's own
 * launch intent, passing that action on together with any params bundle.
 */
package com.jalritec.call.flash.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import lib.common.android.base.notification.NotificationActions;

public class NotificationHandlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), NotificationActions.CLICK_ACTION)) {
            System.out.println("通知栏点击 ");
            String action = intent.getStringExtra("notify_key_action");
            int notifyId = intent.getIntExtra("notify_key_id", -1);
            // A missing id extra falls back to -1, which is handed to cancel unchanged.
            NotificationActions.getInstance().cancel(notifyId);
            // A click without an action extra dismisses the notification but doesn't open the app.
            if (!TextUtils.isEmpty(action)) {
                Intent newIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // NEW_TASK is required because the activity is started from a receiver's context
                // rather than from an activity.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle params = intent.getBundleExtra("notify_params_key");
                // 通知模块需要携带参数的，按这规则放进去，然后直接getStringExtra就能取到了
                newIntent.putExtra("notify_key_action", action);
                if (params != null) {
                    // The bundle keeps the key it arrived under, so the launched activity reads it
                    // back with getBundleExtra.
                    newIntent.putExtra("notify_params_key", params);
                }
                context.startActivity(newIntent);
            }
        } else if (TextUtils.equals(intent.getAction(), NotificationActions.CANCEL_ACTION)) {
            System.out.println("通知栏取消 ");
            int notifyId = intent.getIntExtra("notify_key_id", -1);
            NotificationActions.getInstance().cancel(notifyId);
        }
    }

}
