/*
 * Keeps app-wide state for an expense tracker and wires its services when the process starts.
 * onCreate watches the network to start the ad SDK and load an interstitial, builds the billing
 * processor, listens to a remote database node for a banner flag and a version number, opens the
 * local Realm store with a schema migration, and then seeds currencies, categories, accounts and
 * category slots. After that, screens reach shared state through this object. They register single
 * listener objects that the execute and handle methods forward to, and they read the purchase flag
 * kept in preferences, which turns every ad path off once set.
 */
package com.renralin.appsol.expensemanager;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.interfaces.AddNew;
import com.renralin.appsol.expensemanager.interfaces.CurrencyPicker;
import com.renralin.appsol.expensemanager.interfaces.SwitchFragment;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.Currency;
import com.renralin.appsol.expensemanager.models.InternationalCurrency;
import com.renralin.appsol.expensemanager.utils.CalendarHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.NetworkChangeReceiver;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.Objects;

public class ExpenseManagerApp extends Application {
    /**
     * Remote version number, 1 until the database listener delivers a vc value; setVc also saves
     * it to preferences.
     */
    private int vc = 1;
    private AddNew addNew;
    /**
     * Counts showIntersitial calls made while ads are allowed, whether or not an ad was ready; the
     * dismiss callback set in loadAd uses it to decide when to offer the purchase dialog.
     */
    int adCounter = 0;
    private boolean openAdShown = false;
    /**
     * The interstitial loaded by loadAd, or null while none is ready; isInterstitialReady and the
     * show methods test it.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd = null;
    /**
     * Consecutive load failures; loadAd stops requesting once this exceeds 3, and only a
     * successful load resets it to 0.
     */
    private int adFailed = 0;
    private BillingProcessor bp;
    /**
     * Set true by the billing handler's onBillingInitialized; isReadyToPurchase and isBillingReady
     * report it.
     */
    private boolean readyToPurchase = false;

    public BillingProcessor getBillingProcessor() {
        return bp;
    }

    public void setBp(BillingProcessor bp) {
        this.bp = bp;
    }

    public boolean isOpenAdShown() {
        return openAdShown;
    }

    public void setOpenAdShown(boolean openAdShown) {
        this.openAdShown = openAdShown;
    }

    private CurrencyPicker currencyPicker;

    public void setCurrencyPicker(CurrencyPicker currencyPicker) {
        this.currencyPicker = currencyPicker;
    }

