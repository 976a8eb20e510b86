/*
 * Shows a transaction history for the period and dates chosen in NewMainParentActivity, filtered
 * by one account or by all of them (id -1). onViewCreated fills the account spinner, loads the
 * RecyclerView and calls rebuildList. rebuildList has PeriodGrouper turn each date of the period
 * into a group of that day's transactions, keyed by a DateBalance that holds the day's net.
 * Spinner changes and adapter callbacks refill groupedEntries and groupKeys in place. onResume,
 * which reloadAfterToggle also calls, recomputes the starting and ending balances from Realm sums.
 * Every date filter splits a Date into day, month and year numbers with the formats made in
 * onCreate, so those formats must exist before the first query.
 */
package com.renralin.appsol.expensemanager.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ExpandableListView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.DateBalance
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.renralin.appsol.expensemanager.adapters.AccountSpinnerAdapter
import com.renralin.appsol.expensemanager.adapters.HistoryListAdapter
import com.renralin.appsol.expensemanager.adapters.TransactionAdapter
import io.realm.Realm
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import com.renralin.appsol.expensemanager.databinding.FragmentHistoryBinding
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarUtils

class HistoryFragment : Fragment() {
    private lateinit var binding: FragmentHistoryBinding
    private lateinit var transactionListView: ExpandableListView
    /**
     * Starts true so that the spinner's first onItemSelected call is skipped, because
     * onViewCreated already calls rebuildList for the initial entry. After that one call it stays
     * false and every later selection rebuilds the list.
     */
    private var ignoreSelection: Boolean = true
    /**
     * Snapshot of the selected account's transactions, sorted by date ascending. It is taken once
     * in onViewCreated for the RecyclerView, and rebuildList does not refresh it.
     */
    private lateinit var transactions: ArrayList<Transaction>
    /**
     * The account whose transactions are grouped, where id -1 is the synthetic all-accounts entry.
     * onViewCreated sets it from listAccounts[0] before anything reads it.
     */
    private lateinit var currentAccount: AccountModel
    /**
     * Copied once from the activity in onViewCreated and read only by PeriodGrouper. onResume
     * instead passes the activity's current period straight to the balance methods.
     */
    private lateinit var fiscalPeriod: String
    private lateinit var expandableListAdapter: HistoryListAdapter
    /**
     * One entry per date that has transactions. PeriodGrouper.buildGroups writes into this same
     * instance and returns it, so callers must clear it first or stale days would remain.
     */
    private lateinit var groupedEntries: LinkedHashMap<DateBalance, List<Transaction>>
    /**
     * Keys of groupedEntries in insertion order. Index i is the group position the list view
     * reports, so onChildItemClick resolves groupKeys[i] back to that day's transactions.
     */
    private lateinit var groupKeys: ArrayList<DateBalance>
    private lateinit var recyclerView: RecyclerView
    private lateinit var transactionAdapter: TransactionAdapter
    /**
     * The dd, MM and yyyy formats turn a Date into the integers stored in the day, month and year
     * columns. For the 5th day of a month, dd gives "05" and toInt gives 5.
     */
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var monthFormat: SimpleDateFormat
    private lateinit var yearFormat: SimpleDateFormat
    private lateinit var fullDateFormat: SimpleDateFormat

