package com.renralin.appsol.expensemanager.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.LocalBackup
import com.renralin.appsol.expensemanager.activities.OnBoardingActivity
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.renralin.appsol.expensemanager.databinding.ActivityMainBinding
import com.yarolegovich.slidingrootnav.SlidingRootNav
import io.realm.RealmResults
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.Account2
import com.renralin.appsol.expensemanager.models.AccountModel
import com.google.android.gms.ads.AdView
import android.content.DialogInterface
import android.widget.Toast
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.Constants
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.renralin.appsol.expensemanager.utils.AlarmHelper
import io.realm.Realm
import java.util.Locale
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.Currency
import com.renralin.appsol.expensemanager.models.CustomReminder
import com.renralin.appsol.expensemanager.models.Transaction
import android.content.ActivityNotFoundException
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import com.renralin.appsol.expensemanager.DriveBackup
import com.renralin.appsol.expensemanager.utils.AppUtils
import java.util.Calendar
import com.renralin.appsol.expensemanager.adapters.AccountSpinnerAdapter
import android.view.WindowManager
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet
import com.renralin.appsol.expensemanager.interfaces.AddNew
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.IAPActivity
import com.airbnb.lottie.LottieAnimationView
import com.wisnu.datetimerangepickerandroid.CalendarPickerView
import com.renralin.appsol.expensemanager.adapters.CurrencyAdapter
import com.renralin.appsol.expensemanager.models.CurrencyListItem
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.renralin.appsol.expensemanager.dialogs.PeriodPicker
import java.util.Date
import androidx.navigation.NavController
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

/**
 * Owns the state the tab fragments share: the active period name and CalendarHelper, the budget
 * period, the selected account and the bottom-bar models. Implementing
 * BottomExpenseSheet.ItemClickListener lets the entry sheet opened through takeTransactionTaps
 * report a save or delete back to this activity.
 */
class NewMainParentActivity : AppCompatActivity(), BottomExpenseSheet.ItemClickListener {

    /** The entry sheet saved or deleted: the current tab is opened again with the change, and the arrows follow the dates. */
    override fun onItemClick(item: String) = navController.navigate(selectedModel.id).also { updateDateNavigation() }

    /**
     * The account that filters the tabs. reloadAccountModels resets it to the all-accounts entry
     * at index 0, and the drawer spinner replaces it through selectAccount; getCurrentAccount
     * throws UninitializedPropertyAccessException if called before onCreate has run
     * reloadAccountModels.
     */
    private lateinit var selectedAccount: AccountModel

    /**
     * This must be non-null before onAppLockClick runs, because that method dereferences
     * it with !!.
     */
    private var slidingRootNav: SlidingRootNav? = null

    private var defaultTabIndex = 2

    /**
     * Counts bottom-bar switches for the ad rule in setupBottomNavigation, which tests
     * (currentTabIndex + 1) % 3 == 0 before incrementing. Starting at 1, the first switch gives 2
     * % 3 and shows no ad, the second gives 3 % 3 == 0 and may show one, and after that every
     * third switch qualifies.
     */
    private var currentTabIndex = 1
    private var analyticsTabIndex = 2
    /**
     * Starts at 2; only incrementPrimaryCounter changes it, adding one each call, and only
     * getTabIndex2 reads it.
     */
    private var budgetTabIndex = 2
    /**
     * Starts at 2. getSecondaryCounter and the companion's getSecondaryIndex read it,
     * incrementSecondaryCounter adds one, and the companion's setCurrentTabIndex overwrites it
     * with any value the caller passes.
     */
    private var filterMode = 2
    /**
     * Language code this instance was built with. onResume compares it with the "app_lang"
     * preference and calls recreate() when they differ, so a language picked in
     * AppLanguageSelector takes effect on return to this screen.
     */
    private var appLanguage = "en"

    // XML view binding
    private lateinit var binding: ActivityMainBinding

    /**
     * Name of the main period; the code compares it with "Day", "Week", "Month", "Year", "Custom"
     * and "AllTime". It is set from preferences in onCreate and on each tab switch, to "Custom" by
     * applyCustomDateRange, and from outside through setActiveFiscalPeriod; reading it before
     * onCreate assigns it throws.
     */
    private lateinit var activeFiscalPeriod: String
    /**
     * CalendarHelper for the main period. The same object is also put into the tag of the period
     * views, so changing its dates in place, as applyCustomDateRange does, is seen through every
     * tag that holds it, while assigning a new helper leaves older tags pointing at the old one.
     */
    private lateinit var activeHelper: CalendarHelper

    // Account data models
    private lateinit var allAccounts: RealmResults<Account>

    /**
     * Banner view built by setupBannerAd and placed in the ad container by addBannerToContainer;
     * nothing else reads it.
     */
    private lateinit var mAdView: AdView



