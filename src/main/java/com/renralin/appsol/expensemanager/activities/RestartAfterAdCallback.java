/*
 * Full-screen ad callback that waits for the interstitial to be dismissed, then restarts the app
 * from SplashActivity in a new task and kills the current process, so the settings change made
 * before the ad takes effect from a fresh start.
 */
package com.renralin.appsol.expensemanager.activities;

import android.content.Intent;

import com.google.android.gms.ads.FullScreenContentCallback;

class RestartAfterAdCallback extends FullScreenContentCallback {
    final SettingsActivity settingsActivity;

    RestartAfterAdCallback(SettingsActivity settingsActivity) {

        this.settingsActivity = settingsActivity;

    }

    @Override
    public void onAdDismissedFullScreenContent() {

        super.onAdDismissedFullScreenContent();
        Intent intent = new Intent(settingsActivity, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsActivity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
