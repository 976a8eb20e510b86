package com.renralin.appsol.expensemanager.activity

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.renralin.appsol.expensemanager.DriveBackup
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.advance.expensemanager.moneymanager.expensetracker.R
import m2.ActivityMainBinding
import oc.DrawerMenu
import x0.NavController
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Calendar

class NewMainParentActivity : AppCompatActivity() {
    // View Binding instance to access the activity's views
    private lateinit var binding: ActivityMainBinding

    private lateinit var navController: NavController

    // Menu that is opened before a delayed navigation
    private var clickFeedback: DrawerMenu? = null

    // Translated JSON of the add-expense animation
    private var expenseAnimationJson: String? = null

    // Translated JSON of the add-budget animation
    private var budgetAnimationJson: String? = null

    // Selected period: "Day", "Week", "Month" or "Year"
    private lateinit var activeFiscalPeriod: String

    private var BUDGET_INDEX = 2

    // Read anim_add_expense.json and replace its English labels with the Turkish ones
    private fun loadExpenseLabels() {
        val builder = StringBuilder()
        var stream: InputStream? = null
        try {
            stream = assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                line = reader.readLine()
                if (line == null) break
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Lines are joined without separators, so the JSON ends up on one line. This is
            // harmless because JSON strings cannot hold raw line breaks, and breaks between tokens
            // are only whitespace.
            builder.append(line)
        }
        try {
            // An empty asset leaves expenseAnimationJson unchanged, so it stays null unless an
            // earlier call set it.
            if (!builder.toString().contentEquals("")) {
                var savedText = builder.toString()

                // Each replacement works on the result of the previous one
                savedText = Regex("Home").replace(savedText, "Ev")
                savedText = Regex("Groceries").replace(savedText, "bakkaliye")
                savedText = Regex("Transportation").replace(savedText, "Toplu taşıma")
                savedText = Regex("Health").replace(savedText, "Sağlık")
                savedText = Regex("Fuel").replace(savedText, "Yakıt")
                savedText = Regex("Food").replace(savedText, "Yiyecek")
                savedText = Regex("Train").replace(savedText, "Tren")
                savedText = Regex("Mobile").replace(savedText, "mobil")
                savedText = Regex("Shopping").replace(savedText, "alışveriş")
                savedText = Regex("Bills").replace(savedText, "Faturalar")
                savedText = Regex("Entertainment").replace(savedText, "Eğlence")
                savedText = Regex("Income").replace(savedText, "Gelir")
                // The three trailing spaces are part of the pattern, so "Expense added
                // successfully" below is not affected by this rule.
                savedText = Regex("Expense   ").replace(savedText, "gider")
                savedText = Regex("Cash").replace(savedText, "Peşin")
                savedText = Regex("Click on any icon to add").replace(savedText, "Eklemek için herhangi bir simgeye tıklayın")
                savedText = Regex("EXPENSE or INCOME").replace(savedText, "GİDER veya GELİR")
                savedText = Regex("From Account").replace(savedText, "Hesaptan")
                savedText = Regex("Savings").replace(savedText, "tasarruf")
                savedText = Regex("To Category").replace(savedText, "Kategoriye")
                savedText = Regex("Today").replace(savedText, "Bugün")
                savedText = Regex("Expense added successfully").replace(savedText, "Gider başarıyla eklendi")
                savedText = Regex("Select Account").replace(savedText, "Hesap Seç")
                savedText = Regex("Card").replace(savedText, "Kart")
                expenseAnimationJson = Regex("Balance").replace(savedText, "Denge")
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The parameters match DialogInterface.OnClickListener, so this can serve as a button
     * listener. which is ignored, and every button simply cancels the dialog.
     */
    private fun cancelDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    // Read anim_add_budget.json and replace its English labels with the Turkish ones
    private fun loadBudgetLabels() {
        val builder = StringBuilder()
        var stream: InputStream? = null
        try {
            stream = assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                line = reader.readLine()
                if (line == null) break
            } catch (e: IOException) {
                e.printStackTrace()
            }
            builder.append(line)
        }
        try {
            // An empty asset leaves budgetAnimationJson unchanged.
            if (!builder.toString().contentEquals("")) {
                var savedText = builder.toString()

                // Uses sequential substitution like loadExpenseLabels().
                savedText = Regex("Add Budget").replace(savedText, "Bütçe Ekle")

                savedText = Regex("Non Budgeted Categories").replace(savedText, "Bütçelenmemiş Kategoriler")

                savedText = Regex("Health").replace(savedText, "Sağlık")

                savedText = Regex("Utilities").replace(savedText, "Araçlar")

                savedText = Regex("Mobile").replace(savedText, "mobil")

                savedText = Regex("Home").replace(savedText, "Ev")

                savedText = Regex("Transport").replace(savedText, "Ulaşım")

                savedText = Regex("Fuel").replace(savedText, "Yakıt")

                savedText = Regex("Clothes").replace(savedText, "Kıyafetler")

                savedText = Regex("Set Budget").replace(savedText, "Bütçe Belirle")

                // This must run before the plain "March" rule. Otherwise "March" would already be
                // replaced and the longer phrase would no longer match, leaving "Budget
                // Categories, Mart" instead of "Bütçe Kategorileri, Mart".
                savedText = Regex("Budget Categories, March").replace(savedText, "Bütçe Kategorileri, Mart")

                savedText = Regex("March").replace(savedText, "Mart")

                savedText = Regex("Budget for this month").replace(savedText, "Bu ay için bütçe")

                savedText = Regex("Today").replace(savedText, "Bugün")

                savedText = Regex("Enter Your Budget Amount").replace(savedText, "Bütçe Tutarınızı Girin")

                savedText = Regex("Limit").replace(savedText, "sınır")

                savedText = Regex("Spent").replace(savedText, "Harcanan")

                savedText = Regex("Remaining").replace(savedText, "Geriye kalan")

                savedText = Regex("\$200.00").replace(savedText, "200,00 $")

                savedText = Regex("\$0.00").replace(savedText, "0,00 $")

                savedText = Regex("\$200.00").replace(savedText, "200,00 $")

                budgetAnimationJson = Regex("Your budget is added successfully").replace(savedText, "Bütçeniz başarıyla eklendi")
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Open the menu, then navigate to ArrangeCategoriesActivity
    private fun openArrangeCategoriesWithAd(activity: NewMainParentActivity, view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        // clickFeedback must be assigned before a tap reaches this method, or the !! throws
        // NullPointerException.
        activity.clickFeedback!!.open()

        // Navigate after 400ms
        Handler(activity.mainLooper).postDelayed({ startArrangeCategories(activity) }, 400)
    }


    // Store the preference flag as set once the view is clicked
  private fun setPreferenceFlag(activity: NewMainParentActivity,view:View) {

      // The flag is written as true on every call, so repeated taps leave it set.
      val mPrefsManager = PrefsManager.getInstance(activity)
      mPrefsManager.setBoolean(AppUtils.PREF_FLAG_CLICKED, true)
  }

    private fun startArrangeCategories(activity: NewMainParentActivity) {
        val startIntent = Intent(activity, ArrangeCategoriesActivity::class.java)
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(startIntent)
    }

    // Open the menu, then navigate to DriveBackup
    private fun openDriveBackupWithAd(activity: NewMainParentActivity, view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))

        activity.clickFeedback!!.open()

        // Navigate after 400ms
            Handler(activity.mainLooper).postDelayed({ openDriveBackup(activity) }, 400)
    }

    private fun shareApp(activity: NewMainParentActivity, view: View) {

        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
            val appUrl =
                "Hey please check " + activity.getString(R.string.app_name) + " app at: https://play.google.com/store/apps/details?id=com.example.expensetracker"

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The share text is plain text built from the app name and the store link. The
            // receiving app decides how to send it.
            sendIntent.putExtra(Intent.EXTRA_TEXT, appUrl)
            sendIntent.type = "text/plain"
            activity.startActivity(sendIntent)
    }

    private fun openDriveBackup(activity: NewMainParentActivity) {
        val startIntent = Intent(activity, DriveBackup::class.java)
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(startIntent)
    }

    private fun openPlayStoreDeveloper(activity: NewMainParentActivity,view: View) {
        // Bounce-on-tap feedback
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))

        // Open the developer page. Prefer the in-store deep link; fall back to
        // the browser if no app handles the market link.
        try {
            // The market: scheme is only handled when a store app is installed. Without one,
            // startActivity throws ActivityNotFoundException and the browser URL below is used
            // instead.
            val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:Example%20Publisher"))
            activity.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            val uri = Uri.parse("http://play.google.com/store/apps/developer?id=Example%20Publisher")
            val intent: Intent = Intent(Intent.ACTION_VIEW)
            // setDataAndType sets both fields together. Calling setData and setType separately
            // would clear the one set first.
            intent.setDataAndType(uri, "text/html")
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            activity.startActivity(intent)
        }
    }

    private fun openPrivacyPolicy(activity: NewMainParentActivity, view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        // The string resource holds the privacy policy URL.
        val url: String = activity.getString(R.string.privacy_policy_link)
        val uri = Uri.parse(url)
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "text/html")
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Any failure to start the viewer, such as no browser being installed, is swallowed, so
        // the tap then only shows the animation.
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    private fun updateFiscalPeriodHighlight(calendarHelper: CalendarHelper) {
        val currentCal = Calendar.getInstance()
        // This works on a clone, so any later change to this copy never moves the helper's own
        // calendar.
        val pickedCal = calendarHelper.getCalendar().clone() as Calendar

        // Disable next button if the selected date is not before now
        val isFutureOrToday = pickedCal.time.before(currentCal.time)


        if (isFutureOrToday) {
            binding.nextPeriodButton.setEnabled(true)
            binding.nextPeriodButton.setAlpha(1f) // Normal color
        } else {
            binding.nextPeriodButton.setEnabled(false)
            binding.nextPeriodButton.setAlpha(0.6f) // Dimmed color

        }
        // Highlight the period indicator only when the selected period is the current one
        val currentCal2 = Calendar.getInstance()
        // Only "Day", "Week", "Month" and "Year" are handled. Any other value leaves the indicator
        // colour as it was. The "Week" check starts a separate if-chain, but because the values
        // are exclusive at most one branch ever runs.
        if (activeFiscalPeriod.contentEquals("Day")) {
            if (currentCal2.get(Calendar.DAY_OF_MONTH) != calendarHelper.getCalendar()
                    .get(Calendar.DAY_OF_MONTH)
                || currentCal2.get(Calendar.MONTH) != calendarHelper.getCalendar()
                    .get(Calendar.MONTH)
                || currentCal2.get(Calendar.YEAR) != calendarHelper.getCalendar()
                    .get(Calendar.YEAR)
            ) {
                binding.periodIndicator.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodIndicator.setBackgroundColor(
                    ContextCompat.getColor(
                        this@NewMainParentActivity, R.color.colorPrimary
                    )
                )
            }
        } else if (activeFiscalPeriod.contentEquals("Month")) {
            if (currentCal2.get(Calendar.MONTH) != calendarHelper.getCalendar()
                    .get(Calendar.MONTH) || currentCal2.get(Calendar.YEAR) != calendarHelper.getCalendar()
                    .get(Calendar.YEAR)
            ) {
                binding.periodIndicator.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodIndicator.setBackgroundColor(
                    ContextCompat.getColor(
                        this@NewMainParentActivity, R.color.colorPrimary
                    )
                )
            }
        }
        if (activeFiscalPeriod.contentEquals("Week")) {
            // The month is compared as well, so a week that spans two months turns grey when the
            // picked day falls in the other month. WEEK_OF_YEAR can also wrap: 31 December may be
            // week 1, which shares the week number with early January but has a different YEAR, so
            // it turns grey too.
            if (currentCal2.get(Calendar.MONTH) != calendarHelper.getCalendar()
                    .get(Calendar.MONTH) || currentCal2.get(Calendar.WEEK_OF_YEAR) != calendarHelper.getCalendar()
                    .get(Calendar.WEEK_OF_YEAR)
                || currentCal2.get(Calendar.YEAR) != calendarHelper.getCalendar()
                    .get(Calendar.YEAR)
            ) {
                binding.periodIndicator.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodIndicator.setBackgroundColor(
                    ContextCompat.getColor(
                        this@NewMainParentActivity, R.color.colorPrimary
                    )
                )
            }
        } else if (activeFiscalPeriod.contentEquals("Year")) {
            if (currentCal2.get(Calendar.YEAR) != calendarHelper.getCalendar()
                    .get(Calendar.YEAR)
            ) {
                binding.periodIndicator.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            }
        }
        // This runs after the button and indicator are updated, whichever period is active.
        updateDateNavigation()
    }


    private fun openLanguageSelector(activity: NewMainParentActivity,v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        // Unlike the other navigation helpers, this adds no NEW_TASK flag, so the selector opens
        // in the current task.
        val intent = Intent(activity, AppLanguageSelector::class.java)
        activity.startActivity(intent)
    }


}