    /**
     * Builds the Polish tutorial text for the add-expense animation on a worker thread started in
     * onCreate for "pl". The asset is read as UTF-8 line by line and the lines are joined with no
     * separator; each plain-word Regex then replaces every case-sensitive occurrence in the text
     * left by the previous step, and the result goes to expenseAnimationJson for showDemoDialog.
     */
    private fun loadPolishExpenseLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val stream = try {
            activity.assets.open("anim_add_expense.json")
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""

        // Each non-null line is appended and continue reads the next one; only the end of the
        // stream falls through to the processing block below, which ends with return, so that
        // return is how the loop finishes on normal input.
        while (true) {
            try {
                line = reader.readLine()
                if (line != null) {
                    stringBuilder.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                stringBuilder.append(line!!)
                continue
            }

            try {
                // An empty asset skips the assignment and leaves expenseAnimationJson null, so the demo
                // then shows no animation.
                if (stringBuilder.toString() != "") {
                    var json = stringBuilder.toString()
                    // Plain words contain no regex metacharacters, so each pattern matches
                    // literally. Matching is case-sensitive: "Income" leaves the upper-case
                    // "EXPENSE or INCOME" alone for its own replacement further down.
                    json = Regex("Home").replace(json, "Dom")
                    json = Regex("Groceries").replace(json, "Artykuły spożywcze")
                    //transport
                    json = Regex("Transportation").replace(json, "Transport")
                    json = Regex("Health").replace(json, "Zdrowie")

                    //fuel
                    json = Regex("Fuel").replace(json, "Paliwo")


                    json = Regex("Food").replace(json, "Żywność")

                    json = Regex("Train").replace(json, "Pociąg")

                    json = Regex("Mobile").replace(json, "mobilny")

                    json = Regex("Shopping").replace(json, "Zakupy")

                    json = Regex("Bills").replace(json, "Rachunki")

                    json = Regex("Entertainment").replace(json, "Rozrywka")
                    //incomes
                    json = Regex("Income").replace(json, "Dochód")

                    //expenses
                    json = Regex("Expense   ").replace(json, "Koszt")

                    json = Regex("Cash").replace(json, "Gotówka")

                    json = Regex("Click on any icon to add").replace(json, "Kliknij dowolną ikonę, aby dodać")

                    json = Regex("EXPENSE or INCOME").replace(json, "WYDATKI lub DOCHODY")

                    json = Regex("From Account").replace(json, "Z konta")

                    json = Regex("Savings").replace(json, "Oszczędności")

                    json = Regex("To Category").replace(json, "Do kategorii")

                    json = Regex("Today").replace(json, "Dzisiaj")

                    json = Regex("Expense added successfully").replace(json, "Pomyślnie dodano wydatek")

                    json = Regex("Select Account").replace(json, "Wybierz Konto")

                    json = Regex("Card").replace(json, "Karta")

                    json = Regex("Balance").replace(json, "Balansować")

                    // expenseAnimationJson is @Volatile, so this write on the worker thread
                    // becomes visible to the UI thread when showDemoDialog checks the field for
                    // null.
                    expenseAnimationJson = json

                }
                // The reader is closed only here, after the read has reached the end of the
                // stream.
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }


    /**
     * Same read-and-replace steps as loadPolishExpenseLabels, applied to the add-budget asset. The
     * Polish result goes to budgetAnimationJson, a different field, so the two loader threads that
     * onCreate starts together do not overwrite each other.
     */
    private fun loadPolishBudgetLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val stream = try {
            activity.assets.open("anim_add_budget.json")
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""

        while (true) {
            try {
                line = reader.readLine()
                if (line != null) {
                    stringBuilder.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                stringBuilder.append(line!!)
                continue
            }

            try {
                // An empty asset leaves budgetAnimationJson as it was.
                if (stringBuilder.toString() != "") {
                    var json = stringBuilder.toString()
                    json = Regex("Add Budget").replace(json, "Dodaj budżet")
                    json = Regex("Non Budgeted Categories").replace(json, "Kategorie pozabudżetowe")
                    json = Regex("Health").replace(json, "Zdrowie")

                    json = Regex("Utilities").replace(json, "Narzędzia")
                    json = Regex("Mobile").replace(json, "mobilny")
                    //home
                    json = Regex("Home").replace(json, "Dom")

                    json = Regex("Transport").replace(json, "Transport")

                    json = Regex("Fuel").replace(json, "Paliwo")
                    json = Regex("Clothes").replace(json, "Odzież")

                    json = Regex("Set Budget").replace(json, "Ustaw budżet")

                    // Must stay before the plain "March" replacement below. If "March" went first,
                    // the text would read "Budget Categories, Marsz", this full phrase would no
                    // longer match, and its first half would stay in English.
                    json = Regex("Budget Categories, March").replace(json, "Kategorie budżetowe, marzec")

                    json = Regex("March").replace(json, "Marsz")

                    json = Regex("Budget for this month").replace(json, "Budżet na ten miesiąc")

                    json = Regex("Today").replace(json, "Dzisiaj")

                    json = Regex("Enter Your Budget Amount").replace(json, "Wprowadź kwotę budżetu")

                    json = Regex("Limit").replace(json, "Limit")

                    json = Regex("Spent").replace(json, "Zużyty")

                    json = Regex("Remaining").replace(json, "Pozostały")

                    // Regex.escape makes "$" and "." literal, so only the exact amount "$200.00"
                    // matches, and Regex.escapeReplacement stops the "$" in the output from being
                    // read as a group reference. Example: "$200.00" becomes "200,00 $".
                    json = Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("200,00 $"))

                    json = Regex(Regex.escape("\$0.00")).replace(json, Regex.escapeReplacement("0,00 $"))



                    json = Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("200,00 $"))

                    json = Regex("Your budget is added successfully").replace(json, "Budżet został pomyślnie dodany")

                    // Stored through the @Volatile field; showDemoDialog reads it when the budget
                    // tab's demo opens.
                    budgetAnimationJson = json

                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }


    /**
     * Portuguese variant of loadPolishExpenseLabels: same asset, same loop and replacement order,
     * result written to expenseAnimationJson. onCreate starts it only when "app_lang" is "pt".
     */
    private fun loadPortugueseExpenseLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val stream = try {
            activity.assets.open("anim_add_expense.json")
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""

        while (true) {
            try {
                line = reader.readLine()
                if (line != null) {
                    stringBuilder.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                stringBuilder.append(line!!)
                continue
            }

            try {
                // An empty asset skips every replacement and leaves expenseAnimationJson null, so
                // the demo dialog then sets no animation for this language.
                if (stringBuilder.toString() != "") {
                    var json = stringBuilder.toString()
                    json = Regex("Home").replace(json, "Lar")
                    json = Regex("Groceries").replace(json, "Mantimentos")
                    //transport
                    json = Regex("Transportation").replace(json, "Transporte")
                    json = Regex("Health").replace(json, "Saúde")

                    //fuel
                    json = Regex("Fuel").replace(json, "Combustível")


                    json = Regex("Food").replace(json, "Comida")

                    json = Regex("Train").replace(json, "Trem")

                    json = Regex("Mobile").replace(json, "Móvel")

                    json = Regex("Shopping").replace(json, "compras")

                    json = Regex("Bills").replace(json, "Contas")

                    json = Regex("Entertainment").replace(json, "Entretenimento")
                    //incomes
                    json = Regex("Income").replace(json, "Renda")

                    //expenses
                    json = Regex("Expense   ").replace(json, "Despesa")

                    json = Regex("Cash").replace(json, "Dinheiro")

                    json = Regex("Click on any icon to add").replace(json, "Clique em qualquer ícone para adicionar")

                    json = Regex("EXPENSE or INCOME").replace(json, "DESPESA ou RENDA")

                    json = Regex("From Account").replace(json, "Da conta")

                    json = Regex("Savings").replace(json, "Poupança")

                    json = Regex("To Category").replace(json, "Para categoria")

                    json = Regex("Today").replace(json, "Hoje")

                    json = Regex("Expense added successfully").replace(json, "Despesa adicionada com sucesso")

                    json = Regex("Select Account").replace(json, "Selecione a conta")

                    json = Regex("Card").replace(json, "Cartão")

                    json = Regex("Balance").replace(json, "Equilíbrio")

                    expenseAnimationJson = json
                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }

    /**
     * Must run after setContentView, because the NavHostFragment is created when the layout is
     * inflated. The as-cast throws if that container holds no fragment or one of another type, and
     * every later navigate call depends on navController being set here.
     */
    private fun initNavController() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as androidx.navigation.fragment.NavHostFragment
        navController = navHostFragment.navController

    }

    private fun onOnboardingClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        // slidingRootNav must be assigned before any click handler runs, because the !! throws
        // NullPointerException while it is null.
        activity.slidingRootNav!!.closeMenu(true)
        // The launch is posted 400 ms later on the main looper, giving the click animation and the
        // drawer's closing time to show first.
        Handler(activity.mainLooper).postDelayed({ openOnboarding(activity) }, 400)
    }

    /**
     * onCreate calls this after initNavController and before reloadAccountModels, which reads
     * bottomNavigationItems and navigates with navController.
     */
    private fun runDeferredSetup(activity: NewMainParentActivity) {
        activity.setupBottomNavigation()
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added to the launch intent; among the drawer launches that go
     * through a delayed post, only startAppLockActivity leaves this flag out.
     */
    private fun openOnboarding(activity: NewMainParentActivity) {
        activity.startActivity(Intent(activity, OnBoardingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Unlike most drawer items, LocalBackup starts at once with no delay, so it opens while the
     * drawer is still closing.
     */
    private fun onBackupClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        activity.slidingRootNav!!.closeMenu(true)
        activity.startActivity(Intent(activity, LocalBackup::class.java))
    }

    /**
     * Portuguese budget variant; it writes budgetAnimationJson and runs on its own thread next to
     * loadPortugueseExpenseLabels.
     */
    private fun loadPortugueseBudgetLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val stream = try {
            activity.assets.open("anim_add_budget.json")
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""

        while (true) {
            try {
                line = reader.readLine()
                if (line != null) {
                    stringBuilder.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                stringBuilder.append(line!!)
                continue
            }

            try {
                if (stringBuilder.toString() != "") {
                    var json = stringBuilder.toString()
                    json = Regex("Add Budget").replace(json, "Adicionar orçamento")
                    json = Regex("Non Budgeted Categories").replace(json, "Categorias não orçadas")
                    json = Regex("Health").replace(json, "Saúde")

                    json = Regex("Utilities").replace(json, "Utilitários")
                    json = Regex("Mobile").replace(json, "Móvel")
                    //home
                    json = Regex("Home").replace(json, "Lar")

                    json = Regex("Transport").replace(json, "Transporte")

                    json = Regex("Fuel").replace(json, "Combustível")
                    json = Regex("Clothes").replace(json, "Roupas")

                    json = Regex("Set Budget").replace(json, "Definir orçamento")

                    json = Regex("Budget Categories, March").replace(json, "Categorias de orçamento, março")

                    json = Regex("March").replace(json, "Marchar")

                    json = Regex("Budget for this month").replace(json, "Orçamento para este mês")

                    json = Regex("Today").replace(json, "Hoje")

                    json = Regex("Enter Your Budget Amount").replace(json, "Insira o valor do seu orçamento")

                    json = Regex("Limit").replace(json, "Limite")

                    json = Regex("Spent").replace(json, "Gasto")

                    json = Regex("Remaining").replace(json, "Restante")

                    // The Portuguese output puts the symbol first with a space: "$200.00" becomes
                    // "$ 200,00".
                    json = Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("$ 200,00"))

                    json = Regex(Regex.escape("\$0.00")).replace(json, Regex.escapeReplacement("$ 0,00"))



                    json = Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("$ 200,00"))

                    json = Regex("Your budget is added successfully").replace(json, "Seu orçamento foi adicionado com sucesso")

                    budgetAnimationJson = json
                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }

    /**
     * Shows a confirmation first; nothing is deleted unless the positive button is pressed, which
     * goes to onClearDataConfirmed, while the negative button only cancels the dialog.
     */
    private fun onClearDataClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        activity.slidingRootNav!!.closeMenu(true)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.txt_caution))
        builder.setMessage(activity.getString(R.string.txt_clear_msg))
        builder.setPositiveButton(activity.getString(R.string.txt_clear_data)) { di, i -> onClearDataConfirmed(di, i) }
        builder.setNegativeButton(activity.getString(R.string.txt_later)) { dialog, which -> dismissDialog(dialog, which) }
        // show() returns at once; the deletion runs later from the button callback, not from this
        // method.
        builder.show()
        return
    }




    private var displayMode: Int = 1


    // Reads the add-expense animation asset and swaps its English labels for Russian ones.
    private fun loadExpenseLabels() {

        // Russian variant, run on a worker thread when "app_lang" is "ru". It takes no activity
        // parameter and uses this instance's assets and field directly.
        val builder = StringBuilder()
        var `is`: InputStream? = null
        try {
            `is` = assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val fr = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))

        var nextLine: String? = ""
        // do/while(true) with a break: the loop ends when readLine returns null, and each line
        // read is appended without a separator.
        do {
            try {
                nextLine = fr.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (nextLine == null) {
                break
            }

            builder.append(nextLine)

        } while (true)

        try {
            // An empty asset leaves expenseAnimationJson as it was: null until a non-empty read.
            if (!builder.toString().contentEquals("")) {

                // The first replacement starts from the joined asset text; each later one works on
                // the previous result.
                var json = Regex("Home").replace(builder.toString(), "Дом")
                json = Regex("Groceries").replace(json, "продукты")
                json = Regex("Transportation").replace(json, "Транспорт")
                json = Regex("Health").replace(json, "Здоровье")
                json = Regex("Fuel").replace(json, "Топливо")
                json = Regex("Food").replace(json, "Еда")
                json = Regex("Train").replace(json, "Тренироваться")
                json = Regex("Mobile").replace(json, "Мобильный")
                json = Regex("Shopping").replace(json, "Шоппинг")
                json = Regex("Bills").replace(json, "счета")
                json = Regex("Entertainment").replace(json, "Развлечение")
                json = Regex("Income").replace(json, "Доход")
                // The pattern is "Expense" followed by exactly three spaces, so it leaves "Expense
                // added successfully", which has a single space, for its own replacement further
                // down.
                json = Regex("Expense   ").replace(json, "Расход")
                json = Regex("Cash").replace(json, "Наличные")
                json = Regex("Click on any icon to add").replace(json, "Нажмите на любой значок, чтобы добавить")
                json = Regex("EXPENSE or INCOME").replace(json, "РАСХОД или ДОХОД")
                json = Regex("From Account").replace(json, "Из аккаунта")
                json = Regex("Savings").replace(json, "Экономия")
                json = Regex("To Category").replace(json, "В категорию")
                json = Regex("Today").replace(json, "Сегодня")
                json = Regex("Expense added successfully").replace(json, "Расход успешно добавлен")
                json = Regex("Select Account").replace(json, "Выбрать аккаунт")
                json = Regex("Card").replace(json, "Карта")
                json = Regex("Balance").replace(json, "Баланс")

                expenseAnimationJson = json
            }
            fr.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs clearAllData inside one Realm write transaction, since deletes and field changes on
     * managed objects are only allowed inside a transaction. clearAllData catches every exception
     * itself, so the block always returns normally and executeTransaction commits whatever was
     * changed up to that point.
     */
    private fun onClearDataConfirmed(
        dialog: DialogInterface, which: Int
    ) {

        RealmHelper.getRealm().executeTransaction { realm ->

            clearAllData(realm)
        }
    }

    // Reads the add-budget animation asset and swaps its English labels for Russian ones.
    private fun loadBudgetLabels() {

        // Russian budget variant. Unlike most loaders, it replaces the currency amounts with
        // String.replace, which takes both arguments literally without any escaping.
        val builder = StringBuilder()
        var `is`: InputStream? = null
        try {
            `is` = assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val fr = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))

        var nextLine: String? = ""
        do {
            try {
                nextLine = fr.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (nextLine == null) {
                break
            }

            builder.append(nextLine)

        } while (true)

        try {
            if (!builder.toString().contentEquals("")) {

                var json = Regex("Add Budget").replace(builder.toString(), "Добавить бюджет")
                json = Regex("Non Budgeted Categories").replace(json, "Небюджетные категории")
                json = Regex("Health").replace(json, "Здоровье")
                json = Regex("Utilities").replace(json, "Утилиты")
                json = Regex("Mobile").replace(json, "Мобильный")
                json = Regex("Home").replace(json, "Дом")
                json = Regex("Transport").replace(json, "Транспорт")
                json = Regex("Fuel").replace(json, "Топливо")
                json = Regex("Clothes").replace(json, "Одежда")
                json = Regex("Set Budget").replace(json, "Установить бюджет")
                // Replaced before the plain "March" below, so the whole phrase still matches while
                // it is fully English.
                json = Regex("Budget Categories, March").replace(json, "Категории бюджета, Март")
                json = Regex("March").replace(json, "Март")
                json = Regex("Budget for this month").replace(json, "Бюджет на этот месяц")
                json = Regex("Today").replace(json, "Сегодня")
                json = Regex("Enter Your Budget Amount").replace(json, "Введите сумму вашего бюджета")
                json = Regex("Limit").replace(json, "Ограничение")
                json = Regex("Spent").replace(json, "Потраченный")
                json = Regex("Remaining").replace(json, "Оставшийся")
                // Amounts are replaced literally; "$" and "." would otherwise act as regex syntax.
                json = json.replace("\$200.00", "\$200,00")
                json = json.replace("\$0.00", "\$0,00")
                json = json.replace("\$200.00", "\$200,00")
                json = Regex("Your budget is added successfully").replace(json, "Ваш бюджет успешно добавлен")

                budgetAnimationJson = json
            }
            fr.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Wipes the user's data, restores the default currency and the monthly fiscal period,
    // then reloads the tab that is currently shown.
    private fun clearAllData(realm: Realm) {

        // Everything below runs inside the transaction opened by onClearDataConfirmed. An
        // exception anywhere skips the remaining steps, including the toast and the tab reload,
        // and the catch at the end shows no message.
        try {
            // Transactions are removed with no filter, so every entry goes whatever its account or
            // category.
            RealmHelper.getRealm().delete(Transaction::class.java)

            // Accounts survive when their type column equals 3 or when they are marked default;
            // every other account is deleted below.
            val accounts = RealmHelper.getRealm().where(Account::class.java)
                .notEqualTo(Constants.COLUMN_ACCOUNT_TYPE, 3).and()
                .equalTo(Constants.COLUMN_IS_DEFAULT, false).findAll()

            // Selects categories whose custom flag is false; these are deleted below, and
            // categories with the flag set are kept.
            val categories = RealmHelper.getRealm().where(Category::class.java)
                .equalTo(Constants.COLUMN_IS_CUSTOM, false).findAll()

            // Selects currencies whose primitive flag is false; these are deleted below.
            val currencies = RealmHelper.getRealm().where(Currency::class.java)
                .equalTo(Constants.COLUMN_CURRENCY_PRIMITIVE, false).findAll()

            if (accounts != null) {
                for (account in accounts) {
                    account.deleteFromRealm()
                }
            }

            if (categories != null) {
                for (category in categories) {
                    // its Home slot goes with it, as when the category is deleted on its own screen
                    RealmHelper.getRealm().where(Account2::class.java).equalTo(AppUtils.ACCOUNT_CATEGORY_ID, category.id).findFirst()?.deleteFromRealm()
                    // Deleted after the Account2 lookup above, because category.id cannot be read
                    // from a Realm object once it has been deleted.
                    category.deleteFromRealm()
                }
            }

            val allCategories = RealmHelper.getRealm().where(Category::class.java).findAll()
            if (allCategories != null) {
                for (category in allCategories) {
                    // This query has no isCustom filter, so budgets are reset on custom categories
                    // too, unlike the category query above.
                    category.setBudgeted(false)
                    category.setBudgetAmount(0f)
                }
            }

            if (currencies != null) {
                for (currency in currencies) {
                    currency.deleteFromRealm()
                }
            }

            // Every currently selected currency is cleared first, so that after the next step
            // currency id 1 is the only one selected. If no currency has id 1, none stays
            // selected.
            val curs = RealmHelper.getRealm().where(Currency::class.java)
                .equalTo(Constants.COLUMN_CURRENCY_SELECTED, true).findAll()

            try {
                for (cur in curs) {
                    cur.setSelected(false)
                    realm.copyToRealmOrUpdate(cur)
                }
            } catch (e: Exception) {

                e.printStackTrace()
            }


            // Integer.parseInt("1") is simply 1. findFirst returns null when no such row exists,
            // and the null check then skips the selection.
            val cur = RealmHelper.getRealm().where(Currency::class.java)
                .equalTo(Constants.COLUMN_CURRENCY_ID, Integer.parseInt("1")).findFirst()

            if (cur != null) {

                cur.setSelected(true)
                realm.copyToRealmOrUpdate(cur)
            }


            val reminders = RealmHelper.getRealm().where(CustomReminder::class.java).findAll()
            try {
                for (reminder in reminders) {
                    reminder.deleteFromRealm()

                    AlarmHelper.stopNotificationsAlarm(this, reminder.getId())
                }
            } catch (e: Exception) {

                e.printStackTrace()
            }

            // The fiscal period preference is reset to the monthly constant and read straight
            // back, so activeFiscalPeriod matches what is stored.
            PrefsManager.getInstance(this).putString(Constants.FISCAL_PERIOD, Constants.F_P_MONTH)

            activeFiscalPeriod = PrefsManager.getInstance(this).getString(
                Constants.FISCAL_PERIOD,
                Constants.F_P_MONTH
            )


            // A fresh helper for that period in the saved language replaces activeHelper; of the
            // period views, only txtPeriod's tag is pointed at the new helper below.
            activeHelper = CalendarUtils.getLocalizedCalendar(
                activeFiscalPeriod,
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )


            binding.txtPeriod.text = CalendarUtils.getPeriodTitle(
                activeFiscalPeriod,
                activeHelper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
            // updateFiscalPeriodHighlight at the end reads this tag back, so it must be set before
            // that call.
            binding.txtPeriod.tag = activeHelper


            Toast.makeText(this, getString(R.string.txt_data_cleared), Toast.LENGTH_SHORT).show()

            // The period selector is re-enabled for every tab; only the budget branch below
            // disables it again.
            binding.txtPeriod.isEnabled = true
            binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_down_white,
                0
            )


            // The shown tab is found by comparing the title text with the tab strings, and its
            // destination is navigated to again so the fragment reloads from the cleared data.
            // Indexes 0 to 4 of bottomNavigationItems are home, history, analytics, budget and
            // accounts, in the order setupBottomNavigation builds them.
            val currentTab = binding.txtTitle.text

            if (currentTab == getString(R.string.tab_home)) {

                navController.navigate(bottomNavigationItems.get(0).id)

            } else if (currentTab == getString(R.string.tab_history)) {

                navController.navigate(bottomNavigationItems.get(1).id)

            } else if (currentTab == getString(R.string.tab_analytics)) {

                navController.navigate(bottomNavigationItems.get(2).id)

            } else if (currentTab == getString(R.string.tab_budget)) {

                navController.navigate(bottomNavigationItems.get(3).id)
                binding.txtPeriod.isEnabled = false
                binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )

            } else if (currentTab == getString(R.string.tab_accounts)) {

                navController.navigate(bottomNavigationItems.get(4).id)
            }
            // The cast throws if the tag does not hold a CalendarHelper; the empty catch below
            // then hides that.
            updateFiscalPeriodHighlight(binding.txtPeriod.tag as CalendarHelper)

        } catch (e: Exception) {

        }
    }

    /**
     * Set once by initNavController in onCreate. Every tab reload and the companion's
     * getNavController rely on it, and each throws UninitializedPropertyAccessException if used
     * before that.
     */
    private lateinit var navController: NavController

    private var BUDGET_INDEX = 2

    // Read anim_add_expense.json and replace its English labels with the Turkish ones
    private fun loadExpenseLabels2(activity: NewMainParentActivity) {
        // Turkish variant of the expense loader, started on a worker thread for "tr". The loop
        // breaks as soon as readLine returns null, and every other line is appended with no
        // separator.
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
            builder.append(line)
        }
        try {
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
                // The last replacement is assigned straight to the @Volatile field, so the UI
                // thread only ever sees the finished text.
                expenseAnimationJson = Regex("Balance").replace(savedText, "Denge")
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * cancel() also dismisses the dialog; this is the handler for the clear-data dialog's negative
     * button, and both arguments go unused.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    // Read anim_add_budget.json and replace its English labels with the Turkish ones
    private fun loadBudgetLabels2(activity: NewMainParentActivity) {
        // Turkish budget variant; the result is stored in budgetAnimationJson by its own thread.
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

                // Same ordering rule as in the other loaders: the phrase that contains "March" is
                // replaced before "March" alone.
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
        // slidingRootNav must be assigned before a tap reaches this method, or the !! throws
        // NullPointerException.
        activity.slidingRootNav!!.closeMenu(true)

        // Navigate after 400ms
        Handler(activity.mainLooper).postDelayed({ startArrangeCategories(activity) }, 400)
    }


    // Store the preference flag as set once the view is clicked
  private fun setPreferenceFlag(activity: NewMainParentActivity,view:View) {

      // Called from the fiscal-period tooltip's onDismiss in onCreate; the view argument is not
      // read.
      val mPrefsManager = PrefsManager.getInstance(activity)
      mPrefsManager.putBoolean(AppUtils.PREF_FLAG_CLICKED, true)
  }

    private fun startArrangeCategories(activity: NewMainParentActivity) {
        // Launched from the delayed post in openArrangeCategoriesWithAd, with NEW_TASK like the
        // other delayed drawer launches.
        val startIntent = Intent(activity, ArrangeCategoriesActivity::class.java)
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(startIntent)
    }

    // Open the menu, then navigate to DriveBackup
    private fun openDriveBackupWithAd(activity: NewMainParentActivity, view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))

        activity.slidingRootNav!!.closeMenu(true)

        // Navigate after 400ms
            Handler(activity.mainLooper).postDelayed({ openDriveBackup(activity) }, 400)
    }

    /**
     * Sends the app name with a fixed store link as plain text through ACTION_SEND. Unlike most
     * drawer items, it does not close the drawer first.
     */
    private fun shareApp(activity: NewMainParentActivity, view: View) {

        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
            val appUrl =
                "Hey please check " + activity.getString(R.string.app_name) + " app at: https://play.google.com/store/apps/details?id=com.example.expensetracker"

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            sendIntent.putExtra(Intent.EXTRA_TEXT, appUrl)
            sendIntent.type = "text/plain"
            // No chooser is wrapped around the intent, so the system resolves ACTION_SEND on its
            // own.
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
            val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:Example%20Publisher"))
            activity.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            val uri = Uri.parse("http://play.google.com/store/apps/developer?id=Example%20Publisher")
            val intent: Intent = Intent(Intent.ACTION_VIEW)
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
        try {
            // A failed launch, for example when no app can show the page, is caught and ignored,
            // so the tap then has no visible effect.
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the next-period button and the period indicator colour from the helper's calendar, then
     * refreshes the previous-date button through updateDateNavigation. It runs after each forward
     * step of navigateFiscalPeriod, after clear-data, and through applyCalendarHelper for periods
     * other than AllTime and Custom.
     */
    private fun updateFiscalPeriodHighlight(calendarHelper: CalendarHelper) {
        val currentCal = Calendar.getInstance()
        val pickedCal = calendarHelper.getCalendar().clone() as Calendar

        // Disable next button if the selected date is not before now
        val isFutureOrToday = pickedCal.time.before(currentCal.time)


        // The next button is enabled only while the helper's calendar is strictly before now.
        // Example: a calendar of yesterday gives true, so the button is enabled at full opacity; a
        // calendar of now or later gives false and dims it to 0.6.
        if (isFutureOrToday) {
            binding.nextPeriodButton.setEnabled(true)
            binding.nextPeriodButton.setAlpha(1f) // Normal color
        } else {
            binding.nextPeriodButton.setEnabled(false)
            binding.nextPeriodButton.setAlpha(0.6f) // Dimmed color

        }
        // Highlight the period indicator only when the selected period is the current one
        val currentCal2 = Calendar.getInstance()
        // Day periods are highlighted only when day, month and year all equal today's; a helper on
        // the same day and month of another year turns the indicator gray.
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
            // Month periods need both month and year to match the current date; a helper in March
            // of last year is gray.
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
        // This starts a second if-chain, so after the Day/Month chain it tests Week and Year. A
        // week matches only when month, week of year and year are all equal, so the month takes
        // part in this comparison too.
        if (activeFiscalPeriod.contentEquals("Week")) {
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
            // Year periods compare the year alone. Custom and AllTime match no branch and keep
            // whatever colour the indicator already had.
            if (currentCal2.get(Calendar.YEAR) != calendarHelper.getCalendar()
                    .get(Calendar.YEAR)
            ) {
                binding.periodIndicator.setBackgroundColor(Color.GRAY)
            } else {
                binding.periodIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            }
        }
        updateDateNavigation()
    }


    /**
     * The drawer stays open here; onResume later compares the saved language with appLanguage and
     * recreates the activity if the user picked a new one.
     */
    private fun openLanguageSelector(activity: NewMainParentActivity,v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        val intent = Intent(activity, AppLanguageSelector::class.java)
        activity.startActivity(intent)
    }






    /**
     * Builds the five bar items in a fixed order (home, history, analytics, budget, accounts);
     * every other method reaches a tab's destination by index 0 to 4 in this list, so the order
     * must not change. It then selects home and installs the click listener.
     */
    private fun setupBottomNavigation() {
        // Define navigation items
        bottomNavigationItems = listOf(
            MeowBottomNavigation.Model(R.id.homeFragment, R.drawable.ic_check_circle_outline),
            MeowBottomNavigation.Model(R.id.historyFragment, R.drawable.ic_check_circle_black_outline),
            MeowBottomNavigation.Model(R.id.analyticsFragment, R.drawable.ic_analise),
            MeowBottomNavigation.Model(R.id.budgetFragment, R.drawable.ic_budget),
            MeowBottomNavigation.Model(R.id.accountFragment, R.drawable.ic_account_balance_white)
        )

        // Add items to navigation
        bottomNavigationItems.forEach { binding.bottomNavigation.add(it) }

        // Home tab item is the initial selection
        selectedModel = binding.bottomNavigation.getModelById(R.id.homeFragment)!!
        // Ensure UI update after bottom nav is set
        runOnUiThread {
            // runOnUiThread runs the block at once when called on the main thread, as from
            // onCreate. selectHomeTab also sets the title text that the tab-reload code compares
            // against.
            selectHomeTab(this@NewMainParentActivity)

        }

        // selectedModel is updated before navigating, so onItemClick and onBackPressed act on the
        // tab just chosen.
        binding.bottomNavigation.setOnClickMenuListener { item ->
            selectedModel = item
            navController.navigate(item.id)
            // Every switch first re-enables the period selector and restores its normal arrow.
            binding.periodSpinner.isEnabled = true
            binding.periodSpinner.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_down_white, 0
            )
            // Show the ad every 3rd tab switch
            if ((currentTabIndex + 1) % 3 == 0 && AppUtils.isNetworkAvailable(this)) { // Every third switch
                // Ad path: if the app reports a loaded ad, touches are blocked, the ad is shown
                // and the header is updated only from the ad's callback; the return skips the
                // header code below for that click. Without a loaded ad the click falls through to
                // the normal path.
                val app = applicationContext as ExpenseManagerApp
                if (app.isAdLoaded()) {
                    // Prevent interactions
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    app.showAd(this, binding.adLayout.bannerAdContainer, binding.adLayout.adShimmer) {
                        // Apply header and layout changes from the ad callback
                        updateTabUi(this, item)
                    }
                    // Counted here as well, because the return below skips the increment at the
                    // end of the listener.
                    currentTabIndex++
                    return@setOnClickMenuListener
                }
            }

            // Branches are matched on item.id against the ids given when the items were built. An
            // id with no branch leaves the header unchanged. Keep these branches in step with the
            // `when` in updateTabUi.
            when (item.id) {
                R.id.accountFragment -> {
                    binding.headerTitle.text = getString(R.string.tab_accounts)
                    binding.accountHeader.visibility = View.VISIBLE
                    binding.periodHeader.visibility = View.GONE
                    binding.filterHeader.visibility = View.GONE

                    // The period is read back from preferences on every switch, so a "Custom" name
                    // set by applyCustomDateRange, which is never saved, is replaced by the stored
                    // period here.
                    activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                    // The period spinner's tag must hold a CalendarHelper; otherwise the cast
                    // throws inside the listener.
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
                // The budget tab keeps its own period header, so the filter spinner is disabled
                // and dimmed and the main period is not reloaded.
                R.id.budgetFragment -> {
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
                    // Home is the only tab apart from budget that keeps the filter header visible.
                    binding.filterHeader.visibility = View.VISIBLE

                    activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
                    activeHelper = binding.periodSpinner.tag as CalendarHelper
                    binding.periodSpinner.text = CalendarUtils.formatPeriod(activeFiscalPeriod, activeHelper, Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
                    binding.periodSpinner.tag = activeHelper
                }

                else -> {}
            }

            // Incremented after every normal switch; the ad test above reads the value before this
            // step.
            currentTabIndex++
        }
    }

    /**
     * Applies the same header changes as the listener's `when` for a given item. It first clears
     * FLAG_NOT_TOUCHABLE, which the ad path sets before showing the ad; onBackPressed also calls
     * it, where clearing a flag that is not set does nothing.
     */
    private fun updateTabUi(activity: NewMainParentActivity, item: MeowBottomNavigation.Model) {
        // Allow interactions again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        when (item.id) {
            R.id.accountFragment -> {
                activity.binding.headerTitle.text = activity.getString(R.string.tab_accounts)
                activity.binding.accountHeader.visibility = View.VISIBLE
                activity.binding.periodHeader.visibility = View.GONE
                activity.binding.filterHeader.visibility = View.GONE

                activity.activeFiscalPeriod = PrefsManager.getInstance(activity).getString(AppUtils.FISCAL_PERIOD_KEY, "Month")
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




    /**
     * Set by setupBottomNavigation; the companion's getNavItems returns this same list.
     */
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.Model>



    /**
     * Currency settings dialog: lists every stored Currency in a four-column grid and keeps the
     * tapped position; on OK it saves the symbol-side and decimal preferences, applies either the
     * tapped currency or a typed symbol, and reloads the shown tab.
     */
    private fun showCurrencyDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(com.advance.expensemanager.moneymanager.expensetracker.R.layout.currency_dialog)
        val recyclerCurrency: RecyclerView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.rv_currencies)
        val currencies: RealmResults<Currency> =
            RealmHelper.getRealm().where(Currency::class.java).findAll()
        // Items follow the order findAll returns; the adapter reports a position in this list, and
        // that position, not an id, is what OK passes to AppUtils.setSelectedCurrency.
        val CurrencyItemList: ArrayList<CurrencyListItem> = ArrayList()
        for (item in currencies) {
            val CurrencyItem = CurrencyListItem()
            CurrencyItem.code = item.code
            CurrencyItem.symbol = item.symbol
            CurrencyItem.name = item.name
            CurrencyItemList.add(CurrencyItem)
        }

        val layoutManager = GridLayoutManager(this, 4) // 4 currencies per row
        recyclerCurrency.layoutManager = layoutManager

        val adapter = CurrencyAdapter(this, CurrencyItemList) { position ->
            selectedCurrencyPosition = position
        }
        recyclerCurrency.adapter = adapter
        val edtSymbol =
            dialog.findViewById<EditText>(com.advance.expensemanager.moneymanager.expensetracker.R.id.edtSymbol)
        val chkSymbol =
            dialog.findViewById<CheckBox>(com.advance.expensemanager.moneymanager.expensetracker.R.id.chkSymbol)
        val chkDecimal =
            dialog.findViewById<CheckBox>(com.advance.expensemanager.moneymanager.expensetracker.R.id.chkDecimal)
        chkSymbol.isChecked = PrefsManager.getInstance(this).getBoolean("currency_symbol_at_left", true)
        // Both checkboxes start from their saved preferences, with true as the default for the
        // symbol side and false for the decimal option.
        chkDecimal.isChecked = PrefsManager.getInstance(this).getBoolean("currency_decimal", false)

        val btnCancel =
            dialog.findViewById<Button>(com.advance.expensemanager.moneymanager.expensetracker.R.id.btnCancel)
        val btnOK =
            dialog.findViewById<Button>(com.advance.expensemanager.moneymanager.expensetracker.R.id.btnOK)

        btnOK.setOnClickListener {
            PrefsManager.getInstance(this).putBoolean("currency_symbol_at_left", chkSymbol.isChecked)
            PrefsManager.getInstance(this).putBoolean("currency_decimal", chkDecimal.isChecked)
            // A non-blank typed symbol takes priority: when text was entered, the tapped grid
            // position is ignored.
            if (edtSymbol.text.toString().trim().equals("", ignoreCase = true)) {
                // -1 means no grid item was tapped, so OK with nothing typed and nothing tapped
                // keeps the current currency.
                if (selectedCurrencyPosition != -1) {
                    AppUtils.setSelectedCurrency(selectedCurrencyPosition)
                }
            } else {
                // The custom entry is given only a symbol and is added unselected.
                val currencyItem = Currency()
                currencyItem.symbol = edtSymbol.text.toString().trim()
                currencyItem.isSelected = false
                currencyItem.isCustom = true
                AppUtils.addCustomCurrency(currencyItem)
            }

            dialog.dismiss()
            // The shown tab is reloaded so amounts are redrawn with the new currency settings,
            // found by the same title comparison as elsewhere.
            binding.tvPeriod.isEnabled = true;
            binding.tvPeriod.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white,
                0
            )
            if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)) {
                navController.navigate(bottomNavigationItems[0].id)
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_history)) {
                navController.navigate(bottomNavigationItems[1].id)
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_analytics)) {
                navController.navigate(bottomNavigationItems[2].id)
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget)) {
                navController.navigate(bottomNavigationItems[3].id)
                binding.tvPeriod.isEnabled = false;
                binding.tvPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white_blur,
                    0
                )
            } else if (binding.tvTitle.text == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_accounts)) {
                navController.navigate(bottomNavigationItems[4].id)
            }

        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }


        // Touches outside are ignored, but the back key can still cancel the dialog because it
        // stays cancelable.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // Window size and background are applied after show(); the transparent background lets the
        // layout's own shape show.
        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, // width
                ViewGroup.LayoutParams.WRAP_CONTENT  // height
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * -1 until a currency in the grid is tapped; the adapter callback in showCurrencyDialog sets
     * it.
     */
    private var selectedCurrencyPosition: Int = -1

    /**
     * Shows the tutorial animation for the home or budget tab. message carries the asset file
     * name, titleMessage the text shown above it, and title the tab name, which picks both the
     * images folder and which translated text to use.
     */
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

        // setImageAssetsFolder tells Lottie which assets folder holds the animation's images.
        if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)) {
            animationView.setImageAssetsFolder("add_expense");
        } else if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget)) {
            animationView.setImageAssetsFolder("add_budget");
        }

        val languageCode =
            PrefsManager.getInstance(this).getString("app_lang", "en")!!
        // For "en" the asset file is loaded by name. For other languages only the translated text
        // is used; if its loader thread has not finished, or onCreate starts no loader for that
        // language, the field is still null and no animation is set.
        if (languageCode.contentEquals("en")) {
            animationView.setAnimation(message)
        } else {
            // The null checks skip a translation that has not been loaded.
            if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home) && expenseAnimationJson != null) {
                animationView.setAnimationFromJson(
                    expenseAnimationJson!!
                )
            } else if (title == getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget) && budgetAnimationJson != null) {
                animationView.setAnimationFromJson(
                    budgetAnimationJson!!
                )
            }
        }


