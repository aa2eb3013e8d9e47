/*
 * Decides whether ads may be shown and which channel name to report, preferring the stored setting
 * and falling back to the install channel.
 */
package com.valravan.videorecording.screen.recorder.main.ad;

import android.content.Context;

import com.valravan.videorecording.screen.recorder.settings.SettingsStore;
import com.valravan.videorecording.screen.recorder.utils.AppInstallUtils;

public class AdHelper {
    public static boolean isAdAllowed(Context context) {
        // Ads are allowed exactly when this call returns false; the context argument is not used.
        if (com.ipl.iplclient.a.a_2.a()) {
            return false;
        } else {
            return true;
        }
    }

    public static String getChannelName(Context context){
        String channelName = SettingsStore.getChannelName();
        if (channelName == null || channelName.isEmpty()) {
            return AppInstallUtils.getInstallChannel(context);
        } else {
            return channelName;
        }
    }
}
