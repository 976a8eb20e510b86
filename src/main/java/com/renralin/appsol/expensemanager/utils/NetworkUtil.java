/*
 * Only a connected network counts. A missing connectivity service, no active network, or a network
 * that exists but isn't connected all give TYPE_NOT_CONNECTED.
 */
package com.renralin.appsol.expensemanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network: TYPE_WIFI (1), TYPE_MOBILE (2) or TYPE_NOT_CONNECTED (0).
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        // A connected network of any other type, such as Ethernet, also lands here and reads as
        // not connected.
        return TYPE_NOT_CONNECTED;
    }
}
