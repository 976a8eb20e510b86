/*
 * Shows an analytics screen with an account spinner, a stats-type spinner, a child chart area and
 * three totals for expense, income and balance. onCreateView loads accounts from Realm into the
 * account spinner, with an all-accounts entry of id -1 first. It then wires the stats-type spinner
 * to swap a child fragment into frame_analytics through scheduleFragment, passing currentAccount
 * and an expense/income flag. Picking an account updates currentAccount and
 * NewMainParentActivity.selectedPosition and reports the choice to ExpenseManagerApp, and onResume
 * restores the stats type from that shared position. updateTotals sums transaction amounts over
 * the activity's CalendarHelper range.
 */
package com.renralin.appsol.expensemanager.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import androidx.fragment.app.Fragment
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.adapters.AccountSpinnerAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.renralin.appsol.expensemanager.databinding.FragmentNewAnalyticsBinding
import com.renralin.appsol.expensemanager.stats.CategoryStatsFragment
import com.renralin.appsol.expensemanager.stats.MonthStatsFragment
import com.renralin.appsol.expensemanager.stats.TypeStatsFragment
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.models.Transaction

class NewAnalyticsFragment : Fragment() {
    /**
     * Tag of the child fragment last committed by scheduleFragment. It is empty until the first
     * commit, so the first request always goes through.
     */
    private var currentTag: String = ""
    /**
     * Built in onCreate and dereferenced with !! in updateTotals, which is safe only because
     * onCreateView, the sole caller path, runs after onCreate. Together with monthFormat and
     * yearFormat, it turns a Date into the integer day, month and year fields stored on
     * transactions.
     */
    private var dayFormat: SimpleDateFormat? = null
    private var monthFormat: SimpleDateFormat? = null
    private var yearFormat: SimpleDateFormat? = null
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var binding: FragmentNewAnalyticsBinding
    /**
     * Set in onCreateView before either spinner listener or updateTotals can read it. Reading it
     * earlier throws.
     */
    private lateinit var currentAccount: AccountModel

    /**
     * Swaps the child fragment only when the tag differs from currentTag, ignoring case, so
     * reselecting the shown stats type does not rebuild it. currentTag changes only inside the
     * posted runnable, so two different requests made before it runs are both committed in order.
     */
    private fun scheduleFragment(fragment: Fragment, tag: String) {

        if (!currentTag.equals(tag, true)) {
            val mPendingRunnable = Runnable {
                val ft = requireFragmentManager().beginTransaction()
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                ft.replace(R.id.frame_analytics, fragment, tag)
                ft.commit()
                // Recorded after commit so the comparison above reflects what was actually placed
                // in the frame.
                currentTag = tag
            }

            // Run the transaction from the main thread's message queue
            Handler(Looper.getMainLooper()).post(mPendingRunnable)
        }
    }