    public void onCreate() {
        super.onCreate();

        // On API 24 and above, a default-network callback starts ads whenever a network comes up;
        // older versions register NetworkChangeReceiver for the connectivity broadcast instead.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Network callbacks are not delivered on the main thread, so the ad start-up
                    // is posted to the main looper.
                    new Handler(getMainLooper())
                            .post(() -> {
                                Log.d("Admob:", "Network Available");
                                // Ads start only while the purchase flag is unset and a connection
                                // is reported. MobileAds.initialize runs again for each network
                                // that becomes available, and loadAd is called right away without
                                // waiting for the initialization callback.
                                if (!PreferenceUtils.getInstance(ExpenseManagerApp.this).getBoolanValue(Constants.IAP, false)
                                        && Constants.isNetworkConnectionAvailable(ExpenseManagerApp.this)) {
                                    MobileAds.initialize(ExpenseManagerApp.this, initializationStatus -> {
                                        adsInitialized = true;
                                    });
                                    loadAd();
                                }
                            });
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    Log.d("Admob:", "Network Lost");
                    super.onLosing(network, maxMsToLive);
                }
            });
        } else {
            registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The handler writes the purchase flag to preferences and then runs every callback added
        // through addPurchaseCallback.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String s, TransactionDetails transactionDetails) {
                // Any completed purchase sets the flag, whichever product id s names.
                PreferenceUtils.getInstance(ExpenseManagerApp.this).setValue(Constants.IAP, true);
                runPurchaseCallbacks();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // A restore only ever sets the flag, and only for the owned product
                // lifetime_ads_remove; it never clears it, and the callbacks run even when nothing
                // matched.
                for (String sku : bp.listOwnedProducts()) {
                    if (sku.equals("lifetime_ads_remove"))
                        PreferenceUtils.getInstance(ExpenseManagerApp.this).setValue(Constants.IAP, true);
                }
                runPurchaseCallbacks();
            }

            // Billing errors are ignored, so readyToPurchase keeps its last value.
            @Override
            public void onBillingError(int i, @Nullable Throwable throwable) {

            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;

            }
        });

        // Default banner state, which the catch fallback below saves until a remote value arrives.
        isBanner = true;
        FirebaseApp.initializeApp(this);
        // Listens for every change of the users node, so the banner flag and vc update while the
        // app runs, not only at start.
        FirebaseDatabase.getInstance().getReference().child("users")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            // Nothing changes unless both flags exist under users; vc is then read
                            // only if it is present.
                            if (snapshot.child("isBannerAd").getValue() != null && snapshot.child("isBannerAd_test").getValue() != null) {
                                String isBanner;
                                // When the banner unit id resource equals this fixed id, the
                                // isBannerAd_test value is used; any other unit id uses
                                // isBannerAd.
                                if (getString(R.string.admob_banner).equalsIgnoreCase("ca-app-pub-3940256099942544/6300978111")) {
                                    isBanner = Objects.requireNonNull(snapshot.child("isBannerAd_test").getValue()).toString();
                                } else {
                                    isBanner = Objects.requireNonNull(snapshot.child("isBannerAd").getValue()).toString();
                                }
                                if (snapshot.child("vc").getValue() != null) {
                                    // A vc value that is not an integer throws
                                    // NumberFormatException, which lands in the catch before
                                    // setBanner runs.
                                    setVc(Integer.parseInt(String.valueOf(snapshot.child("vc").getValue())));
                                }

                                // Boolean.parseBoolean yields true only for the text true, in any
                                // case; anything else, such as 1, saves false.
                                setBanner(Boolean.parseBoolean(isBanner));
                            }
                        } catch (Exception e) {
                            // The local isBanner is out of scope here, so this re-saves the
                            // field's current value, which is true unless an earlier change set it
                            // otherwise.
                            setBanner(isBanner);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        // Realm must be initialised before the configuration is built and before RealmSingleton
        // opens the store.
        Realm.init(this);

        // Set the configuration for the Realm
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("expense_manager.realm")
                .schemaVersion(2) // Update schema version for migration
                .migration((realm, oldVersion, newVersion) -> {
                    // Get the schema
                    RealmSchema schema = realm.getSchema();

                    // If the old version is 1, perform necessary migrations
                    if (oldVersion == 1) {
                        // Create the new CustomReminder class if it wasn't present in version 1
                        schema.create("CustomReminder")
                                .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                .addField("title", String.class, FieldAttribute.REQUIRED)
                                .addField("amount", float.class)
                                .addField("dateTime", String.class, FieldAttribute.REQUIRED)
                                .addField("r_mode", String.class, FieldAttribute.REQUIRED)
                                .addField("description", String.class) // `description` can be nullable
                                .addField("hour", int.class)
                                .addField("minute", int.class)
                                .addField("disabled", boolean.class);

                        // Add new fields to the Category class if needed (version 1 -> 2 changes)
                        RealmObjectSchema categorySchema = schema.get("Category");
                        // All of this migration runs only when the file was at version 1; a file
                        // at any other older version gets no changes. Category can be absent from
                        // an old schema, in which case it gets no new fields.
                        if (categorySchema != null) {
                            categorySchema.addField("icon_dark", String.class) // nullable
                                    .addField("iconSmallDark", String.class); // nullable
                        }

                        // Create a new InternationalCurrency class for version 2
                        schema.create("InternationalCurrency")
                                .addField("id", int.class, FieldAttribute.PRIMARY_KEY) // Primary key for `id`
                                .addField("symbol", String.class, FieldAttribute.REQUIRED) // Required field for `symbol`
                                .addField("country", String.class, FieldAttribute.REQUIRED) // Required field for `country`
                                .addField("description", String.class, FieldAttribute.REQUIRED) // Required field for `description`
                                .addField("flag", String.class, FieldAttribute.REQUIRED) // Required field for `flag`
                                .addField("value", float.class); // Add `value` field as float

                        // Removes the Reminder class and its stored objects from the file.
                        schema.remove("Reminder");

                    }
                })
                .build();

// Set the default configuration for Realm
        Realm.setDefaultConfiguration(config);
        // Kept so that getRealmConfig and its aliases can hand the configuration out; they return
        // null before this line has run.
        realmConfig = config;

        // Each seed runs only on an empty table, so later user edits survive restarts; addAccounts
        // runs on every start but guards its own steps the same way.
        Realm realm = RealmSingleton.getRealm();
        if (realm.where(Currency.class).count() == 0) {
            addCurrencies(realm);
        }
        if (realm.where(Category.class).count() == 0) {
            addCategories(realm);
        }
        if (realm.where(InternationalCurrency.class).count() == 0) {
            addInternationalCurrencies();
        }
        addAccounts(realm);
        // After the store is opened with this configuration its schema version is 2, so this pass
        // rewrites the dark icon names of every category on each start, matching on the light icon
        // name. The ic_default names end in selected while the others end in seleted, matching the
        // seed arrays.
        if (realm.getVersion() == 2) {
            realm.executeTransaction(realm1 -> {
                RealmResults<Category> categories = realm1.where(Category.class).findAll();
                for (Category category : categories) {
                    // The icon is switched on directly, so each category needs a non-null icon
                    // here.
                    switch (category.getIcon()) {
                        case "ic_food_drinks":
                            category.setIcon_dark("food_drinks_dark");
                            category.setIconSmallDark("food_drinks_dark_seleted");
                            break;
                        case "ic_health":
                            category.setIcon_dark("health_dark");
                            category.setIconSmallDark("health_dark_seleted");
                            break;
                        case "ic_leisure":
                            category.setIcon_dark("leisure_dark");
                            category.setIconSmallDark("leisure_dark_seleted");
                            break;
                        case "ic_shopping":
                            category.setIcon_dark("shopping_dark");
                            category.setIconSmallDark("shopping_dark_seleted");
                            break;
                        case "ic_transportation":
                            category.setIcon_dark("transportation_dark");
                            category.setIconSmallDark("transportation_dark_seleted");
                            break;
                        case "ic_utilities":
                            category.setIcon_dark("utilities_dark");
                            category.setIconSmallDark("utilities_dark_seleted");
                            break;
                        case "ic_feul":
                            category.setIcon_dark("feul_dark");
                            category.setIconSmallDark("feul_dark_seleted");
                            break;
                        case "ic_mobile":
                            category.setIcon_dark("mobile_dark");
                            category.setIconSmallDark("mobile_dark_seleted");
                            break;
                        case "ic_train":
                            category.setIcon_dark("train_dark");
                            category.setIconSmallDark("train_dark_seleted");
                            break;
                        case "ic_trolly":
                            category.setIcon_dark("trolly_dark");
                            category.setIconSmallDark("trolly_dark_seleted");
                            break;
                        case "ic_salary":
                            category.setIcon_dark("salary_dark");
                            category.setIconSmallDark("salary_dark_seleted");
                            break;
                        case "ic_savings":
                            category.setIcon_dark("saving_dark");
                            category.setIconSmallDark("saving_dark_seleted");
                            break;
                        case "ic_default":
                            category.setIcon_dark("default_dark");
                            category.setIconSmallDark("default_dark_selected");
                            break;

                        // Icons not listed keep whatever dark names they already have.
                        default:
                            break;
                    }
                    realm1.insertOrUpdate(category);


                }
            });

        }
    }

    /**
     * Seeds 23 currencies with a value of 0 from four parallel arrays, one entry per index: GBP at
     * index 0 gets symbol £, country UK and flag uk. The loop bound is fixed at 23, so all four
     * arrays must keep that length and order.
     */
    private void addInternationalCurrencies() {
        String[] cur = new String[]{"GBP", "IDR", "ILS", "DKK", "INR", "CZK", "THB", "HRK", "MYR", "CNY", "BGN", "PHP", "SEK", "PLN", "ZAR", "ISK", "RON", "NZD", "JPY", "RUB", "KRW", "USD", "HUF"};
        String[] cur_symbol = new String[]{"£", "Rp", "₪", "kr", "₹", "Kč", "฿", "Kn", "RM", "¥", "лв", "₱", "kr", "zł", "R", "Kr", "L", "$", "¥", "р", "₩", "$", "Ft"};
        String[] cur_names = new String[]{"UK", "Indonesia", "Israel", "Denmark", "India", "Czech", "Thailand", "Croatia", "Malaysia", "China", "Bulgaria", "Philippines", "Sweden", "Poland", "South Africa", "Iceland", "Romania", "New Zealand", "Japan", "Russia", "South Korea", "USA", "Hungary"};
        String[] cur_flags = new String[]{"uk", "id", "il", "dk", "in", "cz", "th", "hr", "my", "cn", "bg", "ph", "se", "pl", "za", "is", "ro", "nz", "jp", "ru", "kr", "us", "hu"};
        for (int i = 0; i < 23; i++) {
            InternationalCurrency currency = new InternationalCurrency();
            currency.setSymbol(cur_symbol[i]);
            currency.setCountry(cur_names[i]);
            currency.setDescription(cur[i]);
            currency.setFlag(cur_flags[i]);
            currency.setValue(0f);
            // Each currency is written in its own transaction on the Realm from RealmSingleton,
            // giving 23 separate commits.
            RealmSingleton.getRealm().executeTransaction(realm -> {
                realm.insertOrUpdate(currency);
            });
        }
    }

    /**
     * Seeds the 13 default categories inside one transaction from parallel arrays indexed alike;
     * for example, index 11 gets the name Salary, the icon ic_savings, primitive true and expense
     * false. Entries with expense false become the income categories when addAccounts runs
     * afterwards.
     */
    private void addCategories(final Realm realm) {
        realm.executeTransaction(realm1 -> {
            final String[] categories = new String[]{"Food & Drinks", "Health", "Leisure", "Shopping", "Transportation", "Utilities", "No Name", "No Name", "No Name", "No Name", "No Name", "Salary", "Saving"};
            final String[] icons = new String[]{"ic_food_drinks", "ic_health", "ic_leisure", "ic_shopping", "ic_transportation", "ic_utilities", "ic_feul", "ic_mobile", "ic_train", "ic_trolly", "ic_salary", "ic_savings", "ic_default"};
            final String[] icons_dark = new String[]{"food_drinks_dark", "health_dark", "leisure_dark", "shopping_dark", "transportation_dark", "utilities_dark", "feul_dark", "mobile_dark", "train_dark", "trolly_dark", "salary_dark", "saving_dark", "default_dark"};

            final String[] iconSmall = new String[]{"ic_food_drinks_cat", "ic_health_cat", "ic_leisure_cat", "ic_shopping_cat", "ic_transportation_cat", "ic_utilities_cat", "ic_feul_cat", "ic_mobile_cat", "ic_train_cat", "ic_trolly_cat", "ic_salary_cat", "ic_savings_cat", "ic_default_cat"};
            final String[] iconSmallDark = new String[]{"food_drinks_dark_seleted", "health_dark_seleted", "leisure_dark_seleted", "shopping_dark_seleted", "transportation_dark_seleted", "utilities_dark_seleted", "feul_dark_seleted", "mobile_dark_seleted", "train_dark_seleted", "trolly_dark_seleted", "salary_dark_seleted", "saving_dark_seleted", "default_dark_selected"};
            // primitives later becomes each slot's default flag in addAccounts; expenses marks
            // only the last two, Salary and Saving, as income.
            final boolean[] primitives = new boolean[]{true, true, true, true, true, true, false, false, false, false, false, true, true};
            final boolean[] expenses = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, false, false};
            for (int i = 0; i < categories.length; i++) {
                Category category = new Category();
                category.setName(categories[i]);
                category.setIcon(icons[i]);
                category.setIcon_dark(icons_dark[i]);
                category.setIconSmall(iconSmall[i]);
                category.setIconSmallDark(iconSmallDark[i]);
                category.setExpense(expenses[i]);
                category.setPrimitive(primitives[i]);
                category.setCustom(true);
                // A failed insert is swallowed so the remaining categories are still written in
                // the same transaction.
                try {
                    realm1.insertOrUpdate(category);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Seeds nine currency symbols in one transaction; only the first, $, is marked selected, so a
     * fresh store starts with exactly one selected currency.
     */
    private void addCurrencies(final Realm realm) {
        realm.executeTransaction(realm1 -> {
            final String[] currencyList = new String[]{"$", "€", "¥", "£", "CHF", "SEK", "Rs", "₹", "NT$"};
            for (int i = 0; i < currencyList.length; i++) {
                Currency currency = new Currency();
                currency.setSymbol(currencyList[i]);
                if (i == 0)
                    currency.setSelected(true);
                try {
                    realm1.insertOrUpdate(currency);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Single listener registered by a screen; setting another replaces it, and executeSwitch does
     * nothing while it is null.
     */
    private SwitchFragment switchFragment;

    public SwitchFragment getSwitchFragment() {
        return switchFragment;
    }

    public void setSwitchFragment(SwitchFragment switchFragment) {
        this.switchFragment = switchFragment;
    }

    public void setAddNew(AddNew addNew) {
        this.addNew = addNew;
    }

    /**
     * Forwards to the registered SwitchFragment; calls made before one is set are dropped.
     */
    public void executeSwitch(int categoryId, String categoryName, int iconId, CalendarHelper calendarHelper, boolean isExpense) {
        if (switchFragment != null) {
            switchFragment._switch(categoryId, categoryName, iconId, calendarHelper, isExpense);
        }
    }


    /**
     * Like executeAddIncome, forwards the transaction id to the AddNew listener and does nothing
     * without one.
     */
    public void executeAddExpense(int transactionId) {
        if (addNew != null) {
            addNew.addExpense(transactionId);
        }
    }

    public void executeAddIncome(int transactionId) {
        if (addNew != null) {
            addNew.addIncome(transactionId);
        }
    }

    /**
     * Banner flag, true from onCreate until the remote listener sets it; setBanner also saves it
     * under Constants.IsBannerAd.
     */
    private boolean isBanner;

    public void setBanner(boolean banner) {
        isBanner = banner;
        PreferenceUtils.getInstance(this).setValue(Constants.IsBannerAd, isBanner);
    }

    public void setVc(int vc) {
        this.vc = vc;
        // the later main screen reads the remote version from this setting
        PreferenceUtils.getInstance(this).setValue("app_version", vc);
    }

    public int getVc() {
        return vc;
    }

    public int getAdCounter() {
        return adCounter;
    }

    /**
     * Returns the ad it showed, or null when the purchase flag is set, no connection is reported
     * or no ad is loaded; in that last case a load starts for next time. The counter rises before
     * the ad check, so calls without a ready ad still count. The loaded ad stays in the field
     * after showing, and the dismiss callback set in loadAd handles the reload.
     */
    public AdManagerInterstitialAd showIntersitial(AppCompatActivity activity) {
        if (!PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)
                && Constants.isNetworkConnectionAvailable(this)) {
            adCounter++;
            if (mAdManagerInterstitialAd != null) {
                mAdManagerInterstitialAd.show(activity);
                return mAdManagerInterstitialAd;
            } else loadAd();
        }

        return null;

    }

    /**
     * Requests one interstitial when ads are allowed and adFailed is 0, 1, 2 or 3. After four
     * failures in a row, no further request is made in this process, because only a successful
     * load resets the count.
     */
    public void loadAd() {
        Log.d("Admob: ", "Failed for " + adFailed + " times");
        if (!PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)
                && Constants.isNetworkConnectionAvailable(this) && adFailed <= 3) {
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(this, getString(R.string.interstitial), adRequest, new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mAdManagerInterstitialAd = null;
                    adFailed++;
                }

                @Override
                public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    // A successful load clears the failure count and replaces any earlier ad.
                    adFailed = 0;
                    mAdManagerInterstitialAd = interstitialAd;
                    // This dismiss callback applies to ads shown through showIntersitial;
                    // showInterstitialAd replaces it with its own.
                    mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // The next ad is requested as soon as this one closes.
                            loadAd();
                            // Offer the purchase dialog after the first ad and then every third one
                            if (adCounter == 1 || (adCounter != 0 && adCounter % 3 == 0)) {
                                // The dialog needs an IndexActivity given through setContext; any
                                // other context, or an exception while showing, skips it. With
                                // adCounter at 1, 3, 6 or 9 the dialog is offered; at 2, 4 or 5 it
                                // is not.
                                try {
                                    if (getContext() != null && getContext() instanceof IndexActivity)
                                        Constants.showPurchaseDialog(getContext(), (AppCompatActivity) getContext());
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                }
            });
        } else Log.d("Admob: ", "Failed!");


    }

    /**
     * Notifies the registered CurrencyPicker, if any; refreshCurrencies calls this too.
     */
    public void executePicker() {
        if (currencyPicker != null) {
            currencyPicker.onCurrencyPicked();
        }
    }

    /**
     * Date helper shared between screens through the getter and setter; it stays null until a
     * screen sets it.
     */
    private CalendarHelper calendarHelper;

    public CalendarHelper getCalendarHelper() {
        return calendarHelper;
    }

    public void setCalendarHelper(CalendarHelper calendarHelper) {
        this.calendarHelper = calendarHelper;
    }

    public void setAdCounter(final int adCounter) {
        this.adCounter = adCounter;
    }

    public boolean isReadyToPurchase() {
        return readyToPurchase;
    }

    public void setReadyToPurchase(boolean readyToPurchase) {
        this.readyToPurchase = readyToPurchase;
    }

    /**
     * Activity last passed to setContext; the purchase dialog after a dismissed ad and the
     * no-argument showAd both look at it.
     */
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Same category seed values as the local arrays in addCategories, in the same index order.
     */
    String[] categories = new String[]{"Food & Drinks", "Health", "Leisure", "Shopping", "Transportation", "Utilities", "No Name", "No Name", "No Name", "No Name", "No Name", "Salary", "Saving"};
    String[] icons = new String[]{"ic_food_drinks", "ic_health", "ic_leisure", "ic_shopping", "ic_transportation", "ic_utilities", "ic_feul", "ic_mobile", "ic_train", "ic_trolly", "ic_salary", "ic_savings", "ic_default"};
    String[] icons_dark = new String[]{"food_drinks_dark", "health_dark", "leisure_dark", "shopping_dark", "transportation_dark", "utilities_dark", "feul_dark", "mobile_dark", "train_dark", "trolly_dark", "salary_dark", "saving_dark", "default_dark"};

    String[] iconSmall = new String[]{"ic_food_drinks_cat", "ic_health_cat", "ic_leisure_cat", "ic_shopping_cat", "ic_transportation_cat", "ic_utilities_cat", "ic_feul_cat", "ic_mobile_cat", "ic_train_cat", "ic_trolly_cat", "ic_salary_cat", "ic_savings_cat", "ic_default_cat"};
    String[] iconSmallDark = new String[]{"food_drinks_dark_seleted", "health_dark_seleted", "leisure_dark_seleted", "shopping_dark_seleted", "transportation_dark_seleted", "utilities_dark_seleted", "feul_dark_seleted", "mobile_dark_seleted", "train_dark_seleted", "trolly_dark_seleted", "salary_dark_seleted", "saving_dark_seleted", "default_dark_selected"};

    // ---- Members the later (Kotlin) screens call ----

    private static final String[] CATEGORY_COLORS = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#009688",
            "#4CAF50", "#FF9800", "#795548", "#607D8B", "#CDDC39", "#4FBEA3", "#FFC107"};
    private RealmConfiguration realmConfig;
    /**
     * Set by the MobileAds initialization callback and reported by isInitialized.
     */
    private boolean adsInitialized;
    private boolean signingIn;
    private com.renralin.appsol.expensemanager.utils.BillingHelper billing;
    /**
     * Callbacks added through addPurchaseCallback; nothing here removes them, so each one runs on
     * every later purchase or restore.
     */
    private final java.util.List<Runnable> purchaseCallbacks = new java.util.ArrayList<>();
    private com.renralin.appsol.expensemanager.interfaces.AccountPicker accountPicker;

    /**
     * The later screens keep entries per account and show the home categories through Account2
     * slots. A store without accounts gets the default account, which the entries stored so far
     * join; a store without slots gets one per category, on home for the categories in use, and
     * each category gets a colour and its income side.
     */
    private void addAccounts(Realm realm) {
        // Both steps share one transaction and each runs only on an empty table, so a repeated
        // start changes nothing once they have rows.
        realm.executeTransaction(realm1 -> {
            if (realm1.where(com.renralin.appsol.expensemanager.models.Account.class).count() == 0) {
                com.renralin.appsol.expensemanager.models.Account account =
                        new com.renralin.appsol.expensemanager.models.Account();
                account.setName("Cash");
                account.setIcon("ic_cash_in_hand");
                account.setIconColor("#4FBEA3");
                account.setDefault(true);
                account.setCreatedAt(new java.util.Date());
                // The account is inserted before the loop so entries can point to it; every
                // existing entry, whatever its side, moves into this account.
                realm1.insert(account);
                for (com.renralin.appsol.expensemanager.models.Transaction transaction
                        : realm1.where(com.renralin.appsol.expensemanager.models.Transaction.class).findAll()) {
                    transaction.setAccount(account);
                    transaction.setAccountId(account.getId());
                    // fills isIncome
                    transaction.setExpense(transaction.isExpense());
                }
            }
            if (realm1.where(com.renralin.appsol.expensemanager.models.Account2.class).count() == 0) {
                // positions[0] counts expense slots and positions[1] counts income slots, so each
                // side is numbered from 0 on its own. With the default categories, the 11 expense
                // ones get positions 0 to 10, and Salary and Saving get 0 and 1.
                int[] positions = new int[2];
                // Sorted by category id, so the numbering and colours follow id order.
                for (Category category : realm1.where(Category.class).sort(Constants.CATEGORY_COL_ID).findAll()) {
                    category.setIncome(!category.isExpense());
                    if (category.getIconColor() == null)
                        category.setIconColor(CATEGORY_COLORS[(positions[0] + positions[1]) % CATEGORY_COLORS.length]);
                    com.renralin.appsol.expensemanager.models.Account2 slot =
                            new com.renralin.appsol.expensemanager.models.Account2();
                    slot.setCategory(category);
                    slot.setCategoryId(category.getId());
                    slot.setIncome(category.isIncome());
                    slot.setPosition(positions[category.isIncome() ? 1 : 0]++);
                    // Primitive categories become default slots; for the seeded set these are the
                    // first six expense ones plus Salary and Saving.
                    slot.setDefault(category.isPrimitive());
                    realm1.insert(slot);
                }
            }
        });
    }

    /**
     * Returns the configuration built in onCreate; getRealmSettings and getDatabaseSettings return
     * the same object.
     */
    public RealmConfiguration getRealmConfig() {
        return realmConfig;
    }

    public RealmConfiguration getRealmSettings() {
        return realmConfig;
    }

    public RealmConfiguration getDatabaseSettings() {
        return realmConfig;
    }

    /**
     * Reads the purchase flag from preferences on each call, so a purchase takes effect in every
     * caller without a restart.
     */
    public boolean isPremium() {
        return PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false);
    }

    public boolean isPurchased() {
        return isPremium();
    }

    /**
     * Created on first request and reused after that.
     */
    public com.renralin.appsol.expensemanager.utils.BillingHelper getBilling() {
        if (billing == null)
            billing = new com.renralin.appsol.expensemanager.utils.BillingHelper(this);
        return billing;
    }

    public boolean isBillingReady() {
        return isReadyToPurchase();
    }

    /**
     * Each callback runs when a purchase completes or owned products are restored.
     */
    public void addPurchaseCallback(Runnable callback) {
        purchaseCallbacks.add(callback);
    }

    /**
     * Iterates over a copy so that a callback may add another without disturbing the loop; an
     * added callback first runs on the next event.
     */
    private void runPurchaseCallbacks() {
        for (Runnable callback : new java.util.ArrayList<>(purchaseCallbacks))
            callback.run();
    }

    // The ad SDK starts once a network is available; an interstitial is ready once one has loaded.

    public boolean isInitialized() {
        return adsInitialized;
    }

    public boolean isInterstitialReady() {
        return mAdManagerInterstitialAd != null;
    }

    public boolean isAdLoaded() {
        return isInterstitialReady();
    }

    /**
     * True only while no purchase is recorded and an ad has loaded; canShowInterstitialAd and
     * shouldShowAd give the same answer.
     */
    public boolean canShowInterstitial() {
        return !isPremium() && isInterstitialReady();
    }

    public boolean canShowInterstitialAd() {
        return canShowInterstitial();
    }

    public boolean shouldShowAd() {
        return canShowInterstitial();
    }

    /**
     * Shows the loaded interstitial over the overlay and loading views and runs onDone when it
     * closes. Without a loaded ad, or after the purchase, onDone runs at once (and an ad starts
     * loading for the next time). The views may be null, and so may onDone.
     */
    public void showInterstitialAd(android.app.Activity activity, android.view.View overlay, android.view.View loading,
                                   Runnable onDone) {
        // Taking the ad and clearing the field before showing means isInterstitialReady is false
        // while the ad is on screen, and a second call cannot show the same ad again.
        AdManagerInterstitialAd ad = isPremium() ? null : mAdManagerInterstitialAd;
        if (ad == null) {
            loadAd();
            endAd(overlay, loading, onDone);
            return;
        }
        mAdManagerInterstitialAd = null;
        if (overlay != null)
            overlay.setVisibility(android.view.View.VISIBLE);
        if (loading != null)
            loading.setVisibility(android.view.View.VISIBLE);
        // This callback replaces the one set in loadAd, so ads shown here neither raise adCounter
        // nor offer the purchase dialog. Both closing the ad and failing to show it start a reload
        // and then run onDone.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadAd();
                endAd(overlay, loading, onDone);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                loadAd();
                endAd(overlay, loading, onDone);
            }
        });
        ad.show(activity);
    }

    /**
     * Hides both views and runs onDone; the no-ad path and both ad callbacks share it, so every
     * path ends the same way.
     */
    private void endAd(android.view.View overlay, android.view.View loading, Runnable onDone) {
        if (overlay != null)
            overlay.setVisibility(android.view.View.GONE);
        if (loading != null)
            loading.setVisibility(android.view.View.GONE);
        if (onDone != null)
            onDone.run();
    }

    public void showInterstitial(android.app.Activity activity, android.view.View overlay, android.view.View loading,
                                 Runnable onDone) {
        showInterstitialAd(activity, overlay, loading, onDone);
    }

    public void showAd(android.app.Activity activity, android.view.View overlay, android.view.View loading,
                       Runnable onDone) {
        showInterstitialAd(activity, overlay, loading, onDone);
    }

    /**
     * Shows the interstitial over the activity the app was last given (setContext).
     */
    public void showAd() {
        // Without an AppCompatActivity from setContext, nothing is shown and only a load is
        // started.
        if (getContext() instanceof AppCompatActivity)
            showIntersitial((AppCompatActivity) getContext());
        else
            loadAd();
    }

    /**
     * Loads every AdView in the container as an adaptive banner of the screen's width; after the
     * purchase the container is hidden instead.
     */
    public void loadBannerAd(Context context, android.view.ViewGroup container) {
        // After a purchase, the container is hidden and no request is made.
        if (isPremium()) {
            container.setVisibility(android.view.View.GONE);
            return;
        }
        // The banner width is the screen width in dp, truncated: 1080 pixels at density 2.75 gives
        // 392. Only direct children that are AdView instances are loaded; nested ones are skipped.
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof com.google.android.gms.ads.AdView) {
                com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) container.getChildAt(i);
                adView.setAdSize(com.google.android.gms.ads.AdSize
                        .getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (metrics.widthPixels / metrics.density)));
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        }
    }

    /**
     * Alias for loadBannerAd, with the activity as the context.
     */
    public void showBanner(android.app.Activity activity, android.view.ViewGroup container) {
        loadBannerAd(activity, container);
    }

    /**
     * Shows the tutorial overlay; a tap on it or on its target hides it and runs onDone.
     */
    public void showCoachMark(android.app.Activity activity, android.view.View layout, android.view.View target,
                              Runnable onDone) {
        // onDone, layout and target must all be non-null here, unlike in showInterstitialAd; one
        // listener serves both views.
        android.view.View.OnClickListener done = v -> {
            layout.setVisibility(android.view.View.GONE);
            onDone.run();
        };
        layout.setOnClickListener(done);
        target.setOnClickListener(done);
        // The overlay becomes visible only after both listeners are in place.
        layout.setVisibility(android.view.View.VISIBLE);
    }

    public void setSigningIn(boolean signingIn) {
        this.signingIn = signingIn;
    }

    /**
     * handleIncomeClick and handleExpenseClick forward to the AddNew listener in the same way as
     * the execute methods.
     */
    public void handleIncomeClick(int id) {
        executeAddIncome(id);
    }

    public void handleExpenseClick(int id) {
        executeAddExpense(id);
    }

    /**
     * Opens the entry with this id in the add-income or add-expense form, by its side.
     */
    public void openTransactionDetails(int id) {
        // The side is decided from the stored entry: an income entry opens the income form, while
        // an expense entry, or an id with no match, opens the expense form.
        com.renralin.appsol.expensemanager.models.Transaction transaction = RealmSingleton.getRealm()
                .where(com.renralin.appsol.expensemanager.models.Transaction.class)
                .equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
        if (transaction != null && transaction.isIncome())
            executeAddIncome(id);
        else
            executeAddExpense(id);
    }

    public void openTransferDetails(int id) {
        openTransactionDetails(id);
    }

    public void refreshCurrencies() {
        executePicker();
    }

    public void setAccountPicker(com.renralin.appsol.expensemanager.interfaces.AccountPicker accountPicker) {
        this.accountPicker = accountPicker;
    }

    /**
     * Forwards the chosen account and side to the AccountPicker registered by setAccountPicker;
     * without one, the choice is dropped.
     */
    public void onAccountSelected(com.renralin.appsol.expensemanager.models.AccountModel account, boolean isExpense) {
        if (accountPicker != null) {
            accountPicker.onAccountPicked(account, isExpense);
        }
    }
}
