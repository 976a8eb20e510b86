/*
 * Gathers string keys and small helpers for the Kotlin screens. Most constants are aliases of a
 * few strings taken from Constants, so any alias works the same in a query, a Bundle or a
 * preference. The helpers read settings through PrefsManager at call time and pass currency,
 * network, theme and ad work to Constants. The statistics pages format every amount through
 * formatAmount.
 */
package com.renralin.appsol.expensemanager.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.renralin.appsol.expensemanager.models.Currency
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Keys and helpers of the later (Kotlin) screens. The screens name one model field, setting or
 * extra in several ways; each group below is one string, so what one screen writes another reads.
 * Field names are the models' Java fields, because Realm queries name them.
 */
class AppUtils {
    companion object {
        // Transaction (and Account, whose key field is accountId too)
        const val ACCOUNT_ID = Constants.ACCOUNT_ID_FIELD
        const val ACCOUNT_ID_COLUMN = ACCOUNT_ID
        const val KEY_ACCOUNT_ID = ACCOUNT_ID
        const val Acct_Id = ACCOUNT_ID
        const val TXN_ACCOUNT_ID = ACCOUNT_ID
        const val ACCOUNT_ID_EXTRA = ACCOUNT_ID
        const val ACCOUNT_PK = ACCOUNT_ID
        const val KEY_ID = ACCOUNT_ID
        /**
         * This is Transaction's category id field, which Account2 queries use too through
         * ACCOUNT_CATEGORY_ID.
         */
        const val CATEGORY_ID = Constants.TRANSACTION_COL_CATEGORY_ID
        const val TRANSACTION_CATEGORY_ID = CATEGORY_ID
        const val DATE = Constants.TRANSACTION_COL_DATE
        const val DATE_COLUMN = DATE
        const val DATE_FIELD = DATE
        const val TXN_DATE = DATE
        const val SORT_DATE = DATE
        const val DAY = Constants.TRANSACTION_COL_DAY
        const val DAY_COLUMN = DAY
        const val KEY_DAY = DAY
        const val txt_DAY = DAY
        const val TXN_DAY = DAY
        const val MONTH = Constants.TRANSACTION_COL_MONTH
        const val MONTH_COLUMN = MONTH
        const val KEY_MONTH = MONTH
        const val txt_MONTH = MONTH
        const val TXN_MONTH = MONTH
        const val YEAR = Constants.TRANSACTION_COL_YEAR
        const val YEAR_COLUMN = YEAR
        const val KEY_YEAR = YEAR
        const val txt_YEAR = YEAR
        const val TXN_YEAR = YEAR
        const val AMOUNT = Constants.TRANSACTION_COL_AMOUNT
        const val AMOUNT_COLUMN = AMOUNT
        const val AMOUNT_FIELD = AMOUNT
        const val TXN_AMOUNT = AMOUNT
        // The income side (Transaction, Category and Account2), also the extra of the side
        const val IS_INCOME = "isIncome"
        const val TRANSACTION_IS_INCOME = IS_INCOME
        const val IS_INCOME_COLUMN = IS_INCOME
        const val INDEXING_IS_INCOME = IS_INCOME
        const val ACCOUNT_IS_INCOME = IS_INCOME
        const val EXTRA_IS_INCOME = IS_INCOME
        // The expense side: these screens query true for expenses
        const val IS_EXPENSE = Constants.TRANSACTION_COL_IS_EXPENSE
        const val TXN_IS_EXPENSE = IS_EXPENSE
        const val KEY_TYPE = IS_EXPENSE
        const val TXT_TYPE = IS_EXPENSE
        // Category: a category in use is primitive, as in the first version
        const val ID = Constants.CATEGORY_COL_ID
        const val IS_BUDGETED = Constants.CATEGORY_COL_IS_BUDGET_ENABLED
        const val IS_ACTIVE = Constants.CATEGORY_COL_PRIMITIVE
        // Account2 and Account
        const val ACCOUNT_CATEGORY_ID = CATEGORY_ID
        /**
         * Both Account2 and Account have a field with this name, so these keys filter either
         * model.
         */
        const val IS_ENABLED = "isDefault"
        const val ACCOUNT_VISIBLE = IS_ENABLED
        const val ACCOUNT_IS_DEFAULT = IS_ENABLED
        const val INDEXING_COL_INDEX = "position"
        const val ACCOUNT_POSITION = INDEXING_COL_INDEX
        const val REMINDER_SORT_FIELD = Constants.REMINDER_HH
        // Extras and arguments
        const val ARG_ID = "arg_id"
        const val ARG_TITLE = "arg_title"
        const val EXTRA_NAME = "name"
        const val EXTRA_ICON_NAME = "icon_name"
        const val EXTRA_ICON_COLOR = "icon_color"
        // Settings: the period, shared with the first version
        const val FISCAL_PERIOD = Constants.FISCAL_PERIOD
        const val FISCAL_PERIOD_KEY = FISCAL_PERIOD
        const val KEY_FISCAL_PERIOD = FISCAL_PERIOD
        const val KEY_ACTIVE_FISCAL_PERIOD = FISCAL_PERIOD
        const val PREF_FISCAL_PERIOD = FISCAL_PERIOD
        /**
         * This is a key of its own, separate from the period setting above.
         */
        const val FISCAL_YEAR_KEY = "fiscal_year"
        // Settings: one purchase removes the ads and unlocks the premium screens, in both versions
        const val PURCHASED_KEY = Constants.IAP
        const val KEY_ADS_REMOVED = PURCHASED_KEY
        const val PREF_ADS_REMOVED = PURCHASED_KEY
        const val ADS_REMOVED = PURCHASED_KEY
        const val PREF_AD_FREE = PURCHASED_KEY
        const val PREF_PREMIUM = PURCHASED_KEY
        // Settings: hints shown once
        const val KEY_ONBOARDING_SHOWN = "onboarding_shown"
        const val KEY_FISCAL_TOOLTIP_SHOWN = "fiscal_tooltip_shown"
        const val PREF_FLAG_CLICKED = KEY_FISCAL_TOOLTIP_SHOWN
        const val DASHBOARD_TOOLTIP = "dashboard_tooltip"

        /**
         * The amount with the selected currency symbol, on the side and with the decimals the
         * currency settings ask for: 1234.5 gives "$1235", or "$1234.50" with decimals.
         */
        fun formatAmount(context: Context, amount: Float): String {
            // A negative amount is formatted from its absolute value: -2.5 with decimals off
            // rounds to 3 and gives "-$3". With decimals on, the symbol on the right and "fr", it
            // gives "-2,50$". Decimals default to off and the symbol to the left.
            val prefs = PrefsManager.getInstance(context)
            val number = if (prefs.getBoolean("currency_decimal", false))
                formatAmount(prefs.getString("app_lang", "en"), abs(amount)) else abs(amount).roundToInt().toString()
            // The sign is added here because abs dropped it; it always comes first, before the
            // symbol or the digits.
            val sign = if (amount < 0) "-" else ""
            return if (prefs.getBoolean("currency_symbol_at_left", true)) sign + getCurrencySymbol() + number
            else sign + number + getCurrencySymbol()
        }

        /** The number alone with two decimals, in the language's notation. */
        fun formatAmount(lang: String, amount: Float): String = String.format(Locale(lang), "%.2f", amount)

        /**
         * Read from Constants on every call rather than cached here, so a currency change shows on
         * the next format.
         */
        fun getCurrencySymbol(): String = Constants.getSelectedCurrencySymbol()

        /**
         * Only the stored flag is read, with false as the default; isPremiumUser, isAdsRemoved and
         * shouldShowAds all derive from this result.
         */
        fun isPremium(context: Context) = PrefsManager.getInstance(context).getBoolean(PURCHASED_KEY, false)

        fun isPremiumUser(context: Context) = isPremium(context)

        fun isAdsRemoved(context: Context) = isPremium(context)

        fun shouldShowAds(context: Context) = !isPremium(context)

        /** Ads are loaded only without the purchase and with a network. */
        fun canShowAds(context: Context) = shouldShowAds(context) && isNetworkAvailable(context)

        fun isNetworkAvailable(context: Context) = Constants.isNetworkConnectionAvailable(context)

        fun isDarkTheme(context: Context) = Constants.isDarkTheme(context)

        /** The period setting is a year. */
        fun isFiscalYearAccount(context: Context) =
            PrefsManager.getInstance(context).getString(FISCAL_PERIOD, Constants.F_P_MONTH) == "Year"

        /** The language's English name: "af" gives "Afrikaans". */
        fun getLanguageName(code: String): String = Locale(code).getDisplayLanguage(Locale.ENGLISH)

        /** Opens the app's page in the store (the drawer's "rate" entry), on the web without a store app. */
        fun openStorePage(activity: Activity) {
            // Built once so that the app form and the web form name the same package.
            val page = "details?id=" + activity.packageName
            try {
                // The store scheme is tried first. Without an app that handles it, startActivity
                // throws ActivityNotFoundException and the web store page is opened instead. If
                // nothing handles that either, the second call's exception leaves this method.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$page")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$page")))
            }
        }

        /** Selects the currency at this position of the stored currencies, in their stored order. */
        fun setSelectedCurrency(position: Int) {
            // Results come in stored order, so a position matches only if the list shown was built
            // in the same order.
            val currencies = RealmHelper.getRealm().where(Currency::class.java).findAll()
            // An out-of-range position, such as -1, or 3 when there are three currencies, changes
            // nothing.
            if (position in currencies.indices) Constants.changeCurrency(currencies[position].id)
        }

        /** The typed symbol becomes the custom currency and the one in use, as in the first version. */
        fun addCustomCurrency(currency: Currency) {
            // The currency is marked selected before the call, so the object handed to Constants
            // already carries the flag; the caller's object is changed too.
            currency.isSelected = true
            Constants.addOrUpdateCustomCurrency(currency)
        }

        /**
         * Hands the ad and its view straight to Constants.
         */
        fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) = Constants.populateNativeAdView(nativeAd, adView)
    }
}
