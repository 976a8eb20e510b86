/*
 * Shows one account's transactions and balance for a chosen period, read from Realm. onCreate
 * loads the account whose id comes from the intent. It then wires period tabs, next and previous
 * arrows, a period picker and a custom range dialog. Each of these builds or moves a
 * CalendarHelper, stores it as periodNav.rangeText.tag, and recomputes the balance as
 * computeIncomeSum minus computeExpenseSum before refilling the list through loadTransactions. The
 * tag and the fiscalPeriod field are the shared state: the arrows read the tag and branch on
 * fiscalPeriod, so both must change together. The account can be deleted along with its
 * transactions, a banner is loaded in the background, and an interstitial may come before the
 * screen closes.
 */
package com.renralin.appsol.expensemanager.activity

import com.renralin.appsol.expensemanager.adapters.AccountDetailAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.wisnu.datetimerangepickerandroid.CalendarPickerView
import com.renralin.appsol.expensemanager.databinding.AccountDetailBinding
import com.renralin.appsol.expensemanager.dialogs.PeriodPicker
import io.realm.RealmQuery
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.Transaction
import com.google.android.gms.ads.AdView

/**
 * The layout is always inflated, but the list, the handlers and the figures are set up only when
 * the requested account exists.
 */
class AccountDetailActivity : AppCompatActivity() {
    private lateinit var binding: AccountDetailBinding

    /**
     * These formatters use the app_lang locale to turn the lower bound into the integer day, month
     * and year that single-day queries match. For example, the 5th formats with "dd" to "05",
     * which toInt turns into 5.
     */
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var monthFormat: SimpleDateFormat
    private lateinit var yearFormat: SimpleDateFormat
    /**
     * This is the list handed to accountDetailAdapter, and loadTransactions clears and refills it.
     * It is assigned only when the account is found, so loadTransactions must not run before that.
     */
    private lateinit var transactions: ArrayList<Transaction>

    private lateinit var accountDetailAdapter: AccountDetailAdapter
    /**
     * Holds the current period kind, for example "Day", "Week", "Month", "Year" or a picker value.
     * The next and previous handlers and updateNavigation branch on it, so it has to be changed
     * together with the helper stored in the rangeText tag.
     */
    private lateinit var fiscalPeriod: String
    /**
     * The picker row index, handed to PeriodPicker through getSelectedIndex and overwritten when a
     * row is picked. It starts at 1.
     */
    private var selectedIndex = 1

    /**
     * Gives read access to fiscalPeriod. Because the field is lateinit and assigned only when the
     * account exists, reading it before that throws UninitializedPropertyAccessException.
     */
    fun getFiscalPeriod(): String {
        return fiscalPeriod
    }

