package com.renralin.appsol.expensemanager.activity

import adapter.AccountSpinnerAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import databinding.ActivityMainBinding
import io.realm.RealmResults
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Locale
import model.Account
import model.AccountModel
import v5.h_2
import x0.i_2

class NewMainParentActivity : AppCompatActivity() {
    // Created lateinit variables
    private lateinit var accountSpinnerAdapter: AccountSpinnerAdapter
    private lateinit var accountList: RealmResults<Account>
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: i_2
    private lateinit var initialItem: MeowBottomNavigation.a_2
    private lateinit var adapter: AccountModel
    private lateinit var mAdView: h_2
    private lateinit var balanceLabel: String
    private lateinit var budgetAddedMessage: String
    private lateinit var activeFiscalPeriodBudget: String
    private var currentTabIndex: Int = 1
    private var defaultTabIndex: Int = 2

    // Moves a monthly period back by one month, as long as it stays before the current date
    private fun onPreviousPeriodClick(view: View) {
        // Only a "Month" period is stepped. For any other period type nothing moves and the tab is
        // not refreshed.
        if (activeFiscalPeriodBudget.equals("Month", ignoreCase = true)) {
            val calendarHelper = binding.txtDate.tag as CalendarHelper
            // This works on a clone, so the helper's own start date stays unchanged when the bound
            // check fails.
            val calendar = calendarHelper.getStartDate().clone() as Calendar
            calendar.add(Calendar.MONTH, -1)
            // The shifted month is compared with the current moment in the app-language locale. If
            // it is not before now, the period stays and a toast explains why.
            if (calendar.time.before(
                    Calendar.getInstance(
                        Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                    ).time
                )
            ) {
                // Both bounds come from the shifted month. For a February in a non-leap year this
                // gives days 1 to 28.
                val startDate = calendar.clone() as Calendar
                val endDate = calendar.clone() as Calendar
                startDate.set(Calendar.DAY_OF_MONTH, 1)
                endDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMaximum(Calendar.DAY_OF_MONTH))
                calendarHelper.setStartDate(startDate)
                calendarHelper.setEndDate(endDate)
                // The helper is stored back in the tag, so the next click starts from the updated
                // period.
                binding.txtDate.tag = calendarHelper
                binding.txtDate.text = CalendarUtils.formatPeriod(
                    activeFiscalPeriodBudget,
                    calendarHelper,
                    Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                )
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // This refresh runs whether or not the period moved, and it is keyed on the displayed
            // title.
            updateTab(binding.txtTitle.text.toString())
        }
    }

