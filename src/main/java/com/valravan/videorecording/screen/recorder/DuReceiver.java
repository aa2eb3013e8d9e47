package com.valravan.videorecording.screen.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts of the recorder notification's buttons and hands each one to the
 * notification.
 */
public class DuReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DuRecorderApplication.getInstance().getNotificationHost().handleAction(context, intent.getAction(), intent.getExtras());
    }
}
