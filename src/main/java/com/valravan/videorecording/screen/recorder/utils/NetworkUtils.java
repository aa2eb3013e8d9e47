/*
 * Reads the ConnectivityManager's active network to report whether it is connected and whether it
 * is mobile data.
 */
package com.valravan.videorecording.screen.recorder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** With orConnecting, a connection still being made counts too. */
    public static boolean isConnected(Context context, boolean orConnecting) {
        NetworkInfo info = getActiveNetwork(context);
        // With no active network the result is false. A network that is still connecting counts
        // only when orConnecting is true.
        return info != null && (orConnecting ? info.isConnectedOrConnecting() : info.isConnected());
    }

    /** 0 no network, 4 mobile data, 1 any other (Wi-Fi, Ethernet...). */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return 0;
        }
        // Only TYPE_MOBILE returns 4. The connection state is not checked here, so an active
        // network that is not yet connected still reports 1 or 4.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 4 : 1;
    }
}