    /**
     * When online and the app reports an interstitial ready, leaving goes through the ad and
     * finish runs in its callback. The early return stops finish from running a second time.
     * Offline, or with no ad ready, finish runs at once.
     */
    override fun onBackPressed() {
        // Show ad (if available) before returning
        if (AppUtils.isNetworkAvailable(this)) {
            // The ad overlay is made visible as soon as the network is up, before it is known
            // whether an interstitial is ready.
            getAdLayoutRoot().findViewById<View>(R.id.layoutAdsIntrs).visibility = View.VISIBLE
            if ((applicationContext as ExpenseManagerApp).isInterstitialReady) {
                (applicationContext as ExpenseManagerApp).showInterstitial(
                    this,
                    getAdLayoutRoot().findViewById<View>(R.id.layoutAdsIntrs),
                    getAdLayoutRoot().findViewById<View>(R.id.viewBlackScreen)
                ) { finish() }
                return
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AccountDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dayFormat = SimpleDateFormat(
            "dd",
            Locale(
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )
        )
        monthFormat = SimpleDateFormat(
            "MM",
            Locale(
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )
        )
        yearFormat = SimpleDateFormat(
            "yyyy",
            Locale(
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )
        )

        // The network and ad-free checks run off the main thread. Every view change is posted back
        // with runOnUiThread, because views may only be touched on the UI thread.
        Thread {
            if (AppUtils.isNetworkAvailable(this@AccountDetailActivity) && !PrefsManager.getInstance(
                    this@AccountDetailActivity
                ).getBoolean(AppUtils.PREF_AD_FREE, false)
            ) {
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.admob_banner)

                runOnUiThread {
                    // Clearing the frame first means it holds a single AdView even if this block
                    // runs again.
                    if (binding.bannerAd.bannerFrame.childCount > 0) {
                        binding.bannerAd.bannerFrame.removeAllViews()
                    }
                    binding.bannerAd.bannerFrame
                        .addView(adView)
                    (applicationContext as ExpenseManagerApp).showBanner(
                        this@AccountDetailActivity,
                        binding.bannerAd.bannerFrame
                    )
                }

            } else {
                // Offline or ad-free users get the banner frame collapsed with GONE, so it takes
                // no layout space.
                runOnUiThread { binding.bannerAd.bannerFrame.visibility = View.GONE }

            }
        }.start()

        binding.periodNav.titleText.text = getString(R.string.account_detail)

        // The !! throws if the intent carries no extras. getInt returns 0 when ACCOUNT_ID is
        // absent, which then matches only an account whose id is 0.
        val extras = intent.extras!!
        val accountId = extras.getInt(AppUtils.ACCOUNT_ID)

        val account =
            RealmHelper.getRealm().where(Account::class.java).equalTo(AppUtils.ACCOUNT_ID, accountId).findFirst()
        // With no matching account, none of the block below runs: the list stays empty, no
        // handlers are attached and no figures are filled in.
        if (account != null) {
            transactions = ArrayList()

            // When the adapter reports a change, the balance and list are rebuilt for the range
            // shown (rangeText.tag).
            accountDetailAdapter = AccountDetailAdapter(
                this,
                transactions
            ) { _ ->
                val helper = binding.periodNav.rangeText.tag as CalendarHelper
                // The balance is income minus expense for the shown range; for example, income
                // 150.0 and expense 200.5 give -50.5. Both sums come back as plain strings
                // (isCurrency false) and are parsed back to Float.
                val balance = (computeIncomeSum(helper, accountId, false).toFloat()
                        - computeExpenseSum(helper, accountId, false).toFloat())
                // Reloads the list for the same range so it matches the recomputed balance.
                loadTransactions(accountId, helper)
                binding.balanceText.text =
                    AppUtils.formatAmount(
                        this@AccountDetailActivity,
                        balance
                    )
                // This fixed English sentence replaces the localized total that loadTransactions
                // wrote just before.
                binding.totalText.text =
                    "Total " + accountDetailAdapter.getItemCount() + " transaction(s) in this period"
            }

            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            binding.recyclerView.adapter = accountDetailAdapter

            // The background is tinted with the account colour at alpha 0x30: "#FF5722" has its
            // "#" stripped and becomes "#30FF5722", and SRC_IN keeps the drawable's shape.
            val iconBackground: Drawable = binding.iconBackground.background
            val iconColor = account.iconColor
            iconBackground.setColorFilter(
                Color.parseColor("#30" + iconColor.replace("#", "")),
                PorterDuff.Mode.SRC_IN
            )

            // The icon is looked up by name among drawables. getIdentifier returns 0 when no
            // drawable has that name.
            binding.accountIcon.setImageResource(
                resources.getIdentifier(
                    account.iconName,
                    "drawable",
                    packageName
                )
            )
            binding.accountIcon.setColorFilter(Color.parseColor(account.iconColor))
            binding.accountName.text =
                account.localizedName(
                    PrefsManager.getInstance(this).getString(
                        "app_lang",
                        "en"
                    )
                )
            // The saved period kind falls back to "Month" when the preference is absent. It drives
            // the initial helper, the tab that gets marked and the arrow behaviour.
            fiscalPeriod = PrefsManager.getInstance(this).getString(
                AppUtils.PREF_FISCAL_PERIOD,
                "Month"
            )
            // Shared by the listeners below; the period tabs and the period picker replace it
            var calendarHelper = CalendarUtils.createHelper(
                fiscalPeriod,
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )

            // Every tab handler follows the same order: clear all tab marks, bold the first child
            // of the tapped view, show both arrows, set fiscalPeriod, and build a fresh helper for
            // the current period. It then stores the helper as the tag and refreshes the label,
            // balance, range text and list. The cast needs the tab to be a LinearLayout whose
            // first child is a TextView.
            binding.dayButton.setOnClickListener { v ->
                resetPeriodTabs()
                val tab = v as LinearLayout
                val tabTextView = tab.getChildAt(0) as TextView
                tabTextView.typeface = Typeface.DEFAULT_BOLD
                binding.periodNav.nextButton.visibility = View.VISIBLE
                binding.periodNav.prevButton.visibility = View.VISIBLE
                binding.dayIndicator.visibility = View.VISIBLE
                fiscalPeriod = "Day"
                calendarHelper = CalendarUtils.createHelper(
                    "Day",
                    PrefsManager.getInstance(this).getString("app_lang", "en")
                )
                // The arrows and the adapter callback read the range only from this tag. Updating
                // the local calendarHelper alone would not reach them.
                binding.periodNav.rangeText.tag = calendarHelper
                binding.periodText.text = TextUtils.concat(
                    "Period: ", CalendarUtils.formatPeriod(
                        "Day", calendarHelper, Locale(
                            PrefsManager.getInstance(this).getString(
                                "app_lang",
                                "en"
                            )
                        )
                    )
                )
                val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                        - computeExpenseSum(calendarHelper, accountId, false).toFloat())

                binding.balanceText.text =
                    AppUtils.formatAmount(
                        this,
                        balance
                    )
                // A negative balance is drawn in expenseColor; zero and positive balances use
                // lightBlack.
                binding.balanceText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (balance < 0) R.color.expenseColor else R.color.lightBlack
                    )
                )
                binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                    "Day",
                    calendarHelper,
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang",
                            "en"
                        )
                    )
                )
                loadTransactions(accountId, calendarHelper)
            }

            // Same steps as the day tab, with "Week" as the period kind and the week indicator
            // shown.
            binding.weekButton.setOnClickListener { v ->
                resetPeriodTabs()
                val tab = v as LinearLayout
                val tabTextView = tab.getChildAt(0) as TextView
                tabTextView.typeface = Typeface.DEFAULT_BOLD
                binding.periodNav.nextButton.visibility = View.VISIBLE
                binding.periodNav.prevButton.visibility = View.VISIBLE
                binding.weekIndicator.visibility = View.VISIBLE
                fiscalPeriod = "Week"
                calendarHelper = CalendarUtils.createHelper(
                    "Week",
                    PrefsManager.getInstance(this).getString("app_lang", "en")
                )
                binding.periodNav.rangeText.tag = calendarHelper
                binding.periodText.text = TextUtils.concat(
                    "Period: ", CalendarUtils.formatPeriod(
                        "Week", calendarHelper, Locale(
                            PrefsManager.getInstance(this).getString(
                                "app_lang",
                                "en"
                            )
                        )
                    )
                )
                val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                        - computeExpenseSum(calendarHelper, accountId, false).toFloat())
                binding.balanceText.text =
                    AppUtils.formatAmount(
                        this,
                        balance
                    )
                binding.balanceText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (balance < 0) R.color.expenseColor else R.color.lightBlack
                    )
                )
                binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                    "Week",
                    calendarHelper,
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang",
                            "en"
                        )
                    )
                )
                loadTransactions(accountId, calendarHelper)
            }

            // Same steps with "Month". Here the range text is written before the balance is
            // computed; the order does not matter, since neither step reads the other.
            binding.monthButton.setOnClickListener { v ->
                resetPeriodTabs()
                val tab = v as LinearLayout
                val tabTextView = tab.getChildAt(0) as TextView
                tabTextView.typeface = Typeface.DEFAULT_BOLD
                binding.periodNav.nextButton.visibility = View.VISIBLE
                binding.periodNav.prevButton.visibility = View.VISIBLE
                binding.monthIndicator.visibility = View.VISIBLE
                fiscalPeriod = "Month"
                calendarHelper = CalendarUtils.createHelper(
                    "Month",
                    PrefsManager.getInstance(this).getString("app_lang", "en")
                )
                binding.periodNav.rangeText.tag = calendarHelper
                binding.periodText.text = TextUtils.concat(
                    "Period: ", CalendarUtils.formatPeriod(
                        "Month", calendarHelper, Locale(
                            PrefsManager.getInstance(this).getString(
                                "app_lang",
                                "en"
                            )
                        )
                    )
                )
                binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                    "Month", calendarHelper,
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang",
                            "en"
                        )
                    )
                )
                val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                        - computeExpenseSum(calendarHelper, accountId, false).toFloat())
                binding.balanceText.text =
                    AppUtils.formatAmount(
                        this,
                        balance
                    )
                binding.balanceText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (balance < 0) R.color.expenseColor else R.color.lightBlack
                    )
                )
                loadTransactions(accountId, calendarHelper)
            }

            // Same steps with "Year" and the year indicator.
            binding.yearButton.setOnClickListener { v ->
                resetPeriodTabs()
                val tab = v as LinearLayout
                val tabTextView = tab.getChildAt(0) as TextView
                tabTextView.typeface = Typeface.DEFAULT_BOLD
                binding.periodNav.nextButton.visibility = View.VISIBLE
                binding.periodNav.prevButton.visibility = View.VISIBLE
                binding.yearIndicator.visibility = View.VISIBLE
                fiscalPeriod = "Year"
                calendarHelper = CalendarUtils.createHelper(
                    "Year",
                    PrefsManager.getInstance(this).getString("app_lang", "en")
                )
                binding.periodNav.rangeText.tag = calendarHelper
                binding.periodText.text = TextUtils.concat(
                    "Period: ", CalendarUtils.formatPeriod(
                        "Year", calendarHelper, Locale(
                            PrefsManager.getInstance(this).getString(
                                "app_lang",
                                "en"
                            )
                        )
                    )
                )
                binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                    "Year", calendarHelper, Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang",
                            "en"
                        )
                    )
                )
                val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                        - computeExpenseSum(calendarHelper, accountId, false).toFloat())
                binding.balanceText.text =
                    AppUtils.formatAmount(
                        this,
                        balance
                    )
                binding.balanceText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (balance < 0) R.color.expenseColor else R.color.lightBlack
                    )
                )
                loadTransactions(accountId, calendarHelper)
            }

            // Initial label built from the saved period and the helper for the current period.
            binding.periodText.text = TextUtils.concat(
                "Period: ",
                CalendarUtils.formatPeriod(
                    fiscalPeriod, calendarHelper, Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang",
                            "en"
                        )
                    )
                )
            )

            // Marks the tab that matches the saved period. A value outside these four leaves every
            // tab plain, with no indicator shown.
            when (fiscalPeriod) {
                "Day" -> {
                    binding.dayIndicator.visibility = View.VISIBLE
                    binding.dayTab.typeface = Typeface.DEFAULT_BOLD
                }

                "Week" -> {
                    binding.weekIndicator.visibility = View.VISIBLE
                    binding.weekTab.typeface = Typeface.DEFAULT_BOLD
                }

                "Year" -> {
                    binding.yearIndicator.visibility = View.VISIBLE
                    binding.yearTab.typeface = Typeface.DEFAULT_BOLD
                }

                "Month" -> {
                    binding.monthIndicator.visibility = View.VISIBLE
                    binding.monthTab.typeface = Typeface.DEFAULT_BOLD
                }
            }

            // The first list load uses the local helper directly, because the tag is not set until
            // a few steps later.
            loadTransactions(accountId, calendarHelper)

            binding.periodNav.rangeText.text =
                CalendarUtils.formatPeriod(
                    fiscalPeriod,
                    calendarHelper,
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang",
                            "en"
                        )
                    )
                )

            // From here on every handler reads the range from this tag, so it must hold a
            // CalendarHelper before any arrow is tapped.
            binding.periodNav.rangeText.tag = calendarHelper

            // Moves the shown range one period forward, but only while the new start is still
            // before now; otherwise a toast is shown and the range is kept. The code after the
            // branches then recomputes the balance, label and list from the tag in either case.
            binding.periodNav.nextButton.setOnClickListener { _ ->
                if (fiscalPeriod.equals("Day", ignoreCase = true)) {
                    val cal = binding.periodNav.rangeText.tag as CalendarHelper

                    val nextDay =
                        cal.lowerCalendar.clone() as Calendar
                    // The candidate day is a clone, so the stored bounds change only once the
                    // check passes.
                    nextDay.add(Calendar.DAY_OF_MONTH, 1)

                    if (nextDay.time
                            .before(
                                Calendar.getInstance(
                                    Locale(
                                        PrefsManager.getInstance(
                                            this@AccountDetailActivity
                                        )
                                            .getString("app_lang", "en")
                                    )
                                ).time
                            )
                    ) {
                        // Both bounds become the same Calendar object. The sums and the list then
                        // see equal lower and upper times and take the single-day query path.
                        cal.lowerCalendar = nextDay
                        cal.upperCalendar = nextDay
                        binding.periodNav.rangeText.tag = cal
                        binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                            fiscalPeriod,
                            cal,
                            Locale(
                                PrefsManager.getInstance(this@AccountDetailActivity)
                                    .getString("app_lang", "en")
                            )
                        )
                        updateNavigation(cal)
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.txt_cannot_go_beyond_current_date),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (fiscalPeriod.equals("Week", ignoreCase = true)) {
                    val cal = binding.periodNav.rangeText.tag as CalendarHelper

                    val nextWeek =
                        cal.lowerCalendar.clone() as Calendar
                    // The candidate start is one week after the current lower bound. Only this
                    // start is checked against now; the week bounds are rebuilt below.
                    nextWeek.add(Calendar.WEEK_OF_YEAR, 1)

                    if (nextWeek.time
                            .before(
                                Calendar.getInstance(
                                    Locale(
                                        PrefsManager.getInstance(this@AccountDetailActivity)
                                            .getString("app_lang", "en")
                                    )
                                ).time
                            )
                    ) {
                        // Both bounds move one week past the current lower bound and are set back
                        // to that week's first day, and then the upper bound gets six more days.
                        // For example, with Sunday as the first day, a Wednesday start gives the
                        // following Sunday to Saturday.
                        val lowerWeek =
                            cal.lowerCalendar.clone() as Calendar
                        val upperWeek =
                            cal.lowerCalendar.clone() as Calendar

                        lowerWeek.add(Calendar.WEEK_OF_YEAR, 1)
                        upperWeek.add(Calendar.WEEK_OF_YEAR, 1)

                        lowerWeek[Calendar.DAY_OF_WEEK] = lowerWeek.firstDayOfWeek
                        upperWeek[Calendar.DAY_OF_WEEK] = upperWeek.firstDayOfWeek
                        upperWeek.add(Calendar.DAY_OF_WEEK, 6)

                        cal.lowerCalendar = lowerWeek
                        cal.upperCalendar = upperWeek
                        binding.periodNav.rangeText.tag = cal
                        binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                            fiscalPeriod,
                            cal,
                            Locale(
                                PrefsManager.getInstance(this@AccountDetailActivity)
                                    .getString("app_lang", "en")
                            )
                        )
                        updateNavigation(cal)
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.txt_cannot_go_beyond_current_date),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (fiscalPeriod.equals("Month", ignoreCase = true)) {
                    val cal = binding.periodNav.rangeText.tag as CalendarHelper

                    val nextMonth =
                        cal.lowerCalendar.clone() as Calendar
                    // Calendar.add clamps the day: a lower bound on the 31st plus one month lands
                    // on the last day of a shorter month. The month is what matters, because the
                    // day is reset below.
                    nextMonth.add(Calendar.MONTH, 1)

                    if (nextMonth.time
                            .before(
                                Calendar.getInstance(
                                    Locale(
                                        PrefsManager.getInstance(this@AccountDetailActivity)
                                            .getString("app_lang", "en")
                                    )
                                ).time
                            )
                    ) {
                        // The new range runs from day 1 to getActualMaximum of that month; for a
                        // 30-day month that is 1 to 30. The times of day come from the clone.
                        val lowerMonth =
                            nextMonth.clone() as Calendar
                        val upperMonth =
                            nextMonth.clone() as Calendar

                        lowerMonth[Calendar.DAY_OF_MONTH] = 1
                        upperMonth[Calendar.DAY_OF_MONTH] =
                            lowerMonth.getActualMaximum(Calendar.DAY_OF_MONTH)

                        cal.lowerCalendar = lowerMonth
                        cal.upperCalendar = upperMonth
                        binding.periodNav.rangeText.tag = cal
                        binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                            fiscalPeriod,
                            cal,
                            Locale(
                                PrefsManager.getInstance(this@AccountDetailActivity)
                                    .getString("app_lang", "en")
                            )
                        )
                        updateNavigation(cal)
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.txt_cannot_go_beyond_current_date),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val cal = binding.periodNav.rangeText.tag as CalendarHelper

                    val nextYear =
                        cal.lowerCalendar.clone() as Calendar
                    // The candidate is one year after the current lower bound. Only its year is
                    // kept for the bounds built below.
                    nextYear.add(Calendar.YEAR, 1)

                    if (nextYear.time
                            .before(
                                Calendar.getInstance(
                                    Locale(
                                        PrefsManager.getInstance(this@AccountDetailActivity)
                                            .getString("app_lang", "en")
                                    )
                                ).time
                            )
                    ) {
                        val lowerYear =
                            nextYear.clone() as Calendar
                        val upperYear =
                            nextYear.clone() as Calendar

                        // The lower bound becomes the 1st of January and the upper bound the 31st
                        // of December of the new year. The time of day is carried over from the
                        // old lower bound.
                        lowerYear[Calendar.DAY_OF_MONTH] = 1
                        lowerYear[Calendar.MONTH] = Calendar.JANUARY
                        upperYear[Calendar.DAY_OF_MONTH] = 31
                        upperYear[Calendar.MONTH] = Calendar.DECEMBER

                        cal.lowerCalendar = lowerYear
                        cal.upperCalendar = upperYear
                        binding.periodNav.rangeText.tag = cal
                        binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                            fiscalPeriod,
                            cal,
                            Locale(
                                PrefsManager.getInstance(this@AccountDetailActivity)
                                    .getString("app_lang", "en")
                            )
                        )
                        updateNavigation(cal)
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.txt_cannot_go_beyond_current_date),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Runs after every branch, including the toast branches, so the balance, label and
                // list always come from whatever range the tag now holds.
                val cal = binding.periodNav.rangeText.tag as CalendarHelper
                val balance = (computeIncomeSum(cal, accountId, false).toFloat()
                        - computeExpenseSum(cal, accountId, false).toFloat())
                binding.balanceText.text =
                    AppUtils.formatAmount(
                        this,
                        balance
                    )
                binding.balanceText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (balance < 0) R.color.expenseColor else R.color.lightBlack
                    )
                )
                binding.periodText.text = TextUtils.concat(
                    "Period: ",
                    binding.periodNav.rangeText.text
                )
                loadTransactions(accountId, cal)
            }

            // If CalendarUtils.getStartCalendar gives null, the click is ignored. The previous handler only
            // acts while the current lower bound is after today; otherwise nothing changes.
            binding.periodNav.prevButton.setOnClickListener { _ ->
                val today = CalendarUtils.getStartCalendar(
                    PrefsManager.getInstance(this)
                        .getString("app_lang", "en")
                ) ?: return@setOnClickListener
                // This is the same helper object the next handler and the tabs store; the branches
                // below change its bounds in place.
                val cal = binding.periodNav.rangeText.tag as CalendarHelper

                if (cal.lowerCalendar.time.after(today.time)) {
                    if (fiscalPeriod.equals("Day", ignoreCase = true)) {
                        val prevDay =
                            cal.lowerCalendar.clone() as Calendar
                        // A day before the current lower bound is accepted whenever it lies before
                        // the current moment.
                        prevDay.add(Calendar.DAY_OF_MONTH, -1)

                        if (prevDay.time
                                .before(
                                    Calendar.getInstance(
                                        Locale(
                                            PrefsManager.getInstance(
                                                this@AccountDetailActivity
                                            )
                                                .getString("app_lang", "en")
                                        )
                                    ).time
                                )
                        ) {
                            cal.lowerCalendar = prevDay
                            cal.upperCalendar = prevDay
                            binding.periodNav.rangeText.tag = cal
                            binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                                fiscalPeriod,
                                cal,
                                Locale(
                                    PrefsManager.getInstance(this@AccountDetailActivity)
                                        .getString("app_lang", "en")
                                )
                            )
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.txt_cannot_go_beyond_current_date),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (fiscalPeriod.equals("Week", ignoreCase = true)) {
                        val prevWeek =
                            cal.lowerCalendar.clone() as Calendar
                        // The check uses the first day of the current lower bound's week. The
                        // range actually taken, built below with -1 weeks, is the week before it.
                        prevWeek[Calendar.DAY_OF_WEEK] = prevWeek.firstDayOfWeek

                        if (prevWeek.time
                                .before(
                                    Calendar.getInstance(
                                        Locale(
                                            PrefsManager.getInstance(
                                                this@AccountDetailActivity
                                            )
                                                .getString("app_lang", "en")
                                        )
                                    ).time
                                )
                        ) {
                            val lowerWeek =
                                cal.lowerCalendar.clone() as Calendar
                            val upperWeek =
                                cal.lowerCalendar.clone() as Calendar

                            // This mirrors the next handler: both bounds step back one week, snap
                            // to that week's first day, and the upper bound gets six days added.
                            lowerWeek.add(Calendar.WEEK_OF_YEAR, -1)
                            upperWeek.add(Calendar.WEEK_OF_YEAR, -1)

                            lowerWeek[Calendar.DAY_OF_WEEK] = lowerWeek.firstDayOfWeek
                            upperWeek[Calendar.DAY_OF_WEEK] = upperWeek.firstDayOfWeek
                            upperWeek.add(Calendar.DAY_OF_WEEK, 6)

                            cal.lowerCalendar = lowerWeek
                            cal.upperCalendar = upperWeek
                            binding.periodNav.rangeText.tag = cal
                            binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                                fiscalPeriod,
                                cal,
                                Locale(
                                    PrefsManager.getInstance(
                                        this@AccountDetailActivity
                                    ).getString(
                                        "app_lang",
                                        "en"
                                    )
                                )
                            )
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.txt_cannot_go_beyond_current_date),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (fiscalPeriod.equals("Month", ignoreCase = true)) {
                        val prevMonth =
                            cal.lowerCalendar.clone() as Calendar
                        // Like the next handler, the day may be clamped when stepping back a
                        // month, for example from the 31st into a 30-day month. Only the month is
                        // kept.
                        prevMonth.add(Calendar.MONTH, -1)

                        if (prevMonth.time
                                .before(
                                    Calendar.getInstance(
                                        Locale(
                                            PrefsManager.getInstance(
                                                this@AccountDetailActivity
                                            )
                                                .getString("app_lang", "en")
                                        )
                                    ).time
                                )
                        ) {
                            val lowerMonth =
                                prevMonth.clone() as Calendar
                            val upperMonth =
                                prevMonth.clone() as Calendar

                            lowerMonth[Calendar.DAY_OF_MONTH] = 1
                            // The range becomes day 1 to the last day of the previous month, found
                            // with getActualMaximum.
                            upperMonth[Calendar.DAY_OF_MONTH] = lowerMonth.getActualMaximum(
                                Calendar.DAY_OF_MONTH
                            )

                            cal.lowerCalendar = lowerMonth
                            cal.upperCalendar = upperMonth
                            binding.periodNav.rangeText.tag = cal
                            binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                                fiscalPeriod,
                                cal,
                                Locale(
                                    PrefsManager.getInstance(
                                        this@AccountDetailActivity
                                    ).getString(
                                        "app_lang",
                                        "en"
                                    )
                                )
                            )
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.txt_cannot_go_beyond_current_date),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        val prevYear =
                            cal.lowerCalendar.clone() as Calendar
                        // Steps back one year, and the branch below sets the bounds to the 1st of
                        // January and the 31st of December of that year.
                        prevYear.add(Calendar.YEAR, -1)

                        if (prevYear.time
                                .before(
                                    Calendar.getInstance(
                                        Locale(
                                            PrefsManager.getInstance(
                                                this@AccountDetailActivity
                                            )
                                                .getString("app_lang", "en")
                                        )
                                    ).time
                                )
                        ) {
                            val lowerYear =
                                prevYear.clone() as Calendar
                            val upperYear =
                                prevYear.clone() as Calendar

                            lowerYear[Calendar.DAY_OF_MONTH] = 1
                            lowerYear[Calendar.MONTH] = Calendar.JANUARY
                            upperYear[Calendar.DAY_OF_MONTH] = 31
                            upperYear[Calendar.MONTH] = Calendar.DECEMBER

                            cal.lowerCalendar = lowerYear
                            cal.upperCalendar = upperYear
                            binding.periodNav.rangeText.tag = cal
                            binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                                fiscalPeriod,
                                cal,
                                Locale(
                                    PrefsManager.getInstance(
                                        this@AccountDetailActivity
                                    ).getString(
                                        "app_lang",
                                        "en"
                                    )
                                )
                            )
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.txt_cannot_go_beyond_current_date),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // shownCal is the same object as cal, because every branch mutates cal and
                    // puts it back as the tag.
                    val shownCal = binding.periodNav.rangeText.tag as CalendarHelper
                    val balance = (computeIncomeSum(shownCal, accountId, false)
                        .toFloat() - computeExpenseSum(shownCal, accountId, false).toFloat())
                    binding.balanceText.text =
                        AppUtils.formatAmount(
                            this,
                            balance
                        )
                    binding.balanceText.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (balance < 0) R.color.expenseColor else R.color.lightBlack
                        )
                    )
                    binding.periodText.text = TextUtils.concat(
                        "Period: ",
                        binding.periodNav.rangeText.text
                    )
                    loadTransactions(accountId, shownCal)

                    // The previous arrow is disabled and dimmed to 0.6 once the day before the new
                    // lower bound falls before the start calendar, since a further step back would
                    // cross it.
                    val newLower = cal.lowerCalendar.clone() as Calendar
                    newLower.add(Calendar.DAY_OF_MONTH, -1)
                    if (newLower.time.before(today.time)) {
                        binding.periodNav.prevButton.isEnabled = false
                        binding.periodNav.prevButton.alpha = 0.6f
                    } else {
                        binding.periodNav.prevButton.isEnabled = true
                        binding.periodNav.prevButton.alpha = 1.0f
                    }

                    // Whatever the period kind, the bar turns colorPrimary only when the lower
                    // bound's day, month and year equal today's; any other start gives gray.
                    val current = Calendar.getInstance()
                    if (current.get(Calendar.DAY_OF_MONTH) == cal.lowerCalendar
                            .get(Calendar.DAY_OF_MONTH)
                        && current.get(Calendar.MONTH) == cal.lowerCalendar.get(Calendar.MONTH)
                        && current.get(Calendar.YEAR) == cal.lowerCalendar.get(Calendar.YEAR)
                    ) {
                        binding.periodNav.indicatorBar.setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.colorPrimary
                            )
                        )
                    } else {
                        binding.periodNav.indicatorBar.setBackgroundColor(Color.GRAY)
                    }
                }
            }

            // Sends the on-screen back button through onBackPressed, so the interstitial logic
            // applies there as well.
            binding.periodNav.backButton.setOnClickListener { _ ->
                onBackPressed()
            }

            // The account is looked up again when tapped. If it no longer exists, acc is null and
            // the tap does nothing.
            binding.periodNav.deleteButton.setOnClickListener { _ ->
                val acc =
                    RealmHelper.getRealm()
                        .where(Account::class.java)
                        .equalTo(AppUtils.ACCOUNT_ID, accountId)
                        .findFirst()

                if (acc != null) {
                    // The default check runs inside the write transaction. For the default account
                    // the transaction opens, changes nothing, and only a toast is shown.
                    RealmHelper.getRealm()
                        .executeTransaction { realm ->
                            if (acc.isDefault) {
                                Toast.makeText(
                                    this,
                                    getString(R.string.txt_unable_to_delete),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // The account is removed first, then every transaction whose
                                // TXN_ACCOUNT_ID matches it, so no transaction is left pointing at
                                // a removed account.
                                acc.deleteFromRealm()

                                val data = realm.where(Transaction::class.java)
                                    .equalTo(
                                        AppUtils.TXN_ACCOUNT_ID,
                                        accountId
                                    )
                                    .findAll()

                                for (transaction in data) {
                                    transaction.deleteFromRealm()
                                }

                                // If no account is still marked default, the first remaining
                                // account is made default. With no accounts left, first is null
                                // and nothing is set. Any exception here is caught and ignored, so
                                // the transaction still runs to its end.
                                val defaultAccount =
                                    RealmHelper.getRealm()
                                        .where(Account::class.java)
                                        .equalTo(
                                            AppUtils.ACCOUNT_IS_DEFAULT,
                                            true
                                        )
                                        .findFirst()

                                if (defaultAccount == null) {
                                    try {
                                        val first =
                                            RealmHelper.getRealm()
                                                .where(Account::class.java)
                                                .findFirst()
                                        first?.isDefault = true
                                    } catch (ignored: Exception) {
                                    }
                                }
                                Toast.makeText(
                                    this,
                                    getString(R.string.txt_acct_deleted),
                                    Toast.LENGTH_SHORT
                                ).show()
                                // finish runs inside the transaction block after the toast; the
                                // screen closes once the deletion has been made.
                                finish()
                            }
                        }
                }
            }

            // Tapping the range text opens PeriodPicker. The anonymous listener reads and writes
            // selectedIndex and replaces calendarHelper, fiscalPeriod and the tag.
            binding.periodNav.rangeText.setOnClickListener { _ ->
                val fragment = PeriodPicker.newInstance(
                    object : PeriodPicker.OnPeriodSelectedListener {
                        // Tells the picker which row to mark as chosen.
                        override fun getSelectedIndex(): Int {
                            return selectedIndex
                        }

                        // A "Custom" pick opens the range dialog and leaves fiscalPeriod as it
                        // was. Any other pick rebuilds the helper for the current period and
                        // refreshes the range text, label, balance and list.
                        override fun onPeriodSelected(index: Int, period: String) {
                            selectedIndex = index
                            if (period == "Custom") {
                                showDateRangeDialog(this@AccountDetailActivity, accountId)
                                return
                            }
                            fiscalPeriod = period
                            calendarHelper = CalendarUtils.createHelper(
                                fiscalPeriod,
                                PrefsManager.getInstance(this@AccountDetailActivity)
                                    .getString("app_lang", "en")
                            )
                            binding.periodNav.rangeText.tag = calendarHelper
                            binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                                fiscalPeriod,
                                calendarHelper,
                                Locale(
                                    PrefsManager.getInstance(this@AccountDetailActivity)
                                        .getString("app_lang", "en")
                                )
                            )
                            binding.periodText.text = TextUtils.concat(
                                "Period: ",
                                binding.periodNav.rangeText.text
                            )
                            val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                                    - computeExpenseSum(calendarHelper, accountId, false).toFloat())
                            binding.balanceText.text =
                                AppUtils.formatAmount(
                                    this@AccountDetailActivity,
                                    balance
                                )
                            binding.balanceText.setTextColor(
                                ContextCompat.getColor(
                                    this@AccountDetailActivity,
                                    if (balance < 0) R.color.expenseColor else R.color.lightBlack
                                )
                            )
                            loadTransactions(accountId, calendarHelper)
                            // Unlike the tab handlers, this path also calls updateNavigation, so
                            // the previous arrow and the indicator bar match the new range.
                            updateNavigation(calendarHelper)
                        }
                    }
                )
                fragment.show(supportFragmentManager, null)
            }

            // Initial balance for the saved period, coloured by the same negative-or-not rule as
            // the handlers.
            val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                    - computeExpenseSum(calendarHelper, accountId, false).toFloat())
            binding.balanceText.text =
                AppUtils.formatAmount(
                    this,
                    balance
                )
            binding.balanceText.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (balance < 0) R.color.expenseColor else R.color.lightBlack
                )
            )
        }
    }

    /**
     * Runs on every resume, not only at creation, and hides the banner whenever the ad-free flag
     * is set. Any exception from the lookup is caught and ignored, and the banner is then left as
     * it was.
     */
    override fun onResume() {
        super.onResume()
        try {
            val isAdFree = PrefsManager.getInstance(this)
                .getBoolean(AppUtils.PREF_AD_FREE, false)
            if (isAdFree) {
                binding.bannerAd.bannerFrame.visibility = View.GONE
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Lets the user pick a custom range and applies it to the shown figures. It does not change
     * fiscalPeriod, so later arrow taps still step by the period kind chosen before.
     */
    private fun showDateRangeDialog(context: Context, accountId: Int) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.calendar_dialog)

        val calendarView =
            dialog.findViewById<CalendarPickerView>(R.id.calendar_view)
        val selectDateBtn = dialog.findViewById<Button>(R.id.btnSelectDate)

        // The earliest selectable date comes from CalendarUtils.getStartCalendar. If that gives null, the
        // current time is used instead. The latest is one day after now.
        val minCal: Calendar = CalendarUtils.getStartCalendar(
            PrefsManager.getInstance(this).getString(
                "app_lang", "en"
            )
        ) ?: Calendar.getInstance(
            Locale(
                PrefsManager.getInstance(this).getString(
                    "app_lang", "en"
                )
            )
        )
        val tomorrowCalendar =
            Calendar.getInstance(
                Locale(
                    PrefsManager.getInstance(this).getString(
                        "app_lang", "en"
                    )
                )
            )
        // The upper limit passed to the picker is exactly one day after the current moment.
        tomorrowCalendar.add(Calendar.DATE, 1)
        val lower = minCal.time
        val tomorrow = tomorrowCalendar.time

        calendarView
            .init(
                lower,
                tomorrow, Locale(
                    PrefsManager.getInstance(this).getString(
                        "app_lang", "en"
                    )
                )
            )
            .inMode(CalendarPickerView.SelectionMode.RANGE)

        // The button acts only when at least two dates are selected; with fewer it does nothing
        // and the dialog stays open. The first and last selected dates become the bounds.
        selectDateBtn.setOnClickListener { _ ->
            if (calendarView.selectedDates.size >= 2) {
                val calendarHelper = CalendarHelper()
                val startDate = calendarView.selectedDates[0]
                val endDate = calendarView.selectedDates[calendarView.selectedDates.size - 1]

                val startCal = Calendar.getInstance(
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang", "en"
                        )
                    )
                )
                startCal.setTime(startDate)

                val endCal = Calendar.getInstance(
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang", "en"
                        )
                    )
                )
                endCal.setTime(endDate)

                // Two different selected dates give different times, so the sums and the list take
                // the between path, which includes both ends.
                calendarHelper.lowerCalendar = startCal
                calendarHelper.upperCalendar = endCal

                // Writing the tag means a later arrow tap starts stepping from this custom range.
                binding.periodNav.rangeText.tag = calendarHelper
                binding.periodNav.rangeText.text = CalendarUtils.formatPeriod(
                    "Custom",
                    calendarHelper,
                    Locale(
                        PrefsManager.getInstance(this).getString(
                            "app_lang", "en"
                        )
                    )
                )

                binding.periodText.text = TextUtils.concat(
                    "Period: ",
                    binding.periodNav.rangeText.text
                )

                loadTransactions(accountId, calendarHelper)
                val balance = (computeIncomeSum(calendarHelper, accountId, false).toFloat()
                        - computeExpenseSum(calendarHelper, accountId, false).toFloat())
                binding.balanceText.text = AppUtils.formatAmount(this, balance)
                binding.balanceText.setTextColor(ContextCompat.getColor(this, if (balance < 0) R.color.expenseColor else R.color.lightBlack))

                // This English total replaces the localized total that loadTransactions set a
                // moment earlier.
                binding.totalText.text = TextUtils.concat(
                    "Total ",
                    accountDetailAdapter.getItemCount()
                        .toString() + " transaction(s) in this period"
                )
                // Every tab is unmarked, since a custom range matches none of them; the dialog
                // then closes.
                resetPeriodTabs()
                dialog.dismiss()
            }
        }

        dialog.show()

        // The window is resized after show: full width, content height and a transparent
        // background.
        val window = dialog.window
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Only clears the marks on all four tabs. Callers mark the chosen tab afterwards when one
     * applies.
     */
    private fun resetPeriodTabs() {
        binding.dayIndicator.visibility = View.INVISIBLE
        binding.weekIndicator.visibility = View.INVISIBLE
        binding.monthIndicator.visibility = View.INVISIBLE
        binding.yearIndicator.visibility = View.INVISIBLE
        binding.dayTab.typeface = Typeface.DEFAULT
        binding.weekTab.typeface = Typeface.DEFAULT
        binding.monthTab.typeface = Typeface.DEFAULT
        binding.yearTab.typeface = Typeface.DEFAULT
    }

    /**
     * Root of the included ad layout, where onBackPressed finds the interstitial overlay and the
     * black screen view.
     */
    private fun getAdLayoutRoot(): View {
        return binding.viewAdLayout.root
    }

    /**
     * Sums TXN_AMOUNT over this account's expense transactions in the range. When the lower and
     * upper instants are equal, it selects one day by the stored day, month and year fields
     * formatted from the lower bound; otherwise it matches TXN_DATE between the two bounds, both
     * ends included. It returns a currency string when isCurrency is true and Float.toString
     * otherwise, for example "200.5". No matches give 0, which prints as "0.0".
     */
    private fun computeExpenseSum(
        calendarHelper: CalendarHelper, accountId: Int,
        isCurrency: Boolean
    ): String {
        val query: RealmQuery<Transaction> = if (calendarHelper.lowerCalendar.getTime() == calendarHelper.upperCalendar.getTime()) {
            RealmHelper.getRealm()
                .where(Transaction::class.java)
                .equalTo(AppUtils.TXN_ACCOUNT_ID, accountId)
                .equalTo(AppUtils.TXN_IS_EXPENSE, true)
                .equalTo(AppUtils.TXN_DAY, dayFormat.format(calendarHelper.lowerCalendar.getTime()).toInt())
                .equalTo(AppUtils.TXN_MONTH, monthFormat.format(calendarHelper.lowerCalendar.getTime()).toInt())
                .equalTo(AppUtils.TXN_YEAR, yearFormat.format(calendarHelper.lowerCalendar.getTime()).toInt())
        } else {
            RealmHelper.getRealm()
                .where(Transaction::class.java)
                .equalTo(AppUtils.TXN_ACCOUNT_ID, accountId)
                .equalTo(AppUtils.TXN_IS_EXPENSE, true)
                .between(AppUtils.TXN_DATE, calendarHelper.lowerCalendar.getTime(), calendarHelper.upperCalendar.getTime())
        }
        val sum = query.sum(AppUtils.TXN_AMOUNT).toFloat()
        return if (isCurrency) AppUtils.formatAmount(this, sum) else sum.toString()
    }

    /**
     * Mirror of computeExpenseSum with the opposite TXN_IS_EXPENSE value. The day-versus-range
     * split and the return format are the same.
     */
    private fun computeIncomeSum(
        calendarHelper: CalendarHelper, accountId: Int,
        isCurrency: Boolean
    ): String {
        val query: RealmQuery<Transaction> = if (calendarHelper.lowerCalendar.getTime() == calendarHelper.upperCalendar.getTime()) {
            RealmHelper.getRealm()
                .where(Transaction::class.java)
                .equalTo(AppUtils.TXN_ACCOUNT_ID, accountId)
                .equalTo(AppUtils.TXN_IS_EXPENSE, false)
                .equalTo(AppUtils.TXN_DAY, dayFormat.format(calendarHelper.lowerCalendar.getTime()).toInt())
                .equalTo(AppUtils.TXN_MONTH, monthFormat.format(calendarHelper.lowerCalendar.getTime()).toInt())
                .equalTo(AppUtils.TXN_YEAR, yearFormat.format(calendarHelper.lowerCalendar.getTime()).toInt())
        } else {
            RealmHelper.getRealm()
                .where(Transaction::class.java)
                .equalTo(AppUtils.TXN_ACCOUNT_ID, accountId)
                .equalTo(AppUtils.TXN_IS_EXPENSE, false)
                .between(AppUtils.TXN_DATE, calendarHelper.lowerCalendar.getTime(), calendarHelper.upperCalendar.getTime())
        }
        val sum = query.sum(AppUtils.TXN_AMOUNT).toFloat()
        return if (isCurrency) AppUtils.formatAmount(this, sum) else sum.toString()
    }

    private fun loadTransactions(accountId: Int, calendarHelper: CalendarHelper) {
        // Clearing first keeps rows from an earlier range out of the list.
        transactions.clear()

        // Unlike the sums, this query has no TXN_IS_EXPENSE filter, so the list holds both kinds of
        // transaction for the account.
        val realmQuery: RealmQuery<Transaction> = if (calendarHelper
                .lowerCalendar
                .time == calendarHelper.upperCalendar.time
        ) {
            RealmHelper.getRealm()
                .where(Transaction::class.java)
                .equalTo(AppUtils.TXN_ACCOUNT_ID, accountId)
                .equalTo(
                    AppUtils.TXN_DAY,
                    dayFormat.format(calendarHelper
                            .lowerCalendar
                            .time)
                        .toInt()
                )
                .equalTo(
                    AppUtils.TXN_MONTH,
                    monthFormat.format(
                        calendarHelper
                            .lowerCalendar
                            .time
                    )
                        .toInt()
                )
                .equalTo(
                    AppUtils.TXN_YEAR,
                    yearFormat.format(calendarHelper
                            .lowerCalendar
                            .time)
                        .toInt()
                )
        } else {
            RealmHelper.getRealm()
                .where(Transaction::class.java)
                .equalTo(AppUtils.TXN_ACCOUNT_ID, accountId)
                .between(
                    AppUtils.TXN_DATE,
                    calendarHelper.lowerCalendar.time,
                    calendarHelper.upperCalendar.time
                )
        }

        // The query results are added to the list the adapter was built with, and the adapter is
        // then told to rebind everything.
        transactions.addAll(realmQuery.findAll())

        accountDetailAdapter.notifyDataSetChanged()
        // The total text is built from localized strings around the adapter's count, for example
        // "Total 3 transactions in this period" when the strings read that way.
        binding.totalText.text =
            (TextUtils.concat(
                getString(R.string.txt_total),
                " ",
                "${accountDetailAdapter.getItemCount()} ",
                getString(R.string.txt_transactions_in_period)
            ).toString())

        // The empty view is shown only when the adapter reports zero items, and hidden otherwise.
        if (accountDetailAdapter.getItemCount() == 0) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * Enables the previous arrow at full alpha when the lower bound lies before now, and dims it
     * to 0.6 otherwise. For "Day", "Week", "Month" and "Year", the indicator bar turns
     * colorPrimary when now's fields match those of the lower bound and gray otherwise. Any other
     * period value leaves the bar unchanged.
     */
    private fun updateNavigation(calendarHelper: CalendarHelper) {
        val now = Calendar.getInstance()
        val lower = calendarHelper.lowerCalendar.clone() as Calendar
        if (lower.time.before(now.time)) {
            binding.periodNav.prevButton.isEnabled = true
            binding.periodNav.prevButton.alpha = 1.0f
        } else {
            binding.periodNav.prevButton.isEnabled = false
            binding.periodNav.prevButton.alpha = 0.6f
        }

        if (fiscalPeriod == "Day") {
            if (now.get(Calendar.DAY_OF_MONTH) == calendarHelper.lowerCalendar.get(
                    Calendar.DAY_OF_MONTH
                )
                && now.get(Calendar.MONTH) == calendarHelper.lowerCalendar.get(Calendar.MONTH)
                && now.get(Calendar.YEAR) == calendarHelper.lowerCalendar.get(Calendar.YEAR)
            ) {
                binding.periodNav.indicatorBar.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            } else {
                binding.periodNav.indicatorBar.setBackgroundColor(Color.GRAY)
            }
        } else if (fiscalPeriod == "Month") {
            // Month compares month and year; for example, a lower bound in the third month of the
            // current year gives colorPrimary when now is also in that month.
            if (now.get(Calendar.MONTH) != calendarHelper.lowerCalendar.get(Calendar.MONTH)
                || now.get(Calendar.YEAR) != calendarHelper.lowerCalendar.get(Calendar.YEAR)
            ) {
                binding.periodNav.indicatorBar.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodNav.indicatorBar.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
        }
        if (fiscalPeriod == "Week") {
            // Week compares month, WEEK_OF_YEAR and year of now with those of the lower bound, and
            // all three must match for colorPrimary.
            if (now.get(Calendar.MONTH) != calendarHelper.lowerCalendar.get(Calendar.MONTH)
                || now.get(Calendar.WEEK_OF_YEAR) != calendarHelper.lowerCalendar.get(
                    Calendar.WEEK_OF_YEAR
                )
                || now.get(Calendar.YEAR) != calendarHelper.lowerCalendar.get(Calendar.YEAR)
            ) {
                binding.periodNav.indicatorBar.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodNav.indicatorBar.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
        } else if (fiscalPeriod == "Year") {
            // Year compares only the year field.
            if (now.get(Calendar.YEAR) != calendarHelper.lowerCalendar.get(Calendar.YEAR)) {
                binding.periodNav.indicatorBar.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodNav.indicatorBar.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
        }
    }

    /**
     * Handles a PeriodPicker.Listener pick for the given activity: it may first show an
     * interstitial, and then applies the period. As a nested class it reaches the activity's
     * private members through the activity reference. It writes each new helper into the shared
     * Ref.ObjectRef, so whoever holds that reference sees the change.
     */
    class PeriodChangeListener(private val activity: AccountDetailActivity, private val helper: Ref.ObjectRef<CalendarHelper>, private val accountId: Int) : PeriodPicker.Listener
    {
        override fun onPeriodSelected(period: String)
        {
            // selectedIndex goes up by one on every pick, whichever period was chosen.
            activity.selectedIndex += 1
            // When online and the application is initialized, the period is applied in the
            // interstitial's callback, and the return stops it from also being applied here.
            // Otherwise it is applied at once.
            if (AppUtils.isNetworkAvailable(activity))
            {
                if ((activity.applicationContext as ExpenseManagerApp).isInitialized())
                {
                    (activity.applicationContext as ExpenseManagerApp).showInterstitialAd(activity, activity.binding.adLoadingLayout.container, activity.binding.adLoadingLayout.loadingView) { onPeriodDeferred(period) }
                    return
                }
            }
            onPeriodDeferred(period)
        }

        private fun onPeriodDeferred(period: String)
        {
            val binding: AccountDetailBinding = activity.binding
            activity.fiscalPeriod = period
            // "AllTime" and "Custom" cannot be stepped through with the navigation arrows
            val isSpecialPeriod = period == "AllTime" || period == "Custom"
            // Stepping periods keep both navigation arrows at full alpha and enabled. "AllTime"
            // and "Custom" dim them to 0.4 and disable them.
            if (!isSpecialPeriod)
            {
                binding.periodNavigation.previousButton.alpha = 1.0f
                binding.periodNavigation.nextButton.alpha = 1.0f
                binding.periodNavigation.previousButton.isEnabled = true
                binding.periodNavigation.nextButton.isEnabled = true
            } else
            {
                binding.periodNavigation.previousButton.alpha = 0.4f
                binding.periodNavigation.nextButton.alpha = 0.4f
                binding.periodNavigation.previousButton.isEnabled = false
                binding.periodNavigation.nextButton.isEnabled = false
            }
            val fiscalPeriod = activity.fiscalPeriod
            val prefsManager = PrefsManager.getInstance(activity)
            // "AllTime" sets the text and tag, then the label, balance and transactions as the
            // other periods do.
            if (fiscalPeriod == "AllTime")
            {
                // "AllTime" gets its helper from CalendarUtils.getCalendarHelper and stores it
                // both in the shared reference and in the periodNavigation tag.
                helper.element = CalendarUtils.getCalendarHelper(fiscalPeriod, prefsManager.getString("app_lang", "en"))
                binding.periodNavigation.periodText.text = CalendarUtils.formatPeriod(fiscalPeriod, helper.element, Locale(prefsManager.getString("app_lang", "en")))
                binding.periodNavigation.periodText.tag = helper.element
                binding.periodLabel.text = TextUtils.concat("Period: ", binding.periodNavigation.periodText.text)
                val total = activity.computeIncomeSum(helper.element, accountId, false).toFloat() - activity.computeExpenseSum(helper.element, accountId, false).toFloat()
                binding.balanceText.text = AppUtils.formatAmount(activity, total)
                binding.balanceText.setTextColor(ContextCompat.getColor(activity, if (total < 0.0f) R.color.expenseColor else R.color.lightBlack))
                activity.loadTransactions(accountId, helper.element)
            } else if (fiscalPeriod == "Custom")
            {
                // Opens the custom range dialog. The shared helper and the periodNavigation tag
                // are left as they were.
                activity.showDateRangeDialog(activity, accountId)
            } else
            {
                // Other periods build a helper the same way; the balance is computed as income
                // minus expense before the range text is written.
                helper.element = CalendarUtils.getCalendarHelper(fiscalPeriod, prefsManager.getString("app_lang", "en"))
                binding.periodNavigation.periodText.tag = helper.element
                binding.periodLabel.text = TextUtils.concat("Period: ", CalendarUtils.formatPeriod(fiscalPeriod, helper.element, Locale(prefsManager.getString("app_lang", "en"))))
                val sumIncome = activity.computeIncomeSum(helper.element, accountId, false).toFloat()
                val sumOfExpense = activity.computeExpenseSum(helper.element, accountId, false).toFloat()
                val total = sumIncome - sumOfExpense
                binding.balanceText.text = AppUtils.formatAmount(activity, total)
                binding.balanceText.setTextColor(ContextCompat.getColor(activity, if (total < 0.0f) R.color.expenseColor else R.color.lightBlack))
                binding.periodNavigation.periodText.text = CalendarUtils.formatPeriod(fiscalPeriod, helper.element, Locale(prefsManager.getString("app_lang", "en")))
                activity.loadTransactions(accountId, helper.element)
            }
            // After every branch, the tag on periodNavigation.periodText is read back and passed
            // to updateNavigation, which sets the previous arrow and the indicator bar.
            val calendarHelper = binding.periodNavigation.periodText.tag as CalendarHelper
            activity.updateNavigation(calendarHelper)
        }
    }
}
