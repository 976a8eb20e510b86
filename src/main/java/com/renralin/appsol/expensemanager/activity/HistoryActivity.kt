/*
 * Shows the user's transactions grouped into periods (day, week, month, year, all time or a picked
 * range) in an expandable list, with an account spinner, a text search over a flat list, and ads.
 * The toolbar's period label carries a CalendarHelper in its tag, and HistoryLoader reads
 * fiscalPeriod, currentAccount and that tag to fill transactionsByDate, whose keys are copied into
 * dates for the group adapter. refreshHistory is the shared reload path after a period change, a
 * custom range or an entry-sheet change, while the account spinner refills the same map and list
 * in place. onCreate must set the tag, the empty map and list, and currentAccount before the first
 * refreshHistory, since the loader dereferences all of them. Searching swaps the expandable list
 * for a RecyclerView over transactions; closing the search reloads that list and swaps back.
 */
package com.renralin.appsol.expensemanager.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.Constants
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.wisnu.datetimerangepickerandroid.CalendarPickerView
import com.renralin.appsol.expensemanager.adapters.AccountSpinnerAdapter
import com.renralin.appsol.expensemanager.adapters.CustomExpandableListAdapter as ExpandableTransactionAdapter
import com.renralin.appsol.expensemanager.adapters.TransactionAdapter
import io.realm.RealmQuery
import io.realm.Sort
import kotlin.jvm.internal.Ref
import com.renralin.appsol.expensemanager.databinding.ActivityHistoryBinding
import com.renralin.appsol.expensemanager.dialogs.PeriodPicker
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.models.Transaction
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * History screen; as a BottomExpenseSheet.ItemClickListener it also receives the entry sheet's
 * callback, so changes made there reload the groups.
 */
class HistoryActivity : AppCompatActivity(), BottomExpenseSheet.ItemClickListener {

    /**
     * A new adapter replaces this one on every refreshHistory. The account spinner instead keeps
     * the current adapter and calls notifyDataSetChanged after refilling dates and
     * transactionsByDate.
     */
    private lateinit var expandableListAdapter: ExpandableTransactionAdapter
    /**
     * Group keys in display order, copied from transactionsByDate's keys. onChildClicked indexes
     * this list by group position, so it must stay in the same order as the map the adapter shows.
     */
    private var dates: ArrayList<Date>? = null
    /**
     * Set in showNativeAd, so the activity keeps a reference to the ad on display.
     */
    private lateinit var nativeAd: NativeAd
    
    private lateinit var binding: ActivityHistoryBinding

    /**
     * The code branches on "Custom", "AllTime", "Year", "Month", "Week" and "Day". HistoryLoader
     * compares them ignoring case, but PeriodChangeListener uses exact contentEquals. Any other
     * value falls into the loader's last branch. It can be read from outside but is set only
     * inside this class, including from PeriodChangeListener.
     */
    lateinit var fiscalPeriod: String
        private set
    /**
     * Paces interstitials on period picks. It starts at 1 and is incremented before the check, so
     * the first pick makes it 2 and an ad is offered on the first, third, fifth pick and so on.
     */
    private var periodChangeCount = 1

    // Class-level references used by inner-class listener handlers
    private lateinit var transactions: ArrayList<Transaction>
    /**
     * Insertion order is group order. HistoryLoader writes into this same map and returns it, so
     * callers clear it before a load; otherwise groups from the previous period would stay.
     */
    private var transactionsByDate: LinkedHashMap<Date, List<Transaction>>? = null
    /**
     * Adapter for the flat search results, backed by the transactions list.
     */
    private var historyAdapter: TransactionAdapter? = null
    private var expandableListView: ExpandableListView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The account selected in the spinner. An id of -1 is the "All accounts" entry built in
     * onCreate, and every query then skips the account filter.
     */
    private lateinit var currentAccount: AccountModel
    /**
     * Starts true so the spinner's first onItemSelected is ignored. Android delivers that call for
     * the initial position once the adapter is attached, and it would otherwise start a second
     * load on top of onCreate's.
     */
    private var skipAccountSelection = true

