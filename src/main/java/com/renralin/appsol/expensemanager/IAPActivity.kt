/*
 * Shows a purchase screen with three subscription plans and a one-time lifetime purchase, and
 * fetches their store prices to fill the price labels. The billing object and readiness flags come
 * from the application class. onCreate wires the buttons, then checks billing on a worker thread
 * and, once it is ready, asks for prices on the UI thread. Results arrive in nested callback
 * classes that write straight into the activity's view binding through the two number formats.
 * Purchases go through startPurchase, and closing goes either to the lock screen, back to the
 * caller or to the main screen, depending on preferences and intent extras.
 */
package com.renralin.appsol.expensemanager

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.activity.LockScreenActivity
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.renralin.appsol.expensemanager.utils.BillingHelper
import com.renralin.appsol.expensemanager.utils.BillingProduct
import com.renralin.appsol.expensemanager.databinding.ActivityIapBinding
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

/**
 * The nested listener classes can read the private binding and format fields because Kotlin lets
 * nested classes reach an outer class's private members through an instance.
 */
class IAPActivity : AppCompatActivity() {

    private lateinit var binding: ActivityIapBinding
    private lateinit var analytics: FirebaseAnalytics

    /**
     * Back is sent through the close button, so it follows the same PIN, closeable and main-screen
     * routing as a tap on close.
     */
    override fun onBackPressed() {
        binding.closeButton.performClick()
    }

    /**
     * The application invokes this on purchase events. The activity closes only when the stored
     * purchased flag is already true, even though the log line is written on every call.
     */
    private fun autoCloseIfPurchased() {
        Log.d("SubTest: ", "Purchase. Closing acivity")
        if (PrefsManager.getInstance(this).getBoolean(AppUtils.PURCHASED_KEY, false)) binding.closeButton.performClick()
    }

    /**
     * Prices are formatted in US style first, parsed back, then formatted in the app language.
     * This rounds them to at most two decimals and shows them with the local separators.
     */
    private lateinit var usFormat: NumberFormat
    private lateinit var localeFormat: NumberFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIapBinding.inflate(layoutInflater)
        // The binding must be set here before anything else touches it, because every click
        // handler and billing callback reads it.
        setContentView(binding.root)

        analytics = Firebase.analytics

        (applicationContext as ExpenseManagerApp).addPurchaseCallback { autoCloseIfPurchased() }

