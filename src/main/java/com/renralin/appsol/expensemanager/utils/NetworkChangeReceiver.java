/*
 * On a connectivity change broadcast, asks the application to load an ad when NetworkUtil reports
 * Wi-Fi or mobile data; other actions and other statuses do nothing.
 */
package com.renralin.appsol.expensemanager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;

import java.util.Objects;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = NetworkUtil.getConnectivityStatus(context);
        if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (status == NetworkUtil.TYPE_WIFI || status == NetworkUtil.TYPE_MOBILE) {
                Log.d("OnAdLoaded", "Network Available");
                // The application context must be the ExpenseManagerApp instance, or this cast
                // throws ClassCastException.
                ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) context.getApplicationContext();
                expenseManagerApp.loadAd();
            }
        }
    }
}
