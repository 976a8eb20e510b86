package com.renralin.appsol.expensemanager.activity

import adapters.AccountSpinnerAdapter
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
import databinding.ActivityMainBinding
import drawer.DrawerMenu
import io.realm.RealmResults
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import models.Account
import models.AccountModel
import v5.h_2

class NewMainParentActivity : AppCompatActivity() {

    /**
     * These live in the companion, so every instance shares one value and it survives recreation
     * of the activity while the process lives.
     */
    companion object {
        var lastLevel = 0
        var lastMode = 0
    }

    private lateinit var accountSpinnerAdapter: AccountSpinnerAdapter
    private lateinit var accountModels: ArrayList<AccountModel>
    private lateinit var bottomNavItems: List<MeowBottomNavigation.a_2>
    private lateinit var selectedAccount: AccountModel
    private lateinit var selectedNavItem: MeowBottomNavigation.a_2

    private var clickFeedback: DrawerMenu? = null

    private var selectedTab = -1
    private var defaultTabIndex = 2

    private var currentTabIndex = 1
    private var analyticsTabIndex = 2
    private var budgetTabIndex = 2
    private var filterMode = 2
    private var appLanguage = "en"

    private lateinit var navController: androidx.navigation.NavController
    // XML view binding
    private lateinit var binding: ActivityMainBinding

    private lateinit var budgetAddedMsg: String
    private lateinit var activeFiscalPeriod: String
    private lateinit var activeHelper: CalendarHelper
    private lateinit var secondPeriod: String
    private lateinit var secondHelper: CalendarHelper

    // Account data models
    private lateinit var allAccounts: RealmResults<Account>

    private lateinit var mAdView: h_2