        animationView.addAnimatorListener(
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
            setGravity(Gravity.CENTER); // centers the dialog on the screen
            setBackgroundDrawableResource(com.advance.expensemanager.moneymanager.expensetracker.R.drawable.bg_drawable)
        }
    }

    /**
     * Range picker for a custom period. The selectable range starts at getStartCalendar's date, or
     * now when that returns null, and ends at now plus one day, all in the saved language's
     * locale.
     */
    private fun showCalendarDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(com.advance.expensemanager.moneymanager.expensetracker.R.layout.calendar_dialog)
        val calendarView: CalendarPickerView =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.calendar_view)
        val btnSelectDate: Button =
            dialog.findViewById(com.advance.expensemanager.moneymanager.expensetracker.R.id.btnSelectDate)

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

        nextYear.add(Calendar.DATE, 1)

        // RANGE mode lets the user pick a start and an end; the chosen dates are read only when
        // the button is pressed.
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
                dialog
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


    // Applies the range picked in the calendar dialog and re-opens the current tab's destination
    private fun applyCustomDateRange(calendar: CalendarPickerView, dialog: Dialog) {
        // With fewer than two selected dates nothing happens and the dialog stays open. Otherwise
        // the first and last selected dates become the range ends.
        if (calendar.selectedDates.size >= 2) {
            val startDate: Date = calendar.selectedDates[0]
            val endDate: Date = calendar.selectedDates[calendar.selectedDates.size - 1]
            val start = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
            start.time = startDate
            val end = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
            end.time = endDate
            // The dates are set on activeHelper itself, and that same object is then stored in
            // selectedPeriod's tag.
            activeHelper.setStartDate(start)
            activeHelper.setEndDate(end)
            binding.selectedPeriod.tag = activeHelper
            // This "Custom" name lives only in memory; nothing here writes it to preferences.
            activeFiscalPeriod = "Custom"
            binding.selectedPeriod.text = CalendarUtils.formatPeriod(
                activeFiscalPeriod,
                activeHelper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
            dialog.dismiss()
            binding.selectedPeriod.isEnabled = true
            binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)
            // The shown tab is reloaded; for budget, the period selector is disabled again after
            // navigating.
            val tabTitle = binding.toolbarTitle.text
            if (tabTitle == getString(R.string.tab_home)) navController.navigate(bottomNavigationItems[0].id)
            else if (tabTitle == getString(R.string.tab_history)) navController.navigate(
                bottomNavigationItems[1].id
            )
            else if (tabTitle == getString(R.string.tab_analytics)) navController.navigate(
                bottomNavigationItems[2].id
            )
            else if (tabTitle == getString(R.string.tab_budget)) {
                navController.navigate(bottomNavigationItems[3].id)
                binding.selectedPeriod.isEnabled = false
                binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )
            } else if (tabTitle == getString(R.string.tab_accounts)) navController.navigate(
                bottomNavigationItems[4].id
            )
        }
    }

    // Expands or collapses the "more" section of the side menu
    private fun toggleMoreSection(moreText: TextView, clicked: View) {
        clicked.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        val layoutMore = slidingRootNav!!.layout.findViewById<LinearLayout>(R.id.layout_more)
        // Toggles between VISIBLE and GONE; the arrow icon set next follows the new state, up when
        // open and down when closed.
        layoutMore.visibility = if (layoutMore.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        moreText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_more,
            0,
            if (layoutMore.visibility == View.VISIBLE) R.drawable.ic_up else R.drawable.ic_drop_down,
            0
        )
    }

    /**
     * Exit confirmation. OK calls finishAffinity, which finishes this activity and those below it
     * in the same task; Cancel only dismisses.
     */
    private fun showExitDialog(context: Context) {
        val exitDialog = Dialog(context)
        exitDialog.setContentView(R.layout.exit_dialog)
        val btnOK = exitDialog.findViewById<Button>(R.id.btnOK)
        val btnCancel = exitDialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener { view: View? -> exitDialog.dismiss() }
        btnOK.setOnClickListener { view: View? ->
            exitDialog.dismiss()
            finishAffinity()
        }
        exitDialog.setCanceledOnTouchOutside(false)

        // show() is skipped while the activity is finishing, since showing a window for a
        // finishing activity can fail.
        if (!isFinishing) exitDialog.show()
        //This line used to set dialog size and matching with your dialog XML
        val dialogWindow = exitDialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //Transparent background inset around the dialog content
            val d = ColorDrawable(Color.TRANSPARENT)
            // An InsetDrawable with 40 insets all four sides by 40 pixels, leaving a transparent
            // margin around the dialog content.
            val ir: Drawable = InsetDrawable(d, 40)
            exitDialog.window!!.setBackgroundDrawable(ir)
        }
    }

    /**
     * Writes the "user_carry_over" preference, which onCreate reads to set the switch's starting
     * state.
     */
    private fun onCarryOverChanged(button: CompoundButton, isChecked: Boolean) {
        // Only store changes made by the user, not programmatic ones
        if (button.isPressed) {
            PrefsManager.getInstance(this).putBoolean("user_carry_over", isChecked)
        }
    }

    // Closes the side menu, then shows the exit dialog after a short delay
    private fun onExitClicked() {
        // The drawer closes first and the exit dialog appears 500 ms later; runOnUiThread inside a
        // main-looper post runs its block at once.
        slidingRootNav!!.closeMenu(true)
        Handler(mainLooper).postDelayed({ runOnUiThread { showExitDialog(this) } }, 500L)
    }

    /**
     * Does nothing unless the given title is the budget tab; then it reloads the budget
     * destination and disables the main period selector, which the budget tab does not use.
     */
    private fun navigateToBudget(tabTitle: String) {
        if (tabTitle == getString(R.string.tab_budget)) {
            navController.navigate(bottomNavigationItems[3].id)
            binding.selectedPeriod.isEnabled = false
            binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_down_white_blur,
                0
            )
        }
    }

    /**
     * Opens PeriodPicker with a PeriodChangeListener for this activity. On the analytics tab the
     * fragment tag is the analytics tab name; on every other tab it is null.
     */
    private fun showPeriodPicker() {
        val periodPicker = PeriodPicker.newInstance(PeriodChangeListener(this))
        if (binding.toolbarTitle.text.contentEquals(getString(R.string.tab_analytics))) {
            periodPicker.show(supportFragmentManager, getString(R.string.tab_analytics))
        } else {
            periodPicker.show(supportFragmentManager, null)
        }
    }

    /**
     * Drag listener for the drawer; 0 and 1 are the offsets this code acts on. At 0 the shown
     * tab's destination is opened again with the selected account; at 1 on the home tab the
     * account list is reloaded.
     */
    private fun onSheetSlide(slideOffset: Float) {
        if (slideOffset == 0f) {
            binding.selectedPeriod.isEnabled = true
            binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)

            // Re-open the destination of the tab shown in the title
            val tabTitle = binding.toolbarTitle.text
            if (tabTitle == getString(R.string.tab_home)) navController.navigate(bottomNavigationItems[0].id)
            else if (tabTitle == getString(R.string.tab_history)) navController.navigate(
                bottomNavigationItems[1].id
            )
            else if (tabTitle == getString(R.string.tab_analytics)) navController.navigate(
                bottomNavigationItems[2].id
            )
            else if (tabTitle == getString(R.string.tab_budget)) {
                navController.navigate(bottomNavigationItems[3].id)
                binding.selectedPeriod.isEnabled = false
                binding.selectedPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )
            } else if (tabTitle == getString(R.string.tab_accounts)) navController.navigate(
                bottomNavigationItems[4].id
            )
        }
        // reloadAccountModels also resets the selection to all accounts and, when any account
        // exists, opens the home destination.
        if (slideOffset == 1f) {
            if (binding.toolbarTitle.text.contentEquals(getString(R.string.tab_home))) {
                reloadAccountModels()
            }
        }
    }

    /**
     * Budget period name, read in onCreate from the preference whose key is "Month", with "Month"
     * as default. Only "Month" lets the budget arrows step.
     */
    private lateinit var activeFiscalPeriodBudget: String

    // Moves a monthly period back by one month, as long as it stays before the current date
    private fun onPreviousMonthClick(activity: NewMainParentActivity, view: View) {
        // Budget periods other than "Month" ignore the tap.
        if (activeFiscalPeriodBudget.equals("Month", ignoreCase = true)) {
            val calendarHelper = binding.txtDate.tag as CalendarHelper
            // Works on a clone, so the helper changes only through setStartDate below. Example: a
            // start of 1 March gives 1 February, which is before now, so the range becomes 1 to 28
            // or 29 February.
            val calendar = calendarHelper.getStartDate().clone() as Calendar
            calendar.add(Calendar.MONTH, -1)
            if (calendar.time.before(
                    Calendar.getInstance(
                        Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                    ).time
                )
            ) {
                val startDate = calendar.clone() as Calendar
                val endDate = calendar.clone() as Calendar
                startDate.set(Calendar.DAY_OF_MONTH, 1)
                // The end day comes from the month's actual maximum, so leap years are handled:
                // February 2024 ends on the 29th.
                endDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMaximum(Calendar.DAY_OF_MONTH))
                calendarHelper.setStartDate(startDate)
                calendarHelper.setEndDate(endDate)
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
            // Runs whether or not the month changed, and acts only when the budget tab is shown.
            navigateToBudget(binding.txtTitle.text.toString())
        }
    }

    /**
     * Opens the purchase screen with the "closeable" extra set to true, without touching the
     * drawer.
     */
    private fun onPremiumClick(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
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
        // Only home and budget have demos; any other title returns before a dialog is built.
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
        // Arguments map to showDemoDialog's parameters as file name (message), description
        // (titleMessage) and tab name (title).
        showDemoDialog(this, animation, description, tabName)
    }

    /**
     * Called on a worker thread from onCreate; attaching the view is posted with runOnUiThread,
     * since view changes belong on the main thread.
     */
    private fun setupBannerAd() {

        mAdView = AdView(this)
        mAdView.setAdUnitId(getString(R.string.admob_banner))
        runOnUiThread { addBannerToContainer(this) }
    }
    /**
     * Afrikaans expense variant, run for "af" on its own thread; the result goes to
     * expenseAnimationJson.
     */
    private fun loadAfrikaansExpenseLabels(activity: NewMainParentActivity) {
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
            // An empty asset skips all replacements, and expenseAnimationJson is then left unassigned.
            if (!textFileStringBuilder.toString().contentEquals("")) {
                var myBuf = textFileStringBuilder.toString()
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
                // expenseAnimationJson receives the whole translated asset text, not only the replaced
                // word.
                expenseAnimationJson = Regex("Balance").replace(myBuf, "Balans")
            }
           buf.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }


    }

   /**
    * Afrikaans budget variant, run for "af" alongside the expense loader; the result goes to
    * budgetAnimationJson.
    */
   private fun loadAfrikaansBudgetLabels(activity: NewMainParentActivity) {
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
            // An empty asset skips all replacements, and budgetAnimationJson is then left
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
                myBuf = Regex("Budget Categories, March").replace(
                    myBuf,
                    "Begrotingskategorieë, Maart"
                )


                // Comes after the full "Budget Categories, March" phrase, which has already been
                // replaced by this point.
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
                // budgetAnimationJson receives the whole translated asset text after every
                // replacement above.
                budgetAnimationJson =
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
    /**
     * Clears the container first so only one banner view sits in it, then asks the application
     * object to load the ad into that container.
     */
    private fun addBannerToContainer(context: Context) {
        if (binding.layoutAd.adContainer.childCount > 0) {
            binding.layoutAd.adContainer.removeAllViews()
        }
        binding.layoutAd.adContainer.addView(mAdView)

        val application = applicationContext as ExpenseManagerApp
        application.loadBannerAd(context, binding.layoutAd.adContainer)
    }

    /**
     * Update prompt: the button with id btnCancel dismisses and opens the store listing, while
     * btnOK only dismisses. Touches outside do not close it.
     */
    private fun showUpdateDialog(ctx: Context) {

        val updateDialog = Dialog(ctx)
        updateDialog.setContentView(R.layout.update_dialog)

        val btnCancel = updateDialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = updateDialog.findViewById<Button>(R.id.btnOK)
        btnCancel.setOnClickListener {
            openAppInStore(updateDialog,ctx,it)


        }
        btnOk.setOnClickListener {

            dismissUpdateDialog(updateDialog, it)
        }
        updateDialog.setCanceledOnTouchOutside(false)
        updateDialog.show()
        val window = updateDialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    @Volatile
    private var expenseAnimationJson: String? = null


    /**
     * Reads the asset, applies the Greek replacements in order and stores the whole resulting text
     * in expenseAnimationJson. expenseAnimationJson stays unchanged when the asset is empty.
     */
    private fun loadGreekExpenseLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val ins: InputStream? = try {
            activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                // The processing and the return sit in the end-of-stream branch, so the method
                // returns right after the last line has been read.
                try {
                    var json = stringBuilder.toString()

                    // An empty asset skips every replacement and leaves expenseAnimationJson as it was.
                    if (!json.contentEquals("")) {
                        json = stringBuilder.toString()
                        //Home
                        json = Regex("Home").replace(json, "Σπίτι")
                        //Groceries
                        json =
                            Regex("Groceries").replace(json, "Είδη παντοπωλείου")
                        //Transportation
                        json = Regex("Transportation").replace(
                            json,
                            "Μεταφορά"
                        )
                        //Health
                        json = Regex("Health").replace(json, "Υγεία")
                        //Fuel
                        json = Regex("Fuel").replace(json, "Καύσιμα")
                        //Food
                        json = Regex("Food").replace(json, "Τροφή")
                        //Train
                        json = Regex("Train").replace(json, "Τρένο")
                        //Mobile
                        json = Regex("Mobile").replace(json, "Κινητό")
                        //Shopping
                        json = Regex("Shopping").replace(json, "Ψώνια")
                        //Bills
                        json = Regex("Bills").replace(json, "Λογαριασμοί")
                        //Entertainment
                        json =
                            Regex("Entertainment").replace(json, "Ψυχαγωγία")
                        //Income
                        json = Regex("Income").replace(json, "Εισόδημα")
                        //Expense
                        json = Regex("Expense   ").replace(json, "Δαπάνη")
                        //Cash
                        json = Regex("Cash").replace(json, "Μετρητά")
                        //click on any icon to add
                        json = Regex("Click on any icon to add").replace(
                            json,
                            "Κάντε κλικ σε οποιοδήποτε εικονίδιο για προσθήκη"
                        )
                        //EXPENSE or INCOME
                        json = Regex("EXPENSE or INCOME").replace(
                            json,
                            "ΕΞΟΔΑ ή ΕΣΟΔΑ"
                        )
                        //From Account
                        json = Regex("From Account").replace(
                            json,
                            "Από λογαριασμό"
                        )
                        //Savings
                        json = Regex("Savings").replace(json, "Οικονομίες")
                        //To Category
                        json =
                            Regex("To Category").replace(json, "Προς Κατηγορία")
                        //Today
                        json = Regex("Today").replace(json, "Σήμερα")
                        //Expense added successfully
                        json = Regex("Expense added successfully").replace(
                            json,
                            "Τα έξοδα προστέθηκαν με επιτυχία"
                        )
                        //Select Account
                        json = Regex("Select Account").replace(
                            json,
                            "Επιλέξτε Λογαριασμός"
                        )
                        //Card
                        json = Regex("Card").replace(json, "Κάρτα")
                        //Balance
                        activity.expenseAnimationJson = Regex("Balance").replace(json, "Ισορροπία")
                    }


                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }


    /**
     * Opens the app's own store listing by package name. NO_HISTORY keeps the store screen off the
     * back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task; if no app
     * handles the market scheme, the web listing opens instead. The view argument is not read.
     */
    private fun openAppInStore(dialog: Dialog, context: Context, view: View) {
        dialog.dismiss()
        val packageName: String =
            context.applicationContext.packageName // getPackageName() from Context or Activity object
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            context.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            val uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.applicationContext.packageName)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * The click animation starts and slidingRootNav is closed first. The new activity is launched
     * only after the delay.
     */
    private fun onAppLockClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        activity.slidingRootNav!!.closeMenu(true)
        // Posting to the main looper runs the launch on the UI thread after 400 ms. This gives the
        // click animation and the close of slidingRootNav time to show before AppLockActivity
        // starts.
        Handler(activity.mainLooper).postDelayed({
            startAppLockActivity(
                activity
            )
        }, 400)
    }

    /**
     * Handler for the update dialog's OK button; the view argument is not read.
     */
    private fun dismissUpdateDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Unlike the other delayed drawer launches, no NEW_TASK flag is added here.
     */
    private fun startAppLockActivity(activity: NewMainParentActivity) {
        val intent = Intent(activity, AppLockActivity::class.java)
        activity.startActivity(intent)
    }
    /**
     * Translated add-budget animation text, with the same threading rule as expenseAnimationJson.
     */
    @Volatile
    private var budgetAnimationJson: String? = null
    // GREEK
    private fun loadGreekBudgetLabels(activity: NewMainParentActivity) {
        // Greek budget variant; the asset is opened through the passed activity and the result is
        // written to that activity's field.
        val stringBuilder = StringBuilder()
        val ins: InputStream? = try {
            activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        // Same reading loop as the expense loader. The result goes into budgetAnimationJson
        // instead.
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var json = stringBuilder.toString()
                    if (!json.contentEquals("")) {
                        json = stringBuilder.toString()
                        //"Add Budget",
                        json =
                            Regex("Add Budget").replace(json, "Προσθήκη προϋπολογισμού")
                        //"Non Budgeted Categories",
                        json =
                            Regex("Non Budgeted Categories").replace(json, "Μη Προϋπολογιζόμενες Κατηγορίες")
                        //"Health",
                        json =
                            Regex("Health").replace(json, "Υγεία")
                        //"Utilities",
                        json =
                            Regex("Utilities").replace(json, "Βοηθητικά προγράμματα")
                        //"Mobile",
                        json =
                            Regex("Mobile").replace(json, "Κινητό")
                        //"Home"
                        json =
                            Regex("Home").replace(json, "Σπίτι")
                        //"Transport",
                        json =
                            Regex("Transport").replace(json, "Μεταφορά")
                        //"Fuel",
                        json =
                            Regex("Fuel").replace(json, "Καύσιμα")
                        //"Clothes",
                        json =
                            Regex("Clothes").replace(json, "Ρούχα")
                        //"Set Budget",
                        json =
                            Regex("Set Budget").replace(json, "Ορισμός προϋπολογισμού")
                        //"Budget Categories, March",
                        json =
                            Regex("Budget Categories, March").replace(json, "Κατηγορίες Προϋπολογισμού, Μάρτιος")
                        //"March",
                        json =
                            Regex("March").replace(json, "Μάρτιος")
                        //"Budget for this month",
                        json =
                            Regex("Budget for this month").replace(json, "Προϋπολογισμός αυτού του μήνα")
                        //"Today",
                        json =
                            Regex("Today").replace(json, "Σήμερα")
                        //"Enter Your Budget Amount",
                        json =
                            Regex("Enter Your Budget Amount").replace(json, "Εισαγάγετε το ποσό του προϋπολογισμού σας")
                        //"Limit",
                        json =
                            Regex("Limit").replace(json, "Οριο")
                        //"Spent",
                        json =
                            Regex("Spent").replace(json, "Ξοδεύτηκε")
                        //"Remaining",
                        json =
                            Regex("Remaining").replace(json, "Παραμένων")
                        //"$200.00",
                        json =
                            Regex(Regex.escape("$200.00")).replace(json, Regex.escapeReplacement("$200,00"))
                        //"$0.00",
                        json =
                            Regex(Regex.escape("$0.00")).replace(json, Regex.escapeReplacement("$0,00"))
                        //"$200.00",
                        json =
                            Regex(Regex.escape("$200.00")).replace(json, Regex.escapeReplacement("$200,00"))
                        //"Your budget is added successfully",
                        activity.budgetAnimationJson = Regex("Your budget is added successfully").replace(json, "Ο προϋπολογισμός σας προστέθηκε με επιτυχία")
                    }

                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    //Spanish Expnes
    private fun loadSpanishExpenseLabels(activity: NewMainParentActivity) {
        // Same steps as loadGreekExpenseLabels with Spanish text. The processed result goes into
        // expenseAnimationJson, and the Greek and Spanish results overwrite each other.
        val stringBuilder = StringBuilder()
        // Spanish expense variant, started for "es".
        val ins: InputStream? = try {
            activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var json = stringBuilder.toString()

                    if (!json.contentEquals("")) {
                        json = stringBuilder.toString()
                        json = Regex("Home").replace(json, "Hogar")
                        json = Regex("Groceries").replace(
                            json,
                            "Comestibles"
                        )
                        json = Regex("Transportation").replace(
                            json,
                            "Transporte"
                        )
                        json = Regex("Health").replace(json, "Salud")
                        json = Regex("Fuel").replace(json, "Combustible")
                        json = Regex("Food").replace(
                            json,
                            "Alimento"
                        )
                        json = Regex("Train").replace(json, "Tren")
                        json = Regex("Mobile").replace(json, "Móvil")
                        json = Regex("Shopping").replace(json, "Compras")
                        json = Regex("Bills").replace(
                            json,
                            "Facturas"
                        )
                        json =
                            Regex("Entertainment").replace(
                                json,
                                "Entretenimiento"
                            )
                        json =
                            Regex("Income").replace(json, "Ingreso")
                        json =
                            Regex("Expense   ").replace(
                                json,
                                "Gastos"
                            )
                        json = Regex("Cash").replace(
                            json,
                            "Dinero"
                        )
                        json = Regex("Click on any icon to add").replace(
                            json,
                            "Haga clic en cualquier icono para agregar"
                        )
                        json = Regex("EXPENSE or INCOME").replace(
                            json,
                            "GASTOS o INGRESOS"
                        )
                        json =
                            Regex("From Account").replace(
                                json,
                                "De la cuenta"
                            )
                        json =
                            Regex("Savings").replace(json, "Ahorros")
                        json =
                            Regex("To Category").replace(
                                json,
                                "A categoría"
                            )
                        json = Regex("Today").replace(json, "Hoy")
                        json = Regex("Expense added successfully").replace(
                            json,
                            "Gasto añadido con éxito"
                        )
                        json = Regex("Select Account").replace(
                            json,
                            "Seleccionar cuenta"
                        )
                        json =
                            Regex("Card").replace(json, "Tarjeta")
                        // The pattern and the replacement are the same word here. The point of
                        // this call is the assignment of the whole processed text to expenseAnimationJson.
                        activity.expenseAnimationJson =
                            Regex("Balance").replace(json, "Balance")
                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    //Spanish Budget
    private fun loadSpanishBudgetLabels(activity: NewMainParentActivity) {
        // Same steps as loadGreekBudgetLabels with Spanish text. The result goes into
        // budgetAnimationJson.
        val stringBuilder = StringBuilder()
        // Spanish budget variant, started for "es" next to the expense loader.
        val ins: InputStream? = try {
            activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var json = stringBuilder.toString()
                    if (!json.contentEquals("")) {
                        json = stringBuilder.toString()
                        json =
                            Regex("Add Budget").replace(json, "Agregar presupuesto")
                        json =
                            Regex("Non Budgeted Categories").replace(json, "Categorías no presupuestadas")
                        json =
                            Regex("Health").replace(json, "Salud")
                        json =
                            Regex("Utilities").replace(json, "Utilidades")
                        json =
                            Regex("Mobile").replace(json, "Móvil")
                        json =
                            Regex("Home").replace(json, "Hogar ")
                        json =
                            Regex("Transport").replace(json, "Transporte")
                        json =
                            Regex("Fuel").replace(json, "Combustible")
                        json =
                            Regex("Clothes").replace(json, "Ropa")
                        json =
                            Regex("Set Budget").replace(json, "Establecer presupuesto")
                        json =
                            Regex("Budget Categories, March").replace(json, "Categorías presupuestarias, Marzo")
                        // Comes after the full phrase with "March", which is already replaced at
                        // this point.
                        json =
                            Regex("March").replace(json, "Marzo")
                        json =
                            Regex("Budget for this month").replace(json, "Presupuesto para este mes")
                        json =
                            Regex("Today").replace(json, "Hoy")
                        json =
                            Regex("Enter Your Budget Amount").replace(json, "Ingrese el monto de su presupuesto")
                        json =
                            Regex("Limit").replace(json, "Límite")
                        json =
                            Regex("Spent").replace(json, "Gastado")
                        json =
                            Regex("Remaining").replace(json, "Restante")
                        json =
                            Regex(Regex.escape("$200.00")).replace(json, Regex.escapeReplacement("$200.00"))
                        json =
                            Regex(Regex.escape("$0.00")).replace(json, Regex.escapeReplacement("$0,00"))
                        json =
                            Regex(Regex.escape("$200.00")).replace(json, Regex.escapeReplacement("$200,00"))
                        activity.budgetAnimationJson =
                            Regex("Your budget is added successfully").replace(json, "Su presupuesto se agregó con éxito")
                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    /**
     * The bottom-bar item currently chosen. setupBottomNavigation sets it to home, the click
     * listener and onBackPressed replace it, and onItemClick navigates to its id.
     */
    private lateinit var selectedModel: MeowBottomNavigation.Model




    // Reads the add-expense animation and translates its labels to French
    private fun applyFrenchExpenseLabels(activity: NewMainParentActivity) {
        // French expense variant, started for "fr"; the result goes to expenseAnimationJson.
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream: InputStream? = null
        try {
            inputStream = activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var bufferedReader: BufferedReader = BufferedReader(inputStream?.let {
            InputStreamReader(
                it, StandardCharsets.UTF_8)
        })
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    // An empty asset skips translation and leaves expenseAnimationJson unchanged.
                    if (!stringBuilder.toString()
                            .contentEquals("")
                    ) {
                        var json: String =
                            Regex("Home").replace(stringBuilder.toString(), "Maison")
                        json =
                            Regex("Groceries").replace(json, "Épiceries")
                        json =
                            Regex("Transportation").replace(json, "Transport")
                        json = Regex("Health").replace(json, "Santé")
                        json = Regex("Fuel").replace(json, "Carburant")
                        json = Regex("Food").replace(json, "Nourriture")
                        json = Regex("Train").replace(json, "Former")
                        json = Regex("Mobile").replace(json, "Mobile")
                        json = Regex("Shopping").replace(json, "Magasinage")
                        json = Regex("Bills").replace(json, "Factures")
                        json =
                            Regex("Entertainment").replace(json, "Divertissement")
                        json = Regex("Income").replace(json, "Revenu")
                        json =
                            Regex("Expense   ").replace(json, "Frais")
                        json = Regex("Cash").replace(json, "Espèces")
                        json =
                            Regex("Click on any icon to add").replace(
                                json,

                                "Cliquez sur une icône pour ajouter"
                            )
                        json =
                            Regex("EXPENSE or INCOME").replace(json, "DÉPENSE ou REVENU")
                        json =
                            Regex("From Account").replace(json, "Du compte")
                        json = Regex("Savings").replace(json, "Des économies")
                        json =
                            Regex("To Category").replace(json, "Vers la catégorie")
                        json = Regex("Today").replace(json, "Aujourd'hui")
                        json =
                            Regex("Expense added successfully").replace(
                                json,

                                "Dépense ajoutée avec succès"
                            )
                        json =
                            Regex("Select Account").replace(json, "Sélectionnez un compte")
                        json = Regex("Card").replace(json, "Carte")
                        json = Regex("Balance").replace(json, "Équilibre")
                        activity.expenseAnimationJson = json
                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    // Reads the add-budget animation and translates its labels to French
    private fun applyFrenchBudgetLabels(activity: NewMainParentActivity) {
        // French budget variant, started for "fr"; the result goes to budgetAnimationJson.
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream: InputStream? = null
        try {
            inputStream = activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var bufferedReader: BufferedReader = BufferedReader(inputStream?.let {InputStreamReader(
                it, StandardCharsets.UTF_8)})

        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    // An empty asset skips translation and leaves budgetAnimationJson unchanged.
                    if (!stringBuilder.toString()
                            .contentEquals("")
                    ) {
                        var json: String =
                            Regex("Add Budget").replace(
                                stringBuilder.toString(),
                                "Ajouter un budget"
                            )
                        json =
                            Regex("Non Budgeted Categories").replace(
                                json,

                                "Catégories non budgétées"
                            )
                        json = Regex("Health").replace(json, "Santé")
                        json = Regex("Utilities").replace(json, "Utilitaires")
                        json = Regex("Mobile").replace(json, "Mobile")
                        json = Regex("Home").replace(json, "Maison")
                        json = Regex("Transport").replace(json, "Transport")
                        json = Regex("Fuel").replace(json, "Carburant")
                        json = Regex("Clothes").replace(json, "Vêtements")
                        json =
                            Regex("Set Budget").replace(json, "Définir le budget")
                        json =
                            Regex("Budget Categories, March").replace(
                                json,

                                "Catégories budgétaires, mars"
                            )
                        json = Regex("March").replace(json, "Mars")
                        json =
                            Regex("Budget for this month").replace(
                                json,

                                "Budget pour ce mois"
                            )
                        json = Regex("Today").replace(json, "Aujourd'hui")
                        json =
                            Regex("Enter Your Budget Amount").replace(
                                json,

                                "Saisissez le montant de votre budget"
                            )
                        json =
                            Regex("Limit").replace(json, "Limite")
                        json =
                            Regex("Spent").replace(json, "Dépensé")
                        json =
                            Regex("Remaining").replace(json, "Restant")
                        // The French output puts the symbol after the number: "$200.00" becomes
                        // "200,00 $".
                        json =
                            Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("200,00 $"))
                        json =
                            Regex(Regex.escape("\$0.00")).replace(json, Regex.escapeReplacement("0,00 $"))
                        json =
                            Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("200,00 $"))
                        json =
                            Regex("Your budget is added successfully").replace(
                                json,

                                "Votre budget a été ajouté avec succès"
                            )

                        activity.budgetAnimationJson = json

                    }

                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    // Reads the add-expense animation and translates its labels to Italian
    private fun applyItalianExpenseLabels(activity: NewMainParentActivity) {
        // Italian expense variant, started for "it".
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream: InputStream? = null
        try {
            inputStream = activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var bufferedReader: BufferedReader = BufferedReader(inputStream?.let { InputStreamReader(
                it, StandardCharsets.UTF_8)})

        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    if (!stringBuilder.toString()
                            .contentEquals("")
                    ) {
                        var json: String = Regex("Home").replace(stringBuilder.toString(), "Casa")
                        json =
                            Regex("Groceries").replace(json, "Drogheria")
                        json =
                            Regex("Transportation").replace(json, "Trasporto")
                        json = Regex("Health").replace(json, "Salute")
                        json = Regex("Fuel").replace(json, "Carburante")
                        json = Regex("Food").replace(json, "Cibo")
                        json = Regex("Train").replace(json, "Treno")
                        json = Regex("Mobile").replace(json, "Mobile")
                        json =
                            Regex("Shopping").replace(json, "Fare acquisti")
                        json = Regex("Bills").replace(json, "Fatture")
                        json =
                            Regex("Entertainment").replace(json, "Divertimento")
                        json = Regex("Income").replace(json, "Reddito")
                        json =
                            Regex("Expense   ").replace(json, "Spese")
                        json = Regex("Cash").replace(json, "Contanti")
                        json =
                            Regex("Click on any icon to add").replace(
                                json,

                                "Fare clic su un'icona per aggiungere"
                            )
                        json =
                            Regex("EXPENSE or INCOME").replace(json, "SPESA o REDDITO")
                        json =
                            Regex("From Account").replace(json, "Da Conto")
                        json = Regex("Savings").replace(json, "Risparmio")
                        json =
                            Regex("To Category").replace(json, "Alla categoria")
                        json = Regex("Today").replace(json, "Oggi")
                        json =
                            Regex("Expense added successfully").replace(
                                json,

                                "Spesa aggiunta con successo"
                            )
                        json =
                            Regex("Select Account").replace(json, "Seleziona Conto")
                        json = Regex("Card").replace(json, "Carta")
                        json =
                            Regex("Balance").replace(json, "Bilancia")

                        activity.expenseAnimationJson = json

                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    // Reads the add-budget animation and translates its labels to Italian
    private fun applyItalianBudgetLabels(activity: NewMainParentActivity) {
        // Italian budget variant, started for "it".
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream:InputStream? = null
        try {
            inputStream = activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var bufferedReader: BufferedReader = BufferedReader(inputStream?.let { InputStreamReader(it, StandardCharsets.UTF_8) })

        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    if (!stringBuilder.toString().contentEquals("")) {
                        var json: String =
                            Regex("Add Budget").replace(
                                stringBuilder.toString(),
                                "Aggiungi budget"
                            )
                        json =
                            Regex("Non Budgeted Categories").replace(
                                json,

                                "Categorie non preventivate"
                            )
                        json = Regex("Health").replace(json, "Salute")
                        json = Regex("Utilities").replace(json, "Utilità")
                        json = Regex("Mobile").replace(json, "Mobile")
                        json = Regex("Home").replace(json, "Casa")
                        json = Regex("Transport").replace(json, "Trasporto")
                        json = Regex("Fuel").replace(json, "Carburante")
                        json = Regex("Clothes").replace(json, "Vestiti")
                        json =
                            Regex("Set Budget").replace(json, "Imposta il budget")
                        json =
                            Regex("Budget Categories, March").replace(
                                json,

                                "Categorie di bilancio, marzo"
                            )
                        json = Regex("March").replace(json, "Marzo")
                        json =
                            Regex("Budget for this month").replace(
                                json,

                                "Budget per questo mese"
                            )
                        json = Regex("Today").replace(json, "Oggi")
                        json =
                            Regex("Enter Your Budget Amount").replace(
                                json,

                                "Inserisci l'importo del budget"
                            )
                        json = Regex("Limit").replace(json, "Limite")
                        json = Regex("Spent").replace(json, "Speso")
                        json = Regex("Remaining").replace(json, "Residuo")
                        // The Italian output puts the symbol first with a space: "$200.00" becomes
                        // "$ 200,00".
                        json =
                            Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("$ 200,00"))
                        json =
                            Regex(Regex.escape("\$0.00")).replace(json, Regex.escapeReplacement("$ 0,00"))
                        json =
                            Regex(Regex.escape("\$200.00")).replace(json, Regex.escapeReplacement("$ 200,00"))
                        json =
                            Regex("Your budget is added successfully").replace(
                                json,

                                "Il tuo budget è stato aggiunto correttamente"
                            )

                        activity.budgetAnimationJson = json

                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    /**
     * Returns filterMode; the companion's getSecondaryIndex goes through this.
     */
    fun getSecondaryCounter(): Int {
        return filterMode
    }

    /**
     * Adds one to budgetTabIndex, which getTabIndex2 returns.
     */
    fun incrementPrimaryCounter() {
        budgetTabIndex++
    }

    /**
     * Adds one to filterMode, which getSecondaryCounter returns.
     */
    fun incrementSecondaryCounter() {
        filterMode++
    }

    /**
     * Data behind the drawer's account spinner, shared with the adapter by reference; after each
     * reload, index 0 is the all-accounts entry with id -1.
     */
    private lateinit var allAccountModels: ArrayList<AccountModel>
    /**
     * Built in onCreate over allAccountModels before the first reloadAccountModels, which calls
     * notifyDataSetChanged on it.
     */
    private lateinit var adapter: AccountSpinnerAdapter
    // Method to reload account models
    fun reloadAccountModels() {
        // Clear existing account models
        allAccountModels.clear()

        // Re-fetch accounts from Realm
        val realm = RealmHelper.getRealm()
        // A fresh query each time, so accounts added elsewhere appear after a reload.
        allAccounts = realm.where(Account::class.java).findAll()

        // Add "All Accounts" entry first
        val defaultAccount = AccountModel()
        // -1 marks the all-accounts entry.
        defaultAccount.id = -1
        defaultAccount.name = getString(R.string.txt_all_accounts)
        defaultAccount.icon = "ic_all_accounts"
        defaultAccount.color = "#4FBEA3"
        defaultAccount.date = Date()

        // The list was just cleared, so this add puts the entry at index 0.
        allAccountModels.add(defaultAccount)
        if (!allAccountModels.contains(defaultAccount)) {
            allAccountModels.add(0, defaultAccount)
        }

        // Add all other accounts
        for (account in allAccounts) {
            val model = AccountModel()
            model.id = account.id
            // Account names are requested in the saved language.
            model.name = account.getName(PrefsManager.getInstance(this)
                .getString("app_lang", "en"))
            model.icon = account.icon
            model.color = account.color
            model.date = account.created
            allAccountModels.add(model)
        }

        // Update the adapter
        adapter.notifyDataSetChanged()

        // Index 0 is always the "All Accounts" entry, so a reload resets the filter to all
        // accounts, also when no account is stored.
        selectedAccount = allAccountModels[0]
        // The drawer spinner is moved back to its first item to match selectedAccount.
        slidingRootNav!!.layout.findViewById<Spinner>(R.id.spinner_accounts).setSelection(0)
        // With no stored account the current destination is left as it is; otherwise the home
        // destination is opened again.
        if (allAccounts.size>0) {
            navController.navigate(bottomNavigationItems[0].id)
        }
    }

    // Goes back to the home tab when another tab is shown
    override fun onBackPressed() {
        // Back from any other tab goes to home instead of leaving; back on home opens the exit
        // confirmation.
        if (selectedModel.id!=R.id.homeFragment) {
            binding.titleText.text = getString(R.string.tab_home)
            binding.backButton.visibility = View.VISIBLE
            selectedModel = binding.bottomNavigation.getModelById(R.id.homeFragment)!!
            // show(..., true) moves the bar's highlight to home with animation, and updateTabUi
            // below sets the home header.
            binding.bottomNavigation.show(R.id.homeFragment, true)
            navController.navigate(selectedModel.id)
            updateTabUi(this, selectedModel)
            binding.filterButton.isEnabled = true
            binding.filterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)
            binding.homeContent.visibility = View.VISIBLE
        } else {
            showExitDialog(this)
        }
    }

    /**
     * Budget period helper, set in onCreate and returned by the budget getters.
     */
    private lateinit var activeHelperBudget: CalendarHelper
    // The account picked in the drawer filters the tabs; the shown tab reads it again when the
    // drawer closes and the tab is re-opened.
    private fun selectAccount(activity: NewMainParentActivity, account: AccountModel) {
        activity.selectedAccount = account
    }

    /**
     * Order matters here: the locale is applied before inflating, navController before the bottom
     * bar, the bar before the drawer's account list, and the adapter before reloadAccountModels;
     * the period state, ads, update prompt, label loaders and first-run tooltip follow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val prefs = PrefsManager.getInstance(this@NewMainParentActivity)
        val languageToLoad = prefs.getString("app_lang", "en")

        val locale = Locale(languageToLoad)
        // The default locale and the base resources' configuration are set before the layout is
        // inflated, so the views and the getString calls below use the saved language.
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        // Remembered for the language-change check in onResume.
        appLanguage = languageToLoad
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initNavController()
        // The bottom bar is built on the main thread before the drawer and the account list
        // below, which read its items.
        runDeferredSetup(this)
        val act = this

        binding.mainContainer.visibility = View.VISIBLE
        val toolbar: Toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        // slidingRootNav is nullable but is assigned here, before any of the `!!` reads below. On
        // the first creation, savedInstanceState is null.
        slidingRootNav =
            SlidingRootNavBuilder(act)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject()

        toolbar.setNavigationIcon(R.drawable.ic_sidemenu_dark)
        toolbar.overflowIcon = ContextCompat.getDrawable(
            act,
            R.drawable.ic_sidemenu_dark
        )

        // Shows the current language's name after the label.
        val selLangTextView: TextView =
            slidingRootNav!!.layout.findViewById<View>(R.id.txt_language) as TextView

        selLangTextView.text = TextUtils.concat(
            getString(R.string.txt_app_language),
            ": ",
            PrefsManager.getInstance(this@NewMainParentActivity)
                .getString("app_lang", "en")
                .let { AppUtils.getLanguageName(it) }
        )

        val checkBox: SwitchCompat = slidingRootNav!!.layout.findViewById(R.id.chk_carry_over)

        // The saved state is applied before the listener is attached below, so this assignment
        // stores nothing.
        checkBox.isChecked = PrefsManager.getInstance(act)
            .getBoolean("user_carry_over", false)


        slidingRootNav!!.layout.findViewById<View>(R.id.txt_language).setOnClickListener { view: View ->
            openLanguageSelector(act, view)
        }


        slidingRootNav!!.layout.findViewById<SwitchCompat>(R.id.chk_carry_over)
            .setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
                onCarryOverChanged(button, isChecked)
            }


        slidingRootNav!!.layout.findViewById<View>(R.id.txt_lock).setOnClickListener { view: View ->
            onAppLockClick(this@NewMainParentActivity, view)
        }


        slidingRootNav!!.layout.findViewById<View>(R.id.txt_startup).setOnClickListener { view: View ->
            onOnboardingClick(act, view)
        }
        slidingRootNav!!.layout.findViewById<View>(R.id.txt_drive_backup).setOnClickListener { view: View ->
            openDriveBackupWithAd(act, view)
        }
        slidingRootNav!!.layout.findViewById<View>(R.id.txt_local_backup).setOnClickListener { view: View ->
            onBackupClick(act, view)

        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_clear_data).setOnClickListener { view: View ->
            onClearDataClick(act, view)
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_cat).setOnClickListener { view: View ->
            openArrangeCategoriesWithAd(act, view)
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_share).setOnClickListener { view: View ->
            shareApp(act, view)
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_more_apps).setOnClickListener { v: View ->
            openPlayStoreDeveloper(
                act,
                v
            )
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_privacy).setOnClickListener { view: View ->
            openPrivacyPolicy(act, view)
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_rate).setOnClickListener { view: View ->
            onRateClick(act, view)
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_currency).setOnClickListener { view: View ->
            onCurrencyButtonClick(
                act,
                view
            )
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_alarm).setOnClickListener { view: View ->
            onReminderClick(act, view)
        }


        if (PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_ADS_REMOVED, false)) {
            slidingRootNav!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.INVISIBLE

        } else {
            slidingRootNav!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.VISIBLE

        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_remove_ads).setOnClickListener { view: View ->
            onUpgradeClick(act, view)
        }

        slidingRootNav!!.layout.findViewById<View>(R.id.txt_export_csv).setOnClickListener { view: View ->
            onExportClick(act, view)
        }

        val moreView = slidingRootNav!!.layout.findViewById<TextView>(R.id.txt_more)
        moreView.setOnClickListener { view: View -> toggleMoreSection(moreView, view) }

        val sp = slidingRootNav!!.layout.findViewById<Spinner>(R.id.spinner_accounts)
        // The list and adapter must exist before reloadAccountModels, which clears the list and
        // notifies the adapter.
        allAccountModels = ArrayList()
        allAccounts = RealmHelper.getRealm().where(Account::class.java).findAll()
        adapter = AccountSpinnerAdapter(act, allAccountModels)

        // The list is filled before the adapter is attached and before the selection listener
        // exists, so this first reload does not pass through selectAccount.
        reloadAccountModels()

        adapter.setDropDownViewResource(R.layout.sample_text)

        sp.adapter = adapter

        // Selecting a spinner row stores that model as the filter; nothing here reloads the tab.
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectAccount(act, allAccountModels[position])
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        slidingRootNav!!.layout.findViewById<View>(R.id.txt_exit).setOnClickListener { view: View? ->
            onExitClicked()
        }

        slidingRootNav!!.layout.addDragListener { slideOffset: Float ->
            onSheetSlide(slideOffset)
        }


        // Runs the same check again and, for users who removed ads, replaces the INVISIBLE set
        // above with GONE, so the item takes no space.
        if (PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_ADS_REMOVED, false)) {
            slidingRootNav!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.GONE

        } else {
            slidingRootNav!!.layout.findViewById<View>(R.id.txt_remove_ads).visibility = View.VISIBLE

        }


        // Main period name from preferences, "Month" if unset.
        activeFiscalPeriod =
            PrefsManager.getInstance(this@NewMainParentActivity)
                .getString(
                    AppUtils.KEY_FISCAL_PERIOD,
                    "Month"
                )

        // A helper for that period in the saved language; it is also stored as txtFiscalPeriod's
        // tag below.
        activeHelper = CalendarUtils.getLocalizedCalendar(
            activeFiscalPeriod, PrefsManager.getInstance(act).getString("app_lang", "en")
        )

        binding.txtFiscalPeriod.text = CalendarUtils.formatPeriod(
            activeFiscalPeriod,
            activeHelper,
            Locale(PrefsManager.getInstance(this@NewMainParentActivity)
                .getString("app_lang", "en"))
        )

        binding.txtFiscalPeriod.tag = activeHelper
        // Tapping the period opens PeriodPicker through showPeriodPicker.
        binding.txtFiscalPeriod.setOnClickListener { v: View? ->
            showPeriodPicker(
            )
        }

        binding.btnNextPeriod.setOnClickListener { v: View ->
            navigateFiscalPeriod(
                act,
                v
            )
        }

        binding.btnPreviousPeriod.setOnClickListener { v: View ->
            onPreviousPeriodClick(
                act,
                v
            )
        }

        // The budget period is read from the preference whose key is "Month", falling back to
        // "Month".
        activeFiscalPeriodBudget =
            PrefsManager.getInstance(this@NewMainParentActivity)
                .getString(
                    "Month",
                    "Month"
                )

        activeHelperBudget = CalendarUtils.getLocalizedCalendar(
            activeFiscalPeriodBudget, PrefsManager.getInstance(act).getString("app_lang", "en")
        )

        binding.txtBudgetPeriod.text = CalendarUtils.formatPeriod(
            activeFiscalPeriodBudget,
            activeHelperBudget,
            Locale(
                PrefsManager.getInstance(this@NewMainParentActivity)
                    .getString("app_lang", "en")
            )
        )

        binding.txtBudgetPeriod.tag = activeHelperBudget
        // The budget arrows step the budget period one month at a time.
        binding.btnNextBudgetPeriod.setOnClickListener { v: View ->
            onNextBudgetPeriodClick(
                act,
                v
            )
        }

        binding.btnPreviousBudgetPeriod.setOnClickListener { v: View -> onPreviousMonthClick(act, v) }

        Log.d("IAP: ", AppUtils.isPremiumUser(this@NewMainParentActivity).toString())
        // The upgrade button shows only for users who are not premium.
        binding.btnUpgrade.visibility = if (AppUtils.isPremiumUser(this@NewMainParentActivity)) View.GONE else View.VISIBLE
        binding.btnUpgrade.setOnClickListener { v: View ->
            onPremiumClick(
                v
            )
        }
        binding.btnHelp.setOnClickListener { v: View ->
            onDemoClick(v)
        }

        // The flag is saved before OnBoardingActivity starts, so onboarding opens only on the
        // first launch even if it is left early.
        if (!PrefsManager.getInstance(this)
                .getBoolean(AppUtils.KEY_ONBOARDING_SHOWN, false)
        ) {

            PrefsManager.getInstance(this).putBoolean(AppUtils.KEY_ONBOARDING_SHOWN, true)

            // Start OnBoardingActivity
            val intent = Intent(act, OnBoardingActivity::class.java)
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        // Banner ads run only when AppUtils.canShowAds allows it and ads have not been removed; in
        // both other cases the container is hidden.
        if (AppUtils.canShowAds(this@NewMainParentActivity)) {
            if (PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_ADS_REMOVED, false)) {
                binding.adLayout.adContainer.visibility = View.GONE;
            } else {
                // setupBannerAd starts on a new thread and posts its view work back with
                // runOnUiThread.
                Thread { setupBannerAd() }.start()
            }
        } else {
            binding.adLayout.adContainer.visibility = View.GONE;
        }



        // The update dialog opens only when the stored "app_version" is greater than 34; with no
        // stored value, the default of 34 shows nothing. Example: a stored 35 opens it.
        if (34 < PrefsManager.getInstance(this@NewMainParentActivity).getInt("app_version", 34)) {
            try {
                showUpdateDialog(this@NewMainParentActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // One pair of loader threads per supported language, one for the expense text and one for
        // the budget text, each writing its own volatile field. English needs none, and a code
        // outside this chain starts nothing, so both fields stay null.
        if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("en")) {

        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("af")) {
            // Neither thread is joined; onCreate goes on at once, and the demo dialog may open
            // before either has finished.
            val expenseThread = Thread { loadAfrikaansExpenseLabels(act) }
            expenseThread.start()
            Thread{loadAfrikaansBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("el")) {
            val expenseThread = Thread { loadGreekExpenseLabels(act) }
            expenseThread.start()
            Thread{loadGreekBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("es")) {
            val expenseThread = Thread { loadSpanishExpenseLabels(act) }
            expenseThread.start()
            Thread{loadSpanishBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("fr")) {
            val expenseThread = Thread { applyFrenchExpenseLabels(act) }
            expenseThread.start()
            Thread{applyFrenchBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("it")) {
            val expenseThread = Thread { applyItalianExpenseLabels(act) }
            expenseThread.start()
            Thread{ applyItalianBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("pl")) {
           val expenseThread = Thread { loadPolishExpenseLabels(act) }
            expenseThread.start()
            Thread{loadPolishBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("pt")) {
            val expenseThread = Thread { loadPortugueseExpenseLabels(act) }
            expenseThread.start()
            Thread{loadPortugueseBudgetLabels(act)}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("ru")) {
            // The Russian loaders take no parameter and work on this instance directly.
            val expenseThread = Thread { loadExpenseLabels() }
            expenseThread.start()
           Thread{loadBudgetLabels()}.start()
        } else if (PrefsManager.getInstance(act).getString("app_lang", "en")!!.contentEquals("tr")) {
            val expenseThread = Thread { loadExpenseLabels2(act) }
            expenseThread.start()
            Thread{loadBudgetLabels2(act)}.start()
        }
        // Sets the previous-date button from dateTv's tag and the earliest allowed date.
        updateDateNavigation()
        // First-run tooltip on the fiscal period; dismissing it anywhere calls setPreferenceFlag.
        if (!PrefsManager.getInstance(act).getBoolean(AppUtils.KEY_FISCAL_TOOLTIP_SHOWN,
                false)) {

            val holder = GuideView.Builder(act)
                .setTitle(getString(R.string.tap_to_change_fiscal))
                .setContentText(getString(R.string.tap_here_to_select_fiscal))
                .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.auto)
                .setDismissType(smartdevelop.ir.eram.showcaseviewlib.config.DismissType.anywhere)
                .setTargetView(binding.txtFiscalPeriod)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .setGuideListener(object : GuideListener {
                    override fun onDismiss(v: View) {
                        setPreferenceFlag(act,v)
                    }
                })
                .build()
                holder.show()
        }
    }




    // The active fiscal period string.

    // The active calendar helper for the current account

    fun activeHelper(): CalendarHelper {
        // Same value as getActiveHelper; both throw if activeHelper is read before onCreate sets
        // it.
        return activeHelper
    }

    // The tabs read the shown period and the budget period through these.
    fun getActiveHelper(): CalendarHelper = activeHelper

    /**
     * Main period name as last set, which may be "Custom" after a range pick.
     */
    fun getActiveFiscalPeriod(): String = activeFiscalPeriod

    fun getActiveHelperBudget(): CalendarHelper = activeHelperBudget




    // ── Date navigation ─────────────────────────

    /**
     * Enables prevBtn unless the day before the shown date falls before the
     * earliest allowed date. With no earliest date, prevBtn stays disabled.
     */
    fun updateDateNavigation() {
        // Earliest allowed date in the saved language; null disables the button below.
        val minDate = CalendarUtils.getMinCalendar(PrefsManager.getInstance(this).getString("app_lang", "en"))
        if (minDate == null) {
            binding.prevBtn.isEnabled = false
            binding.prevBtn.alpha = 0.6f
            return
        }
        // dateTv's tag must hold a CalendarHelper. Example: a shown date of 10 March with an
        // earliest date of 10 March gives 9 March, which is before it, so the button is disabled
        // at 0.6; with an earliest date of 1 March it stays enabled.
        val previousDay = (binding.dateTv.tag as CalendarHelper).calendar.clone() as Calendar
        previousDay.add(Calendar.DATE, -1)
        // Disable prevBtn when the previous day lies before the earliest allowed date
        val atStart = previousDay.time.before(minDate.time)
        binding.prevBtn.isEnabled = !atStart
        binding.prevBtn.alpha     = if (atStart) 0.6f else 1.0f
    }



    override fun onRestart() {
        super.onRestart()
        // On return, currencies are refreshed only when the title shows the currency tab's string.
        val text = binding.titleTv.text
        if (text.contentEquals(getString(R.string.tab_currency))) {
            val app = applicationContext as ExpenseManagerApp
            app.refreshCurrencies()
        }
    }

    override fun onResume() {
        super.onResume()
        // A transaction tapped in History opens in the entry sheet, as in the first main screen, while this screen is in front.
        takeTransactionTaps()
        try {
            val prefs  = PrefsManager.getInstance(this)
            // With the fiscal-year preference on, the date navigation column is hidden, and the
            // summary is hidden too for a fiscal-year account. Any exception here is ignored so
            // the resume goes on.
            val isFiscalYear = prefs.getBoolean(AppUtils.FISCAL_YEAR_KEY, false)
            if (isFiscalYear) {
                binding.headerLayout.navColumn.visibility = View.GONE
                binding.summaryLayout.visibility =

                    if (AppUtils.isFiscalYearAccount(this)) View.GONE else View.VISIBLE
            }
        } catch (exception: Exception) {

        }
        // recreate() rebuilds the activity, so onCreate applies the new language and starts the
        // matching label loaders.
        if (!appLanguage.contentEquals(PrefsManager.getInstance(this).getString("app_lang", "en")))
            recreate()
    }

    fun activeFiscalPeriod(): String {
        // Same value as getActiveFiscalPeriod.
        return activeFiscalPeriod
    }

    /**
     * Calendar helper for budget periods.
     */

    fun activeHelperBudget(): CalendarHelper {
        return activeHelperBudget
    }

    /**
     * Returns the root view of the ad layout.
     */
    fun getAdLayout(): View {
        return binding.viewAdLayout.root
    }

    fun getTabIndex2(): Int {
        // Returns budgetTabIndex, changed only by incrementPrimaryCounter.
        return budgetTabIndex
    }

    /**
     * Return the currently selected account
     * @return AccountModel
     */
    fun getCurrentAccount(): AccountModel {
        // Throws UninitializedPropertyAccessException before onCreate's first reloadAccountModels;
        // after that it is the all-accounts entry until the spinner picks another.
        return selectedAccount
    }

    /**
     * Process-wide state and handlers. The vars here outlive any single activity instance, and the
     * private handlers take the activity as a parameter to reach its private fields.
     */
    companion object {
        var lastLevel = 0
        /**
         * Written by setSavedIndex, setSelectedTab and setCurrentTab, and read by getSavedIndex,
         * getTabIndex, getSelectedTabIndex and getCurrentTab; all of these share this one value.
         */
        var lastMode = 0
        /**
         * The selected tab, kept so the correct tab can be selected
         * again when the activity is recreated.
         */
        @JvmField
        var selectedTab: Int = 0

        var selectedBudgetTab: Int = 0
        var selectedLevel = 0

        // The analytics tab's stats type, kept while the process lives.
        var selectedPosition: Int = 0

        // The current tab is lastMode; the stored value is storedValue.
        fun getSavedIndex(): Int {
            return lastMode
        }

        fun setSavedIndex(value: Int) {
            lastMode = value
        }

        /**
         * Writes storedValue, as setSelectedTab2 and resetStoredValue also do.
         */
        fun setPendingIndex(value: Int) {
            storedValue = value
        }
        private var storedValue: Int = 0

        fun getTabIndex(): Int {
            return lastMode
        }

        fun setSelectedTab2(index: Int) {
            storedValue = index
        }


        /**
         * Opens the store page through AppUtils; the drawer is not closed first.
         */
        private fun onRateClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            AppUtils.openStorePage(
                activity
            )
        }

        /**
         * Highlights home in the bar and sets tvTitle to the home tab name, the text the reload
         * code compares against.
         */
        private fun selectHomeTab(instance: NewMainParentActivity) {
            instance.binding.bottomNavigation.show(
                com.advance.expensemanager.moneymanager.expensetracker.R.id.homeFragment,
                true
            )
            instance.binding.tvTitle.text =
                instance.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)
        }

        /**
         * Closes the drawer and opens the currency dialog 400 ms later.
         */
        private fun onCurrencyButtonClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            activity.slidingRootNav!!.closeMenu(true) // close drawer first
            Handler(
                activity.mainLooper
            ).postDelayed(
                { showCurrencyDialogDelayed(activity) },
                400
            )
        }

        /**
         * Lets the companion call the private instance method.
         */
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
            // slidingRootNav must be set before any drawer item is clicked, or the !! throws.
            activity.slidingRootNav!!.closeMenu(true)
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

        /**
         * Closes the drawer, then opens the purchase screen after 400 ms with "closeable" set.
         */
        private fun onUpgradeClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            activity.slidingRootNav!!.closeMenu(true)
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
                    .putExtra("closeable", true)
            )
        }

        /**
         * Closes the drawer, then opens ExportActivity after 400 ms.
         */
        private fun onExportClick(activity: NewMainParentActivity, it: View) {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    com.advance.expensemanager.moneymanager.expensetracker.R.anim.click_anim
                )
            )
            activity.slidingRootNav!!.closeMenu(true)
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
        /**
         * Returns lastMode through getTabIndex.
         */
        fun getSelectedTabIndex(): Int {
            return getTabIndex()
        }


        // Moves the shown fiscal period one step forward, unless it would pass the current date.
        private fun navigateFiscalPeriod(activity: NewMainParentActivity, view: View){
            // txtPeriod's tag must hold a CalendarHelper or the cast throws. The step is taken on
            // a clone of the start date, and the helper is changed only when the result is before
            // now.
            val calendarHelper = activity.binding.txtPeriod.tag as CalendarHelper
            val calendar = calendarHelper.startDate.clone() as Calendar

            when (activity.activeFiscalPeriod) {
                "Day"   -> calendar.add(Calendar.DATE, 1)
                "Week"  -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
                "Month" -> calendar.add(Calendar.MONTH, 1)
                "Year"  -> calendar.add(Calendar.YEAR, 1)
            }
            val currentCalendarInstance = Calendar.getInstance(Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
            // Example with "Month": a period starting 1 February, tapped on 15 March, gives 1
            // March, which is before now, so the period moves to March; tapped again, 1 April is
            // not before now and the toast appears instead.
            if (calendar.time.before(currentCalendarInstance.time)) {
                when {
                    activity.activeFiscalPeriod.equals("Day", true)   -> {
                        calendarHelper.startDate = calendar
                        // For Day, start and end are set to the same Calendar object.
                        calendarHelper.endDate = calendar
                        activity.binding.txtPeriod.tag = calendarHelper
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, calendarHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                    activity.activeFiscalPeriod.equals("Week", true)  -> {
                        // Both week ends start one week after the current start and are snapped to
                        // the locale's first day of the week; the end then moves six days on.
                        // Example with Monday first: a week starting 4 March 2024 becomes 11 to 17
                        // March.
                        val calendarStart = calendarHelper.startDate.clone() as Calendar
                        val calendarEnd = calendarHelper.startDate.clone() as Calendar

                        calendarStart.add(Calendar.WEEK_OF_YEAR,1)
                        calendarEnd.add(Calendar.WEEK_OF_YEAR,1)

                        calendarStart.set(Calendar.DAY_OF_WEEK, calendarStart.firstDayOfWeek)
                        calendarEnd.set(Calendar.DAY_OF_WEEK, calendarEnd.firstDayOfWeek)
                        calendarEnd.add(Calendar.DAY_OF_WEEK, 6)
                        calendarHelper.startDate = calendarStart
                        calendarHelper.endDate = calendarEnd
                        activity.binding.txtPeriod.tag = calendarHelper
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, calendarHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                    activity.activeFiscalPeriod.equals("Month", true) -> {
                        val calendar1 = calendar.clone() as Calendar
                        val calendar2 = calendar.clone() as Calendar
                        calendar1.set(Calendar.DATE, 1)

                        // The end takes the month's actual last day, such as 29 for February 2024.
                        calendar2.set(Calendar.DATE, calendar1.getActualMaximum(Calendar.DATE))
                        calendarHelper.startDate = calendar1
                        calendarHelper.endDate = calendar2
                        activity.binding.txtPeriod.tag = calendarHelper
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, calendarHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                    else -> {
                        val cal1 = calendar.clone() as Calendar
                        cal1.set(Calendar.DATE, 1)
                        cal1.set(Calendar.MONTH, Calendar.JANUARY)

                        val cal2 = calendar.clone() as Calendar
                        // Calendar defers field recomputation until a value is read, so setting
                        // the day to 31 while the month is still, say, February does not roll
                        // over; once the month is set, the date resolves to 31 December.
                        cal2.set(Calendar.DATE, 31)
                        cal2.set(Calendar.MONTH, Calendar.DECEMBER)
                        calendarHelper.startDate = cal1
                        calendarHelper.endDate = cal2
                        activity.binding.txtPeriod.tag = calendarHelper
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, calendarHelper, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                }
                // Refreshes the next button, the indicator and the previous-date button for the
                // new period.
                activity.updateFiscalPeriodHighlight(calendarHelper)

                activity.binding.txtPeriod.setEnabled(true)
                activity.binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)
                // The shown tab's destination is opened again; on the budget tab the main period
                // selector is then disabled, since that tab does not use it.
                val currentSelectedString = activity.binding.txtTitle.text
                if(currentSelectedString == activity.getString(R.string.tab_home)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(0).id)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_history)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(1).id)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_analytics)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(2).id)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_budget)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(3).id)
                    activity.binding.txtPeriod.setEnabled(false)
                    activity.binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white_blur, 0)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_accounts)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(4).id)

                }

            } else {
                Toast.makeText(activity,activity.getString(R.string.txt_cannot_go_beyond_current_date),Toast.LENGTH_SHORT).show()
            }
        }
        fun setSelectedTab(mode: Int) {
            lastMode = mode
        }

        fun setSelectedTabIndex(index: Int) {
            setSelectedTab2(index)
        }
        /**
         * Moves the main period selector back by one day, week, month or year,
         * reloads the current tab and refreshes the previous button and the today marker.
         */
        private fun onPreviousPeriodClick(mainParentActivity: NewMainParentActivity, view: View) {
            // Earliest allowed date; with none, or when the shown date is not after it, the tap
            // does nothing.
            val currentDate = CalendarUtils.getStartCalendar(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en"))
            var helper = mainParentActivity.binding.tvPeriod.tag as CalendarHelper

            if (currentDate == null) {
                return
            }
            if (!helper.current.time.after(currentDate.time)) {
                return
            }

            // Each branch declares its own currentDate (now) for its check; that local hides the
            // earliest date only inside the branch.
            if (mainParentActivity.activeFiscalPeriod.equals("Day", true)) {
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.add(Calendar.DAY_OF_MONTH, -1)
                val currentDate = Calendar.getInstance(Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                // A step back is taken only when the earlier day is before now; otherwise the
                // toast appears and nothing moves.
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    helper.setStart(toCheckDate)
                    helper.setEnd(toCheckDate)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                }
            } else if (mainParentActivity.activeFiscalPeriod.equals("Week", true)) {
                // The week check uses the first day of the shown week; the move itself goes one
                // week back and spans the first day to the first day plus six.
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.set(Calendar.DAY_OF_WEEK, toCheckDate.firstDayOfWeek)
                val currentDate = Calendar.getInstance(Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    var nextWeekStart = helper.current.clone() as Calendar
                    var nextWeekEnd = helper.current.clone() as Calendar
                    nextWeekStart.add(Calendar.WEEK_OF_YEAR, -1)
                    nextWeekEnd.add(Calendar.WEEK_OF_YEAR, -1)
                    nextWeekStart.set(Calendar.DAY_OF_WEEK, nextWeekStart.firstDayOfWeek)
                    nextWeekEnd.set(Calendar.DAY_OF_WEEK, nextWeekEnd.firstDayOfWeek)
                    nextWeekEnd.add(Calendar.DAY_OF_WEEK, 6)

                    helper.setStart(nextWeekStart)
                    helper.setEnd(nextWeekEnd)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                }
            } else if (mainParentActivity.activeFiscalPeriod.equals("Month", true)) {
                // Example: a month shown from 1 April gives 1 March, which is before now, so the
                // range becomes 1 to 31 March.
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.add(Calendar.MONTH, -1)

                val currentDate = Calendar.getInstance(Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    var nextMonthStart = toCheckDate.clone() as Calendar
                    var nextMonthEnd = toCheckDate.clone() as Calendar
                    nextMonthStart.set(Calendar.DAY_OF_MONTH, 1)
                    nextMonthEnd.set(Calendar.DAY_OF_MONTH, nextMonthStart.getActualMaximum(Calendar.DAY_OF_MONTH))

                    helper.setStart(nextMonthStart)
                    helper.setEnd(nextMonthEnd)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                }
            } else {
                // The year range becomes 1 January to 31 December of the year before the shown
                // date.
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.add(Calendar.YEAR, -1)

                val currentDate = Calendar.getInstance(Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    var nextYearStart = toCheckDate.clone() as Calendar
                    var nextYearEnd = toCheckDate.clone() as Calendar

                    nextYearStart.set(Calendar.DAY_OF_MONTH, 1)
                    nextYearStart.set(Calendar.MONTH, Calendar.JANUARY)

                    // Setting day 31 before the month is safe, because Calendar resolves its
                    // fields only when a value is read.
                    nextYearEnd.set(Calendar.DAY_OF_MONTH, 31)
                    nextYearEnd.set(Calendar.MONTH, Calendar.DECEMBER)

                    helper.setStart(nextYearStart)
                    helper.setEnd(nextYearEnd)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                }
            }
            var currentTab = mainParentActivity.binding.tvTitle.text
            if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)) {
                mainParentActivity.navController.navigate(mainParentActivity.bottomNavigationItems[0].id)
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_history)) {
                mainParentActivity.navController.navigate(mainParentActivity.bottomNavigationItems[1].id)
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_analytics)) {
                mainParentActivity.navController.navigate(mainParentActivity.bottomNavigationItems[2].id)
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget)) {
                mainParentActivity.navController.navigate(mainParentActivity.bottomNavigationItems[3].id)
                mainParentActivity.binding.tvPeriod.isEnabled=false
                mainParentActivity.binding.tvPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white_blur, 0)
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_accounts)) {
                mainParentActivity.navController.navigate(mainParentActivity.bottomNavigationItems[4].id)
            }

            // This currentDate is the earliest date from the top of the method, not a branch-local
            // now. The previous button is disabled when the day before the shown date falls before
            // it.
            var checkLastDate = helper.current.clone() as Calendar
            checkLastDate.add(Calendar.DAY_OF_MONTH, -1)


            val button = mainParentActivity.binding.btnPrevious
            if (checkLastDate.time.before(currentDate.time)) {
                button.isEnabled = false
                button.alpha = 0.6f // make it look disabled
            } else {
                button.isEnabled = true
                button.alpha = 1f
            }
            val today = Calendar.getInstance()

            // The today marker uses the primary colour only when the shown date is today's date.
            if (today.get(Calendar.DAY_OF_MONTH) == helper.current.get(Calendar.DAY_OF_MONTH) &&
                today.get(Calendar.MONTH) == helper.current.get(Calendar.MONTH) &&
                today.get(Calendar.YEAR) == helper.current.get(Calendar.YEAR)) {

                mainParentActivity.binding.viewToday.setBackgroundColor(
                    ContextCompat.getColor(mainParentActivity, R.color.colorPrimary)
                )
            } else {

                mainParentActivity.binding.viewToday.setBackgroundColor(Color.GRAY)
            }
        }

        /**
         * Moves the budget period selector forward by one month while the budget
         * period is monthly, then re-enables the selector and reloads the budget tab.
         */
        private fun onNextBudgetPeriodClick(mainParentActivity: NewMainParentActivity, view: View) {
            // Only a monthly budget period can step; other budget periods ignore the tap.
            if (mainParentActivity.activeFiscalPeriodBudget.equals("Month", true)) {

                var helper = mainParentActivity.binding.tvBudgetPeriod.tag as CalendarHelper
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.add(Calendar.MONTH, 1)
                val currentDate =
                    Calendar.getInstance(Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en")))
                // The next month is accepted only while it starts before now. Example: with a
                // current date of 1 February, tapped on 15 March, 1 March is before now and the
                // period moves; from March, 1 April is not before now, so the toast shows.
                if (toCheckDate.time.before(currentDate.time)) {
                    var nextMonthStart = toCheckDate.clone() as Calendar
                    var nextMonthEnd = toCheckDate.clone() as Calendar
                    nextMonthStart.set(Calendar.DAY_OF_MONTH, 1)
                    nextMonthEnd.set(
                        Calendar.DAY_OF_MONTH,
                        nextMonthStart.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )

                    helper.setStart(nextMonthStart)
                    helper.setEnd(nextMonthEnd)
                    mainParentActivity.binding.tvBudgetPeriod.tag = helper
                    mainParentActivity.binding.tvBudgetPeriod.text = CalendarUtils.formatPeriod(
                        mainParentActivity.activeFiscalPeriodBudget, helper,
                        Locale(PrefsManager.getInstance(mainParentActivity).getString("app_lang", "en"))
                    )
                } else {
                    Toast.makeText(
                        mainParentActivity,
                        mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The budget selector is re-enabled and the budget tab reloaded whether or not the
                // month changed.
                mainParentActivity.binding.tvBudgetPeriod.isEnabled = true
                mainParentActivity.binding.tvBudgetPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white,
                    0
                )

                mainParentActivity.navigateToBudget(mainParentActivity.binding.tvTitle.text.toString())
            }
        }


        fun setActiveFiscalPeriod(mainParentActivity: NewMainParentActivity, period: String) {
            // Sets the name only; the caller supplies the matching helper through
            // setCalendarHelper.
            mainParentActivity.activeFiscalPeriod = period

        }

        fun setCalendarHelper(mainParentActivity: NewMainParentActivity, helper: CalendarHelper) {
            // Replaces the activeHelper reference; view tags keep whatever helper they already
            // held.
            mainParentActivity.activeHelper = helper

        }

        fun getCurrentTab():Int{
            return getTabIndex()
        }

        @JvmStatic
        fun setCurrentTab(index: Int) {
            setSelectedTab(index)
        }

        @JvmStatic
        fun resetStoredValue(index: Int){
            setSelectedTab2(index)
        }

        // Accessors for PeriodChangeListener, which applies a picked period to the activity.

        fun setCurrentTabIndex(activity: NewMainParentActivity, value: Int) {
            // Writes filterMode, the value getSecondaryIndex reads back.
            activity.filterMode = value
        }

        fun getSecondaryIndex(activity: NewMainParentActivity): Int = activity.getSecondaryCounter()

        fun getBinding(activity: NewMainParentActivity): ActivityMainBinding = activity.binding

        fun getActiveFiscalPeriod(activity: NewMainParentActivity): String = activity.activeFiscalPeriod

        fun getCalendarHelper(activity: NewMainParentActivity): CalendarHelper = activity.activeHelper

        // "Custom": the range is picked in the calendar dialog.
        fun showCalendarDialog(activity: NewMainParentActivity, context: Context) {
            // Opens the range picker; applyCustomDateRange applies the result when its button is
            // pressed.
            activity.showCalendarDialog(context)
        }

        fun getNavController(activity: NewMainParentActivity): NavController = activity.navController

        fun getNavItems(activity: NewMainParentActivity): List<MeowBottomNavigation.Model> = activity.bottomNavigationItems

        // The highlight would enable the arrows again, which applyPeriod has just disabled for
        // "AllTime" and "Custom", periods that cannot be stepped.
        fun applyCalendarHelper(activity: NewMainParentActivity, helper: CalendarHelper) {
            // updateFiscalPeriodHighlight ends by calling updateDateNavigation, so for AllTime and
            // Custom both steps are skipped.
            if (activity.activeFiscalPeriod != "AllTime" && activity.activeFiscalPeriod != "Custom")
                activity.updateFiscalPeriodHighlight(helper)
        }
    }
}

/**
 * A transaction tapped in History opens in the entry sheet on the screen that calls this on resume (the main screen, or
 * HistoryActivity above it), so the screen in front takes the tap and hears the sheet's save or delete; a stopped screen
 * opens no sheet.
 */
fun <T> T.takeTransactionTaps() where T : AppCompatActivity, T : BottomExpenseSheet.ItemClickListener {
    // Showing a DialogFragment after the state has been saved throws IllegalStateException, so a
    // tap that arrives while this screen is stopped is dropped. The id only becomes the fragment
    // tag, and setFromExpense chooses between expense and income.
    fun showEntrySheet(expense: Boolean, id: Int) {
        if (!supportFragmentManager.isStateSaved) BottomExpenseSheet.newInstance().apply { setFromExpense(expense) }.show(supportFragmentManager, id.toString())
    }
    (application as ExpenseManagerApp).setAddNew(object : AddNew {
        override fun addExpense(id: Int) = showEntrySheet(true, id)
        override fun addIncome(id: Int) = showEntrySheet(false, id)
    })
}