    /**
     * Builds the formats before any view exists, because computeBalance and buildGroups need them
     * from the first rebuildList call in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each format uses the app_lang preference as its locale, with "en" passed as the fallback
        // value.
        dayFormat = SimpleDateFormat("dd", Locale(PrefsManager.getInstance(requireContext())
            .getString("app_lang", "en")))
        monthFormat = SimpleDateFormat("MM", Locale(PrefsManager.getInstance(requireContext())
            .getString("app_lang", "en")))
        fullDateFormat =
            SimpleDateFormat("dd-MMM-yyyy",
                Locale(PrefsManager.getInstance(requireContext())
                    .getString("app_lang",
                        "en")))
        yearFormat = SimpleDateFormat("yyyy", Locale(PrefsManager.getInstance(requireContext())
            .getString("app_lang", "en")))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates through data binding so that binding exposes the views used below. attachToRoot
        // is false because the fragment manager adds the root to container itself.
        binding =
            DataBindingUtil.inflate(layoutInflater,
                com.advance.expensemanager.moneymanager.expensetracker.R.layout.fragment_history_tab,
                container,
                false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Balances follow the activity's current period and CalendarHelper each time the fragment
        // resumes, not the fiscalPeriod field copied in onViewCreated.
        updateStartingBalance((requireActivity() as NewMainParentActivity).getActiveFiscalPeriod(),
            (requireActivity() as NewMainParentActivity).getActiveHelper())
        updateEndingBalance((requireActivity() as NewMainParentActivity).getActiveHelper())
    }

    /**
     * Wires up the view in three parts: the account spinner, the RecyclerView of the account's
     * transactions and the grouped list. It ends with the first rebuildList call, so fiscalPeriod,
     * groupedEntries, groupKeys and currentAccount must all be set before that call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The layout's initial text must parse as a number, because toFloat throws otherwise.
        // onResume runs after this and overwrites both texts with the computed balances.
        binding.startingBalanceText.text =
            AppUtils.formatAmount(requireActivity(), binding.startingBalanceText.text.toString().toFloat())

        binding.endingBalanceText.text =
            AppUtils.formatAmount(requireActivity(), binding.endingBalanceText.text.toString().toFloat())

        // Must be set before rebuildList below, because PeriodGrouper reads fiscalPeriod.
        fiscalPeriod = (requireActivity() as NewMainParentActivity).getActiveFiscalPeriod()



        // Created here once; rebuildList and reloadAfterToggle clear and refill these same
        // objects.
        groupedEntries = LinkedHashMap()
        groupKeys = ArrayList()

        transactionListView = binding.historyListView
        binding.historyListView.setDivider(null)
        binding.historyListView.setChildIndicator(null)



        transactionListView.setChildIndicator(null)
        recyclerView = binding.transactionsRecycler
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())


        // listAccounts backs the spinner adapter, so filling it after the adapter is built and
        // then calling notifyDataSetChanged is enough for the spinner to show it.
        val listAccounts = ArrayList<AccountModel>()
        val adapter = AccountSpinnerAdapter(requireActivity(),
            listAccounts)
        listAccounts.clear()
        val accounts =
            RealmHelper.getRealm().where(Account::class.java)
                .findAll()
        // Synthetic entry with id -1. The queries in this fragment treat that id as "no account
        // filter".
        val all = AccountModel().apply {
            id = -1
            name = getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_all_accounts)
            icon = "ic_all_accounts"
            color = "#4FBEA3"
            date = java.util.Date()
        }

        // The list is empty at this point, so this entry lands at index 0 and the contains check
        // below already finds it.
        listAccounts.add(all)
        // now add "All Accounts" on top
        if (!listAccounts.contains(all)) {
            listAccounts.add(0, all) // position 0 means top
        }
        // then add dynamic accounts
        accounts.forEach { acc ->
            val accountModel = AccountModel().apply {
                // Each Account is copied into an AccountModel, with its name localized to app_lang
                // for the spinner row.
                id = acc.id
                name = acc.getLocalizedName(PrefsManager.getInstance(requireActivity())
                    .getString("app_lang", "en"))
                icon = acc.icon
                color = acc.color
                date = acc.date
            }
            listAccounts.add(accountModel)
        }

        adapter.notifyDataSetChanged()
        // listAccounts always holds the all-accounts entry here, so currentAccount starts with id
        // -1 and is set before the query below reads it.
        if(listAccounts.size > 0){
            currentAccount = listAccounts[0]
        }





        // Sets the layout for the dropdown rows, which is separate from the row shown by the
        // closed spinner.
        adapter.setDropDownViewResource(com.advance.expensemanager.moneymanager.expensetracker.R.layout.sample_text)

        binding.accountSpinner.setAdapter(adapter)
        binding.accountSpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // position indexes listAccounts directly, which matches the spinner because the
                // adapter was built over this same list.
                if (!ignoreSelection) {
                    val selectedItem = listAccounts[position]
                    currentAccount = selectedItem
                    // Regroups the history for the chosen account. The balances are not recomputed
                    // here.
                    rebuildList()
                } else {
                    ignoreSelection = false
                    // Reset the flag for future selections
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        val realm = RealmHelper.getRealm()
        // With id -1 the query keeps every transaction; any other id adds a filter on the account
        // id column.
        val accountId = currentAccount.id
        val query =
            realm.where(Transaction::class.java)

        val updatedQuery =
            if (accountId == -1) {
                query
            } else {
                query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                    currentAccount.id)
            }



        // Sorted ascending by date. PeriodGrouper, by contrast, sorts each day's group descending.
        val transactionsList = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN)
        transactions = ArrayList(transactionsList)


        // The click callback is empty, so taps in this RecyclerView trigger nothing from this
        // fragment.
        transactionAdapter = TransactionAdapter(requireActivity(), transactions) { }

        recyclerView.adapter = transactionAdapter
        // Builds the groups for currentAccount, which is all accounts at this point, and attaches
        // the list adapter.
        rebuildList()
        transactionListView.setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener {})

        transactionListView.setOnGroupCollapseListener(ExpandableListView.OnGroupCollapseListener {})

        // The listener returns onChildItemClick's result, which is false, so the click is not
        // reported as handled.
        transactionListView.setOnChildClickListener(ExpandableListView.OnChildClickListener { parent, v, groupPosition, childPosition, id ->
            onChildItemClick(parent,
                v,
                groupPosition,
                childPosition,
                id)
        })





    }

    /**
     * Maps a tapped child back to its Transaction through groupKeys and groupedEntries. It then
     * passes the transaction's id to handleIncomeClick or handleExpenseClick on the application,
     * depending on isIncome. It always returns false.
     */
    private fun onChildItemClick(
        parent: ExpandableListView,
        view: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long,
    ): Boolean {
        val app = (requireActivity().application as ExpenseManagerApp)
        // A group whose key has no list in the map is ignored. groupPosition must still be within
        // groupKeys.
        if (null != groupedEntries[groupKeys[groupPosition]]) {
            if (groupedEntries[groupKeys[groupPosition]]!!.get(
                    childPosition).isIncome
            ) {
                groupedEntries[groupKeys[groupPosition]]!!.let {
                    app.handleIncomeClick(it.get(childPosition)!!.id)

                }
            } else {
                groupedEntries[groupKeys[groupPosition]]!!.let {
                    app.handleExpenseClick(it.get(childPosition)!!.id)
                }
            }
        }
        return false
    }