    private fun loadPolishExpenseLabels(activity: NewMainParentActivity) {
        val score = StringBuilder()
        val stream = try {
            activity.assets.open("anim_add_expense.json")
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
        // readLine strips line terminators and the lines are appended with no separator. The text
        // therefore ends up on one line, and a phrase split across lines in the asset never
        // matches.
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        var line: String? = ""

        // The loop is left only through the return below, after readLine signals end of stream
        // with null.
        while (true) {
            try {
                line = reader.readLine()
                if (line != null) {
                    score.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                score.append(line!!)
                continue
            }

            try {
                // An empty asset skips the assignment and leaves balanceLabel uninitialised, so
                // reading it afterwards throws UninitializedPropertyAccessException.
                if (score.toString() != "") {
                    val json = score.toString()
                    // Each replacement runs on the whole joined JSON text and changes every
                    // substring occurrence, including keys, so a word like "Home" also changes
                    // inside any longer word that contains it. Each result feeds the next step, so
                    // the order decides which phrase wins where patterns overlap.
                    val a = Regex("Home").replace(json, "Dom")
                    val z = Regex("Groceries").replace(a, "Artykuły spożywcze")
                    //transport
                    val x = Regex("Transportation").replace(z, "Transport")
                    val b = Regex("Health").replace(x, "Zdrowie")

                    //fuel
                    val k = Regex("Fuel").replace(b, "Paliwo")


                    val shoes = Regex("Food").replace(k, "Żywność")

                    val shoez = Regex("Train").replace(shoes, "Pociąg")

                    val shoex = Regex("Mobile").replace(shoez, "mobilny")

                    val shoec = Regex("Shopping").replace(shoex, "Zakupy")

                    val shoev = Regex("Bills").replace(shoec, "Rachunki")

                    val shoeb = Regex("Entertainment").replace(shoev, "Rozrywka")
                    //incomes
                    val shoeN = Regex("Income").replace(shoeb, "Dochód")

                    //expenses
                    val shoeM = Regex("Expense   ").replace(shoeN, "Koszt")

                    val shoQ = Regex("Cash").replace(shoeM, "Gotówka")

                    val shoW = Regex("Click on any icon to add").replace(shoQ, "Kliknij dowolną ikonę, aby dodać")

                    val shoE = Regex("EXPENSE or INCOME").replace(shoW, "WYDATKI lub DOCHODY")

                    val shoR = Regex("From Account").replace(shoE, "Z konta")

                    val shoT = Regex("Savings").replace(shoR, "Oszczędności")

                    val shoY = Regex("To Category").replace(shoT, "Do kategorii")

                    val shoU = Regex("Today").replace(shoY, "Dzisiaj")

                    val shoI = Regex("Expense added successfully").replace(shoU, "Pomyślnie dodano wydatek")

                    val shoO = Regex("Select Account").replace(shoI, "Wybierz Konto")

                    val shoP = Regex("Card").replace(shoO, "Karta")

                    val shoA = Regex("Balance").replace(shoP, "Balansować")

                    balanceLabel = shoA

                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }
    /**
     * This is set only by the expense-label loaders, and only after they have read a non-empty
     * asset.
     */
    private lateinit var balanceLabel : String


    private fun loadPolishBudgetLabels(activity: NewMainParentActivity) {
        val score = StringBuilder()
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
                    score.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                score.append(line!!)
                continue
            }

            try {
                // An empty asset leaves budgetAddedMsg unassigned, and any later read of it
                // throws.
                if (score.toString() != "") {
                    val json = score.toString()
                    val a = Regex("Add Budget").replace(json, "Dodaj budżet")
                    val z = Regex("Non Budgeted Categories").replace(a, "Kategorie pozabudżetowe")
                    val x = Regex("Health").replace(z, "Zdrowie")

                    val shoe= Regex("Utilities").replace(x, "Narzędzia")
                    val shoez = Regex("Mobile").replace(shoe, "mobilny")
                    //home
                    val b = Regex("Home").replace(shoez, "Dom")

                    val k = Regex("Transport").replace(b, "Transport")

                    val shoX = Regex("Fuel").replace(k, "Paliwo")
                    val shoQ = Regex("Clothes").replace(shoX, "Odzież")

                    val shoB = Regex("Set Budget").replace(shoQ, "Ustaw budżet")

                    // This full phrase must be replaced before the bare "March" below. In the
                    // other order the text would become "Budget Categories, Marsz" and this
                    // pattern would never match.
                    val shoV = Regex("Budget Categories, March").replace(shoB, "Kategorie budżetowe, marzec")

                    val shoN = Regex("March").replace(shoV, "Marsz")

                    val shoM = Regex("Budget for this month").replace(shoN, "Budżet na ten miesiąc")

                    val shoA = Regex("Today").replace(shoM, "Dzisiaj")

                    val shoC = Regex("Enter Your Budget Amount").replace(shoA, "Wprowadź kwotę budżetu")

                    val shoE = Regex("Limit").replace(shoC, "Limit")

                    val shoL = Regex("Spent").replace(shoE, "Zużyty")

                    val shoP = Regex("Remaining").replace(shoL, "Pozostały")

                    // Both the pattern and the replacement are escaped. Unescaped, "$" in the
                    // pattern anchors the end of input and "." matches any character, and "$" in
                    // the replacement starts a group reference. Escaped, "$200.00" becomes exactly
                    // "200,00 $".
                    val shoV1 = Regex(Regex.escape("\$200.00")).replace(shoP, Regex.escapeReplacement("200,00 $"))

                    val shoV2 = Regex(Regex.escape("\$0.00")).replace(shoV1, Regex.escapeReplacement("0,00 $"))



                    val shoV3 = Regex(Regex.escape("\$200.00")).replace(shoV2, Regex.escapeReplacement("200,00 $"))

                    val shoO = Regex("Your budget is added successfully").replace(shoV3, "Budżet został pomyślnie dodany")

                    budgetAddedMsg = shoO

                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }


    private fun loadPortugueseExpenseLabels(activity: NewMainParentActivity) {
        val score = StringBuilder()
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
                    score.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                score.append(line!!)
                continue
            }

            try {
                if (score.toString() != "") {
                    val json = score.toString()
                    // Every occurrence anywhere in the text is replaced, and each step works on
                    // the previous step's output, as in the Polish loader.
                    val a = Regex("Home").replace(json, "Lar")
                    val z = Regex("Groceries").replace(a, "Mantimentos")
                    //transport
                    val x = Regex("Transportation").replace(z, "Transporte")
                    val b = Regex("Health").replace(x, "Saúde")

                    //fuel
                    val k = Regex("Fuel").replace(b, "Combustível")


                    val shoes = Regex("Food").replace(k, "Comida")

                    val shoez = Regex("Train").replace(shoes, "Trem")

                    val shoex = Regex("Mobile").replace(shoez, "Móvel")

                    val shoec = Regex("Shopping").replace(shoex, "compras")

                    val shoev = Regex("Bills").replace(shoec, "Contas")

                    val shoeb = Regex("Entertainment").replace(shoev, "Entretenimento")
                    //incomes
                    val shoeN = Regex("Income").replace(shoeb, "Renda")

                    //expenses
                    val shoeM = Regex("Expense   ").replace(shoeN, "Despesa")

                    val shoQ = Regex("Cash").replace(shoeM, "Dinheiro")

                    val shoW = Regex("Click on any icon to add").replace(shoQ, "Clique em qualquer ícone para adicionar")

                    val shoE = Regex("EXPENSE or INCOME").replace(shoW, "DESPESA ou RENDA")

                    val shoR = Regex("From Account").replace(shoE, "Da conta")

                    val shoT = Regex("Savings").replace(shoR, "Poupança")

                    val shoY = Regex("To Category").replace(shoT, "Para categoria")

                    val shoU = Regex("Today").replace(shoY, "Hoje")

                    val shoI = Regex("Expense added successfully").replace(shoU, "Despesa adicionada com sucesso")

                    val shoO = Regex("Select Account").replace(shoI, "Selecione a conta")

                    val shoP = Regex("Card").replace(shoO, "Cartão")

                    val shoA = Regex("Balance").replace(shoP, "Equilíbrio")

                    balanceLabel = shoA
                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }

    private fun initNavController() {
        // This must run after the layout containing nav_host_fragment is attached. A missing
        // fragment, or a fragment of another type, makes the cast throw.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as androidx.navigation.fragment.NavHostFragment
        navController = navHostFragment.navController

    }

    private fun onOnboardingClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        // clickFeedback must be assigned before any click handler runs, because the !! throws
        // NullPointerException while it is null.
        activity.clickFeedback!!.playFeedback()
        // The start is posted 400 ms later on the main looper, so the handler returns at once and
        // click_anim begins before the new activity opens.
        Handler(activity.mainLooper).postDelayed({ openOnboarding(activity) }, 400)
    }

    private fun runDeferredSetup(activity: NewMainParentActivity) {
        activity.setupBottomNavigation()
    }

    private fun openOnboarding(activity: NewMainParentActivity) {
        activity.startActivity(Intent(activity, OnBoardingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Unlike the onboarding handler, this starts LocalBackup immediately, in the same call as the
     * animation.
     */
    private fun onBackupClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        activity.clickFeedback!!.playFeedback()
        activity.startActivity(Intent(activity, LocalBackup::class.java))
    }

    private fun loadPortugueseBudgetLabels(activity: NewMainParentActivity) {
        val score = StringBuilder()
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
                    score.append(line)
                    continue
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                score.append(line!!)
                continue
            }

            try {
                if (score.toString() != "") {
                    val json = score.toString()
                    val a = Regex("Add Budget").replace(json, "Adicionar orçamento")
                    val z = Regex("Non Budgeted Categories").replace(a, "Categorias não orçadas")
                    val x = Regex("Health").replace(z, "Saúde")

                    val shoe= Regex("Utilities").replace(x, "Utilitários")
                    val shoez = Regex("Mobile").replace(shoe, "Móvel")
                    //home
                    val b = Regex("Home").replace(shoez, "Lar")

                    val k = Regex("Transport").replace(b, "Transporte")

                    val shoX = Regex("Fuel").replace(k, "Combustível")
                    val shoQ = Regex("Clothes").replace(shoX, "Roupas")

                    val shoB = Regex("Set Budget").replace(shoQ, "Definir orçamento")

                    // The same order rule as the Polish loader applies: the full phrase goes
                    // before the bare "March".
                    val shoV = Regex("Budget Categories, March").replace(shoB, "Categorias de orçamento, março")

                    val shoN = Regex("March").replace(shoV, "Marchar")

                    val shoM = Regex("Budget for this month").replace(shoN, "Orçamento para este mês")

                    val shoA = Regex("Today").replace(shoM, "Hoje")

                    val shoC = Regex("Enter Your Budget Amount").replace(shoA, "Insira o valor do seu orçamento")

                    val shoE = Regex("Limit").replace(shoC, "Limite")

                    val shoL = Regex("Spent").replace(shoE, "Gasto")

                    val shoP = Regex("Remaining").replace(shoL, "Restante")

                    // This uses the same escaping as the Polish loader, and here "$200.00" becomes
                    // "$ 200,00".
                    val shoV1 = Regex(Regex.escape("\$200.00")).replace(shoP, Regex.escapeReplacement("$ 200,00"))

                    val shoV2 = Regex(Regex.escape("\$0.00")).replace(shoV1, Regex.escapeReplacement("$ 0,00"))



                    val shoV3 = Regex(Regex.escape("\$200.00")).replace(shoV2, Regex.escapeReplacement("$ 200,00"))

                    val shoO = Regex("Your budget is added successfully").replace(shoV3, "Seu orçamento foi adicionado com sucesso")

                    budgetAddedMsg = shoO
                }
                reader.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

            return
        }


    }

    private fun onClearDataClick(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        activity.clickFeedback!!.playFeedback()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.txt_caution))
        builder.setMessage(activity.getString(R.string.txt_clear_msg))
        // Only the positive button reaches onClearDataConfirmed; closing the dialog in any other
        // way clears nothing.
        builder.setPositiveButton(activity.getString(R.string.txt_clear_data)) { di, i -> onClearDataConfirmed(activity, di, i) }
        builder.setNegativeButton(activity.getString(R.string.txt_later)) { dialog, which -> dismissDialog(dialog, which) }
        builder.show()
        return
    }


}
