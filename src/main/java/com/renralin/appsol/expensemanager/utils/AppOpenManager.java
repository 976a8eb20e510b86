/*
 * Loads an app-open ad and shows it over the splash screen, reporting each stage to an
 * OpenAdListener. fetchAd starts a load unless an ad is already held, and showAdIfAvailable
 * attaches callbacks and shows the held ad. The activity lifecycle callbacks keep currentActivity
 * pointing at the activity the ad is shown in. After a show, or a failed show, the held ad is
 * dropped, so fetchAd must run again before another ad can appear. Activity tracking stops when a
 * SplashActivity is destroyed.
 */
package com.renralin.appsol.expensemanager.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.SplashActivity;
import com.renralin.appsol.expensemanager.interfaces.OpenAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final ExpenseManagerApp expenseManagerApp;
    /**
     * Static, so this flag is shared by all instances while appOpenAd belongs to one;
     * isAdAvailable() needs both, so a new manager with no ad of its own reports none.
     */
    private static boolean isAdAvailable = false;
    private static final String LOG_TAG = "AppOpenManager";
    private Activity currentActivity;
    private OpenAdListener openAdListener;

    public AppOpenManager(ExpenseManagerApp expenseManagerApp, OpenAdListener openAdListener) {
        this.expenseManagerApp = expenseManagerApp;
        this.openAdListener = openAdListener;
        // currentActivity follows the activity in front, which the ad is shown in.
        expenseManagerApp.registerActivityLifecycleCallbacks(this);
    }

    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Both fields are set together here and cleared together in the
                        // full-screen callbacks.
                        appOpenAd = ad;
                        isAdAvailable = true;
                        openAdListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load stores nothing, so isAdAvailable() keeps returning false
                        // and a later fetchAd tries again.
                        openAdListener.onAdFailedToLoad();
                    }
                };
        AdRequest request = getAdRequest();
        // The ad unit id comes from the admob_open_app string and the ad is requested in portrait
        // orientation; the result arrives later through loadCallback.
        AppOpenAd.load(
                expenseManagerApp, expenseManagerApp.getString(R.string.admob_open_app), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Each load uses a new default request with no extra targeting.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isAdAvailable;
    }

    /**
     * Lifecycle hook (see AppOpenManager_LifecycleAdapter): shows a loaded ad.
     */
    public void onStart() {
        showAdIfAvailable();
    }

    /**
     * The ad is shown only while SplashActivity.isInSplash is set. Otherwise the callback is
     * attached and the ad is kept for a later call. Dismissal, or a failure to show, clears both
     * fields so the next fetchAd loads a new ad.
     */
    public void showAdIfAvailable() {
        if (isAdAvailable()) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isAdAvailable = false;
                            openAdListener.onAdDismissed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isAdAvailable = false;
                            // A failure to show is reported through onAdFailedToLoad, so the
                            // listener handles both failures in one method.
                            openAdListener.onAdFailedToLoad();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            openAdListener.onAdShow();
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            if (SplashActivity.isInSplash) {
                // currentActivity is the last started or resumed activity; once SplashActivity has
                // been destroyed it is null and is no longer updated.
                appOpenAd.show(currentActivity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so currentActivity is the most recent one
        // to come forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Once the splash screen that made this manager is gone, it no longer follows activities.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof SplashActivity) {
            currentActivity = null;
            expenseManagerApp.unregisterActivityLifecycleCallbacks(this);
        }
    }
}