    private fun rebuildList() {
        // Reload data
        groupedEntries.clear()
        // groupedEntries was cleared on the line above. Both must be emptied, because buildGroups
        // adds to the existing map and the keys are appended below.
        groupKeys.clear()
        val grouper = PeriodGrouper()
        groupedEntries = grouper.buildGroups()
        // The keys are copied in the map's insertion order, which is the order in which
        // buildGroups visited the dates.
        groupKeys.addAll(groupedEntries.keys)

        // Recreate the adapter with new data
        expandableListAdapter = HistoryListAdapter(requireActivity(),
            groupKeys,
            groupedEntries) { groupPosition: Int, childPosition: Int, isDeleted: Boolean ->
            reloadAfterToggle(groupPosition,
                childPosition,
                isDeleted)
        }

        // The new adapter reports item changes through reloadAfterToggle, passing the group and
        // child position and whether the item was deleted.
        transactionListView.setAdapter(expandableListAdapter)

        // An adapter with no groups hides the list content behind emptyView.
        if (expandableListAdapter.isEmpty) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }

    }


    /**
     * Callback from HistoryListAdapter after an item changes. isDeleted picks between two branches
     * that run the same steps: refill the shared map and key list, refresh the balances, then
     * update emptyView.
     */
    private fun reloadAfterToggle(groupPosition: Int, childPosition: Int, isDeleted: Boolean) {

        if (isDeleted) {
            // buildGroups returns the same map instance, so groupedEntries keeps its identity
            // here. The list adapter is not recreated, unlike in rebuildList. onResume then recomputes
            // both balances.
            groupedEntries.clear()
            groupKeys.clear()
            val grouper = PeriodGrouper()
            groupedEntries = grouper.buildGroups()
            groupKeys.addAll(groupedEntries.keys)
            onResume()
            // isEmpty is read from the existing adapter. That adapter was built over this same
            // groupKeys list, which was cleared and refilled in place.
            if (expandableListAdapter.isEmpty) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
        } else {
            groupedEntries.clear()
            groupKeys.clear()
            val grouper = PeriodGrouper()
            groupedEntries = grouper.buildGroups()
            groupKeys.addAll(groupedEntries.keys)
            onResume()
            if (expandableListAdapter.isEmpty) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
        }

    }

    /**
     * Balance is income minus expense for the single day of date, not a running total. For
     * example, an expense of 120 and income of 50 give -70. An id of -1 sums over every account.
     */
    private fun computeBalance(account: AccountModel, realm: Realm, date: Date): Float {
        // The two branches differ only in the account id filter. Each runs two sums, first income
        // then expense, over the transactions whose day, month and year columns match date.
        return if (account.id == -1) {
            // The date is matched by its day, month and year numbers rather than by a time range,
            // so a transaction at any time of that day is counted.
            val incomeTotal = realm.where(Transaction::class.java)
                .equalTo(AppUtils.DAY_COLUMN, dayFormat.format(date).toInt())
                .equalTo(AppUtils.MONTH_COLUMN, monthFormat.format(date).toInt())
                .equalTo(AppUtils.YEAR_COLUMN, yearFormat.format(date).toInt())
                .equalTo(AppUtils.IS_INCOME_COLUMN, true)
                .sum(AppUtils.AMOUNT_COLUMN)
                .toFloat()

            val expenseTotal = realm.where(Transaction::class.java)
                .equalTo(AppUtils.DAY_COLUMN, dayFormat.format(date).toInt())
                .equalTo(AppUtils.MONTH_COLUMN, monthFormat.format(date).toInt())
                .equalTo(AppUtils.YEAR_COLUMN, yearFormat.format(date).toInt())
                .equalTo(AppUtils.IS_INCOME_COLUMN, false)
                .sum(AppUtils.AMOUNT_COLUMN)
                .toFloat()

            incomeTotal - expenseTotal
        } else {
            val incomeTotal = realm.where(Transaction::class.java)
                .equalTo(AppUtils.ACCOUNT_ID_COLUMN, account.id)
                .equalTo(AppUtils.DAY_COLUMN, dayFormat.format(date).toInt())
                .equalTo(AppUtils.MONTH_COLUMN, monthFormat.format(date).toInt())
                .equalTo(AppUtils.YEAR_COLUMN, yearFormat.format(date).toInt())
                .equalTo(AppUtils.IS_INCOME_COLUMN, true)
                .sum(AppUtils.AMOUNT_COLUMN)
                .toFloat()

            val expenseTotal = realm.where(Transaction::class.java)
                .equalTo(AppUtils.ACCOUNT_ID_COLUMN, account.id)
                .equalTo(AppUtils.DAY_COLUMN, dayFormat.format(date).toInt())
                .equalTo(AppUtils.MONTH_COLUMN, monthFormat.format(date).toInt())
                .equalTo(AppUtils.YEAR_COLUMN, yearFormat.format(date).toInt())
                .equalTo(AppUtils.IS_INCOME_COLUMN, false)
                .sum(AppUtils.AMOUNT_COLUMN)
                .toFloat()

            incomeTotal - expenseTotal
        }
    }

    /**
     * Inner class so that buildGroups can use the fragment's currentAccount, fiscalPeriod, formats
     * and groupedEntries. It keeps no state of its own.
     */
    inner class PeriodGrouper {
        /**
         * Fills the fragment's groupedEntries and returns that same map. It needs an attached
         * activity, because it calls requireActivity.
         */
        fun buildGroups(): LinkedHashMap<DateBalance, List<Transaction>> {
            val realm = RealmHelper.getRealm()

            val activeFiscalPeriod = fiscalPeriod
            // periodRange is used only by the Week branch, which overwrites its calendars. When it
            // is null, that branch adds no groups.
            val periodRange =
                CalendarUtils.getPeriodRange(activeFiscalPeriod,
                    PrefsManager.getInstance(requireActivity())
                        .getString("app_lang", "en"))
            // The calendars are cloned so that getPeriodDates cannot move the activity's
            // CalendarHelper calendars.
            val calendarFrom =
                (requireActivity() as NewMainParentActivity).getActiveHelper().startCalendar.clone() as Calendar
            val calendarTo =
                (requireActivity() as NewMainParentActivity).getActiveHelper().endCalendar.clone() as Calendar
            val locale = Locale(PrefsManager.getInstance(requireActivity()).getString("app_lang",
                "en"))

            // Yields the dates of the period between the two calendars. Only the values of the
            // returned map are used.
            val dateHashMap = CalendarUtils.getPeriodDates(calendarFrom,
                calendarTo,
                activeFiscalPeriod,
                locale)
            // Convert to ArrayList and walk it from the end
            val dates: MutableList<Date> = ArrayList(dateHashMap.values)

            // listIterator(size) starts past the last element, so hasPrevious and previous walk
            // the dates backwards. The LinkedHashMap, and therefore the list view, receives them
            // in the reverse of getPeriodDates' order.
            val iterator = dates.listIterator(dateHashMap.size)


            while (iterator.hasPrevious()) {
                val date = iterator.previous()
                // Every branch below groups by a single day: the query matches the date's day,
                // month and year, so the period only changes which dates are visited. Passing true
                // to equals makes the name comparison ignore case.
                if (fiscalPeriod.equals("Day", true)) {
                    val query = realm.where(Transaction::class.java)
                    val updatedQuery =
                        if (currentAccount.id == -1) {
                            query.equalTo(AppUtils.DAY_COLUMN,
                                dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date)
                                        .toInt())
                        } else {
                            query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                                currentAccount.id)
                                .equalTo(AppUtils.DAY_COLUMN,
                                    dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date).toInt())
                        }

                    // Within a day, the newest transaction comes first.
                    val result = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN,
                        Sort.DESCENDING)


                    val dayTransactions: ArrayList<Transaction> =
                        ArrayList(result)
                    // Days without transactions get no group, so a period with no matches leaves
                    // the map empty and rebuildList shows emptyView.
                    if (dayTransactions.size != 0) {
                        // Building the key runs computeBalance, which adds two more Realm sums for
                        // each day that has a group.
                        groupedEntries[DateBalance(date,
                            this@HistoryFragment.computeBalance(currentAccount,
                                realm,
                                date))] = dayTransactions
                    }
                } else if (fiscalPeriod.equals("Week", true)) {
                    // Both calendars use the app_lang locale, whose firstDayOfWeek decides which
                    // day the week starts on.
                    val weekStart = Calendar.getInstance(Locale(PrefsManager.getInstance(requireActivity())
                        .getString("app_lang",
                            "en")))
                    val weekEnd = Calendar.getInstance(Locale(PrefsManager.getInstance(requireActivity())
                        .getString("app_lang",
                            "en")))
                    weekStart.time = date
                    weekEnd.time = date
                    // Both calendars start on the locale's first day of the week, and weekEnd is
                    // moved six days on, so together they span seven days at midnight.
                    weekStart[Calendar.DAY_OF_WEEK] = weekStart.firstDayOfWeek
                    weekEnd[Calendar.DAY_OF_WEEK] = weekStart.firstDayOfWeek
                    weekEnd.add(Calendar.DAY_OF_WEEK, 6)


                    weekStart[Calendar.HOUR_OF_DAY] = 0
                    weekStart.clear(Calendar.MINUTE)
                    weekStart.clear(Calendar.SECOND)
                    weekStart.clear(Calendar.MILLISECOND)

                    weekEnd[Calendar.HOUR_OF_DAY] = 0
                    weekEnd.clear(Calendar.MINUTE)
                    weekEnd.clear(Calendar.SECOND)
                    weekEnd.clear(Calendar.MILLISECOND)
                    // periodRange's calendars are replaced in place with this week's bounds. The
                    // query below still matches only the single date.
                    if (periodRange != null) {
                        periodRange.startCalendar = weekStart
                        periodRange.endCalendar = weekEnd

                        val query = realm.where(Transaction::class.java)
                        val updatedQuery =
                            if (currentAccount.id == -1) {
                                query.equalTo(AppUtils.DAY_COLUMN,
                                    dayFormat.format(date).toInt())
                                    .equalTo(AppUtils.MONTH_COLUMN,
                                        monthFormat.format(date)
                                            .toInt())
                                    .equalTo(AppUtils.YEAR_COLUMN,
                                        yearFormat.format(date)
                                            .toInt())
                            } else {
                                query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                                    currentAccount.id)
                                    .equalTo(AppUtils.DAY_COLUMN,
                                        dayFormat.format(date).toInt())
                                    .equalTo(AppUtils.MONTH_COLUMN,
                                        monthFormat.format(date)
                                            .toInt())
                                    .equalTo(AppUtils.YEAR_COLUMN,
                                        yearFormat.format(date).toInt())
                            }
                        val result = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN,
                            Sort.DESCENDING)


                        val dayTransactions: ArrayList<Transaction> =
                            ArrayList(result)
                        if (dayTransactions.size != 0) {
                            groupedEntries[DateBalance(date,
                                computeBalance(currentAccount,
                                    realm,
                                    date))] = dayTransactions
                        }
                    }
                } else if (fiscalPeriod.equals("Month", true)) {
                    // Runs the same single-day query as the Day branch.
                    val query = realm.where(Transaction::class.java)
                    val updatedQuery =
                        if (currentAccount.id == -1) {
                            query.equalTo(AppUtils.DAY_COLUMN,
                                dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date)
                                        .toInt())
                        } else {
                            query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                                currentAccount.id)
                                .equalTo(AppUtils.DAY_COLUMN,
                                    dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date).toInt())
                        }

                    val result = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN,
                        Sort.DESCENDING)


                    val dayTransactions: ArrayList<Transaction> =
                        ArrayList(result)
                    if (dayTransactions.size != 0) {
                        groupedEntries[DateBalance(date,
                            computeBalance(currentAccount,
                                realm,
                                date))] = dayTransactions
                    }
                } else if (fiscalPeriod.equals("Year", true)) {
                    val query = realm.where(Transaction::class.java)
                    val updatedQuery =
                        if (currentAccount.id == -1) {
                            query.equalTo(AppUtils.DAY_COLUMN,
                                dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date)
                                        .toInt())
                        } else {
                            query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                                currentAccount.id)
                                .equalTo(AppUtils.DAY_COLUMN,
                                    dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date).toInt())
                        }

                    val result = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN,
                        Sort.DESCENDING)


                    val dayTransactions: ArrayList<Transaction> =
                        ArrayList(result)
                    if (dayTransactions.size != 0) {
                        groupedEntries[DateBalance(date,
                            computeBalance(currentAccount,
                                realm,
                                date))] = dayTransactions
                    }
                } else if (fiscalPeriod.equals("AllTime", true)) {
                    // Runs the same single-day query; how many dates are visited depends only on
                    // what getPeriodDates returned.
                    val query = realm.where(Transaction::class.java)
                    val updatedQuery =
                        if (currentAccount.id == -1) {
                            query.equalTo(AppUtils.DAY_COLUMN,
                                dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date)
                                        .toInt())
                        } else {
                            query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                                currentAccount.id)
                                .equalTo(AppUtils.DAY_COLUMN,
                                    dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date).toInt())
                        }

                    val result = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN,
                        Sort.DESCENDING)


                    val dayTransactions: ArrayList<Transaction> =
                        ArrayList(result)
                    if (dayTransactions.size != 0) {
                        groupedEntries[DateBalance(date,
                            computeBalance(currentAccount,
                                realm,
                                date))] = dayTransactions
                    }
                } else {
                    // Any other period name also runs the single-day query over the dates returned
                    // by getPeriodDates.
                    val query = realm.where(Transaction::class.java)
                    val updatedQuery =
                        if (currentAccount.id == -1) {
                            query.equalTo(AppUtils.DAY_COLUMN,
                                dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date)
                                        .toInt())
                        } else {
                            query.equalTo(AppUtils.ACCOUNT_ID_COLUMN,
                                currentAccount.id)
                                .equalTo(AppUtils.DAY_COLUMN,
                                    dayFormat.format(date).toInt())
                                .equalTo(AppUtils.MONTH_COLUMN,
                                    monthFormat.format(date)
                                        .toInt())
                                .equalTo(AppUtils.YEAR_COLUMN,
                                    yearFormat.format(date).toInt())
                        }

                    val result = updatedQuery.findAll().sort(AppUtils.DATE_COLUMN,
                        Sort.DESCENDING)


                    val dayTransactions: ArrayList<Transaction> =
                        ArrayList(result)
                    if (dayTransactions.size != 0) {
                        groupedEntries[DateBalance(date,
                            computeBalance(currentAccount,
                                realm,
                                date))] = dayTransactions
                    }
                }

            }

            return groupedEntries
        }

    }

    /**
     * The starting balance is income minus expense over every account, whatever the spinner shows.
     * It covers the span from the balance start calendar up to adjustedEnd, a point before the
     * period's first day. A null start calendar or any exception shows zero.
     */
    private fun updateStartingBalance(period: String, helper: CalendarHelper) {
        val startCal = CalendarUtils.getBalanceStartCalendar(PrefsManager.getInstance(requireActivity())
            .getString("app_lang", "en"))

        try {
            if (startCal != null) {
                // Cloned so that the adjustments below do not move the helper's own start
                // calendar.
                val adjustedEnd = helper.startCalendar.clone() as Calendar

                // Check if both start and end dates are the same
                if (helper.startCalendar.time == helper.endCalendar.time) {
                    // Adjust the end date by subtracting one day
                    adjustedEnd.add(Calendar.DAY_OF_MONTH, -1) // subtract 1 day
                } else {
                    // Adjust end based on period if needed
                    when (period) {
                        "Week" -> adjustedEnd.apply {
                            // Moves back one week, then to its last day: six days after its first day, in
                            // the locale's week (Saturday when weeks start on Sunday, Sunday when on Monday).
                            add(Calendar.WEEK_OF_YEAR, -1)
                            set(Calendar.DAY_OF_WEEK, firstDayOfWeek); add(Calendar.DAY_OF_MONTH, 6)
                        }

                        "Month" -> adjustedEnd.apply {
                            // Moves one month back, then to that month's last day: 30 for a 30-day
                            // month, 28 or 29 for February.
                            add(Calendar.MONTH, -1)
                            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                        }

                        "Year" -> adjustedEnd.apply {
                            // Moves one year back, then sets the day to the last day of the month
                            // the calendar is currently in, and only after that sets the month to
                            // the calendar's highest month.
                            add(Calendar.YEAR, -1)
                            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                            set(Calendar.MONTH, getActualMaximum(Calendar.MONTH))
                            // Reading time makes the calendar resolve the fields set above.
                            time
                        }

                        // "AllTime" and "Custom": the day before the range's first day
                        else -> adjustedEnd.add(Calendar.DAY_OF_MONTH, -1)
                    }
                }

                // Calculate total income
                val totalIncome = RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.IS_INCOME_COLUMN, true)
                    .between(AppUtils.DATE_COLUMN, startCal.time, adjustedEnd.time)
                    .sum(AppUtils.AMOUNT_COLUMN)
                    .toFloat()

                // Calculate total expense
                val totalExpense = RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.IS_INCOME_COLUMN, false)
                    .between(AppUtils.DATE_COLUMN, startCal.time, adjustedEnd.time)
                    .sum(AppUtils.AMOUNT_COLUMN)
                    .toFloat()

                // Like computeBalance, this is income minus expense. With income of 200 and
                // expense of 150 the result is 50.
                val balance = totalIncome - totalExpense

                Log.d("getStarting: ", balance.toString())
                val startingBalance = AppUtils.formatAmount(requireActivity(), balance)
                binding.startingBalanceText.text = startingBalance
            } else {
                // Without a balance start calendar there is no starting point, so zero is shown.
                binding.startingBalanceText.text = AppUtils.formatAmount(requireActivity(), 0f)
            }
        } catch (e: Exception) {
            // Any failure in the calendar work or in the queries leaves a zero balance on screen
            // instead of crashing the fragment.
            binding.startingBalanceText.text = AppUtils.formatAmount(requireActivity(), 0f)
        }
    }


    /**
     * The ending balance is income minus expense over every account, from the balance start
     * calendar through the helper's end calendar, so it includes the whole period. Both branches
     * of the start-equals-end check run the same sums. For example, income of 300 and expense of
     * 120 give 180.
     */
    private fun updateEndingBalance(helper: CalendarHelper) {
        val startCal = CalendarUtils.getBalanceStartCalendar(PrefsManager.getInstance(requireActivity())
            .getString("app_lang", "en"))
        try {
            if (startCal != null) {
                if (helper.startCalendar.time == helper.endCalendar.time) {
                    val totalIncome = RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.IS_INCOME_COLUMN, true)
                        .between(AppUtils.DATE_COLUMN, startCal.time, helper.endCalendar.time)
                        .sum(AppUtils.AMOUNT_COLUMN)
                        .toFloat()

                    val totalExpense = RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.IS_INCOME_COLUMN, false)
                        .between(AppUtils.DATE_COLUMN, startCal.time, helper.endCalendar.time)
                        .sum(AppUtils.AMOUNT_COLUMN)
                        .toFloat()
                    val balance = totalIncome - totalExpense

                    Log.d("getEndingBalance: ", balance.toString())
                    val endingBalance = AppUtils.formatAmount(requireActivity(), balance)
                    binding.endingBalanceText.text = endingBalance
                } else {
                    val totalIncome = RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.IS_INCOME_COLUMN, true)
                        .between(AppUtils.DATE_COLUMN, startCal.time, helper.endCalendar.time)
                        .sum(AppUtils.AMOUNT_COLUMN)
                        .toFloat()

                    val totalExpense = RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.IS_INCOME_COLUMN, false)
                        .between(AppUtils.DATE_COLUMN, startCal.time, helper.endCalendar.time)
                        .sum(AppUtils.AMOUNT_COLUMN)
                        .toFloat()
                    val balance = totalIncome - totalExpense

                    Log.d("getEndingBalance: ", balance.toString())
                    val endingBalance = AppUtils.formatAmount(requireActivity(), balance)
                    binding.endingBalanceText.text = endingBalance
                }

            } else {
                // As in updateStartingBalance, a null start calendar or a thrown exception shows
                // zero.
                binding.endingBalanceText.text = AppUtils.formatAmount(requireActivity(), 0f)
            }
        } catch (e: Exception) {
            binding.endingBalanceText.text = AppUtils.formatAmount(requireActivity(), 0f)

        }

    }
}