    /**
     * An inner class, so it can read fiscalPeriod, currentAccount, binding and transactionsByDate
     * of the enclosing activity. A fresh instance is made for each load.
     */
    inner class HistoryLoader {
        /**
         * Picks a start and end calendar for the current period and asks
         * CalendarUtils.buildPeriodMap for the period dates between them. It then queries Realm
         * once per date and stores each non-empty, newest-first result under that date in
         * transactionsByDate. Preconditions: transactionsByDate is non-null and currentAccount is
         * set. For Custom, Week and any unmatched value, tvPeriod.tag must hold a CalendarHelper,
         * or the cast throws.
         */
        fun loadHistory(context: Context): LinkedHashMap<Date, List<Transaction>> {
            // The day, month and year numbers come from formatting each period date with these
            // patterns and parsing the text to Int. They are then matched against the stored
            // integer fields; for example, the 5th of the third month gives "05" then 5, and "03"
            // then 3.
            val dayFormat = SimpleDateFormat(
                "dd",
                Locale(
                    PrefsManager.getInstance(context)
                        .getString("app_lang", "en")
                )
            )
            val monthFormat = SimpleDateFormat(
                "MM",
                Locale(
                    PrefsManager.getInstance(context)
                        .getString("app_lang", "en")
                )
            )
            val yearFormat = SimpleDateFormat(
                "yyyy",
                Locale(
                    PrefsManager.getInstance(context)
                        .getString("app_lang", "en")
                )
            )
            // Every query below runs on this Realm instance from RealmHelper.
            val realm = RealmHelper.getRealm()
            // Only the Week branch uses this helper, as scratch space whose start and end are
            // overwritten for each week. If it is null, no week is queried.
            val periodCal = CalendarUtils.getCalendarHelper(
                fiscalPeriod,
                PrefsManager.getInstance(this@HistoryActivity)
                    .getString("app_lang", "en")
            )

            // Defaults for every period. Both may be null; when startCal stays null the loop is
            // skipped and the map is returned as it is.
            var startCal: Calendar? = CalendarUtils.getStartCalendar(
                PrefsManager.getInstance(this@HistoryActivity).getString("app_lang", "en")
            )
            var endCal: Calendar? = CalendarUtils.getEndCalendar(
                PrefsManager.getInstance(this@HistoryActivity).getString("app_lang", "en")
            )

            // Custom takes its range from the CalendarHelper that applyCustomRange put on the
            // period label.
            if (fiscalPeriod.equals("Custom", ignoreCase = true)) {
                val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
                startCal = helper.start
                endCal = helper.end
            } else if (fiscalPeriod.equals("AllTime", ignoreCase = true)) {
                // All time keeps the default start and end calendars
            } else if (fiscalPeriod.equals("Year", ignoreCase = true)) {
                // Falls back to the current time when no start calendar is available.
                startCal = CalendarUtils.getStartCalendar(
                    PrefsManager.getInstance(this@HistoryActivity).getString("app_lang", "en")
                ) ?: Calendar.getInstance(
                    Locale(PrefsManager.getInstance(this@HistoryActivity).getString("app_lang", "en"))
                )
                // Year ends on 31 December of the last transaction's year (the start's when there
                // is none).
                endCal = (endCal ?: startCal!!).clone() as Calendar
                endCal.set(Calendar.DAY_OF_MONTH, 31)
                // Calendar.MONTH counts from 0, which is why 11 is used here.
                endCal.set(Calendar.MONTH, 11)
            } else if (fiscalPeriod.equals("Month", ignoreCase = true)) {
                startCal = CalendarUtils.getStartCalendar(
                    PrefsManager.getInstance(this@HistoryActivity).getString("app_lang", "en")
                ) ?: Calendar.getInstance(
                    Locale(PrefsManager.getInstance(this@HistoryActivity).getString("app_lang", "en"))
                )
                // With no end calendar, the month used is that of the start.
                if (endCal == null) endCal = startCal!!.clone() as Calendar
                // getActualMaximum is the length of this particular month.
                endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH))
            } else if (fiscalPeriod.equals("Week", ignoreCase = true)) {
                // Week uses the range in the tag, as set by onCreate or applyPeriod from
                // CalendarUtils.getCalendarHelper.
                val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
                startCal = helper.start
                endCal = helper.end
            }