    override fun onResume() {
        super.onResume()
        // NewMainParentActivity.selectedPosition is written by the account spinner listener below
        // (the stats type shown then) and is reapplied here to the stats type spinner on every resume.
        binding.spinnerStatsType.setSelection(NewMainParentActivity.selectedPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        // The "dd", "MM" and "yyyy" patterns give zero-padded digit strings such as "05" and "03",
        // which toInt in updateTotals parses to 5 and 3. The locale comes from the app_lang
        // preference, defaulting to "en".
        dayFormat = SimpleDateFormat(
            "dd",
            Locale(
                PrefsManager.getInstance(requireActivity())
                    .getString("app_lang", "en")
            )
        )
        monthFormat = SimpleDateFormat(
            "MM",
            Locale(
                PrefsManager.getInstance(requireActivity())
                    .getString("app_lang", "en")
            )
        )
        yearFormat = SimpleDateFormat(
            "yyyy",
            Locale(
                PrefsManager.getInstance(requireActivity()).getString("app_lang", "en")
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.fragment_new_analytics,
            container,
            false
        )

        // The same list instance is handed to the adapter and filled afterwards, and
        // notifyDataSetChanged below makes the spinner show the added rows.
        val accountList = ArrayList<AccountModel>()
        val accountSpinnerAdapter =
            AccountSpinnerAdapter(requireActivity(), accountList)
        accountList.clear()
        val accounts =
            RealmHelper.getRealm().where(Account::class.java).findAll()


        // Entry with id -1 stands for all accounts
        val allAccountsEntry = AccountModel()
        allAccountsEntry.id = -1
        allAccountsEntry.name = getString(R.string.txt_all_accounts)
        allAccountsEntry.iconName = "ic_all_accounts"
        allAccountsEntry.color = "#4FBEA3"
        allAccountsEntry.date = Date()
        accountList.add(allAccountsEntry)
        if (!accountList.contains(allAccountsEntry))
            accountList.add(0, allAccountsEntry)
        // Each Realm Account is copied into an AccountModel with its name localized to the
        // app_lang preference, keeping the Realm order after the all-accounts entry.
        for (c in accounts) {
            val model = AccountModel()
            model.id = c.id
            model.name = c.getLocalizedName(
                PrefsManager.getInstance(requireActivity())
                    .getString("app_lang", "en")
            )
            model.iconName = c.iconName
            model.color = c.color
            model.date = c.date
            accountList.add(model)
        }
        accountSpinnerAdapter.notifyDataSetChanged()
        // accountList[0] is always the all-accounts entry added above, so currentAccount starts
        // with id -1, also when the store holds no account.
        if (accountList.size > 0) currentAccount = accountList[0]
        // Until the user picks another account, the first row, all accounts, is what the spinner
        // shows.
        accountSpinnerAdapter.setDropDownViewResource(R.layout.sample_text)
        binding.spinnerAccount.setAdapter(accountSpinnerAdapter)
        binding.spinnerAccount.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                try {
                    // The stats type in view when the account changes is saved so onResume can
                    // restore it.
                    NewMainParentActivity.selectedPosition = binding.spinnerStatsType.selectedItemPosition
                    currentAccount = accountList[position]

                    val appInstance =
                        requireActivity().getApplicationContext() as ExpenseManagerApp
                    // The flag is true for stats positions 0 and 2 and false for 1, 3 and 4. It
                    // matches the TXT_TYPE value the child fragments receive, where true selects
                    // the same transactions that updateTotals counts as expenses.
                    appInstance.onAccountSelected(currentAccount, if (binding.spinnerStatsType.getSelectedItemPosition() != 0) binding.spinnerStatsType.getSelectedItemPosition() == 2 else true)

                } catch (e: java.lang.Exception) {
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        // Each selection builds a new child fragment. Positions 0 to 3 receive the current account
        // and an expense flag; position 4 receives neither.
        binding.spinnerStatsType.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var fragment: Fragment
                var tag: String
                // Category stats occupy positions 0 and 1, and month stats occupy 2 and 3. In each
                // pair, the first passes TXT_TYPE true (the expense side) and the second passes
                // false. The tag is the stats_type label at the same index, so each position has a
                // distinct tag for scheduleFragment.
                when (position) {
                    0 -> {
                        binding.spinnerAccount.setVisibility(View.VISIBLE)
                        fragment = CategoryStatsFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("account", currentAccount)
                        bundle.putBoolean(AppUtils.TXT_TYPE, true)
                        fragment.setArguments(bundle)
                        tag = resources.getStringArray(R.array.stats_type)[0]
                    }

                    1 -> {
                        binding.spinnerAccount.setVisibility(View.VISIBLE)
                        fragment = CategoryStatsFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("account", currentAccount)
                        bundle.putBoolean(AppUtils.TXT_TYPE, false)
                        fragment.setArguments(bundle)
                        tag = resources.getStringArray(R.array.stats_type)[1]
                    }

                    2 -> {
                        binding.spinnerAccount.setVisibility(View.VISIBLE)
                        fragment = MonthStatsFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("account", currentAccount)
                        bundle.putBoolean(AppUtils.TXT_TYPE, true)
                        fragment.setArguments(bundle)
                        tag = resources.getStringArray(R.array.stats_type)[2]
                    }

                    3 -> {
                        binding.spinnerAccount.setVisibility(View.VISIBLE)
                        fragment = MonthStatsFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("account", currentAccount)
                        bundle.putBoolean(AppUtils.TXT_TYPE, false)
                        fragment.setArguments(bundle)
                        tag = resources.getStringArray(R.array.stats_type)[3]
                    }

                    // Position 4 hides the account spinner and passes no arguments, so the type
                    // view does not depend on the chosen account.
                    4 -> {
                        binding.spinnerAccount.setVisibility(View.GONE)
                        fragment = TypeStatsFragment()
                        tag = resources.getStringArray(R.array.stats_type)[4]
                        scheduleFragment(fragment, tag)
                        return
                    }

                    else -> return
                }
                scheduleFragment(fragment, tag)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        // The totals are computed once here for the range held by the activity's active
        // CalendarHelper, starting from the all-accounts entry. Later account or type changes in
        // this file do not call it again.
        updateTotals(
            (requireActivity() as NewMainParentActivity).getActiveHelper(),
            allAccountsEntry
        )


        // The guide over the account spinner appears until its listener stores DASHBOARD_TOOLTIP
        // as true, which happens once the guide is dismissed by a tap anywhere.
        if (!PrefsManager.getInstance(requireActivity())
                .getBoolean(AppUtils.DASHBOARD_TOOLTIP, false)
        ) {

            val builder =
                GuideView.Builder(requireActivity())
                    .setTitle(getString(R.string.txt_change_acct))
                    .setContentText(getString(R.string.tap_to_change_account))
                    .setGravity(Gravity.auto)
                    .setDismissType(
                        DismissType.anywhere
                    )
            builder.setTargetView(binding.spinnerAccount)
                .setContentTextSize(12).setTitleTextSize(14).setGuideListener {
                    PrefsManager.getInstance(requireActivity())
                        .putBoolean(AppUtils.DASHBOARD_TOOLTIP, true)
                }.build().show()
        }

        return binding.root
    }

    /**
     * Sums the amounts of expense (TXT_TYPE true) and income (TXT_TYPE false) transactions and
     * writes three labels. currentAccount.id picks the all-accounts branch or the per-account
     * branch, where account.id supplies the Acct_Id filter. Within each branch, distinct start and
     * end times use a DATE range, and equal times match one calendar day. A Realm sum over no
     * matches yields 0, so an empty period shows zeros.
     */
    private fun updateTotals(
        helper: CalendarHelper,
        account: AccountModel
    ) {
        var exp = 0f
        var inc = 0f
        if (currentAccount.id == -1) {
            // A range such as the start to the end of a month is queried with between on the DATE
            // field, which includes both ends.
            if (helper.startCalendar.time != helper.endCalendar.time) {
                exp = (RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.TXT_TYPE, true)
                    .between(
                        AppUtils.DATE,
                        helper.startCalendar.time,
                        helper.endCalendar.time
                    ).sum(
                        AppUtils.AMOUNT
                    ).toFloat())
                inc =
                    (RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.TXT_TYPE, false)
                        .between(
                            AppUtils.DATE,
                            helper.startCalendar.time,
                            helper.endCalendar.time
                        )
                        ).sum(
                        AppUtils.AMOUNT
                        ).toFloat()
            } else {
                // Single day: match day, month and year
                exp = (RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(
                        AppUtils.TXT_TYPE,
                        true
                    )
                    .equalTo(
                        AppUtils.txt_DAY,
                        dayFormat!!.format(helper.startCalendar.time).toInt()
                    )
                    .equalTo(
                        AppUtils.txt_MONTH,
                        monthFormat!!.format(helper.startCalendar.time).toInt()
                    ).equalTo(
                        AppUtils.txt_YEAR,
                        yearFormat!!.format(helper.startCalendar.time).toInt()
                    ).sum(AppUtils.AMOUNT).toFloat())
                inc =
                    (RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(
                            AppUtils.TXT_TYPE,
                            false
                        )
                        .equalTo(
                            AppUtils.txt_DAY,
                            dayFormat!!.format(helper.startCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.txt_MONTH,
                            monthFormat!!.format(helper.startCalendar.time).toInt()
                        ).equalTo(
                            AppUtils.txt_YEAR,
                            yearFormat!!.format(helper.startCalendar.time).toInt()
                        )
                        ).sum(AppUtils.AMOUNT).toFloat()
            }
        } else {
            // The same split as above, with the expense queries also restricted to Acct_Id equal
            // to account.id.
            if (helper.startCalendar.time != helper.endCalendar.time) {
                exp = (RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.TXT_TYPE, true)
                    .equalTo(AppUtils.Acct_Id, account.id)
                    .between(
                        AppUtils.DATE,
                        helper.startCalendar.time, helper.endCalendar.time
                    ).sum(
                        AppUtils.AMOUNT
                    ).toFloat())
                inc =
                    (RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.TXT_TYPE, false)
                        .between(
                            AppUtils.DATE,
                            helper.startCalendar.time,
                            helper.endCalendar.time
                        )
                        ).sum(
                        AppUtils.AMOUNT
                        ).toFloat()
            } else {
                // Single day for one account: the expense sum is filtered by account, day, month
                // and year.
                exp = (RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.TXT_TYPE, true)
                    .equalTo(AppUtils.Acct_Id, account.id)
                    .equalTo(
                        AppUtils.txt_DAY,
                        dayFormat!!.format(helper.startCalendar.time).toInt()
                    )
                    .equalTo(
                        AppUtils.txt_MONTH,
                        monthFormat!!.format(helper.startCalendar.time).toInt()
                    )
                    .equalTo(
                        AppUtils.txt_YEAR,
                        yearFormat!!.format(helper.startCalendar.time).toInt()
                    ).sum(AppUtils.AMOUNT).toFloat())
                inc =
                    (RealmHelper.getRealm().where(Transaction::class.java)
                        .equalTo(AppUtils.TXT_TYPE, false)
                        .equalTo(
                            AppUtils.txt_DAY,
                            dayFormat!!.format(helper.startCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.txt_MONTH,
                            monthFormat!!.format(helper.startCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.txt_YEAR,
                            yearFormat!!.format(helper.startCalendar.time).toInt()
                        )
                        ).sum(AppUtils.AMOUNT).toFloat()
            }
        }
        // Each label is a localized heading, a line break, and the amount formatted by
        // AppUtils.formatAmount.
        binding.txtTotalExpense.setText(
            TextUtils.concat(
                getString(R.string.total_exp),
                "\n",
                AppUtils.formatAmount(requireActivity(), exp)
            )
        )
        binding.txtTotalIncome.setText(
            TextUtils.concat(
                getString(R.string.total_inc),
                "\n",
                AppUtils.formatAmount(requireActivity(), inc)
            )
        )
        // The balance is income minus expense, so income 500 and expense 320 show 180, and a
        // larger expense shows a negative value.
        binding.txtTotalBalance.setText(
            TextUtils.concat(
                getString(R.string.txt_total_balance_n_0),
                "\n",
                AppUtils.formatAmount(requireActivity(), inc - exp)
            )
        )
    }

    /**
     * Argument keys read in onCreate into param1 and param2.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
