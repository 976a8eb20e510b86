/*
 * Lists every stored account with its balance for the period the host activity has active, and
 * opens screens to add an account or view one. onCreateView builds the adapter over a single
 * modelList, and onResume refills that same list from Realm each time the fragment returns, so
 * changes made on other screens show up. Each row's balance comes from getFormattedBalance, which
 * runs calculateBalance once per transaction type using the date formatters set up in onCreate.
 * The host must be a NewMainParentActivity, because the balance code casts to it.
 */
package com.renralin.appsol.expensemanager.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.activity.AccountDetailActivity
import com.renralin.appsol.expensemanager.activity.AddNewAccountActivity
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.adapters.AccountAdapter
import com.renralin.appsol.expensemanager.databinding.FragmentNewAccountBinding
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.models.Transaction
import java.text.SimpleDateFormat
import java.util.Locale

class NewAccountFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    private lateinit var binding: FragmentNewAccountBinding
    /**
     * The adapter holds this exact instance, so it is cleared and refilled in place and never
     * reassigned after onCreateView.
     */
    private lateinit var modelList: ArrayList<AccountModel>
    private lateinit var accountAdapter: AccountAdapter

    /**
     * Set in onCreate, which runs before onResume; calculateBalance uses them to turn the lower
     * calendar into day, month and year integers.
     */
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var monthFormat: SimpleDateFormat
    private lateinit var yearFormat: SimpleDateFormat

    companion object

    /**
     * Runs only from onResume, after onCreateView has created modelList and accountAdapter, so
     * neither lateinit is read before it is set.
     */
    private fun loadAccounts() {
        modelList.clear()

        val accountsList = RealmHelper.getRealm().where(Account::class.java).findAll()

        if (!accountsList.isEmpty()) {
            for (account in accountsList) {
                val accountModel = AccountModel()

                accountModel.id = account.id
                // The stored language code picks the display name and falls back to "en" when
                // unset.
                accountModel.name =
                    account.getLocalizedName(PrefsManager.getInstance(requireActivity()).getString("app_lang", "en"))
                accountModel.icon = account.icon
                accountModel.color = account.color
                accountModel.note = account.note

                //get balance for the active period
                accountModel.balance = getFormattedBalance(accountModel.id)
                modelList.add(accountModel)
            }
        }
        // Also when no account is left, so the cleared list shows no stale rows.
        accountAdapter.notifyDataSetChanged()
    }

    /**
     * Sums the amounts of one account's transactions whose type flag equals income over the active
     * range, returning 0f if the query throws.
     */
    private fun calculateBalance(account: Account, calendarHelper: CalendarHelper, income: Boolean): Float {
        try {
            //if equal calculate for day
            return if (calendarHelper.lowerCalendar.time == calendarHelper.upperCalendar.time) {
                RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.KEY_TYPE, income)
                    .equalTo(AppUtils.KEY_ACCOUNT_ID, account.id)
                    .equalTo(AppUtils.KEY_DAY, dayFormat.format(calendarHelper.lowerCalendar.time).toInt())
                    .equalTo(AppUtils.KEY_MONTH, monthFormat.format(calendarHelper.lowerCalendar.time).toInt())
                    .equalTo(AppUtils.KEY_YEAR, yearFormat.format(calendarHelper.lowerCalendar.time).toInt())
                    .sum(AppUtils.AMOUNT_FIELD).toFloat()

            } else {
                // Unequal bounds select records whose date lies between the two calendar times.
                RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.KEY_TYPE, income)
                    .equalTo(AppUtils.KEY_ACCOUNT_ID, account.id)
                    .between(AppUtils.DATE_FIELD, calendarHelper.lowerCalendar.time, calendarHelper.upperCalendar.time)
                    .sum(AppUtils.AMOUNT_FIELD).toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0f
    }

    /**
     * The premium preference decides the destination: the add-account screen if it is true,
     * otherwise the purchase screen.
     */
    private fun onAddClick(v: View) {
        Log.d("IAP", PrefsManager.getInstance(context).getBoolean(AppUtils.PREF_PREMIUM, false).toString())

        v.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.click_anim))
        startActivity(
            if (PrefsManager.getInstance(context).getBoolean(AppUtils.PREF_PREMIUM, false))
                Intent(requireActivity(), AddNewAccountActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            else
                Intent(requireActivity(), IAPActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("closeable", true)
        )
    }

    /**
     * The index is a row position, so it is valid only while modelList matches what the adapter
     * shows.
     */
    private fun onAccountClick(index: Int) {
        val accountDetailIntent = Intent(context, AccountDetailActivity::class.java)
        accountDetailIntent.putExtra(AppUtils.ACCOUNT_ID_EXTRA, modelList[index].id)
        accountDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(accountDetailIntent)
    }

    /**
     * The balance is the type-false total minus the type-true total; for example, sums of 120 and
     * 45 give 75.
     */
    private fun getFormattedBalance(id: Int): String {
        var balance = 0f
        val account = RealmHelper.getRealm()
            .where(Account::class.java)
            .equalTo(AppUtils.ACCOUNT_ID_EXTRA, id)
            .findFirst()

        // An id with no matching account keeps the balance at 0, which is still formatted and
        // shown.
        if (account != null) {
            balance = calculateBalance(account, (requireActivity() as NewMainParentActivity).getActiveHelper(), false) -
                    calculateBalance(account, (requireActivity() as NewMainParentActivity).getActiveHelper(), true)
        }

        return AppUtils.formatAmount(requireActivity(), balance)
    }

    override fun onResume() {
        super.onResume()

        //load account data on resume
        loadAccounts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //load initial arguments
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

        // Each formatter uses the stored app language, defaulting to "en".
        dayFormat = SimpleDateFormat("dd", Locale(
            PrefsManager.getInstance(requireActivity()).getString("app_lang", "en")))
        monthFormat = SimpleDateFormat("MM", Locale(
            PrefsManager.getInstance(requireActivity()).getString("app_lang", "en")))
        yearFormat = SimpleDateFormat("yyyy", Locale(
            PrefsManager.getInstance(requireActivity()).getString("app_lang", "en")))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_new_account, container, false)

        binding.addButton.setOnClickListener {
            onAddClick(it)
        }

        binding.accountsRecyclerView.layoutManager = LinearLayoutManager(requireActivity())

        modelList = ArrayList()
        // Clicks report a position, which onAccountClick maps back to an account id through
        // modelList.
        accountAdapter = AccountAdapter(requireActivity(), modelList, object : AccountAdapter.OnAccountClickListener {
            override fun onClick(index: Int) {
                onAccountClick(index)
            }
        })
        binding.accountsRecyclerView.adapter = accountAdapter

        return binding.root
    }
}