            // With no start calendar nothing is queried, and the map the caller already cleared is
            // returned empty.
            if (startCal != null) {
                // Gives the period dates between the two calendars for the current period kind.
                // Only the values are used, each as a group key and as the date its query is
                // derived from.
                val periodMap = CalendarUtils.buildPeriodMap(
                    startCal,
                    endCal,
                    fiscalPeriod,
                    Locale(
                        PrefsManager.getInstance(this@HistoryActivity)
                            .getString("app_lang", "en")
                    )
                )
                val list = ArrayList(periodMap.values)
                // Iterating from the end adds keys in reverse of the map's value order. Because
                // transactionsByDate keeps insertion order, the groups appear in that reversed
                // order.
                val periodIterator = list.listIterator(periodMap.size)
                while (periodIterator.hasPrevious()) {
                    val date = periodIterator.previous()
                    // Day: one group per calendar day, matched on the stored day, month and year
                    // fields rather than on the timestamp.
                    if (fiscalPeriod.equals("Day", ignoreCase = true)) {
                        var expenses: RealmQuery<Transaction> =
                            realm.where(Transaction::class.java)
                        if (currentAccount.id != -1) {
                            expenses = expenses.equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.id)
                        }
                        val dayTransactions = expenses
                            .equalTo(Constants.DAY_FIELD, dayFormat.format(date).toInt())
                            .equalTo(Constants.MONTH_FIELD, monthFormat.format(date).toInt())
                            .equalTo(Constants.YEAR_FIELD, yearFormat.format(date).toInt())
                            .findAll()
                            .sort(Constants.DATE_FIELD, Sort.DESCENDING)
                        val transactionList = ArrayList(dayTransactions)
                        // Empty results are dropped, so no group is shown without children, and a
                        // period with no transactions leaves the map empty.
                        if (transactionList.size != 0) {
                            transactionsByDate!![date] = transactionList
                        }
                    } else if (fiscalPeriod.equals("Week", ignoreCase = true)) {
                        // Week: the period date is moved back to the locale's first day of the
                        // week, and a copy is moved six days on, both at midnight. For example, a
                        // Wednesday with Sunday as the first day gives Sunday 00:00 to the
                        // following Saturday 00:00.
                        val startTime = Calendar.getInstance(
                            Locale(
                                PrefsManager.getInstance(this@HistoryActivity)
                                    .getString("app_lang", "en")
                            )
                        )
                        val endTime = Calendar.getInstance(
                            Locale(
                                PrefsManager.getInstance(this@HistoryActivity)
                                    .getString("app_lang", "en")
                            )
                        )
                        startTime.time = date
                        endTime.time = date
                        // Both calendars take startTime's firstDayOfWeek, so they land on the same
                        // week start before the end is shifted.
                        startTime[Calendar.DAY_OF_WEEK] = startTime.firstDayOfWeek
                        endTime[Calendar.DAY_OF_WEEK] = startTime.firstDayOfWeek
                        endTime.add(Calendar.DAY_OF_WEEK, 6)
                        startTime[Calendar.HOUR_OF_DAY] = 0
                        startTime.clear(Calendar.MINUTE)
                        startTime.clear(Calendar.SECOND)
                        startTime.clear(Calendar.MILLISECOND)
                        endTime[Calendar.HOUR_OF_DAY] = 0
                        endTime.clear(Calendar.MINUTE)
                        endTime.clear(Calendar.SECOND)
                        endTime.clear(Calendar.MILLISECOND)
                        // The range is written into periodCal and read back for the between query,
                        // which includes both ends.
                        if (periodCal != null) {
                            periodCal.start = startTime
                            periodCal.end = endTime
                            val weekExpenses: RealmQuery<Transaction>
                            if (currentAccount.id == -1) {
                                weekExpenses = realm.where(Transaction::class.java)
                            } else {
                                weekExpenses = realm.where(Transaction::class.java)
                                    .equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.id)
                            }
                            val weekTransactions = weekExpenses
                                .between(Constants.DATE_FIELD, periodCal.start.time, periodCal.end.time)
                                .findAll()
                                .sort(Constants.DATE_FIELD, Sort.DESCENDING)
                            val transactionList = ArrayList(weekTransactions)
                            if (transactionList.size != 0) {
                                transactionsByDate!![date] = transactionList
                            }
                        }
                    } else if (fiscalPeriod.equals("Month", ignoreCase = true)) {
                        // Month: matched on the stored month and year fields of the period date.
                        val monthExpenses: RealmQuery<Transaction>
                        if (currentAccount.id == -1) {
                            monthExpenses = realm.where(Transaction::class.java)
                        } else {
                            monthExpenses = realm.where(Transaction::class.java)
                                .equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.id)
                        }
                        val monthTransactions = monthExpenses.equalTo(Constants.MONTH_FIELD, monthFormat.format(date).toInt())
                            .equalTo(Constants.YEAR_FIELD, yearFormat.format(date).toInt())
                            .findAll()
                            .sort(Constants.DATE_FIELD, Sort.DESCENDING)
                        val transactionList = ArrayList(monthTransactions)
                        if (transactionList.size != 0) {
                            transactionsByDate!![date] = transactionList
                        }
                    } else if (fiscalPeriod.equals("Year", ignoreCase = true)) {
                        // Year: matched on the stored year field only.
                        val yearExpenses: RealmQuery<Transaction>
                        if (currentAccount.id == -1) {
                            yearExpenses = realm.where(Transaction::class.java)
                        } else {
                            yearExpenses = realm.where(Transaction::class.java)
                                .equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.id)
                        }
                        val yearTransactions = yearExpenses.equalTo(Constants.YEAR_FIELD, yearFormat.format(date).toInt())
                            .findAll()
                            .sort(Constants.DATE_FIELD, Sort.DESCENDING)
                        val transactionList = ArrayList(yearTransactions)
                        if (transactionList.size != 0) {
                            transactionsByDate!![date] = transactionList
                        }
                    } else if (fiscalPeriod.equals("AllTime", ignoreCase = true)) {
                        // AllTime: the query uses the whole startCal to endCal span rather than a
                        // range derived from date, so its result is the same for every key. endCal
                        // is asserted non-null here.
                        val allTimeExpenses: RealmQuery<Transaction>
                        if (currentAccount.id == -1) {
                            allTimeExpenses = realm.where(Transaction::class.java)
                        } else {
                            allTimeExpenses = realm.where(Transaction::class.java)
                                .equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.id)
                        }
                        val allTimeTransactions = allTimeExpenses
                            .between(Constants.DATE_FIELD, startCal.time, endCal!!.time)
                            .findAll()
                            .sort(Constants.DATE_FIELD, Sort.DESCENDING)
                        val transactionList = ArrayList(allTimeTransactions)
                        if (transactionList.size != 0) {
                            transactionsByDate!![date] = transactionList
                        }
                    } else {
                        // Custom and any unmatched period: one group per day, matched on the
                        // stored day, month and year fields, as in Day.
                        val customHelper = binding.toolbar.tvPeriod.tag as CalendarHelper
                        val customExpenses: RealmQuery<Transaction>
                        if (currentAccount.id == -1) {
                            customExpenses = realm.where(Transaction::class.java)
                        } else {
                            customExpenses = realm.where(Transaction::class.java)
                                .equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.id)
                        }
                        val customTransactions = customExpenses
                            .equalTo(Constants.DAY_FIELD, dayFormat.format(date).toInt())
                            .equalTo(Constants.MONTH_FIELD, monthFormat.format(date).toInt())
                            .equalTo(Constants.YEAR_FIELD, yearFormat.format(date).toInt())
                            .findAll()
                            .sort(Constants.DATE_FIELD, Sort.DESCENDING)
                        val transactionList = ArrayList(customTransactions)
                        if (transactionList.size != 0) {
                            transactionsByDate!![date] = transactionList
                        }
                    }
                }
            }
            // Returns the activity's own map, so the caller's assignment keeps the same object
            // that dates and the adapter are built from.
            return transactionsByDate!!
        }
    }

    /**
     * Clears the map and group list, reloads through a new HistoryLoader, copies the keys into a
     * fresh dates list and attaches a new adapter built on them.
     */
    private fun refreshHistory() {
        // Clearing first matters because loadHistory only adds non-empty groups and never removes
        // keys.
        transactionsByDate!!.clear()
        dates!!.clear()
        val loaderInstance = HistoryLoader()
        transactionsByDate = loaderInstance.loadHistory(this)
        // A new list object. After this call, only this list matches the adapter in use.
        dates = ArrayList(transactionsByDate!!.keys)
        expandableListAdapter = ExpandableTransactionAdapter(this, dates!!, transactionsByDate!!)
        expandableListView!!.setAdapter(expandableListAdapter)
    }

    /**
     * Handles a pick from PeriodPicker. It holds the activity and the Ref holder created in
     * onCreate, so a helper it stores is the same one the period label's click lambda passes to
     * the next picker.
     */
    class PeriodChangeListener(private val activity: HistoryActivity, private val calendarHelper: Ref.ObjectRef<CalendarHelper>) : PeriodPicker.Listener {
        /**
         * Stores the period, rebuilds the label and tag from CalendarUtils for every choice except
         * Custom, then reloads. The choice is not written back to Constants.PREF_FISCAL_PERIOD
         * here, so a new instance of this screen starts from the stored value.
         */
        private fun applyPeriod(period: String) {
            activity.fiscalPeriod = period
            val lang = PrefsManager.getInstance(activity).getString("app_lang", "en")
            if (activity.fiscalPeriod.contentEquals("AllTime")) {
                calendarHelper.element = CalendarUtils.getCalendarHelper(activity.fiscalPeriod, lang)
                activity.binding.toolbar.tvPeriod.text = CalendarUtils.formatPeriodLabel(activity.fiscalPeriod, calendarHelper.element, Locale(lang))
                activity.binding.toolbar.tvPeriod.tag = calendarHelper.element
            } else if (activity.fiscalPeriod.contentEquals("Custom")) {
                // The dialog returns immediately; applyCustomRange sets the tag and label and
                // loads the chosen range, so nothing is reloaded before the range is picked.
                activity.showCalendarDialog(activity)
                return
            } else {
                calendarHelper.element = CalendarUtils.getCalendarHelper(activity.fiscalPeriod, lang)
                activity.binding.toolbar.tvPeriod.text = CalendarUtils.formatPeriodLabel(activity.fiscalPeriod, calendarHelper.element, Locale(lang))
                activity.binding.toolbar.tvPeriod.tag = calendarHelper.element

                calendarHelper.element = CalendarUtils.getCalendarHelper(activity.fiscalPeriod, lang)
                activity.binding.toolbar.tvPeriod.tag = calendarHelper.element
                activity.binding.toolbar.tvPeriod.text = CalendarUtils.formatPeriodLabel(activity.fiscalPeriod, calendarHelper.element, Locale(lang))
            }
            activity.transactionsByDate!!.clear()
            activity.dates!!.clear()
            activity.refreshHistory()
        }

        /**
         * With network and canShowInterstitial true, every even count runs applyPeriod from the
         * ad's completion callback and returns, so the period is not applied twice. Otherwise it
         * is applied at once. For example, a count going from 1 to 2 goes through the ad, and from
         * 2 to 3 applies directly.
         */
        override fun onPeriodSelected(period: String) {
            activity.periodChangeCount++
            if (Constants.isNetworkAvailable(activity)) {
                val app = activity.applicationContext as ExpenseManagerApp
                if (app.canShowInterstitial() && activity.periodChangeCount != 0 && activity.periodChangeCount % 2 == 0) {
                    app.showInterstitialAd(activity, activity.binding.adLoadingLayout.loadingContainer, activity.binding.adLoadingLayout.loadingView) {
                        applyPeriod(period)
                    }
                    return
                }
            }
            applyPeriod(period)
        }
    }

    /**
     * Called only from the interstitial callback in onBackPressed.
     */
    private fun closeActivity() {
        finish()
    }

    /**
     * Creates a new listener each time the picker opens; the fragment tag reuses the analytics tab
     * string.
     */
    private fun showPeriodPicker(calendarHelper: Ref.ObjectRef<CalendarHelper>, v: View) {
        val picker = PeriodPicker.newInstance(PeriodChangeListener(this@HistoryActivity, calendarHelper))
        picker.show(supportFragmentManager, getString(R.string.tab_analytics))
    }

    /**
     * Routes the toolbar back button through onBackPressed, so it also passes through the
     * interstitial.
     */
    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    /**
     * Reloads the selected account's transactions in ascending date order and refills the same
     * list object that TransactionAdapter was given. It then updates the empty label and shows the
     * grouped list again. The account spinner also calls it to keep the search list in step with
     * the account.
     */
    private fun onSearchClosed(): Boolean {
        val realm = RealmHelper.getRealm()
        var query = realm.where(Transaction::class.java)
        if (currentAccount.getId() != -1) {
            query = query.equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.getId())
        }
        val data = query.findAll().sort(Constants.DATE_FIELD)
        transactions.clear()
        transactions.addAll(data)
        historyAdapter!!.notifyDataSetChanged()
        if (historyAdapter!!.itemCount == 0) {
            binding.tvNoData.visibility = View.VISIBLE
        } else {
            binding.tvNoData.visibility = View.GONE
        }
        recyclerView!!.visibility = View.GONE
        expandableListView!!.visibility = View.VISIBLE
        // Returning false lets SearchView run its default close handling, which clears the query
        // and collapses the view.
        return false
    }

    private fun onItemClick(position: Int) {
    }

    /** The entry sheet saved or deleted: the groups are loaded again with the change. */
    override fun onItemClick(item: String) = refreshHistory()

    private fun onGroupExpanded(groupPosition: Int) {
    }

    private fun onGroupCollapsed(groupPosition: Int) {
    }

    /**
     * Maps the group position to its date through dates, then to the child in transactionsByDate.
     * Transfers and other transactions open different detail screens through ExpenseManagerApp.
     * When the date has no list, the click does nothing.
     */
    private fun onChildClicked(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val app = application as ExpenseManagerApp
        val date = dates!!.get(groupPosition)
        val transactionsForDate = transactionsByDate!![date]
        if (transactionsForDate != null) {
            val transaction = transactionsForDate[childPosition]
            if (transaction.isTransfer) {
                app.openTransferDetails(transaction.id)
            } else {
                app.openTransactionDetails(transaction.id)
            }
        }
        // Returning false reports the click as not handled to the ExpandableListView.
        return false
    }

    /**
     * Started from a worker thread in onCreate, and the loaded ad goes to showNativeAd. The ad
     * unit id comes from R.string.admob_native, and video starts unmuted.
     */
    private fun loadNativeAd() {
        val builder = AdLoader.Builder(this, resources.getString(R.string.admob_native))
        builder.forNativeAd { nativeAd -> this@HistoryActivity.showNativeAd(nativeAd) }

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false)
            .build()

        val adOptions = com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        // The listener overrides nothing, so a failed load leaves the container as it was.
        val adLoader = builder.withAdListener(object : AdListener() {}).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates the small native layout without a parent and fills it through
     * Constants.populateNativeAdView. It then replaces whatever the container held, so a second ad
     * never stacks under the first.
     */
    private fun showNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.unified_ad_small, null) as NativeAdView
        Constants.populateNativeAdView(this.nativeAd, adView)
        binding.nativeAdLayout.adContainer.removeAllViews()
        binding.nativeAdLayout.adContainer.addView(adView)
    }

    /**
     * Back does not finish directly: finish happens in closeActivity, which runs from the
     * interstitial callback passed here.
     */
    override fun onBackPressed() {
        val app = applicationContext as ExpenseManagerApp
        app.showInterstitialAd(this, binding.adLoadingLayout.loadingContainer, binding.adLoadingLayout.loadingView) {
            closeActivity()
        }
    }

    /**
     * The order matters: binding first, then fiscalPeriod and the label tag, then the empty map
     * and list, then currentAccount and the search list. Only after these does refreshHistory run,
     * since the loader dereferences each of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.btnMenu.visibility = View.GONE

        // The period kind defaults to "Month" when no preference is stored.
        fiscalPeriod = PrefsManager.getInstance(this).getString(Constants.PREF_FISCAL_PERIOD, "Month")

        // A mutable holder shared by the label click lambda and every PeriodChangeListener, so a
        // helper stored by a listener is seen by the next picker.
        val calendarHelper = Ref.ObjectRef<CalendarHelper>()
        calendarHelper.element = CalendarUtils.getCalendarHelper(fiscalPeriod, PrefsManager.getInstance(this).getString("app_lang", "en"))
        binding.toolbar.tvTitle.text = getString(R.string.tab_history)
        binding.toolbar.btnAction.visibility = View.GONE
        binding.toolbar.btnMore.visibility = View.GONE
        binding.toolbar.tvPeriod.text = CalendarUtils.formatPeriodLabel(fiscalPeriod, calendarHelper.element, Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
        // HistoryLoader reads this tag for Week and Custom ranges, so it must be set before the
        // first load.
        binding.toolbar.tvPeriod.tag = calendarHelper.element

        binding.toolbar.tvPeriod.setOnClickListener { v -> showPeriodPicker(calendarHelper, v) }
        binding.toolbar.btnBack.setOnClickListener { v -> onBackClicked(v) }

        // Created here before refreshHistory, which asserts both non-null.
        transactionsByDate = LinkedHashMap<Date, List<Transaction>>()
        dates = ArrayList<Date>()


        val searchView: SearchView = binding.sv
        // search_src_text is AppCompat's id for the SearchView's inner text field, restyled here
        // for colour, size and an empty background.
        val editText: EditText = searchView.findViewById<EditText>(R.id.search_src_text)
        editText.setTextColor(ContextCompat.getColor(this, R.color.lightBlack))
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.grey_400))
        editText.setBackground(null)
        editText.textSize = 12f
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit and each text change do the same work: hide the groups, show the flat list
            // filtered by TransactionAdapter.filter, and toggle the empty label from its item
            // count. Returning false keeps SearchView's default handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                expandableListView!!.visibility = View.GONE
                recyclerView!!.visibility = View.VISIBLE
                historyAdapter?.filter(query)
                if (historyAdapter!!.itemCount == 0) {
                    binding.tvNoData.visibility = View.VISIBLE
                } else {
                    binding.tvNoData.visibility = View.GONE
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                expandableListView!!.visibility = View.GONE
                recyclerView!!.visibility = View.VISIBLE
                historyAdapter?.filter(newText)
                if (historyAdapter!!.itemCount == 0) {
                    binding.tvNoData.visibility = View.VISIBLE
                } else {
                    binding.tvNoData.visibility = View.GONE
                }
                return false
            }
        })
        // Closing the search restores the full flat list and the grouped view.
        searchView.setOnCloseListener({
            onSearchClosed()
        })
        expandableListView = binding.elvHistory
        expandableListView!!.setDivider(null)
        expandableListView!!.setChildIndicator(null)

        // RecyclerView setup
        recyclerView = binding.rvTransactions
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        // The spinner list: an "All accounts" entry first, then one entry per stored Account.
        val accountModelList = ArrayList<AccountModel>()
        val adapter = AccountSpinnerAdapter(this, accountModelList)
        accountModelList.clear()
        val realmResults = RealmHelper.getRealm().where(Account::class.java).findAll()
        // A synthetic entry whose id -1 every query treats as "no account filter".
        val AllAccounts = AccountModel()
        AllAccounts.setId(-1)
        AllAccounts.setName(getString(R.string.txt_all_accounts))
        AllAccounts.setIcon("ic_all_accounts")
        AllAccounts.setColor("#4FBEA3")
        AllAccounts.setDate(Date())

        accountModelList.add(AllAccounts)
        if (!accountModelList.contains(AllAccounts)) {
            accountModelList.add(0, AllAccounts)
        }

        // Each Realm Account is copied field by field into an AccountModel, with the name resolved
        // for the app language.
        for(account in  realmResults)
        {
            val accountModel = AccountModel()
            accountModel.setId(account.id)
            accountModel.setName(account.getName(PrefsManager.getInstance(this).getString("app_lang", "en")))
            accountModel.setIcon(account.icon)
            accountModel.setColor(account.color)
            accountModel.setDate(account.date)
            accountModelList.add(accountModel)
        }


        // The adapter was created with the list before it was filled, so it is told to redraw.
        adapter.notifyDataSetChanged()
        if (accountModelList.size > 0) {
            // Index 0 is always the "All accounts" entry, so the initial view is unfiltered.
            // The list always holds it, so currentAccount is assigned even with no Account stored.
            currentAccount = accountModelList.get(0)
        }
        adapter.setDropDownViewResource(R.layout.sample_text)
        binding.spinnerAccount.adapter = adapter
        binding.spinnerAccount.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // After the initial call, each selection sets currentAccount and refills the
                // existing map and dates list in place. The current expandableListAdapter then
                // only needs notifyDataSetChanged.
                if (skipAccountSelection == false) {
                    currentAccount = accountModelList.get(position)
                    transactionsByDate!!.clear()
                    dates!!.clear()
                    val loaderInstance = HistoryLoader()
                    transactionsByDate = loaderInstance.loadHistory(this@HistoryActivity)
                    dates!!.addAll(transactionsByDate!!.keys)
                    expandableListAdapter.notifyDataSetChanged()
                    // the list the search reads follows the account too
                    onSearchClosed()
                } else {
                    skipAccountSelection = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The search list starts with every transaction of the current account (all accounts at
        // this point) in ascending date order. TransactionAdapter is given this list object, and
        // onSearchClosed refills the same object.
        val realmTransaction = RealmHelper.getRealm()
        var transactionQuery = realmTransaction.where(Transaction::class.java)
        if (currentAccount.getId() != -1) {
            transactionQuery = transactionQuery.equalTo(Constants.ACCOUNT_ID_FIELD, currentAccount.getId())
        }
        val listTransactions = transactionQuery.findAll().sort(Constants.DATE_FIELD)
        transactions = ArrayList<Transaction>(listTransactions)
        historyAdapter = TransactionAdapter(this@HistoryActivity, transactions) { position -> onItemClick(position) }
        recyclerView!!.adapter = historyAdapter

        // First load of the groups; it needs the tag, currentAccount and the empty containers set
        // above.
        refreshHistory()

        expandableListView!!.setOnGroupExpandListener({ groupPosition -> onGroupExpanded(groupPosition) })


        expandableListView!!.setOnGroupCollapseListener({ groupPosition -> onGroupCollapsed(groupPosition) })

        expandableListView!!.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            onChildClicked(parent, v, groupPosition, childPosition, id)
        }

        // Without network, the ad container is hidden and no native ad is requested.
        if (!Constants.isNetworkAvailable(this)) {
            binding.nativeAdLayout.adContainer.visibility = View.GONE
        } else {
            // The ad request starts on a new Thread, and showNativeAd runs from the loader's
            // callback.
            val adsThread = Thread(Runnable {
                loadNativeAd()
            })
            adsThread.start()
        }
    }

    override fun onResume() {
        super.onResume()
        // A transaction tapped here opens in the entry sheet on this screen, as the main screen's History tab does.
        takeTransactionTaps()
        try {
            val prefs = PrefsManager.getInstance(this)
            // Read on every resume, so a change to this flag while the screen was in the
            // background hides the container on return. This code only hides the container and
            // never shows it again.
            val isAdRemoved = prefs.getBoolean(Constants.PREF_AD_REMOVED, false)
            if (isAdRemoved) {
                binding.nativeAdLayout.adContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a dialog with a range-mode calendar that runs from the first available start calendar
     * (today when there is none) to tomorrow. The select button hands the picked range to
     * applyCustomRange.
     */
    private fun showCalendarDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.calendar_dialog)

        val calendarView = dialog.findViewById<CalendarPickerView>(R.id.calendar_view)
        val btnSelectDate = dialog.findViewById<Button>(R.id.btnSelectDate)

        val minDate = CalendarUtils.getStartCalendar(PrefsManager.getInstance(this).getString("app_lang", "en")) ?: Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))

        // Set maximum date to tomorrow
        val maxDate = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
        maxDate.add(Calendar.DAY_OF_MONTH, 1)

        calendarView.init(minDate.getTime(), maxDate.getTime(), Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).inMode(CalendarPickerView.SelectionMode.RANGE)

        btnSelectDate.setOnClickListener(View.OnClickListener{view -> applyCustomRange(calendarView, dialog, view)})

        dialog.show()

        val window = dialog.window
        if (window != null) {
            // After show, the dialog window is widened to the full width and given a transparent
            // background.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Needs at least two selected dates and takes the first and last as the range ends; for
     * example, picking day 3 through day 5 gives a start on day 3 and an end on day 5. With fewer
     * dates selected nothing happens, and the dialog stays open.
     */
    private fun applyCustomRange(calendarView: CalendarPickerView, dialog: Dialog, view: View) {
        val selectedDates = calendarView.selectedDates
        if (selectedDates.size >= 2) {
            val helper = CalendarHelper()
            val date = selectedDates[0]
            val date2 = selectedDates[selectedDates.size - 1]
            val startCal = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
            startCal.time = date
            val endCal = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
            endCal.time = date2
            helper.start = startCal
            helper.end = endCal
            // The tag is set before refreshHistory because the Custom branch of HistoryLoader
            // reads its range from it.
            binding.toolbar.tvPeriod.tag = helper
            binding.toolbar.tvPeriod.text = CalendarUtils.formatPeriodLabel(
                "Custom",
                helper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
            // fiscalPeriod is already "Custom" from applyPeriod when this runs, so the reload
            // takes the Custom branch.
            refreshHistory()
            dialog.dismiss()
        }
    }
}
