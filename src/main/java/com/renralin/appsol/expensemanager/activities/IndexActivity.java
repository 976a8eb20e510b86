/*
 * Hosts the main screen: a toolbar, a slide-in side bar with a settings entry and a
 * day/week/month/year period picker, a five-item bottom navigation that swaps fragments into
 * container_frame, and an ad area. Every fragment swap here goes through changeFragment or
 * refreshFragment, which post a transaction to the main looper and record the committed tag in
 * CurrentTag. Back handling, period refresh and the bottom-sheet callback read that tag to decide
 * what to show. The chosen period lives in preferences under Constants.FISCAL_PERIOD. The
 * application object is given callbacks so other components can open category details or the add
 * sheets through this activity.
 */
package com.renralin.appsol.expensemanager.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet;
import com.renralin.appsol.expensemanager.fragments.BudgetFragment;
import com.renralin.appsol.expensemanager.fragments.CategoryInfoFragment;
import com.renralin.appsol.expensemanager.fragments.CurrencyConverterFragment;
import com.renralin.appsol.expensemanager.fragments.HistoryFragment;
import com.renralin.appsol.expensemanager.fragments.HomeFragment;
import com.renralin.appsol.expensemanager.fragments.ReminderScheduleFragment;
import com.renralin.appsol.expensemanager.interfaces.AddNew;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Objects;