        usFormat = NumberFormat.getNumberInstance(Locale.US)
        // The locale comes from the saved app_lang preference, which falls back to "en", so
        // separators follow the chosen app language and not the device setting.
        localeFormat =
            NumberFormat.getNumberInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))

        usFormat.apply {
            maximumFractionDigits = 2
            maximumFractionDigits = 2
        }
        // Minimum and maximum of 2 fraction digits make whole prices show decimals, so 60 becomes
        // "60.00", or "60,00" for a comma-decimal language.
        localeFormat.apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        // OR-ing the flag adds strike-through and keeps any paint flags the layout already set.
        binding.tvThirdProductOriginalPrice.paintFlags =
            binding.tvThirdProductOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.tvSecondProductOriginalPrice.paintFlags =
            binding.tvSecondProductOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.tvLifetimeOriginalPrice.paintFlags =
            binding.tvLifetimeOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        val openBundle = Bundle()
        // The event is tagged with the purchased key as parameter name and "Tapped" as value.
        openBundle.putString(AppUtils.PURCHASED_KEY, "Tapped")
        analytics.logEvent("IAP_Open", openBundle)

        // one month click
        binding.oneMonthButton.setOnClickListener {
            onOneMonthClick(it)
        }

        // half yearly click
        binding.sixMonthsButton.setOnClickListener {
            onSixMonthsClick(it)
        }

        // yearly click
        binding.yearlyButton.setOnClickListener {
            onYearlyClick(it)
        }

        // lifetime click
        binding.lifetimeButton.setOnClickListener {
            onLifetimeClick(it)
        }
        // The billing readiness check runs off the main thread, and only the price loading is
        // posted back to the UI thread.
        Thread {
            connectBilling()
        }.start()

        // close click
        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }
        // manage subscription click
        binding.manageSubscriptionButton.setOnClickListener {
            onManageSubscriptionsClick(it)
        }
    }

    private var adsRemoveProductId = "lifetime_ads_remove"

    /**
     * Each plan handler follows the same order: run the prepare hook, play the click animation,
     * then start the purchase with that plan's product id.
     */
    private fun onOneMonthClick(view: View) {
        prepareTransaction()
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        startPurchase(
            false, "one_month_subscription"
        )
    }

    private fun onSixMonthsClick(view: View) {
        prepareTransaction()
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        startPurchase(
            false,"six_months_subscription"
        )
    }

    private fun onYearlyClick(view: View) {
        prepareTransaction()
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        startPurchase(
            false,"s1_y"
        )
    }

    /**
     * Only this handler passes true, which sends the lifetime id down the launchSubscription and
     * restorePurchases branch of startPurchase.
     */
    private fun onLifetimeClick(view: View) {
        prepareTransaction()
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        startPurchase(
            true, "lifetime_ads_remove"
        )
    }

    /**
     * Both the billing helper and the application must report ready. If either does not, prices
     * are never requested, and nothing here hides the loading view.
     */
    private fun connectBilling() {
        if ((applicationContext as ExpenseManagerApp).billing.isReady() && (applicationContext as ExpenseManagerApp).isBillingReady())
            runOnUiThread { loadPrices() }
    }

    /**
     * Sends two separate queries. The lifetime product goes alone to ProductsListener, and the
     * three subscription ids go together to ProductPricesListener. Any exception thrown while
     * sending them is swallowed.
     */
    private fun loadPrices() {
        try{
            val productIDs = ArrayList<String>()
            productIDs.add("one_month_subscription")
            productIDs.add("six_months_subscription")
            productIDs.add("s1_y")
            (applicationContext as ExpenseManagerApp).billing.queryProduct(
                "lifetime_ads_remove",
                ProductsListener(this)
            )
            (applicationContext as ExpenseManagerApp).billing.queryProducts(
                productIDs,
                ProductPricesListener(this)
            )

        }catch (e: Exception){

        }
    }

    // Keeps only the non-numeric part of a formatted price (the currency symbol)
    fun extractCurrencySymbol(priceString: String): String {
        // The loop drops only digits, dots and commas, so spaces and letters stay. For example,
        // "US$ 4.99" gives "US$ " and "12,50 €" gives " €".
        val currencySymbol = StringBuilder()

        for (char in priceString.toCharArray()) {
            if (!char.isDigit() && char != '.' && char != ',') {
                currencySymbol.append(char)
            }
        }

        return currencySymbol.toString()
    }

    /**
     * Handles the lifetime product query. It fills the lifetime price and then chains a monthly
     * price query to build the struck-out comparison price.
     */
    class ProductsListener(private val activity: IAPActivity) :
        BillingHelper.ProductsCallback {
        override fun onProducts(products: List<BillingProduct>?) {
            try {
                if (products != null && products.isNotEmpty()) {
                    // The loading view is hidden only when at least one product came back.
                    // Otherwise onError is left to hide it.
                    activity.binding.loadingView.visibility = View.GONE
                    (activity.applicationContext as ExpenseManagerApp).billing.querySubscriptionPrices(
                        "one_month_subscription", SubscriptionPriceListener(activity)
                    )
                    // The label reads symbol, a space, then the reformatted value. A value of
                    // 1234.5 goes through "1,234.5", back to 1234.5, and shows as "1,234.50" in
                    // English.
                    if (products.isNotEmpty()) activity.binding.tvLifetimePrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[0].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    products[0].priceValue.toDouble()
                                )
                            )
                        )
                    )
                }
            } catch (e: ParseException) {
                // Only ParseException is caught here, so any other exception from the callback is
                // not handled in this method.
                e.printStackTrace()
            }
        }

        override fun onError(reason: String) {
            activity.binding.loadingView.visibility = View.GONE
        }
    }

    /**
     * Receives the one-month subscription price and shows 24 months of it as the struck-out
     * lifetime price.
     */
    class SubscriptionPriceListener(private val activity: IAPActivity) :
        BillingHelper.ProductsCallback {

        override fun onError(reason: String) {
            activity.binding.loadingView.visibility = View.GONE

        }

        override fun onProducts(products: List<BillingProduct>?) {
            var totalYearMonthly = 0.0f

            if (products != null && products.isNotEmpty()) {
                // The value is turned into a string and then a Float. A monthly price of 2.5 gives
                // 2.5 × 24 = 60.0, shown as "60.00".
                val monthly = products[0].priceValue.toString().toFloat()
                totalYearMonthly = monthly * 24
            }
            // If no product arrives, totalYearMonthly stays 0 and the label is not touched,
            // because the same emptiness check is repeated here.
            try {
                if (products != null && products.isNotEmpty()) {
                    activity.binding.tvLifetimeOriginalPrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[0].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    totalYearMonthly.toDouble()
                                )
                            )
                        )
                    ).toString()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Handles the three-subscription query by position. Index 0 fills the first plan, index 1 the
     * second plan with a 40% discount, and index 2 the third plan with a 30% discount.
     */
    class ProductPricesListener(private val activity: IAPActivity) :
        BillingHelper.ProductsCallback {
        override fun onProducts(products: List<BillingProduct>?) {
            var discounted = 0.0f
            try {
                // This listener hides the loading view before it checks the result, so an empty
                // list still clears the spinner.
                activity.binding.loadingView.visibility = View.GONE
                if (products != null && products.isNotEmpty()) {
                    // The second plan's struck-out price uses the symbol from index 0 and the
                    // value from index 1.
                    activity.binding.tvSecondProductOriginalPrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[0].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    products[1].priceValue.toDouble()
                                )
                            )
                        )
                    ).toString()
                    val halfYearPrice = products[1].priceValue.toString().toFloat()
                    // The 40% cut is worked out in Double, turned to text, then read back as
                    // Float. A half-year price of 10.0 gives 10.0 − 4.0 = 6.0.
                    discounted =
                        halfYearPrice - (products[1].priceValue.toDouble() * 40.0f / 100.0f).toString()
                            .toFloat()
                    activity.binding.tvSecondProductDiscountedPrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[1].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    discounted.toDouble()
                                )
                            )
                        )
                    ).toString()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Each block has its own try, so a parse failure in one block does not stop the labels
            // set in the later blocks.
            try {
                var thirdDiscounted = 0.0f
                if (products != null && products.size > 2) {
                    val lifetime = products[2].priceValue.toString().toFloat()
                    val discountPercent = 30
                    // Float times Int stays Float, so no integer truncation happens. A price of
                    // 20.0 gives 20.0 − 6.0 = 14.0.
                    thirdDiscounted = lifetime - lifetime * discountPercent / 100
                }
                if (products != null && products.size > 2) {
                    // The third plan's struck-out price also takes its currency symbol from index
                    // 0, while its discounted price below takes the symbol from index 2.
                    activity.binding.tvThirdProductOriginalPrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[0].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    products[2].priceValue.toDouble()
                                )
                            )
                        )
                    ).toString()
                }
                if (products != null && products.size > 2) {
                    activity.binding.tvThirdProductDiscountedPrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[2].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    thirdDiscounted.toDouble()
                                )
                            )
                        )
                    ).toString()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            try {
                if (products != null && products.isNotEmpty()) {
                    // The first plan shows its store price with no discount and no struck-out
                    // price.
                    activity.binding.tvFirstProductPrice.text = TextUtils.concat(
                        activity.extractCurrencySymbol(products[0].priceText),
                        " ",
                        activity.localeFormat.format(
                            activity.usFormat.parse(
                                activity.usFormat.format(
                                    products[0].priceValue.toDouble()
                                )
                            )
                        )
                    )
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

        override fun onError(reason: String) {
            activity.binding.loadingView.visibility = View.GONE
        }
    }

    /**
     * A purchase needs both a network connection and a ready billing state. Otherwise the user
     * sees a toast, and the not-ready case is also logged to analytics.
     */
    private fun startPurchase(foreverAdsRemove: Boolean, productID: String) {
        if (AppUtils.isNetworkAvailable(this)) {
            if ((applicationContext as ExpenseManagerApp).isBillingReady()) {
                if (foreverAdsRemove) {
                    (applicationContext as ExpenseManagerApp).billing.launchSubscription(
                        this, productID
                    )
                    (applicationContext as ExpenseManagerApp).billing.restorePurchases(
                        this.packageName,
                        object : BillingHelper.PurchaseCallback {
                            override fun onSuccess() {
                                PrefsManager.getInstance(this@IAPActivity)
                                    .putBoolean(AppUtils.PURCHASED_KEY, true)
                                Toast.makeText(
                                    this@IAPActivity,
                                    getString(R.string.txt_purchased_successfully),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onCancel() {
                                //do nothing
                            }
                        })
                } else (applicationContext as ExpenseManagerApp).billing.launchPurchase(
                    this, productID
                )
            } else {
                analytics.logEvent("PurchaseNotReady", null)
                Toast.makeText(
                    this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG
                ).show()
            }
        } else {
            Toast.makeText(
                this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * When a PIN is enabled, the lock screen opens with state 300 and the fingerprint preference,
     * and this activity is not finished. Without a PIN, routing depends on the closeable extra.
     */
    private fun onCloseClick(view: View) {
        if (PrefsManager.getInstance(this).getBoolean("use_pin", false)) {
            Log.d("SubTest: ", "Closing activity Use PIN")
            startActivity(
                Intent(this, LockScreenActivity::class.java)
                    .putExtra("state", 300)
                    .putExtra(
                        "fingerprint", PrefsManager.getInstance(this)
                            .getBoolean("use_fingerprint", false)
                    )
                    .putExtra("fromEntryPoint", true).putExtra("ignore", true)
            )
        } else {
            try {
                // An intent with no extras opens the main screen. An intent with extras opens it
                // only when closeable is false or missing, because getBoolean defaults to false.
                if (intent.extras != null) {
                    Log.d("SubTest: ", "With extras")
                    val extras = intent.extras
                    if (extras!!.getBoolean("closeable")) {
                        Log.d("SubTest: ", "Closeable true")
                        // Only the closeable path finishes this activity. The other paths start
                        // the main screen and leave this activity in the back stack.
                        finish()
                        return
                    } else {
                        Log.d("SubTest: ", "Closeable false")
                        startActivity(Intent(this, NewMainParentActivity::class.java))
                    }
                } else {
                    Log.d("SubTest: ", "Without extras")
                    startActivity(Intent(this, NewMainParentActivity::class.java))
                }
            } catch (e: java.lang.Exception) {
                // If reading the extras throws, the main screen is still opened so that close
                // always leads somewhere.
                Log.d("SubTest: ", "Safety check")
                // to safe check
                startActivity(Intent(this, NewMainParentActivity::class.java))
            }
        }
    }

    private fun onManageSubscriptionsClick(v: View?) {
        try {
            // Opens the Play Store subscription page for this package. If no app can handle the
            // link, the exception is ignored and nothing happens.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "https://play.google.com/store/account/subscriptions" + "?package=" + this.packageName
                    )
                )
            )
        } catch (e: java.lang.Exception) {
            // Do nothing
        }
    }

    /**
     * Every plan click calls this before its animation and purchase. It currently does nothing.
     */
    private fun prepareTransaction() {

    }

}
