/*
 * Settings go through PreferenceUtils and data through RealmSingleton's Realm. Nothing here caches
 * a value, so each call reads the current state. The toggles read a flag and store its opposite.
 * Currency selection keeps at most one selected row: changeCurrency and addOrUpdateCustomCurrency
 * both clear the others inside one Realm transaction, and getSelectedCurrencySymbol reads
 * whichever row is left. Several public names are aliases of one value or one method, so either
 * name reaches the same key or code.
 */
package com.renralin.appsol.expensemanager.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Realm field names, preference and extra keys, and the small helpers every screen shares
 * (theme, chart mode, network, drawables by name, currency formatting, native ads, remove-ads
 * dialog). The TRANSACTION_, CATEGORY_, CURRENCY_ and REMINDER_ values are the models' field
 * names, because Realm queries name the Java fields.
 */
public class Constants {

    public static final String TRANSACTION_COL_ID = "id";
    public static final String TRANSACTION_COL_AMOUNT = "amount";
    public static final String TRANSACTION_COL_CATEGORY_ID = "categoryId";
    public static final String TRANSACTION_COL_DATE = "date";
    public static final String TRANSACTION_COL_DAY = "day";
    public static final String TRANSACTION_COL_MONTH = "month";
    public static final String TRANSACTION_COL_YEAR = "year";
    public static final String TRANSACTION_COL_IS_EXPENSE = "isExpense";

    public static final String CATEGORY_COL_PRIMITIVE = "primitive";
    // Also the Bundle key of the expense flag handed to the category screens.
    public static final String CATEGORY_COL_IS_EXPENSE = "isExpense";
    /**
     * Realm matches the value, not the constant's name, so the value must stay spelled as the
     * model field "isBudgetEnable".
     */
    public static final String CATEGORY_COL_IS_BUDGET_ENABLED = "isBudgetEnable";
    // Bundle keys of a category handed between screens.
    public static final String CATEGORY_COL_ID = "id";
    public static final String CATEGORY_COL_NAME = "name";
    public static final String CATEGORY_COL_ICON = "icon";
    public static final String CATEGORY_COL_ICON_DARK = "icon_dark";
    public static final String CATEGORY_COL_ICON_SMALL = "iconSmall";
    public static final String CATEGORY_COL_ICON_SMALL_DARK = "iconSmallDark";

    /**
     * The id constants of transactions, categories, currencies and reminders all hold "id".
     * Swapping one for another still queries the right field; only the model class differs.
     */
    public static final String CURRENCY_COL_ID = "id";

    // Field of CustomReminder and also the Intent extra carrying a reminder id.
    public static final String CUSTOM_REMINDER_ID = "id";
    public static final String REMINDER_ID = "id";
    public static final String REMINDER_HH = "hour";

    // Preference key of the period name and Bundle key of the period's CalendarHelper.
    public static final String FISCAL_PERIOD = "fiscal_period";
    // Tag of the add sheet opened from a reminder notification, and the extra that asks for it.
    public static final String FROM_NOTIFICATION = "from_notification";
    /**
     * Preference set once the lifetime remove-ads purchase succeeds. showPurchaseDialog reads it,
     * defaulting to false, to skip the offer. PREF_AD_REMOVED is the same key.
     */
    public static final String IAP = "iap_purchased";
    public static final String IsBannerAd = "is_banner_ad";
    public static final String ShowAd = "show_ad";
    public static final String HasRated = "has_rated";
    public static final String Showcase_Expense = "showcase_expense";
    public static final String Showcase_Income = "showcase_income";
    public static final String Showcase_Budget = "showcase_budget";

    // Names used by the later (Kotlin) screens for the same store and settings.
    public static final String ACCOUNT_ID_FIELD = "accountId";
    /**
     * These refer to the TRANSACTION_COL_ constants rather than repeating the strings, so changing
     * one of those values changes these too.
     */
    public static final String DATE_FIELD = TRANSACTION_COL_DATE;
    public static final String DAY_FIELD = TRANSACTION_COL_DAY;
    public static final String MONTH_FIELD = TRANSACTION_COL_MONTH;
    public static final String YEAR_FIELD = TRANSACTION_COL_YEAR;
    // Clear data deletes what the user added and keeps the defaults: the accounts that are not the
    // default one, the categories that were not seeded (the seed marks them isCustom) and the
    // currencies the user typed (not primitive).
    public static final String COLUMN_ACCOUNT_TYPE = "type";
    public static final String COLUMN_IS_DEFAULT = "isDefault";
    public static final String COLUMN_IS_CUSTOM = "isCustom";
    public static final String COLUMN_CURRENCY_PRIMITIVE = "primitive";
    public static final String COLUMN_CURRENCY_SELECTED = "selected";
    public static final String COLUMN_CURRENCY_ID = "id";
    /**
     * A period name as FiscalPeriodHelper takes it; CalendarUtils falls back to it for "Custom".
     */
    public static final String F_P_MONTH = "Month";
    public static final String PREF_FISCAL_PERIOD = FISCAL_PERIOD;
    public static final String PREF_AD_REMOVED = IAP;

