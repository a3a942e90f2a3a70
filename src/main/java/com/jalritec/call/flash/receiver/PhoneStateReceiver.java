/*
 * Phone-state receiver whose onReceive ignores every broadcast, so it has no effect.
 */
package com.jalritec.call.flash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
