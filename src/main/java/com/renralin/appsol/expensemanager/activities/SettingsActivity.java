/*
 * Settings screen that switches theme and chart type, edits how currencies are shown, exports
 * transactions to a CSV file for sharing, and opens the store, share, privacy, onboarding, alarm,
 * category and purchase screens. onCreate applies the theme before inflating the themed layout,
 * then fills the banner container with either an adaptive banner or a small native ad, depending
 * on a stored preference. The showAd flag links onExport to onResume, so an interstitial appears
 * when the user comes back from the share chooser. A theme change restarts the app through
 * SplashActivity, either at once or through RestartAfterAdCallback after an interstitial closes.
 */
package com.renralin.appsol.expensemanager.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.CurrenciesAdapter;
import com.renralin.appsol.expensemanager.models.Currency;
import com.renralin.appsol.expensemanager.models.CurrencyModel;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.models.TransactionModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Set by onExport and used once by onResume, so one interstitial shows on return from the
     * share chooser and the flag is then cleared.
     */
    private boolean showAd;
    /**
     * Id of the currency tapped in the dialog grid; 0 means nothing was picked, and OK then leaves
     * the current currency unchanged.
     */
    private int currencyId = 0;
    /**
     * Last native ad placed in the banner container, kept so it can be destroyed when a newer one
     * replaces it.
     */
    private NativeAd nativeAd;
    public SettingsActivity() {
        showAd = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the inflated views pick up its
        // attributes.
        if (Constants.isDarkTheme(this)) {
            setTheme(R.style.MyTheme_Dark);
        } else {
            setTheme(R.style.MyTheme);
        }

        // Each themed screen has its own dark and light layout, chosen by the same check as the
        // theme.
        setContentView(Constants.isDarkTheme(this) ? R.layout.activity_settings_dark : R.layout.activity_settings);

        Toolbar tbSettings = findViewById(R.id.toolbar);
        setSupportActionBar(tbSettings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Calling run() rather than start() executes the body at once on the calling thread, so
        // the lambda can add views to the layout directly.
        try {
            new Thread(()->{
                FrameLayout frameLayout = findViewById(R.id.banner_container);
                // Without a connection the container is hidden rather than left as an empty gap.
                if (Constants.isNetworkConnectionAvailable(this)) {

                    // The stored flag chooses the ad format and falls back to a banner when the
                    // preference has never been written.
                    if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IsBannerAd, true)) {
                        MobileAds.initialize(this, initializationStatus -> {});
                        AdView mAdView = new AdView(this);
                        mAdView.setAdUnitId(getString(R.string.admob_banner));
                        frameLayout.addView(mAdView);
                        loadBanner(mAdView);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));

                        // Each newly loaded native ad replaces the previous one, which is
                        // destroyed first so its resources are released.
                        builder.forNativeAd(unifiedNativeAd -> {
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;

                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            NativeAdView adView = (NativeAdView) inflater.inflate(Constants.isDarkTheme(this) ? R.layout.unified_ad_small_dark :  R.layout.unified_ad_small, null);
                            Constants.populateUnifiedNativeAdViewSmall(unifiedNativeAd, adView);

                            // Make sure the ad loaded by this activity is the one displayed.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        });

                        // Video inside the native ad starts with sound on.
                        VideoOptions videoOptions = (new VideoOptions.Builder()).setStartMuted(false).build();
                        NativeAdOptions adOptions = (new NativeAdOptions.Builder()).setVideoOptions(videoOptions).build();
                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.
                                withAdListener(new AdListener() {
                                }).build();

                        adLoader.loadAd(new AdRequest.Builder().build());
                    }

                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }).run();

        }
        catch (Exception e){}

        Switch swtDarkMode = findViewById(R.id.switch_darkMode);
        Switch swtChart = findViewById(R.id.switch_chart);

        // The switches show the stored settings before their listeners are attached.
        swtDarkMode.setChecked(Constants.isDarkTheme(this));
        swtChart.setChecked(Constants.isPieChart(this));

        swtDarkMode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // isPressed lets only changes made by a user touch through, so programmatic setChecked
            // calls do not flip the setting.
            if(compoundButton.isPressed()){
                // The preference is flipped before the restart, so the new process reads the new
                // theme.
                Constants.switchTheme(SettingsActivity.this);
                // If an interstitial comes back, the restart is left to RestartAfterAdCallback
                // when the ad is dismissed. Otherwise the app restarts now: it starts
                // SplashActivity in a new task and kills the process, so the screens are rebuilt
                // with the new theme.
                AdManagerInterstitialAd interstitialAd = ((ExpenseManagerApp) getApplicationContext()).showIntersitial(SettingsActivity.this);
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new RestartAfterAdCallback(SettingsActivity.this));
                }
                else
                {
                    Intent intent = new Intent(SettingsActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        swtChart.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(compoundButton.isPressed()){
                // Unlike the theme switch, no restart follows here, and the returned interstitial
                // is ignored.
                Constants.switchChart(SettingsActivity.this);
                ((ExpenseManagerApp) getApplicationContext()).showIntersitial(SettingsActivity.this);
            }
        });
    }

    public void openCategories(View view) {
        Intent intent = new Intent(this, CategoriesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens a dialog with the stored currencies in a four-column grid, a field for a custom symbol
     * and two display checkboxes. Realm rows are copied into plain CurrencyModel objects for the
     * adapter. On OK the checkbox values are always saved. A non-blank custom symbol then takes
     * priority over a grid pick and is stored as a selected, non-primitive currency; otherwise the
     * grid pick, if there is one, becomes the current currency.
     */
    public void showCurrencyDialog(View view) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(Constants.isDarkTheme(this) ? R.layout.currency_dialog_dark : R.layout.currency_dialog);

        RecyclerView rvCurrencies = dialog.findViewById(R.id.rv_currencies);

        RealmResults<Currency> currencies = RealmSingleton.getRealm()
                .where(Currency.class)
                .findAll();

        ArrayList<CurrencyModel> currencyModels = new ArrayList<>();

        for(Currency currency: currencies){
            CurrencyModel model = new CurrencyModel();

            model.setId(currency.getId());
            model.setSymbol(currency.getSymbol());
            model.setSelected(currency.isSelected());
            currencyModels.add(model);
        }

        rvCurrencies.setLayoutManager(new GridLayoutManager(this, 4));

        // The adapter reports the id of the tapped currency through this callback, and the id is
        // only stored until OK is pressed.
        rvCurrencies.setAdapter(new CurrenciesAdapter(this, currencyModels, id -> currencyId = id));

        EditText edtSymbol = dialog.findViewById(R.id.edtSymbol);

        CheckBox chkSymbol = dialog.findViewById(R.id.chkSymbol);
        CheckBox chkDecimal = dialog.findViewById(R.id.chkDecimal);

        // When the preferences are unset, the defaults are symbol on the left and no decimals.
        boolean isSymbolLeftPosition = PreferenceUtils.getInstance(this).getBoolanValue("currency_symbol_at_left", true);
        boolean isDecimalShow = PreferenceUtils.getInstance(this).getBoolanValue("currency_decimal", false);

        chkSymbol.setChecked(isSymbolLeftPosition);

        chkDecimal.setChecked(isDecimalShow);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        Button btnOK = dialog
                .findViewById(R.id.btnOK);

        btnOK.setOnClickListener(v -> {

            ((ExpenseManagerApp) getApplicationContext()).showIntersitial(SettingsActivity.this);
            PreferenceUtils.getInstance(this).setValue("currency_symbol_at_left", chkSymbol.isChecked());
            PreferenceUtils.getInstance(this).setValue("currency_decimal", chkDecimal.isChecked());

            // Example: an input of "  R$ " trims to "R$", which is saved as a custom currency, and
            // any grid pick is ignored. Input made only of spaces falls through to the grid
            // selection.
            if (!edtSymbol.getText().toString().trim().equalsIgnoreCase("")) {

                Currency currency = new Currency();
                currency.setSymbol(edtSymbol.getText().toString().trim());
                currency.setPrimitive(false);
                currency.setSelected(true);

                Constants.addOrUpdateCustomCurrency(currency);

                dialog.dismiss();
            }
            else {
                if (currencyId != 0) {
                    Constants.changeCurrency(currencyId);
                }
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // Touches outside the dialog do not close it; OK and Cancel dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // The window size is set after show(), which stretches the dialog to full width while its
        // height wraps the content.
        Window window = dialog.getWindow();
        if(window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Opens this app's store page through the market: scheme and falls back to the web page in a
     * browser when no app handles that scheme.
     */
    public void onRate(View view) {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it; the
        // other flags open it as a separate task.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setDataAndType(webUri, "text/html");
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(browserIntent);
        }
    }

    /**
     * Shares a fixed text with the app name and a store link through any app that accepts plain
     * text.
     */
    public void onShare(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, "Hey please check " + getString(R.string.app_name) + " app at: https://play.google.com/store/apps/details?id=com.example.expensemanager");
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Uses the same market-then-browser fallback as onRate, but for the publisher's list of apps.
     */
    public void onMoreApps(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example%20Apps%20Studio")));
        } catch (ActivityNotFoundException e) {
            Uri webUri = Uri.parse("http://play.google.com/store/apps/developer?id=Example%20Apps%20Studio");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setDataAndType(webUri, "text/html");
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(browserIntent);
        }
    }

    public void onPrivacyPolicy(View view) {
        Uri uri = Uri.parse(getString(R.string.privacy_policy_link));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/html");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent);
    }

    /**
     * Finishes this screen, so going back from onboarding does not return to settings.
     */
    public void onQuickStart(View view) {
        Intent intent = new Intent(this, OnBoardingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void onNotification(View view) {
        Intent intent = new Intent(this, AddAlarmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The adaptive size is set on the AdView before loadAd, which the ads SDK requires for a
     * banner.
     */
    private void loadBanner(AdView bannerAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the ad size in the AdView.
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive banner. Example: 1080
     * px at density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Get the width of the device in dp to get the correct ad size
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Return the adaptive banner size for the calculated ad width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // At most one interstitial shows per export, because the flag is cleared after use.
        if (showAd) {
            ((ExpenseManagerApp) getApplicationContext()).showIntersitial(SettingsActivity.this);
            showAd = false;
        }
    }

    /**
     * Writes every stored transaction to expense_manager.csv in the app's private files directory
     * and offers the file through a share chooser. Realm rows are first copied into
     * TransactionModel objects. Each one then becomes a single line of id, amount, category name,
     * date, day, year and note, in the order of the header.
     */
    public void onExport(View view) {

        try {
            // The flag is set before any file work, so the interstitial is still queued even if
            // writing fails.
            showAd = true;

            StringBuilder stringBuilder = new StringBuilder("id,amount, category, date, day, year, note\n");

            Realm realm = RealmSingleton.getRealm();

            RealmResults<Transaction> transactions = realm.where(Transaction.class).findAll();

            ArrayList<TransactionModel> transactionModels = new ArrayList<>();

            for (Transaction transaction : transactions) {

                TransactionModel model = new TransactionModel();

                model.setId(transaction.getId());
                model.setAmount(transaction.getAmount());
                model.setCategory(transaction.getCategory());
                model.setExpense(transaction.isExpense());
                model.setCategoryId(transaction.getCategoryId());
                model.setDate(transaction.getDate());
                model.setDay(transaction.getDay());
                model.setMonth(transaction.getMonth());
                model.setYear(transaction.getYear());
                model.setNote(transaction.getNote());

                transactionModels.add(model);
            }

            // Each export overwrites the file, because FileWriter opens it without append;
            // createNewFile only matters when the file is missing.
            File fileLocation = new File(getFilesDir() + File.separator, "expense_manager.csv");

            if (!fileLocation.exists()) {
                fileLocation.createNewFile();
            }

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileLocation.getAbsoluteFile()));

            for (TransactionModel model : transactionModels) {

                // Values are joined with commas; the category name and the note are quoted
                // (RFC 4180) when they hold a comma, a quote or a line break. A null note is
                // written as the text "null".
                stringBuilder.append(TextUtils.concat(
                        String.valueOf(model.getId()), ",",
                        String.valueOf(model.getAmount()), ",",
                        Constants.csvField(model.getCategory().getName()), ",",
                        String.valueOf(model.getDate()), ",",
                        String.valueOf(model.getDay()), ",",
                        String.valueOf(model.getYear()), ",",
                        Constants.csvField(model.getNote()) + "\n"));
            }

            // The whole CSV is built in memory and written in one call; close flushes it to disk
            // before the file is shared.
            bufferedWriter.write(stringBuilder.toString());

            bufferedWriter.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            File fileWithinMyDir = new File(fileLocation.getPath());

            // If an IOException is thrown earlier, it is printed and no chooser appears.
            if (fileWithinMyDir.exists()) {
                intent.setType("text/comma_separated_values/csv");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileLocation));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("file://" + fileLocation.getPath()));
                }

                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");

                startActivity(Intent.createChooser(intent, "Share File"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onRemoveAds(View view) {
        Constants.showPurchaseDialog(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the app's billing processor, which returns whether it handled the
        // result.
        if (!((ExpenseManagerApp) getApplicationContext()).getBillingProcessor().handleActivityResult(requestCode, resultCode, data))

            super.onActivityResult(requestCode, resultCode, data);
    }
}
