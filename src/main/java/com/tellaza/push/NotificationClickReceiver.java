package com.tellaza.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tapped push notification: opens the app from its launcher screen with the message's fields as
 * extras, where the start screen hands the message to the push module.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
