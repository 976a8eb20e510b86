/*
 * Launch screen that animates the app name, tries to load an app-open ad and reveals a start
 * button that leads to IndexActivity. An ad is fetched only when no purchase flag is stored and a
 * network is available; otherwise the button appears at once. The button also appears when the
 * fade animation ends, when the ad shows or fails to load, or after a six-second timeout. onStart
 * tells IndexActivity through the ShowAd extra whether an ad was already shown here.
 */
package com.renralin.appsol.expensemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.interfaces.OpenAdListener;
import com.renralin.appsol.expensemanager.utils.AppOpenManager;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;

import in.codeshuffle.typewriterview.TypeWriterView;

public class SplashActivity extends AppCompatActivity{

    private Button btnStart;
    /**
     * Public and static; it is cleared only in onStart, when the user moves on from this screen.
     */
    public static boolean isInSplash = true;
    private AppOpenManager appOpenManager;

    /**
     * App-open ad flow: the ad is shown as soon as it loads. The start button appears when the ad
     * shows or fails to load. Dismissing the ad goes straight to IndexActivity, unless the start
     * button has already gone there.
     */
    private final OpenAdListener openAdListener = new OpenAdListener() {

        @Override
        public void onAdLoaded() {

            // appOpenManager is assigned in onCreate after this listener is created, hence the
            // null check.
            if (appOpenManager != null) {

                appOpenManager.showAdIfAvailable();
            }
        }

        @Override
        public void onAdFailedToLoad() {

            onDone();
        }

        @Override
        public void onAdShow() {

            onDone();
        }

        @Override
        public void onAdDismissed() {
            // When the ad was shown by the start button, onStart has already started IndexActivity
            // and finished this screen.
            if (!isFinishing()) {
                Intent intent = new Intent(SplashActivity.this, IndexActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        }
    };

    private void onDone() {

        // Showing a button that is already visible does nothing, so the several triggers that
        // reveal it need no coordination.
        if (null != btnStart) {

            btnStart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Constants.applyTheme(this, this);

        setContentView( Constants.isDarkTheme(this) ? R.layout.activity_splash_dark : R.layout.activity_splash);

        btnStart = findViewById(R.id.btnStart);

        appOpenManager = new AppOpenManager(
                (ExpenseManagerApp) getApplicationContext(), openAdListener);

        if (!(PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP,false))&& Constants.isNetworkConnectionAvailable(this)) {

            appOpenManager.fetchAd();

            // Fallback that shows the button after 6000 ms in case the ad never reports back.
            new Handler(getMainLooper()).postDelayed(this::onDone, 6000);
        }
        else {
            onDone();
        }

        ImageView imgSplash = findViewById(R.id.txt_splash);
        TypeWriterView typeWriterView = findViewById(R.id.typeWriterView);
        typeWriterView.setWithMusic(false);
        typeWriterView.animateText(getString(R.string.app_name));
        typeWriterView.setDelay(200);

        Animation alphaAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_out_in);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnStart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imgSplash.startAnimation(alphaAnimation);

    }

    public void onStart(View view) {

        Intent intent = new Intent(SplashActivity.this, IndexActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When an ad is ready, it is shown now and IndexActivity is told not to show one of its
        // own; otherwise IndexActivity is asked to show one.
        if (appOpenManager.isAdAvailable()) {

            appOpenManager.showAdIfAvailable();

            intent.putExtra(Constants.ShowAd,false);
        } else {
            intent.putExtra(Constants.ShowAd,true);
        }

        // Cleared before IndexActivity starts, so the flag already reads false when that screen
        // runs.
        isInSplash = false;

        startActivity(intent);

        finish();
    }
}
