package com.renralin.appsol.expensemanager.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.airbnb.lottie.LottieAnimationView
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.wisnu.datetimerangepickerandroid.CalendarPickerView

import adapter.CurrencyAdapter
import io.realm.RealmResults
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import databinding.ActivityMainBinding
import drawer.DrawerMenu
import model.Account
import model.Currency
import model.CurrencyListItem

import x0.i_2

class NewMainParentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: i_2
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.Model>
    private var drawerMenu: DrawerMenu? = null
    private var currentTabIndex: Int = 1
    private var analyticsTabIndex: Int = 2
    private var budgetTabIndex: Int = 2

    private lateinit var allAccounts: RealmResults<Account>

    private lateinit var addExpenseLottie: String
    private lateinit var addBudgetLottie: String
    private var activeFiscalPeriod: String? = null
    private var activeHelper: CalendarHelper? = null
    private var activeFiscalPeriodBudget: String? = null
    private var activeHelperBudget: CalendarHelper? = null

    private fun showCurrencyDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(com.advance.expensemanager.moneymanager.expensetracker.R.layout.currency_dialog)
        val recyclerCurrency: RecyclerView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.rv_currencies)
        val realam: RealmResults<Currency> =
            RealmHelper.getRealm().where(Currency::class.java).findAll()
        // One item per Currency row, in query order, so a grid position passed on to
        // AppUtils.setSelectedCurrency means the same row as this list.
        val CurrencyItemList: ArrayList<CurrencyListItem> = ArrayList()
        for (item in realam) {
            val CurrencyItem = CurrencyListItem()
            CurrencyItem.code = item.code
            CurrencyItem.symbol = item.symbol
            CurrencyItem.name = item.name
            CurrencyItemList.add(CurrencyItem)
        }

        val layoutManager = GridLayoutManager(this, 4) // 4 currencies per row
        recyclerCurrency.layoutManager = layoutManager

        val adapter = CurrencyAdapter(this, CurrencyItemList) { position ->
            selectedTab = position
        }
        recyclerCurrency.adapter = adapter
        val edtSymbol =
            dialog.findViewById<EditText>(com.advance.expensemanager.moneymanager.expensetracker.R.id.edtSymbol)
        val chkSymbol =
            dialog.findViewById<CheckBox>(com.advance.expensemanager.moneymanager.expensetracker.R.id.chkSymbol)
        val chkDecimal =
            dialog.findViewById<CheckBox>(com.advance.expensemanager.moneymanager.expensetracker.R.id.chkDecimal)
        // Defaults apply until OK has been pressed once: symbol on the left, no decimals.
        chkSymbol.isChecked = PrefsManager.getInstance(this).getBoolean("currency_symbol_at_left", true)
        chkDecimal.isChecked = PrefsManager.getInstance(this).getBoolean("currency_decimal", false)

        val btnCancel =
            dialog.findViewById<Button>(com.advance.expensemanager.moneymanager.expensetracker.R.id.btnCancel)
        val btnOK =
            dialog.findViewById<Button>(com.advance.expensemanager.moneymanager.expensetracker.R.id.btnOK)

        btnOK.setOnClickListener {
            // Both checkbox states are saved on OK even when no currency changes. Cancel saves
            // nothing.
            PrefsManager.getInstance(this).putBoolean("currency_symbol_at_left", chkSymbol.isChecked)
            PrefsManager.getInstance(this).putBoolean("currency_decimal", chkDecimal.isChecked)
            // A symbol typed by the user wins over any grid pick. Input that is only whitespace
            // trims to empty and counts as no symbol.
            if (edtSymbol.text.toString().trim().equals("", ignoreCase = true)) {
                if (selectedTab != -1) {
                    AppUtils.setSelectedCurrency(selectedTab)
                }
            } else {
                // The custom entry is stored unselected, and only its symbol is set.
                val currencyItem = Currency()
                currencyItem.symbol = edtSymbol.text.toString().trim()
                currencyItem.isSelected = false
                currencyItem.isCustom = true
                AppUtils.addCustomCurrency(currencyItem)
            }

            dialog.dismiss()
            binding.tvPeriod.isEnabled = true;
            binding.tvPeriod.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white,
                0
            )
            // The current tab is found by comparing the title text with localised tab strings, so
            // the title must be set from these same resources, as selectHomeTab does. If no string
            // matches, no tab is run again and the period selector stays enabled.
            if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)) {
                // Indices 0 to 4 are taken to be home, history, analytics, budget and accounts, in
                // that order, so bottomNavigationItems needs at least five entries in that order.
                navController.K(bottomNavigationItems[0].c())
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_history)) {
                navController.K(bottomNavigationItems[1].c())
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_analytics)) {
                navController.K(bottomNavigationItems[2].c())
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget)) {
                navController.K(bottomNavigationItems[3].c())
                // Only the budget tab leaves the period selector disabled, with the blurred arrow.
                // Every other branch keeps the state set just above.
                binding.tvPeriod.isEnabled = false;
                binding.tvPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white_blur,
                    0
                )
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_accounts)) {
                navController.K(bottomNavigationItems[4].c())
            }

        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }


        // Taps outside do not dismiss the dialog. Only OK or Cancel close it from the layout.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, // width
                ViewGroup.LayoutParams.WRAP_CONTENT  // height
            )
            // The transparent window background removes the default dialog frame, so only the
            // layout's own background shows.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * -1 means no currency was tapped in the grid. The adapter sets it to a position in
     * CurrencyItemList. It is not reset when the dialog closes, so an earlier pick carries over to
     * the next opening.
     */
    private var selectedTab: Int = -1

    private fun showDemoDialog(
        context: Context,
        message: String?,
        titleMessage: String?,
        title: String
    ) {

        val dialog = Dialog(context)
        dialog.setContentView(com.advance.expensemanager.moneymanager.expensetracker.R.layout.demo_view)
        val titles: TextView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.txt_demo)
        val imgExit: ImageView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.img_exit_dialog)
        val animationView: LottieAnimationView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.img_overlay)
        titles.text = titleMessage

        if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)) {
            animationView.setImageAssetsFolder("add_expense");
        } else if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget)) {
            animationView.setImageAssetsFolder("add_budget");
        }

        val languageCode =
            PrefsManager.getInstance(this).getString("app_lang", "en")!!
        // English loads the animation named by message. Other languages use the stored JSON
        // instead. If that JSON was never set, or the title is neither home nor budget, no
        // animation is loaded.
        if (languageCode.contentEquals("en")) {
            animationView.setAnimation(message)
        } else {
            // The isInitialized check avoids reading a lateinit property that was never assigned,
            // which would throw.
            if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home) && ::addExpenseLottie.isInitialized) {
                animationView.setAnimationFromJson(
                    addExpenseLottie
                )
            } else if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget) && ::addBudgetLottie.isInitialized) {
                animationView.setAnimationFromJson(
                    addBudgetLottie
                )
            }
        }


        animationView.i(
            BlinkAnimatorListener(
                imgExit
            )
        )
        imgExit.setOnClickListener({
            dialog.dismiss()
        })

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, // width
                ViewGroup.LayoutParams.WRAP_CONTENT  // height
            )
            // setGravity also sets the gravity attribute of the window layout.
            setGravity(Gravity.CENTER); // centers the dialog on the screen
            setBackgroundDrawableResource(com.advance.expensemanager.moneymanager.expensetracker.R.drawable.bg_drawable)
        }
    }

    private fun showCalendarDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(com.advance.expensemanager.moneymanager.expensetracker.R.layout.calendar_dialog)
        val calendarView: CalendarPickerView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.calendar_view)
        val btnSelectDate: Button =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.btnSelectDate)

        // Falls back to the current moment, in the app language locale, when CalendarUtils gives
        // no start calendar.
        val today =
            CalendarUtils.getStartCalendar(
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
        val nextYear = Calendar.getInstance(
            Locale(
                PrefsManager.getInstance(this).getString(
                    "app_lang", "en"
                )
            )
        )

        // The selectable range therefore ends one day after the current moment, whatever the name
        // suggests.
        nextYear.add(Calendar.DATE, 1)

        calendarView.init(
            today.time,
            nextYear.time,
            Locale(
                PrefsManager.getInstance(this).getString(
                    "app_lang", "en"
                )
            )
        )
            .inMode(CalendarPickerView.SelectionMode.RANGE)
        // Set listener for the date selection
        btnSelectDate.setOnClickListener({ view: View? ->
            applyCustomDateRange(
                calendarView,
                this, dialog, view
            )
        })


        dialog.show()

        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, // width
                ViewGroup.LayoutParams.WRAP_CONTENT  // height
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {
        /**
         * Kept in the companion object, so the value is shared by all instances and survives the
         * activity being recreated in the same process.
         */
        private var tabIndex: Int = 0
        private var storedValue: Int = 0

        val currentTab: Int
            get() = tabIndex

        fun setCurrentTab(index: Int) {
            tabIndex = index
        }

        fun resetStoredValue(index: Int) {
            storedValue = index
        }


        private fun onSettingsClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            AppUtils.openSettings(
                activity
            )
        }

        private fun selectHomeTab(instance: NewMainParentActivity) {
            instance.binding.bottomNavigation.n(
                com.advance.expensemanager.moneymanager.expensetracker.R.id.homeFragment,
                true
            )
            instance.binding.tvTitle.text =
                instance.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)
        }

        private fun onCurrencyButtonClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            // The drawer close starts now. The dialog opens 400 ms later on the main looper, so
            // the two do not overlap on screen.
            activity.drawerMenu!!.closeMenu(true) // close drawer first
            Handler(
                activity.mainLooper
            ).postDelayed(
                { showCurrencyDialogDelayed(activity) },
                400
            )
        }

        private fun showCurrencyDialogDelayed(activity: NewMainParentActivity) {
            activity.showCurrencyDialog()
        }

        private fun onReminderClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            // drawerMenu must be set before any drawer item is clicked, or the !! throws.
            activity.drawerMenu!!.closeMenu(true)
            Handler(
                activity.mainLooper
            ).postDelayed({ openReminderSchedule(activity) }, 400)
        }

        private fun openReminderSchedule(activity: NewMainParentActivity) {
            activity.startActivity(
                Intent(
                    activity,
                    NewReminderScheduleActivity::class.java
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        private fun onUpgradeClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            // Hides the drawer instead of calling closeMenu(true) as the other drawer actions do.
            activity.drawerMenu!!.hideMenu()
            Handler(
                activity.mainLooper
            ).postDelayed({ openIapActivity(activity) }, 400)
        }

        private fun openIapActivity(activity: NewMainParentActivity) {
            activity.startActivity(
                Intent(
                    activity,
                    IAPActivity::class.java
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        private fun onExportClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            activity.drawerMenu!!.closeMenu(true)
            Handler(
                activity.mainLooper
            ).postDelayed({ openExportActivity(activity) }, 400)
        }

        private fun openExportActivity(activity: NewMainParentActivity) {
            activity.startActivity(
                Intent(
                    activity,
                    ExportActivity::class.java
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