public class IndexActivity extends AppCompatActivity implements BottomExpenseSheet.ItemClickListener {
    /**
     * The four period labels in day, week, month, year order; their displayed text is compared
     * with the stored period, so it must match the period strings.
     */
    private TextView[] transactionGroup;
    private TextView txtTitle;
    private MeowBottomNavigation bottomNavigation;
    /**
     * Tag of the fragment last committed, empty until the first posted transaction runs;
     * changeFragment skips a swap when the new tag equals it, ignoring case.
     */
    private String CurrentTag = "";
    /**
     * Last bottom-navigation item the user picked; onBackPressed treats id 3 as the home tab.
     */
    private MeowBottomNavigation.Model selectedModel;
    private ConstraintLayout sideBar = null;
    private ConstraintLayout sideBarBack = null;
    /**
     * Most recent native ad from any loader in this activity or TextViewNativeAdLoadedListener;
     * each new ad destroys the previous one before replacing it, so only one is held at a time.
     */
    NativeAd nativeAd;
    /**
     * Starts true for every new instance, so the update check in onCreate runs once per created
     * activity.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the inflated views pick it up.
        Constants.applyTheme(this, this);
        setContentView(Constants.isDarkTheme(this) ? R.layout.activity_index_dark : R.layout.activity_index);
        // The "fiscal_dialog" flag defaults to true, so only the first launch shows the period
        // dialog. Month is written at once as the default, and the dialog's OK button overwrites
        // it later if a choice was made.
        if (PreferenceUtils.getInstance(this).getBoolanValue("fiscal_dialog", true)) {
            showFiscalPeriodDialog();
            PreferenceUtils.getInstance(this).setValue("fiscal_dialog", false);
            PreferenceUtils.getInstance(this).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));
        }
        bottomNavigation = findViewById(R.id.bottom_nav_main);
        // Ids 1 to 5 map to history, budget, home, reminders and currency in the click listener
        // below.
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.ic_history_normal));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_budget_normal));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_home_normal));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.ic_notifcation));
        bottomNavigation.add(new MeowBottomNavigation.Model(5, R.drawable.ic_currency_normal));
        // Home (id 3) is the starting selection, matching the HomeFragment committed below and the
        // show(3, true) call near the end of onCreate.
        selectedModel = bottomNavigation.getModelById(3);
        transactionGroup = new TextView[]{findViewById(R.id.txt_t_day), findViewById(R.id.txt_t_week), findViewById(R.id.txt_t_month), findViewById(R.id.txt_t_year)};
        sideBar = findViewById(R.id.side_bar);
        sideBarBack = findViewById(R.id.side_bar_back);
        FrameLayout txtSettings = findViewById(R.id.txt_settings);
        txtSettings.setOnClickListener(v -> {
            Intent intent = new Intent(IndexActivity.this, SettingsActivity.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Closes the side bar when it is open, so it is hidden when the user returns from
            // settings.
            if (sideBar.getVisibility() == View.VISIBLE)
                setVisible(View.GONE);
        });
        for (TextView transaction : transactionGroup) {
            transaction.setOnClickListener(view -> {
                // Resets all four labels to the unselected colours first, so only the clicked one
                // ends up highlighted.
                clearAllTransaction();
TextView textView =(TextView )view;
                // Matches the label's literal English text; any other text leaves the stored
                // period unchanged, but the tab is still refreshed and the label highlighted.
                switch (textView.getText().toString().trim()) {
                    case "Month":
                        PreferenceUtils.getInstance(this).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));
                        break;
                    case "Year":
                        PreferenceUtils.getInstance(this).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_year));
                        break;
                    case "Day":
                        PreferenceUtils.getInstance(this).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_day));
                        break;
                    case "Week":
                        PreferenceUtils.getInstance(this).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_week));
                        break;
                }
                // Rebuilds the current tab so it reloads with the new period; the swap is posted,
                // so it runs after this handler returns.
                refreshFragment();
                textView.setBackgroundColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.colorWhite : R.color.colorPrimary));
                textView.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.colorBlack : R.color.colorWhite));
                setVisible(View.GONE);
            });
        }
        bottomNavigation.setOnClickMenuListener(model -> {
            selectedModel = model;
            // txtTitle is assigned later in onCreate; this is safe because the listener runs only
            // on a user click, after onCreate has finished.
            switch (model.getId()) {

                case 1:
                    changeFragment(new HistoryFragment(), getString(R.string.tab_history));
                    txtTitle.setText(getString(R.string.tab_history));
                    break;
                case 3:
                    changeFragment(new HomeFragment(), getString(R.string.tab_home));
                    txtTitle.setText(getString(R.string.tab_home));
                    break;
                case 2:
                    changeFragment(new BudgetFragment(), getString(R.string.tab_budget));
                    txtTitle.setText(getString(R.string.tab_budget));
                    break;

                case 4:
                    changeFragment(new ReminderScheduleFragment(), getString(R.string.tab_reminder));
                    txtTitle.setText(getString(R.string.tab_reminder));
                    break;

                case 5:
                    changeFragment(new CurrencyConverterFragment(), getString(R.string.tab_currency));
                    txtTitle.setText(getString(R.string.tab_currency));
                    break;
                default:
                    break;
            }
            // The listener must return a value, and nothing reads it, so null is returned.
            return null;
        });
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        txtTitle = toolbar.findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.app_name_sub));
        ImageView imageView = toolbar.findViewById(R.id.img_sidebar);
        imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        sideBarBack.setOnClickListener(v -> {
            setVisible(View.GONE);
        });
        // Toggles the side bar: opening it dims the content through setVisible, and closing it
        // restores full opacity on the fragment container and the bottom navigation.
        imageView.setOnClickListener(v -> {
            if (sideBar.getVisibility() == View.GONE) {
                setVisible(View.VISIBLE);
                Animation animLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
                sideBar.startAnimation(animLeftToRight);
            } else {
                Animation animRightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
                sideBar.startAnimation(animRightToLeft);
                setVisible(View.GONE);

                // setVisible(View.GONE) already resets these alphas; they are set again here after
                // the slide-out animation starts.
                findViewById(R.id.container_frame).setAlpha(1.0f);
                findViewById(R.id.bottom_nav_main).setAlpha(1.0f);
            }


        });
        // Shows the home tab first; CurrentTag only becomes the home title once the posted
        // transaction runs.
        changeFragment(new HomeFragment(), getString(R.string.tab_home));
        ExpenseManagerApp app = (ExpenseManagerApp) getApplicationContext();
        // Lets other components open the category detail screen through the application object.
        // The bundle carries the category id, name, icon, calendar helper and expense flag. The
        // cat_info_txt tag is what onBackPressed checks to return to home.
        app.setSwitchFragment((catId, catName, catIcon, calendarHelper, hasExpense) -> {
            Bundle catData = new Bundle();
            catData.putInt(Constants.CATEGORY_COL_ID, catId);
            catData.putString(Constants.CATEGORY_COL_NAME, catName);
            catData.putInt(Constants.CATEGORY_COL_ICON, catIcon);
            catData.putSerializable(Constants.FISCAL_PERIOD, calendarHelper);
            catData.putBoolean(Constants.CATEGORY_COL_IS_EXPENSE, hasExpense);
            CategoryInfoFragment fragment = new CategoryInfoFragment();
            fragment.setContext(this);
            fragment.setArguments(catData);
            changeFragment(fragment, getString(R.string.cat_info_txt));
        });
        // Lets other components open the expense or income sheet for a category id; an id of 0
        // shows the sheet without a tag.
        app.setAddNew(new AddNew() {
            @Override
            public void addExpense(int c_id) {
                showBottomSheet(c_id);
            }

            @Override
            public void addIncome(int c_id) {
                showIncomeBottomSheet(c_id);
            }
        });
        // Highlights the label that matches the period already stored, which on first launch is
        // the month default written above.
        setLastSelected();
        try {

            // Calling run() instead of start() executes this body synchronously on the calling UI
            // thread, so the view lookups and addView calls happen on the main thread. The
            // surrounding try/catch ignores any exception from ad setup.
            new Thread(() -> {
                FrameLayout adContainerView = findViewById(R.id.banner_container);
                // Without a network the ad container is hidden. With one, the IsBannerAd
                // preference (default true) chooses an adaptive banner; otherwise a small native
                // ad is loaded into the same container.
                if (Constants.isNetworkConnectionAvailable(this)) {
                    if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IsBannerAd, true)) {
                        // Initialisation is started with an empty completion callback, and the
                        // banner is requested without waiting for it to finish.
                        MobileAds.initialize(this, initializationStatus -> {
                        });
                        AdView adView = new AdView(this);
                        adView.setAdUnitId(getString(R.string.admob_banner));
                        adContainerView.addView(adView);
                        loadBanner(adView);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(IndexActivity.this, getResources().getString(R.string.admob_native));

                        builder.forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {

                                    @Override
                                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                        //Show the ad.
                                        if (nativeAd != null) {
                                            nativeAd.destroy();
                                        }
                                        nativeAd = unifiedNativeAd;
                                        NativeAdView adView = (NativeAdView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                                                .inflate(Constants.isDarkTheme(IndexActivity.this) ? R.layout.unified_ad_small_dark : R.layout.unified_ad_small, null);
                                        Constants.populateUnifiedNativeAdViewSmall(unifiedNativeAd, adView);
                                        // Removing existing children first means a later ad
                                        // replaces the earlier one instead of stacking below it.
                                        adContainerView.removeAllViews();
                                        adContainerView.addView(adView);
                                    }
                                });
                        // Native video ads start with sound on.
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(false)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();

                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(
                                new AdListener() {
                                }).build();

                        adLoader.loadAd(new AdRequest.Builder().build());


                    }
                } else
                    adContainerView.setVisibility(View.GONE);
            }).run();

        } catch (Exception e) {

        }
        // The update dialog appears only when the application's getVc() value is greater than 8.
        if (isFirstTime) {
            int current = ((ExpenseManagerApp) getApplicationContext()).getVc();
            if (8 < current) {
                showUpdateDialog(IndexActivity.this);
            }
            isFirstTime = false;
        }
        // Animates the bottom navigation to the home item so the highlight matches the home
        // fragment committed above.
        bottomNavigation.show(3, true);
        // The interstitial is shown only when the launching intent carries the ShowAd extra set to
        // true.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(Constants.ShowAd, false)) {
            app.showIntersitial(this);
        }
        // A reminder notification (NotificationReceiver) opens the add sheet in notification mode.
        if (getIntent().getBooleanExtra(Constants.FROM_NOTIFICATION, false)) {
            BottomExpenseSheet notificationSheet = BottomExpenseSheet.newInstance();
            notificationSheet.setFromExpense(true);
            notificationSheet.show(getSupportFragmentManager(), Constants.FROM_NOTIFICATION);
        }
        // Registers this activity with the application object after all callbacks and views are
        // set up.
        app.setContext(this);
    }

    /**
     * Builds a dialog with a full-size native ad. In this dialog the cancel button opens the app's
     * store listing, and the OK button only dismisses it. Touches outside the dialog do not close
     * it.
     */
    private void showUpdateDialog(Context context) {
        final Dialog updateDialog = new Dialog(context);
        updateDialog.setContentView(Constants.isDarkTheme(this) ? R.layout.update_dialog_dark : R.layout.update_dialog);
        FrameLayout adContainerView = updateDialog.findViewById(R.id.banner_container);
        // The ad is requested only with a network connection; without one the container keeps
        // whatever the layout defines.
        if (Constants.isNetworkConnectionAvailable(this)) {
            AdLoader.Builder builder = new AdLoader.Builder(IndexActivity.this, getResources().getString(R.string.admob_native));

            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            //Show the ad.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;
                            NativeAdView adView = (NativeAdView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                                    .inflate(Constants.isDarkTheme(IndexActivity.this) ? R.layout.unified_ad_dark : R.layout.unified_ad, null);
                            // Uses this class's own binding method, which expects the full-size ad
                            // layout with headline, body, media, call-to-action, icon and
                            // advertiser views.
                            populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            adContainerView.removeAllViews();
                            adContainerView.addView(adView);
                        }
                    });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                    }).build();

            adLoader.loadAd(new AdRequest.Builder().build());


        }

        Button ok = updateDialog.findViewById(R.id.btnOK);
        Button cancel = updateDialog.findViewById(R.id.btnCancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the listing as a separate document and task that is left out of history,
                // so returning to the app does not land back on it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        updateDialog.setCanceledOnTouchOutside(false);

        updateDialog.show();
        Window window = updateDialog.getWindow();
        if (window != null) {
            // Stretches the dialog to full width while its height wraps the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.drawable.bg_drawable);
        }

    }

    /**
     * Binds a loaded native ad's assets to the views of a full-size ad layout, then hands the ad
     * to the view. Body, call-to-action and advertiser views become INVISIBLE when the asset is
     * missing, keeping their space, while a missing icon is hidden with GONE.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, com.google.android.gms.ads.nativead.NativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // The media view is bound only if the layout has one.
        if (adView.findViewById(R.id.ad_media) != null)
            adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        if (adView.getHeadlineView() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // requireNonNull throws a NullPointerException when the bound view is absent, so the
            // layout must provide body, media, call-to-action and icon views.
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        }

        if (nativeAd.getMediaContent() != null) {
            Objects.requireNonNull(adView.getMediaView()).setVisibility(View.VISIBLE);
            Objects.requireNonNull(adView.getMediaView()).setMediaContent(nativeAd.getMediaContent());
        } else {
            Objects.requireNonNull(adView.getMediaView()).setVisibility(View.INVISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Opens or closes the side bar together with its backdrop. Opening dims the fragment container
     * and bottom navigation to 0.3 alpha; closing restores 1.0. Values other than GONE and VISIBLE
     * are ignored, and nothing happens before sideBar is set.
     */
    private void setVisible(int visibility) {
        if (sideBar != null) {
            switch (visibility) {
                case View.GONE:
                    sideBar.setVisibility(visibility);
                    sideBarBack.setVisibility(View.GONE);
                    findViewById(R.id.container_frame).setAlpha(1.0f);
                    findViewById(R.id.bottom_nav_main).setAlpha(1.0f);
                    Animation animRightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
                    sideBar.startAnimation(animRightToLeft);
                    break;
                case View.VISIBLE:
                    sideBar.setVisibility(visibility);
                    sideBarBack.setVisibility(View.VISIBLE);


                    findViewById(R.id.container_frame).setAlpha(0.3f);
                    findViewById(R.id.bottom_nav_main).setAlpha(0.3f);
                    Animation animLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
                    sideBar.startAnimation(animLeftToRight);
                    break;
            }
        }
    }

    /**
     * Re-creates the current tab so it reflects a new period. Unlike changeFragment, it skips the
     * same-tag check, so the current fragment is replaced with a fresh instance even though its
     * tag does not change. The swap is posted to the handler of the calling thread's looper.
     */
    private void refreshFragment() {
        Handler pendingHandler = new Handler();
        Runnable run = () -> {
            String title = null;
            Fragment frag = null;
            // Only tags equal to the literals "History", "Home" and "Budget" are rebuilt; any
            // other tag, such as reminders, currency or category info, is left as it is.
            switch (CurrentTag) {

                case "History":
                    title = getString(R.string.tab_history);
                    frag = new HistoryFragment();
                    break;
                case "Home":
                    title = getString(R.string.tab_home);
                    frag = new HomeFragment();
                    break;

                case "Budget":
                    frag = new BudgetFragment();
                    title = getString(R.string.tab_budget);
                    break;
            }
            if (frag != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.container_frame, frag, title);
                // commitAllowingStateLoss avoids an exception if the activity's state has already
                // been saved, at the cost of the change possibly being lost.
                transaction.commitAllowingStateLoss();
                CurrentTag = title;
            }
        };
        pendingHandler.post(run);

    }

    // replaces the shown fragment unless the given tag is already the current one
    private void changeFragment(final Fragment frag, final String title) {

        // CurrentTag changes only when the posted runnable runs, so two calls made before it runs
        // both pass this check and both commit.
        if (!CurrentTag.equalsIgnoreCase(title)) {
            // Posting to the main looper defers the swap until the current callback finishes,
            // which is why callers may still see the old CurrentTag right after this call.
            Handler pendingHandler = new Handler(getMainLooper());
            Runnable run = () -> {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.container_frame, frag, title);
                transaction.commitAllowingStateLoss();
                CurrentTag = title;
            };
            pendingHandler.post(run);
        }

    }

    /**
     * Resets the home, history and budget labels to their normal icon and colour, and closes the
     * side bar when it is open.
     */
    private void clearAll(TextView txtHome, TextView txtHist, TextView txtBudget) {

        txtHist.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_history_normal, 0, 0);
        txtHist.setTextColor(ContextCompat.getColor(this, R.color.otherColor));


        txtHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_normal, 0, 0);
        txtHome.setTextColor(ContextCompat.getColor(this, R.color.otherColor));


        txtBudget.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_budget_normal, 0, 0);
        txtBudget.setTextColor(ContextCompat.getColor(this, R.color.otherColor));

        if (sideBar.getVisibility() == View.VISIBLE)
            setVisible(View.GONE);
    }

    /**
     * Restores every period label to the unselected background and text colours for the current
     * theme.
     */
    private void clearAllTransaction() {
        for (TextView txt : transactionGroup) {
            txt.setBackgroundColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.colorGrey : R.color.t_background));
            txt.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.colorWhite : R.color.colorPrimary));
        }
    }

    /**
     * Highlights the first label whose text equals the stored period, ignoring case, with month as
     * the default. If no label matches, none is highlighted.
     */
    private void setLastSelected() {
        for (TextView txt : transactionGroup) {
            if (PreferenceUtils.getInstance(this).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month)).equalsIgnoreCase(txt.getText().toString())) {
                txt.setBackgroundColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.colorWhite : R.color.colorPrimary));
                txt.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.colorBlack : R.color.otherWhite));
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When the IAP preference is true, the ad container is hidden on every resume; the
            // preference defaults to false.
            if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)) {
                FrameLayout adContainerView = findViewById(R.id.banner_container);
                if (adContainerView != null)
                    adContainerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Checked in order: an open side bar is closed first. Because && binds tighter than ||,
        // the exit dialog appears when the home item is selected outside category info, or
        // whenever the current tag is home. Category info returns to home without changing the
        // title. Any other tab returns to home, resets the title and marks home as selected. For
        // example, with id 3 selected and the category info tag, the second branch fails and the
        // third one applies.
        if (sideBar != null && sideBar.getVisibility() == View.VISIBLE)
            setVisible(View.GONE);
        else if (selectedModel.getId() == 3 && !CurrentTag.equalsIgnoreCase(getString(R.string.cat_info_txt)) || CurrentTag.equalsIgnoreCase(getString(R.string.tab_home))) {
            showDialog(this);
        } else if (CurrentTag.equalsIgnoreCase(getString(R.string.cat_info_txt))) {
            bottomNavigation.show(3, true);
            changeFragment(new HomeFragment(), getString(R.string.tab_home));
        } else {
            bottomNavigation.show(3, true);
            changeFragment(new HomeFragment(), getString(R.string.tab_home));
            txtTitle.setText(getString(R.string.tab_home));
            selectedModel = bottomNavigation.getModelById(3);
        }


    }

    /**
     * Shows the exit confirmation with a native ad. OK calls finishAffinity, which closes this
     * activity and those below it in the task, while cancel only dismisses. Touches outside the
     * dialog do not close it.
     */
    private void showDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(Constants.isDarkTheme(this) ? R.layout.exit_dialog_dark : R.layout.exit_dialog);

        try {

            // As in onCreate, run() executes this on the UI thread, and any exception from ad
            // setup is ignored.
            new Thread(() -> {
                FrameLayout adContainerView = dialog.findViewById(R.id.banner_container);
                if (Constants.isNetworkConnectionAvailable(this)) {
                    AdLoader.Builder builder = new AdLoader.Builder(IndexActivity.this, getResources().getString(R.string.admob_native));

                    builder.forNativeAd(
                            new NativeAd.OnNativeAdLoadedListener() {

                                @Override
                                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                    //Show the ad.
                                    if (nativeAd != null) {
                                        nativeAd.destroy();
                                    }
                                    nativeAd = unifiedNativeAd;
                                    NativeAdView adView = (NativeAdView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                                            .inflate(Constants.isDarkTheme(IndexActivity.this) ? R.layout.unified_ad_dark : R.layout.unified_ad, null);
                                    Constants.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                    adContainerView.removeAllViews();
                                    adContainerView.addView(adView);
                                }
                            });
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(false)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    builder.withNativeAdOptions(adOptions);

                    AdLoader adLoader = builder.withAdListener(
                            new AdListener() {

                            }).build();

                    adLoader.loadAd(new AdRequest.Builder().build());

                } else
                    adContainerView.setVisibility(View.GONE);
            }).run();

        } catch (Exception e) {

        }
        // Moves the bottom-navigation highlight to home while the dialog is open.
        bottomNavigation.show(3, true);
        Button dialogButton = dialog.findViewById(R.id.btnOK);
        Button cancelBtn = dialog.findViewById(R.id.btnCancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButton.setOnClickListener(v -> finishAffinity());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }


    /**
     * Opens the add sheet in expense mode. The category id is passed as the fragment tag, and 0
     * means no tag.
     */
    public void showBottomSheet(int id) {

        BottomExpenseSheet bottomSheetDialog = BottomExpenseSheet.newInstance();
        bottomSheetDialog.setFromExpense(true);


        if (getFragmentManager() != null) {
            if (id == 0)
                bottomSheetDialog.show(getSupportFragmentManager(), null);
            else
                bottomSheetDialog.show(getSupportFragmentManager(), String.valueOf(id));
        }

    }

    /**
     * Same as showBottomSheet but in income mode.
     */
    public void showIncomeBottomSheet(int id) {

        BottomExpenseSheet bottomSheetDialog = BottomExpenseSheet.newInstance();
        bottomSheetDialog.setFromExpense(false);
        if (getFragmentManager() != null) {
            if (id == 0)
                bottomSheetDialog.show(getSupportFragmentManager(), null);
            else
                bottomSheetDialog.show(getSupportFragmentManager(), String.valueOf(id));
        }

    }

    /**
     * Called by BottomExpenseSheet through its listener; the item text is not used. Only the
     * history, home and budget tabs are reloaded.
     */
    @Override
    public void onItemClick(String item) {
        String title = null;
        Fragment frag = null;
        switch (CurrentTag) {

            case "History":
                title = getString(R.string.tab_history);
                frag = new HistoryFragment();
                break;
            case "Home":
                title = getString(R.string.tab_home);
                frag = new HomeFragment();
                break;

            case "Budget":
                frag = new BudgetFragment();
                title = getString(R.string.tab_budget);
                break;
        }
        // Other tabs (reminders, currency, category info) are left as they are.
        if (frag != null) {
            // Clearing the tag forces changeFragment past its same-tag check, so the current tab
            // is replaced with a fresh instance.
            CurrentTag = "";
            changeFragment(frag, title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        // Returning true makes the inflated settings menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_setting) {
            Intent intent = new Intent(IndexActivity.this, SettingsActivity.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        // Returns false for any other item so it is not treated as handled here.
        return false;
    }

    /**
     * Lets the user pick the fiscal period. OK stores the checked button's trimmed text and
     * refreshes the labels and current tab; with nothing checked it only dismisses. The stored
     * text must equal a period label's text for setLastSelected to highlight it.
     */
    public void showFiscalPeriodDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.fiscal_period_dialog);
        Button dialogButton = dialog.findViewById(R.id.btnOK);
        RadioGroup rdgFiscal = dialog.findViewById(R.id.rdg_fiscal);
        rdgFiscal.setOnCheckedChangeListener((group, checkedId) -> {
        });
        dialogButton.setOnClickListener(v -> {
            if (rdgFiscal.getCheckedRadioButtonId() != -1) {
                RadioButton rb = dialog.findViewById(rdgFiscal.getCheckedRadioButtonId());
                PreferenceUtils.getInstance(this).setValue(Constants.FISCAL_PERIOD, rb.getText().toString().trim());
                // transactionGroup is filled later in onCreate than this dialog is shown; it is
                // ready here because this runs only on a click, after onCreate returns.
                clearAllTransaction();
                setLastSelected();
                refreshFragment();
            }
            dialog.dismiss();
        });

        try {

            // As in onCreate, run() executes this on the UI thread, and any exception from ad
            // setup is ignored.
            new Thread(() -> {
                FrameLayout adContainerView = dialog.findViewById(R.id.banner_container);
                if (Constants.isNetworkConnectionAvailable(this)) {
                    AdLoader.Builder builder = new AdLoader.Builder(IndexActivity.this, getResources().getString(R.string.admob_native));

                    builder.forNativeAd(
                            new NativeAd.OnNativeAdLoadedListener() {

                                @Override
                                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                    //Show the ad.
                                    if (nativeAd != null) {
                                        nativeAd.destroy();
                                    }
                                    nativeAd = unifiedNativeAd;
                                    NativeAdView adView = (NativeAdView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                                            .inflate(Constants.isDarkTheme(IndexActivity.this) ? R.layout.unified_ad_dark : R.layout.unified_ad, null);
                                    // The full-size ad layout is inflated here but bound with the
                                    // small binding helper.
                                    Constants.populateUnifiedNativeAdViewSmall(unifiedNativeAd, adView);
                                    adContainerView.removeAllViews();
                                    adContainerView.addView(adView);
                                }
                            });
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(false)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    builder.withNativeAdOptions(adOptions);

                    AdLoader adLoader = builder.withAdListener(
                            new AdListener() {
                            }).build();

                    adLoader.loadAd(new AdRequest.Builder().build());

                } else
                    adContainerView.setVisibility(View.GONE);
            }).run();

        } catch (Exception e) {

        }

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; the superclass sees it only when billing
        // does not handle it.
        if (!Objects.requireNonNull((ExpenseManagerApp) getApplicationContext()).getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadBanner(AdView adView) {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // The size has to be set before loadAd, since a banner cannot be requested without one.
        adView.setAdSize(getAdSize());

        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for an adaptive anchored
     * banner. For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
