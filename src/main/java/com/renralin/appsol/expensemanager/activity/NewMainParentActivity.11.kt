package com.renralin.appsol.expensemanager.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import g2.AccountSpinnerAdapter
import ge.TextReplacer
import io.realm.RealmResults
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Date
import m2.ActivityMainBinding
import q2.Account
import q2.AccountModel
import x0.NavController

class NewMainParentActivity : AppCompatActivity(){

    private lateinit var selectedModel: MeowBottomNavigation.Model

    private var balanceLabel: String? = null
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.Model>

    private var budgetAddedMessage: String? = null

    private var budgetTabIndex = 2
    private var filterMode: Int = 2

    // Reads the add-expense animation and translates its labels to French
    private fun applyFrenchExpenseLabels(activity: NewMainParentActivity) {
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream: InputStream? = null
        try {
            // Assumes the asset exists; every later step reads through the stream opened here.
            inputStream = activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Decoded as UTF-8 so accented text in the asset reads the same as the replacements
        // written here.
        var bufferedReader: BufferedReader = BufferedReader(inputStream?.let {
            InputStreamReader(
                it, StandardCharsets.UTF_8)
        })
        var str: String? = ""
        while (true) {
            try {
                // readLine drops line terminators, so the lines are appended with no separator.
                // For example "{\n\"a\":1}" becomes "{\"a\":1}", which is still valid JSON.
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    // An empty asset skips translation and leaves balanceLabel unchanged.
                    if (!stringBuilder.toString()
                            .contentEquals("")
                    ) {
                        // Each step feeds its result into the next, so order matters. A phrase
                        // that contains another key must run before that key, or the shorter key
                        // would split it first.
                        var str6: String =
                            TextReplacer("Home").replace(stringBuilder.toString(), "Maison")
                        val str4: String =
                            TextReplacer("Groceries").replace(str6, "Épiceries")
                        val str10: String =
                            TextReplacer("Transportation").replace(str4, "Transport")
                        val str13: String = TextReplacer("Health").replace(str10, "Santé")
                        val str2: String = TextReplacer("Fuel").replace(str13, "Carburant")
                        val str11: String = TextReplacer("Food").replace(str2, "Nourriture")
                        val str8: String = TextReplacer("Train").replace(str11, "Former")
                        val str15: String = TextReplacer("Mobile").replace(str8, "Mobile")
                        val str5: String = TextReplacer("Shopping").replace(str15, "Magasinage")
                        val str3: String = TextReplacer("Bills").replace(str5, "Factures")
                        val str12: String =
                            TextReplacer("Entertainment").replace(str3, "Divertissement")
                        val str7: String = TextReplacer("Income").replace(str12, "Revenu")
                        // The three trailing spaces limit this key to the padded label. "Expense
                        // added successfully" has a single space after "Expense", so it is left
                        // whole for its own later step.
                        val str9: String =
                            TextReplacer("Expense   ").replace(str7, "Frais")
                        val str14: String = TextReplacer("Cash").replace(str9, "Espèces")
                        val str16: String =
                            TextReplacer("Click on any icon to add").replace(
                                str14,

                                "Cliquez sur une icône pour ajouter"
                            )
                        val str18: String =
                            TextReplacer("EXPENSE or INCOME").replace(str16, "DÉPENSE ou REVENU")
                        val str17: String =
                            TextReplacer("From Account").replace(str18, "Du compte")
                        val str19: String = TextReplacer("Savings").replace(str17, "Des économies")
                        val str21: String =
                            TextReplacer("To Category").replace(str19, "Vers la catégorie")
                        val str22: String = TextReplacer("Today").replace(str21, "Aujourd'hui")
                        val str23: String =
                            TextReplacer("Expense added successfully").replace(
                                str22,

                                "Dépense ajoutée avec succès"
                            )
                        val str20: String =
                            TextReplacer("Select Account").replace(str23, "Sélectionnez un compte")
                        val str24: String = TextReplacer("Card").replace(str20, "Carte")
                        val str1: String = TextReplacer("Balance").replace(str24, "Équilibre")
                        // Only the output of the whole chain is kept; every intermediate string is
                        // discarded.
                        activity.balanceLabel = str1
                    }
                    // The reader is closed only once the end of the stream is reached.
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
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream: InputStream? = null
        try {
            // Same read-and-replace flow as the expense labels, applied to the budget asset.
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
                    // An empty asset skips translation and leaves budgetAddedMessage unchanged.
                    if (!stringBuilder.toString()
                            .contentEquals("")
                    ) {
                        var str1: String =
                            TextReplacer("Add Budget").replace(
                                stringBuilder.toString(),
                                "Ajouter un budget"
                            )
                        val str6: String =
                            TextReplacer("Non Budgeted Categories").replace(
                                str1,

                                "Catégories non budgétées"
                            )
                        val str12: String = TextReplacer("Health").replace(str6, "Santé")
                        val str4: String = TextReplacer("Utilities").replace(str12, "Utilitaires")
                        val str15: String = TextReplacer("Mobile").replace(str4, "Mobile")
                        val str3: String = TextReplacer("Home").replace(str15, "Maison")
                        val str11: String = TextReplacer("Transport").replace(str3, "Transport")
                        val str14: String = TextReplacer("Fuel").replace(str11, "Carburant")
                        val str8: String = TextReplacer("Clothes").replace(str14, "Vêtements")
                        val str7: String =
                            TextReplacer("Set Budget").replace(str8, "Définir le budget")
                        // Must run before the bare "March" step below, so the full heading gets
                        // its own wording rather than a word-by-word swap.
                        val str9: String =
                            TextReplacer("Budget Categories, March").replace(
                                str7,

                                "Catégories budgétaires, mars"
                            )
                        val str17: String = TextReplacer("March").replace(str9, "Mars")
                        val str2: String =
                            TextReplacer("Budget for this month").replace(
                                str17,

                                "Budget pour ce mois"
                            )
                        val str16: String = TextReplacer("Today").replace(str2, "Aujourd'hui")
                        val str10: String =
                            TextReplacer("Enter Your Budget Amount").replace(
                                str16,

                                "Saisissez le montant de votre budget"
                            )
                        val str18: String =
                            TextReplacer("Limit").replace(str10, "Limite")
                        val str5: String =
                            TextReplacer("Spent").replace(str18, "Dépensé")
                        val str13: String =
                            TextReplacer("Remaining").replace(str5, "Restant")
                        // Amounts are rewritten with a comma as the decimal mark and the currency
                        // sign moved after the number. For example "$200.00" becomes "200,00 $".
                        val str19: String =
                            TextReplacer("\$200.00").replace(str13, "200,00 $")
                        val str20: String =
                            TextReplacer("\$0.00").replace(str19, "0,00 $")
                        val str22: String =
                            TextReplacer("\$200.00").replace(str20, "200,00 $")
                        val str21: String =
                            TextReplacer("Your budget is added successfully").replace(
                                str22,

                                "Votre budget a été ajouté avec succès"
                            )

                        // Only the output of the whole chain is kept.
                        activity.budgetAddedMessage = str21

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
                        // Same chain as the French expense labels, in the same order. Keep the two
                        // lists aligned when adding a key.
                        var str7: String = TextReplacer("Home").replace(stringBuilder.toString(), "Casa")
                        val str15: String =
                            TextReplacer("Groceries").replace(str7, "Drogheria")
                        val str17: String =
                            TextReplacer("Transportation").replace(str15, "Trasporto")
                        val str5: String = TextReplacer("Health").replace(str17, "Salute")
                        val str16: String = TextReplacer("Fuel").replace(str5, "Carburante")
                        val str13: String = TextReplacer("Food").replace(str16, "Cibo")
                        val str19: String = TextReplacer("Train").replace(str13, "Treno")
                        val str18: String = TextReplacer("Mobile").replace(str19, "Mobile")
                        val str9: String =
                            TextReplacer("Shopping").replace(str18, "Fare acquisti")
                        val str2: String = TextReplacer("Bills").replace(str9, "Fatture")
                        val str11: String =
                            TextReplacer("Entertainment").replace(str2, "Divertimento")
                        val str12: String = TextReplacer("Income").replace(str11, "Reddito")
                        // The padded key keeps "Expense added successfully" intact for its own
                        // step further down.
                        val str4: String =
                            TextReplacer("Expense   ").replace(str12, "Spese")
                        val str3: String = TextReplacer("Cash").replace(str4, "Contanti")
                        val str22: String =
                            TextReplacer("Click on any icon to add").replace(
                                str3,

                                "Fare clic su un'icona per aggiungere"
                            )
                        val str10: String =
                            TextReplacer("EXPENSE or INCOME").replace(str22, "SPESA o REDDITO")
                        val str24: String =
                            TextReplacer("From Account").replace(str10, "Da Conto")
                        val str14: String = TextReplacer("Savings").replace(str24, "Risparmio")
                        val str1: String =
                            TextReplacer("To Category").replace(str14, "Alla categoria")
                        val str8: String = TextReplacer("Today").replace(str1, "Oggi")
                        val str21: String =
                            TextReplacer("Expense added successfully").replace(
                                str8,

                                "Spesa aggiunta con successo"
                            )
                        val str25: String =
                            TextReplacer("Select Account").replace(str21, "Seleziona Conto")
                        val str20: String = TextReplacer("Card").replace(str25, "Carta")
                        val str6: String =
                            TextReplacer("Balance").replace(str20, "Bilancia")

                        // Only the output of the whole chain is kept.
                        activity.balanceLabel = str6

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
        val stringBuilder: StringBuilder= StringBuilder()
        var inputStream:InputStream? = null
        try {
            inputStream = activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Same read-and-replace flow as the French budget labels.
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
                        var str7: String =
                            TextReplacer("Add Budget").replace(
                                stringBuilder.toString(),
                                "Aggiungi budget"
                            )
                        val str15: String =
                            TextReplacer("Non Budgeted Categories").replace(
                                str7,

                                "Categorie non preventivate"
                            )
                        val str17: String = TextReplacer("Health").replace(str15, "Salute")
                        val str5: String = TextReplacer("Utilities").replace(str17, "Utilità")
                        val str16: String = TextReplacer("Mobile").replace(str5, "Mobile")
                        val str13: String = TextReplacer("Home").replace(str16, "Casa")
                        val str19: String = TextReplacer("Transport").replace(str13, "Trasporto")
                        val str18: String = TextReplacer("Fuel").replace(str19, "Carburante")
                        val str9: String = TextReplacer("Clothes").replace(str18, "Vestiti")
                        val str2: String =
                            TextReplacer("Set Budget").replace(str9, "Imposta il budget")
                        // Runs before the bare "March" step so the full heading is matched first.
                        val str11: String =
                            TextReplacer("Budget Categories, March").replace(
                                str2,

                                "Categorie di bilancio, marzo"
                            )
                        val str12: String = TextReplacer("March").replace(str11, "Marzo")
                        val str4: String =
                            TextReplacer("Budget for this month").replace(
                                str12,

                                "Budget per questo mese"
                            )
                        val str3: String = TextReplacer("Today").replace(str4, "Oggi")
                        val str22: String =
                            TextReplacer("Enter Your Budget Amount").replace(
                                str3,

                                "Inserisci l'importo del budget"
                            )
                        val str10: String = TextReplacer("Limit").replace(str22, "Limite")
                        val str24: String = TextReplacer("Spent").replace(str10, "Speso")
                        val str14: String = TextReplacer("Remaining").replace(str24, "Residuo")
                        // In this locale the currency sign stays in front. For example "$200.00"
                        // becomes "$ 200,00".
                        val str1: String =
                            TextReplacer("\$200.00").replace(str14, "$ 200,00")
                        val str8: String =
                            TextReplacer("\$0.00").replace(str1, "$ 0,00")
                        val str21: String =
                            TextReplacer("\$200.00").replace(str8, "$ 200,00")
                        val str20: String =
                            TextReplacer("Your budget is added successfully").replace(
                                str21,

                                "Il tuo budget è stato aggiunto correttamente"
                            )

                        // Only the output of the whole chain is kept.
                        activity.budgetAddedMessage = str20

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
     * Starts at 2 and only goes up through incrementSecondaryCounter.
     */
    fun getSecondaryCounter(): Int {
        return filterMode
    }

    /**
     * No upper bound is enforced; Int wraps to negative past Int.MAX_VALUE.
     */
    fun incrementPrimaryCounter() {
        budgetTabIndex++
    }

    /**
     * No upper bound is enforced; Int wraps to negative past Int.MAX_VALUE.
     */
    fun incrementSecondaryCounter() {
        filterMode++
    }

    private lateinit var allAccounts: RealmResults<Account>
    private lateinit var allAccountModels: ArrayList<AccountModel>
    private lateinit var selectedAccount: AccountModel
    private lateinit var adapter: AccountSpinnerAdapter
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    // Method to reload account models
    fun reloadAccountModels() {
        // Clear existing account models
        allAccountModels.clear()

        // Re-fetch accounts from Realm
        val realm = RealmHelper.getRealm()
        // The adapter and the selection are rebuilt from this query on every call.
        // allAccountModels, adapter, navController and bottomNavigationItems must already be
        // initialised, or the lateinit access throws.
        allAccounts = realm.where(Account::class.java).findAll()

        // Add "All Accounts" entry first
        val defaultAccount = AccountModel()
        // The id -1 marks the synthetic "All Accounts" entry, which no stored account uses here.
        defaultAccount.id = -1
        defaultAccount.name = getString(R.string.txt_all_accounts)
        defaultAccount.icon = "ic_all_accounts"
        defaultAccount.color = "#4FBEA3"
        defaultAccount.date = Date()

        // The list was just cleared, so this add puts the entry at index 0, ahead of the real
        // accounts.
        allAccountModels.add(defaultAccount)
        if (!allAccountModels.contains(defaultAccount)) {
            allAccountModels.add(0, defaultAccount)
        }

        // Add all other accounts
        for (account in allAccounts) {
            val model = AccountModel()
            model.id = account.id
            // Names follow the language saved under "app_lang"; "en" is used when none has been
            // saved.
            model.name = account.getName(PrefsManager.getInstance(this)
                .getString("app_lang", "en"))
            model.icon = account.icon
            model.color = account.color
            model.date = account.created
            allAccountModels.add(model)
        }

        // Update the adapter
        adapter.notifyDataSetChanged()

        // Update currently selected account if needed
        if (allAccounts.size>0) {
            // Index 0 is always the "All Accounts" entry, so a reload resets the filter to all
            // accounts.
            selectedAccount = allAccountModels[0]
            // Switches to the first bottom tab, whichever destination that item holds.
            navController.navigate(bottomNavigationItems[0].id)
        }
    }

    // Goes back to the home tab when another tab is shown
    override fun onBackPressed() {
        // Back from any other tab returns to home instead of leaving the activity.
        if (selectedModel.id!=R.id.homeFragment) {
            binding.titleText.text = getString(R.string.tab_home)
            binding.backButton.visibility = View.VISIBLE
            // Throws if the bottom navigation has no home item. selectedModel must be updated
            // before navigate below, which reads its id.
            selectedModel = binding.bottomNavigation.getModelById(R.id.homeFragment)!!
            binding.bottomNavigation.show(R.id.homeFragment, true)
            navController.navigate(selectedModel.id)
            // The home tab re-enables the filter button and restores its arrow icon.
            binding.filterButton.isEnabled = true
            binding.filterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)
            binding.homeContent.visibility = View.VISIBLE
        } else {
            // On the home tab, back shows the exit dialog instead of calling super, so back alone
            // never finishes the activity.
            showExitDialog(this)
        }
    }
}
