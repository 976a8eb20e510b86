package com.renralin.appsol.expensemanager.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.wisnu.datetimerangepickerandroid.CalendarPickerView
import databinding.ActivityMainBinding
import dialog.PeriodPicker
import io.realm.RealmResults
import java.util.Calendar
import java.util.Date
import java.util.Locale
import model.Account
import model.AccountModel
import oc.e_2
import x0.i_2

class NewMainParentActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var activeFiscalPeriod: String
    private lateinit var activeHelper: CalendarHelper
    private var currentTabIndex = 1
    private lateinit var navController: i_2
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.a_2>
    private var clickFeedback: e_2? = null
    private var allAccounts: RealmResults<Account>? = null
    private var allAccountModels: ArrayList<AccountModel>? = null
    private var budgetAddedMessage: String? = null
    private var defaultTabIndex = 2
    companion object {
        var lastLevel = 0
        var selectedLevel = 0
    }

    // Applies the range picked in the calendar dialog and re-opens the current tab's destination
    private fun applyCustomDateRange(calendar: CalendarPickerView, dialog: Dialog) {
        // With fewer than two selected dates nothing changes and the dialog stays open. Only the
        // first and last entries are used, so any dates between them are ignored.
        if (calendar.selectedDates.size >= 2) {
            val startDate: Date = calendar.selectedDates[0]
            val endDate: Date = calendar.selectedDates[calendar.selectedDates.size - 1]
            // Each calendar uses the app language from preferences, with "en" as the fallback, so
            // locale-dependent fields such as the first day of the week follow that setting.
            val start = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
            start.time = startDate
            val end = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
            end.time = endDate
            activeHelper.setStartDate(start)
            activeHelper.setEndDate(end)
            // The helper is stored as the period view's tag, so anything reading that tag sees the
            // new custom range.
            binding.selectedPeriod.tag = activeHelper
            activeFiscalPeriod = "Custom"
            binding.selectedPeriod.text = CalendarUtils.formatPeriod(
                activeFiscalPeriod,
                activeHelper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
            dialog.dismiss()
            // The selector is re-enabled before the tab check because the budget branch below
            // disables it again. The budget tab therefore always ends with a disabled selector and
            // the blurred arrow.
            binding.selectedPeriod.isEnabled = true
            binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)
            // The destination is picked by matching the displayed title against the localized tab
            // names. Indexes 0 to 4 map to home, history, analytics, budget and accounts. A title
            // that matches none leaves navigation unchanged.
            val tabTitle = binding.toolbarTitle.text
            if (tabTitle == getString(R.string.tab_home)) navController.K(bottomNavigationItems[0].c())
            else if (tabTitle == getString(R.string.tab_history)) navController.K(
                bottomNavigationItems[1].c()
            )
            else if (tabTitle == getString(R.string.tab_analytics)) navController.K(
                bottomNavigationItems[2].c()
            )
            else if (tabTitle == getString(R.string.tab_budget)) {
                navController.K(bottomNavigationItems[3].c())
                binding.selectedPeriod.isEnabled = false
                binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )
            } else if (tabTitle == getString(R.string.tab_accounts)) navController.K(
                bottomNavigationItems[4].c()
            )
        }
    }

    // Expands or collapses the "more" section of the side menu
    private fun toggleMoreSection(moreText: TextView, clicked: View) {
        clicked.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        val layoutMore = clickFeedback!!.layout.findViewById<LinearLayout>(R.id.layout_more)
        // The arrow icon is chosen after the toggle, so it reflects the new visibility: up when
        // expanded, down when collapsed.
        layoutMore.visibility = if (layoutMore.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        moreText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_more,
            0,
            if (layoutMore.visibility == View.VISIBLE) R.drawable.ic_up else R.drawable.ic_drop_down,
            0
        )
    }

    private fun showExitDialog(context: Context) {
        val exitDialog = Dialog(context)
        exitDialog.setContentView(R.layout.exit_dialog)
        val btnOK = exitDialog.findViewById<Button>(R.id.btnOK)
        val btnCancel = exitDialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener { view: View? -> exitDialog.dismiss() }
        btnOK.setOnClickListener { view: View? ->
            exitDialog.dismiss()
            // This closes this activity and every activity below it in the same task.
            finishAffinity()
        }
        exitDialog.setCanceledOnTouchOutside(false)

        // The dialog is not shown while the activity is finishing, but the window sizing below
        // still runs.
        if (!isFinishing) exitDialog.show()
        //This line used to set dialog size and matching with your dialog XML
        val dialogWindow = exitDialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //Transparent background inset around the dialog content
            val d = ColorDrawable(Color.TRANSPARENT)
            // The 40 px transparent inset on every side leaves a margin around the full-width
            // dialog.
            val ir: Drawable = InsetDrawable(d, 40)
            exitDialog.window!!.setBackgroundDrawable(ir)
        }
    }

    private fun onCarryOverChanged(button: CompoundButton, isChecked: Boolean) {
        // Only store changes made by the user, not programmatic ones
        if (button.isPressed) {
            PrefsManager.getInstance(this).putBoolean("user_carry_over", isChecked)
        }
    }

    // Closes the side menu, then shows the exit dialog after a short delay
    private fun onExitClicked() {
        clickFeedback!!.b()
        // The dialog is posted to the main looper, so it appears 500 ms after the click, once the
        // menu has had time to close.
        Handler(mainLooper).postDelayed({ runOnUiThread { showExitDialog(this) } }, 500L)
    }

    private fun navigateToBudget(tabTitle: String) {
        // Only the budget title has an effect; any other title does nothing.
        if (tabTitle == getString(R.string.tab_budget)) {
            navController.K(bottomNavigationItems[3].c())
            binding.selectedPeriod.isEnabled = false
            binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_down_white_blur,
                0
            )
        }
    }

    private fun showPeriodPicker() {
        val periodPicker = PeriodPicker.newInstance(PeriodChangeListener(this))
        // On the analytics tab the picker is shown with that tab's title as its fragment tag.
        // Every other tab shows it with no tag.
        if (binding.toolbarTitle.text.contentEquals(getString(R.string.tab_analytics))) {
            periodPicker.show(supportFragmentManager, getString(R.string.tab_analytics))
        } else {
            periodPicker.show(supportFragmentManager, null)
        }
    }

    private fun onSheetSlide(slideOffset: Float) {
        // The exact comparisons mean only a fully collapsed sheet (0) restores the selector and
        // re-opens the tab. A fully expanded sheet (1) reloads account models, and only on the
        // home tab. Offsets in between do nothing.
        if (slideOffset == 0f) {
            binding.selectedPeriod.isEnabled = true
            binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)

            // Re-open the destination of the tab shown in the title
            val tabTitle = binding.toolbarTitle.text
            if (tabTitle == getString(R.string.tab_home)) navController.K(bottomNavigationItems[0].c())
            else if (tabTitle == getString(R.string.tab_history)) navController.K(
                bottomNavigationItems[1].c()
            )
            else if (tabTitle == getString(R.string.tab_analytics)) navController.K(
                bottomNavigationItems[2].c()
            )
            else if (tabTitle == getString(R.string.tab_budget)) {
                navController.K(bottomNavigationItems[3].c())
                binding.selectedPeriod.isEnabled = false
                binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )
            } else if (tabTitle == getString(R.string.tab_accounts)) navController.K(
                bottomNavigationItems[4].c()
            )
        }
        if (slideOffset == 1f) {
            if (binding.toolbarTitle.text.contentEquals(getString(R.string.tab_home))) {
                reloadAccountModels()
            }
        }
    }
}