    private fun onPremiumClick(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        // The "closeable" extra is always true from this entry point.
        startActivity(
            Intent(this, IAPActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("closeable", true)
        )
    }

    // Shows the demo belonging to the tab whose title is displayed
    private fun onDemoClick(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        val title = binding.txtTitle.text
        val description: String
        val tabName: String
        val animation: String
        // The demo is picked by matching the shown title against the localized tab names. Any
        // other tab returns without a dialog.
        if (title == getString(R.string.tab_home)) {
            description = getString(R.string.demo_txt1)
            tabName = getString(R.string.tab_home)
            animation = "anim_add_expense.json"
        } else {
            if (title != getString(R.string.tab_budget)) {
                return
            }
            description = getString(R.string.demo_txt2)
            tabName = getString(R.string.tab_budget)
            animation = "anim_add_budget.json"
        }
        showDemoDialog(this, animation, description, tabName)
    }

    private fun setupBannerAd() {

        mAdView = h_2(this)
        mAdView.setAdUnitId(getString(R.string.admob_banner))
        // Adding the banner view to the container touches the view tree, so it runs on the UI
        // thread.
        runOnUiThread { addBannerToContainer(this) }
    }
    private fun loadExpenseTranslations() {
        // The asset is read line by line, and the lines are joined without their line breaks.
        val textFileStringBuilder = StringBuilder()
        var buf: BufferedReader
        var `is`: InputStream? = null
        try {
            `is` = assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        buf = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
        var text: String? = ""
        while (true) {
            try {
                text = buf.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (text != null) {
                textFileStringBuilder.append(text)
            } else {
                break
            }
        }
        try {
            // An empty asset skips all replacements, and balanceLabel is then left unassigned.
            if (!textFileStringBuilder.toString().contentEquals("")) {
                var myBuf = textFileStringBuilder.toString()
                // Each replacement covers every match in the whole asset text, one pattern after
                // another. A later pattern therefore sees the output of the earlier ones, so order
                // matters.
                myBuf = Regex("Home").replace(myBuf, "Tuis")
                myBuf = Regex("Groceries").replace(myBuf, "Kruideniersware")
                myBuf = Regex("Transportation").replace(myBuf, "Vervoer")
                myBuf = Regex("Health").replace(myBuf, "Gesondheid")
                myBuf = Regex("Fuel").replace(myBuf, "Brandstof")
                myBuf = Regex("Food").replace(myBuf, "Kos")
                myBuf = Regex("Train").replace(myBuf, "Trein")
                myBuf = Regex("Mobile").replace(myBuf, "Selfoon")
                myBuf = Regex("Shopping").replace(myBuf, "Inkopies doen")
                myBuf = Regex("Bills").replace(myBuf, "Rekeninge")
                myBuf = Regex("Entertainment").replace(myBuf, "Vermaak")
                myBuf = Regex("Income").replace(myBuf, "Inkomste")
                myBuf = Regex("Expense   ").replace(myBuf, "Uitgawe")
                myBuf = Regex("Cash").replace(myBuf, "Kontant")
                myBuf = Regex("Klik op enige ikoon om by te voeg").replace(
                    myBuf,
                    "Klik op enige ikoon om by te voeg"
                )
                myBuf = Regex("EXPENSE or INCOME").replace(myBuf, "UITGAWE of INKOMSTE")
                myBuf = Regex("From Account").replace(myBuf, "Van Rekening")
                myBuf = Regex("Savings").replace(myBuf, "Spaargeld")
                myBuf = Regex("To Category").replace(myBuf, "Na kategorie")
                myBuf = Regex("Today").replace(myBuf, "Vandag")
                myBuf = Regex("Expense added successfully").replace(myBuf, "Uitgawe is suksesvol bygevoeg")

                myBuf = Regex("Select Account").replace(myBuf, "Kies Rekening")
                myBuf = Regex("Card").replace(myBuf, "Kaart")
                // balanceLabel receives the whole translated asset text, not only the replaced
                // word.
                balanceLabel = Regex("Balance").replace(myBuf, "Balans")
            }
           buf.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }


    }

   private fun loadBudgetTranslations() {
        val textFileStringBuilder = StringBuilder()
        var buf: BufferedReader
        var `is`: InputStream? = null
        try {
            `is` = assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        buf = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
        var text: String? = ""
        while (true) {
            try {
                text = buf.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (text != null) {
                textFileStringBuilder.append(text)
            } else {
                break
            }
        }
        try {
            // An empty asset skips all replacements, and budgetAddedMessage is then left
            // unassigned.
            if (!textFileStringBuilder.toString().contentEquals("")) {
                var myBuf = textFileStringBuilder.toString()
                myBuf = Regex("Add Budget").replace(myBuf, "Voeg begroting by")
                myBuf = Regex("Non Budgeted Categories").replace(myBuf, "Nie-begrote kategorieë")
                myBuf = Regex("Health").replace(myBuf, "Gesondheid")
                myBuf = Regex("Utilities").replace(myBuf, "Nutsprogramme")
                myBuf = Regex("Mobile").replace(myBuf, "Selfoon")
                myBuf = Regex("Home").replace(myBuf, "Tuis")
                myBuf = Regex("Transport").replace(myBuf, "Vervoer")
                myBuf = Regex("Fuel").replace(myBuf, "Brandstof")
                myBuf = Regex("Clothes").replace(myBuf, "Klere")
                myBuf = Regex("Set Budget").replace(myBuf, "Stel begroting")
                // This must run before the plain "March" replacement below. Otherwise "March" is
                // already replaced and the longer phrase never matches.
                myBuf = Regex("Budget Categories, March").replace(
                    myBuf,
                    "Begrotingskategorieë, Maart"
                )


                myBuf = Regex("March").replace(myBuf, "Maart")
                myBuf = Regex("Budget for this month").replace(myBuf, "Begroot vir hierdie maand")
                myBuf = Regex("Today").replace(myBuf, "Vandag")
                myBuf = Regex("Enter Your Budget Amount").replace(
                    myBuf,
                    "Voer jou begrotingsbedrag in"
                )
                myBuf = Regex("Limit").replace(myBuf, "Beperk")
                myBuf = Regex("Spent").replace(myBuf, "Spandeer")
                myBuf = Regex("Remaining").replace(myBuf, "Oorblywende")
                myBuf = Regex("$200.00").replace(myBuf, "$200,00")
                myBuf = Regex("$0.00").replace(myBuf, "$0,00")
                myBuf = Regex("$200.00").replace(myBuf, "$200,00")
                // budgetAddedMessage receives the whole translated asset text after every
                // replacement above.
                budgetAddedMessage =
                    Regex("Your budget is added successfully").replace(
                        myBuf,
                        "Jou begroting is suksesvol bygevoeg"
                    )
            }
           buf.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

    }
    private fun addBannerToContainer(context: Context) {
        // Old children are cleared first, so the container holds only this banner.
        if (binding.layoutAd.adContainer.childCount > 0) {
            binding.layoutAd.adContainer.removeAllViews()
        }
        binding.layoutAd.adContainer.addView(mAdView)

        // The ad load is started only after the view is in its container.
        val application = applicationContext as ExpenseManagerApp
        application.loadBannerAd(context, binding.layoutAd.adContainer)
    }

    private fun showUpdateDialog(ctx: Context) {

        val demoDlg = Dialog(ctx)
        demoDlg.setContentView(R.layout.update_dialog)

        val btnCancel = demoDlg.findViewById<Button>(R.id.btnCancel)
        val btnOk = demoDlg.findViewById<Button>(R.id.btnOK)
        btnCancel.setOnClickListener {
            openAppInStore(demoDlg,ctx,it)


        }
        btnOk.setOnClickListener {

            dismissUpdateDialog(demoDlg, it)
        }
        // Outside touches never close the dialog. The two buttons close it, and the back key still
        // can, since cancelable is left at its default.
        demoDlg.setCanceledOnTouchOutside(false)
        demoDlg.show()
        // The window is set after show(): full width, height fitting the content, and a
        // transparent background so the layout's own drawable shows.
        val window = demoDlg.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    companion object {
        /**
         * These companion fields are shared by every instance and outlive a single activity within
         * the process.
         */
        var tabIndex: Int = 0
        var lastLevel: Int = 0
    }
}
