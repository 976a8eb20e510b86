package com.renralin.appsol.expensemanager.activity

import adapter.AccountSpinnerAdapter
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import databinding.ActivityMainBinding
import io.realm.RealmResults
import java.util.Locale
import model.Account
import x0.i_2

class NewMainParentActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: i_2
    private var currentTabIndex = 1
    private var analyticsTabIndex = 2
    private lateinit var allAccounts: RealmResults<Account>
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.a_2>
    private lateinit var initialItem: MeowBottomNavigation.a_2

    private lateinit var accountAdapter: AccountSpinnerAdapter

    companion object {
        fun getSavedIndex(): Int {
            return savedIndex
        }

        fun setSavedIndex(value: Int) {
            savedIndex = value
        }

        fun setPendingIndex(value: Int) {
            pendingIndex = value
        }
    }


    private fun setupBottomNavigation() {
        // Define navigation items
        bottomNavigationItems = listOf(
            MeowBottomNavigation.a_2(R.id.homeFragment, R.drawable.ic_check_circle_outline),
            MeowBottomNavigation.a_2(R.id.historyFragment, R.drawable.ic_check_circle_black_outline),
            MeowBottomNavigation.a_2(R.id.analyticsFragment, R.drawable.ic_analise),
            MeowBottomNavigation.a_2(R.id.budgetFragment, R.drawable.ic_budget),
            MeowBottomNavigation.a_2(R.id.accountFragment, R.drawable.ic_account_balance_white)
        )

        // Add items to navigation
        bottomNavigationItems.forEach { binding.bottomNavigation.g(it) }

        // Home tab item is the initial selection
        initialItem = binding.bottomNavigation.i(R.id.homeFragment)!!
        // Ensure UI update after bottom nav is set
        runOnUiThread {
            selectHomeTab(this@NewMainParentActivity)

        }

        binding.bottomNavigation.setOnClickMenuListener { item ->
            initialItem = item
            // This runs on every click, before the ad check. Only the header work below is
            // deferred on the ad path.
            navController.K(item.c())
            binding.periodSpinner.isEnabled = true
            binding.periodSpinner.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_down_white, 0
            )
            // Show the ad every 3rd tab switch
            if ((currentTabIndex + 1) % 3 == 0 && AppUtils.isOnline(this)) { // Every third switch
                // This cast throws unless the application class is ExpenseManagerApp.
                val app = applicationContext as ExpenseManagerApp
                if (app.isAdLoaded()) {
                    // Prevent interactions
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    // Until the callback runs, the header still shows the previous tab.
                    app.showAd(this, binding.adLayout.bannerAdContainer, binding.adLayout.adShimmer) {
                        // Apply header and layout changes from the ad callback
                        updateTabUi(this, item)
                    }
                    currentTabIndex++
                    return@setOnClickMenuListener
                }
            }

            // Branches are matched on item.c() against the ids given when the items were built. An
            // id with no branch leaves the header unchanged. Keep these branches in step with the
            // `when` in updateTabUi.
            when (item.c()) {
                R.id.accountFragment -> {
                    binding.headerTitle.text = getString(R.string.tab_accounts)
                    binding.accountHeader.visibility = View.VISIBLE
                    binding.periodHeader.visibility = View.GONE
                    binding.filterHeader.visibility = View.GONE

                    // Falls back to "Month" when no fiscal period is saved. The locale below falls
                    // back to "en".
                    activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                    // periodSpinner.tag must already hold a CalendarHelper. A null or other tag
                    // makes this cast throw inside the click handler.
                    activeHelper = binding.periodSpinner.tag as CalendarHelper
                    binding.periodSpinner.text = CalendarUtils.formatPeriod(activeFiscalPeriod, activeHelper, Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
                    binding.periodSpinner.tag = activeHelper
                }
                R.id.analyticsFragment -> {
                    binding.headerTitle.text = getString(R.string.tab_analytics)
                    binding.accountHeader.visibility = View.VISIBLE
                    binding.periodHeader.visibility = View.GONE
                    binding.filterHeader.visibility = View.GONE

                    activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                    activeHelper = binding.periodSpinner.tag as CalendarHelper
                    binding.periodSpinner.text = CalendarUtils.formatPeriod(activeFiscalPeriod, activeHelper, Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
                    binding.periodSpinner.tag = activeHelper
                }
                R.id.budgetFragment -> {
                    // The budget tab only changes headers. It does not re-read the period
                    // preference or reformat the period text.
                    binding.filterSpinner.isEnabled = false
                    // Disable dropdown arrow
                    binding.filterSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white_blur, 0)
                    binding.headerTitle.text = getString(R.string.tab_budget)
                    binding.accountHeader.visibility = View.GONE
                    binding.periodHeader.visibility = View.VISIBLE
                    binding.filterHeader.visibility = View.VISIBLE

                }

                R.id.historyFragment -> {
                    binding.headerTitle.text = getString(R.string.tab_history)
                    binding.accountHeader.visibility = View.VISIBLE
                    binding.periodHeader.visibility = View.GONE
                    binding.filterHeader.visibility = View.GONE

                    activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                    activeHelper = binding.periodSpinner.tag as CalendarHelper
                    binding.periodSpinner.text = CalendarUtils.formatPeriod(activeFiscalPeriod, activeHelper, Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
                    binding.periodSpinner.tag = activeHelper
                }

                R.id.homeFragment -> {
                    binding.headerTitle.text = getString(R.string.tab_home)
                    binding.accountHeader.visibility = View.VISIBLE
                    binding.periodHeader.visibility = View.GONE
                    // Home is the only tab that shows both the account header and the filter
                    // header.
                    binding.filterHeader.visibility = View.VISIBLE

                    activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                    activeHelper = binding.periodSpinner.tag as CalendarHelper
                    binding.periodSpinner.text = CalendarUtils.formatPeriod(activeFiscalPeriod, activeHelper, Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
                    binding.periodSpinner.tag = activeHelper
                }

                else -> {}
            }

            currentTabIndex++
        }
    }

    /**
     * Applies the same header changes as the click listener for a tab shown after an ad. The
     * touch-blocking flag is cleared first, so input returns even if the tag cast below throws.
     */
    private fun updateTabUi(activity: NewMainParentActivity, item: MeowBottomNavigation.a_2) {
        // Allow interactions again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        when (item.c()) {
            R.id.accountFragment -> {
                activity.binding.headerTitle.text = activity.getString(R.string.tab_accounts)
                activity.binding.accountHeader.visibility = View.VISIBLE
                activity.binding.periodHeader.visibility = View.GONE
                activity.binding.filterHeader.visibility = View.GONE

                activity.activeFiscalPeriod = PrefsManager.getInstance(activity).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                // Same precondition as the listener: the spinner tag must be a CalendarHelper or
                // this cast throws.
                activity.activeHelper = activity.binding.periodSpinner.tag as CalendarHelper
                activity.binding.periodSpinner.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, activity.activeHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                activity.binding.periodSpinner.tag = activity.activeHelper
            }

            R.id.analyticsFragment -> {
                activity.binding.headerTitle.text = activity.getString(R.string.tab_analytics)
                activity.binding.accountHeader.visibility = View.VISIBLE
                activity.binding.periodHeader.visibility = View.GONE
                activity.binding.filterHeader.visibility = View.GONE

                activity.activeFiscalPeriod = PrefsManager.getInstance(activity).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                activity.activeHelper = activity.binding.periodSpinner.tag as CalendarHelper
                activity.binding.periodSpinner.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, activity.activeHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                activity.binding.periodSpinner.tag = activity.activeHelper
            }

            R.id.budgetFragment -> {
                // The filter spinner is disabled here with a blurred arrow drawable, matching the
                // listener's budget branch.
                activity.binding.filterSpinner.isEnabled = false
                // Disable dropdown arrow
                activity.binding.filterSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white_blur, 0)
                activity.binding.headerTitle.text = activity.getString(R.string.tab_budget)
                activity.binding.accountHeader.visibility = View.GONE
                activity.binding.periodHeader.visibility = View.VISIBLE
                activity.binding.filterHeader.visibility = View.VISIBLE
            }

            R.id.historyFragment -> {
                activity.binding.headerTitle.text = activity.getString(R.string.tab_history)
                activity.binding.accountHeader.visibility = View.VISIBLE
                activity.binding.periodHeader.visibility = View.GONE
                activity.binding.filterHeader.visibility = View.GONE

                activity.activeFiscalPeriod = PrefsManager.getInstance(activity).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                activity.activeHelper = activity.binding.periodSpinner.tag as CalendarHelper
                activity.binding.periodSpinner.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, activity.activeHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                activity.binding.periodSpinner.tag = activity.activeHelper
            }

            R.id.homeFragment -> {
                activity.binding.headerTitle.text = activity.getString(R.string.tab_home)
                activity.binding.accountHeader.visibility = View.VISIBLE
                activity.binding.periodHeader.visibility = View.GONE
                activity.binding.filterHeader.visibility = View.VISIBLE

                activity.activeFiscalPeriod = PrefsManager.getInstance(activity).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                activity.activeHelper = activity.binding.periodSpinner.tag as CalendarHelper
                activity.binding.periodSpinner.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, activity.activeHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                activity.binding.periodSpinner.tag = activity.activeHelper
            }

            else -> {}
        }
    }



}