    /**
     * Preference key behind isDarkTheme, switchTheme and applyTheme. Unset reads as false, the
     * light theme.
     */
    private static final String DARK_THEME = "dark_theme";
    // HomeFragment also reads this key directly.
    private static final String PIE_CHART = "pie_chart";
    /**
     * Product id sent to the processor's purchase call; it has to match the product id listed in
     * the store.
     */
    private static final String REMOVE_ADS_PRODUCT = "lifetime_ads_remove";
    /**
     * Same value as COLUMN_CURRENCY_PRIMITIVE. A row with it false is the user's custom currency.
     */
    private static final String CURRENCY_COL_PRIMITIVE = "primitive";

    public static boolean isDarkTheme(Context context) {
        return PreferenceUtils.getInstance(context).getBoolanValue(DARK_THEME, false);
    }

    /**
     * Must run before setContentView so the layout is inflated with the chosen theme.
     */
    public static void applyTheme(Context context, Activity activity) {
        activity.setTheme(isDarkTheme(context) ? R.style.MyTheme_Dark : R.style.MyTheme);
    }

    public static void switchTheme(Activity activity) {
        // This only stores the flipped flag. Nothing on screen changes until applyTheme runs
        // again, as when the activity is recreated.
        PreferenceUtils.getInstance(activity).setValue(DARK_THEME, !isDarkTheme(activity));
    }

    public static boolean isPieChart(Context context) {
        return PreferenceUtils.getInstance(context).getBoolanValue(PIE_CHART, false);
    }

    public static void switchChart(Context context) {
        // This only stores the flipped flag; the chart follows when a screen reads isPieChart
        // again. Unset reads as false.
        PreferenceUtils.getInstance(context).setValue(PIE_CHART, !isPieChart(context));
    }

    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline. So
        // does a network that exists but isn't connected.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnectionAvailable(context);
    }

    /**
     * Drawable id of an icon or flag by name, 0 when there is none. Flags are stored by country
     * code ("uk", "in", "is"); codes that are Java keywords can't name a resource, so every flag
     * drawable is named "flag_" + code.
     */
    public static int getIdentifier(Context context, String name) {
        // A null name returns 0 before any lookup, the same answer as an unknown name.
        if (name == null)
            return 0;
        // Resources.getIdentifier returns 0 for no match. Example "uk": with no drawable named
        // "uk", the second lookup tries "flag_uk"; if that is missing too, the result stays 0.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0)
            id = context.getResources().getIdentifier("flag_" + name, "drawable", context.getPackageName());
        return id;
    }

    /**
     * The flag drawable as a model Glide can load.
     */
    public static int getResource(Context context, String flagName) {
        return getIdentifier(context, flagName);
    }

    public static String getSelectedCurrencySymbol() {
        // With no selected currency the symbol is "", so text built as symbol plus space starts
        // with a bare space.
        Currency currency = RealmSingleton.getRealm().where(Currency.class).equalTo(COLUMN_CURRENCY_SELECTED, true).findFirst();
        return currency != null ? currency.getSymbol() : "";
    }

    /**
     * Rounded to cents: 12.0 gives "12", 12.50 gives "12.5", 3.456 gives "3.46"; large amounts are
     * written out, never in E notation.
     */
    public static String removeTrailingZero(float value) {
        // The float goes through its shortest decimal string, so 0.1f is read as 0.1 rather than
        // the binary value's long expansion. Large floats print as "1.0E10", which BigDecimal
        // parses and toPlainString writes as 10000000000.
        return removeTrailingZero(String.valueOf(value));
    }

    public static String removeTrailingZero(String value) {
        try {
            // Rounding comes before stripping, and the digits come from the string, so "2.005"
            // rounds exactly to 2.01. toPlainString matters after stripping: "100.00" strips to
            // 1E+2 and is written as "100".
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text that isn't a number comes back unchanged and untrimmed. A null value is not
            // caught here, since trim throws NullPointerException.
            return value;
        }
    }

    /**
     * The custom symbol becomes the only selected currency. A custom symbol saved earlier is
     * overwritten rather than kept beside the new one.
     */
    public static void addOrUpdateCustomCurrency(Currency currency) {
        Realm realm = RealmSingleton.getRealm();
        realm.executeTransaction(realm1 -> {
            // Every selected row is cleared first, so the inserted currency is the only one that
            // can be selected afterwards.
            RealmResults<Currency> selected = realm1.where(Currency.class).equalTo(COLUMN_CURRENCY_SELECTED, true).findAll();
            for (Currency c : selected) {
                c.setSelected(false);
            }
            Currency custom = realm1.where(Currency.class).equalTo(CURRENCY_COL_PRIMITIVE, false).findFirst();
            // Taking the existing custom row's id makes insertOrUpdate, which matches by primary
            // key, replace that row. With no custom row yet, the currency keeps the id it came
            // with.
            if (custom != null)
                currency.setId(custom.getId());
            realm1.insertOrUpdate(currency);
        });
    }

    public static void changeCurrency(int currencyId) {
        RealmSingleton.getRealm().executeTransaction(realm -> {
            for (Currency c : realm.where(Currency.class).findAll()) {
                // Exactly the matching id ends up selected. An id that no row has leaves none
                // selected, and the symbol then reads as "".
                c.setSelected(c.getId() == currencyId);
            }
        });
    }

    /**
     * The three public binders run one method. The big and small layouts differ only in which ad_
     * views they hold; absent views come back null and are skipped.
     */
    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAd(nativeAd, adView);
    }

    public static void populateUnifiedNativeAdViewSmall(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAd(nativeAd, adView);
    }

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAd(nativeAd, adView);
    }

    /**
     * Binds the ad's assets to the ad_* views of unified_ad or unified_ad_small; the media view is
     * optional. A missing asset hides its view.
     */
    private static void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        if (mediaView != null)
            adView.setMediaView(mediaView);

        // The casts fix the view types: ad_headline, ad_body and ad_advertiser must be TextViews,
        // ad_call_to_action a Button and ad_app_icon an ImageView.
        if (adView.getHeadlineView() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (adView.getBodyView() != null) {
            // INVISIBLE keeps the view's space so the layout doesn't shift; only the icon uses
            // GONE and collapses.
            adView.getBodyView().setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (adView.getMediaView() != null) {
            adView.getMediaView().setVisibility(nativeAd.getMediaContent() == null ? View.INVISIBLE : View.VISIBLE);
            if (nativeAd.getMediaContent() != null)
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        if (adView.getCallToActionView() != null) {
            adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        if (adView.getAdvertiserView() != null) {
            adView.getAdvertiserView().setVisibility(nativeAd.getAdvertiser() == null ? View.INVISIBLE : View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        // This runs after every asset view is registered, so the ad is attached to the full set of
        // views above.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Offers the one-time "lifetime_ads_remove" purchase. The billing callback in ExpenseManagerApp
     * stores IAP once the purchase goes through.
     */
    public static void showPurchaseDialog(Context context, AppCompatActivity activity) {
        // Already bought: a toast instead of the dialog, and no billing call.
        if (PreferenceUtils.getInstance(context).getBoolanValue(IAP, false)) {
            Toast.makeText(context, R.string.ads_already_removed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The application object must be an ExpenseManagerApp, or this cast throws.
        ExpenseManagerApp app = (ExpenseManagerApp) context.getApplicationContext();
        new AlertDialog.Builder(activity, isDarkTheme(context) ? R.style.AlertDialogStyleDark : R.style.AlertDialogStyle)
                .setTitle(R.string.remove_ads_title)
                .setMessage(R.string.remove_ads_message)
                .setPositiveButton(R.string.remove_ads_buy, (dialog, which) -> {
                    // Readiness is checked when Buy is tapped, not when the dialog opens, so
                    // billing that becomes ready meanwhile is used.
                    if (app.isReadyToPurchase() && app.getBillingProcessor() != null)
                        app.getBillingProcessor().purchase(activity, REMOVE_ADS_PRODUCT);
                    else
                        Toast.makeText(context, R.string.billing_not_ready, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * One CSV field (RFC 4180): quoted, with inner quotes doubled, when it holds a comma, a quote,
     * CR or LF; otherwise as it is.
     */
    public static String csvField(String value) {
        // valueOf turns null into the text "null" instead of throwing.
        String field = String.valueOf(value);
        if (field.contains(",") || field.contains("\"") || field.contains("\r") || field.contains("\n")) {
            // Example: say "hi", ok becomes "say ""hi"", ok". The comma forces the quotes, and
            // each inner quote is doubled.
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }
}
