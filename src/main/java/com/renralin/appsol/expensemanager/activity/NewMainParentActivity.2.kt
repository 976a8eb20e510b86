package com.renralin.appsol.expensemanager.activity

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.Constants
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.renralin.appsol.expensemanager.utils.ReminderUtils
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import databinding.ActivityMainBinding
import io.realm.Realm
import io.realm.RealmResults
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale
import models.Account
import models.AccountModel
import models.Category
import models.Currency
import models.Reminder
import models.Transaction
import x0.i_2

class NewMainParentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: i_2
    private lateinit var bottomNavigationItems: MutableList<MeowBottomNavigation.a_2>
    private lateinit var allAccounts: RealmResults<Account>
    private lateinit var adapter: AccountModel
    private lateinit var activeHelper: CalendarHelper
    private lateinit var balanceLabel: String

    private var selectedPosition: Int = -1
    private var displayMode: Int = 1
    private var filterMode: Int = 2

    private lateinit var activeFiscalPeriod: String
    private var activeFiscalPeriodBudget: String? = null
    private lateinit var budgetAddedMessage: String

    // Reads the add-expense animation asset and swaps its English labels for Russian ones.
    private fun loadExpenseLabels() {

        val builder = StringBuilder()
        var `is`: InputStream? = null
        try {
            `is` = assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The reader is built whether or not the asset opened, so this relies on the asset being
        // present.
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

            // readLine strips line terminators, so the stored text is the asset's lines joined
            // with no separator.
            builder.append(nextLine)

        } while (true)

        try {
            // An empty asset leaves balanceLabel unassigned. Being lateinit, it stays
            // uninitialized until a non-empty read.
            if (!builder.toString().contentEquals("")) {

                // Each rule rewrites every case-sensitive match anywhere in the JSON text, keys
                // included, and each one runs on the result of the one before.
                val tempQty = Regex("Home").replace(builder.toString(), "Дом")
                val tempQty1 = Regex("Groceries").replace(tempQty, "продукты")
                val tempQty2 = Regex("Transportation").replace(tempQty1, "Транспорт")
                val tempQty3 = Regex("Health").replace(tempQty2, "Здоровье")
                val tempQty4 = Regex("Fuel").replace(tempQty3, "Топливо")
                val tempQty5 = Regex("Food").replace(tempQty4, "Еда")
                val tempQty6 = Regex("Train").replace(tempQty5, "Тренироваться")
                val tempQty7 = Regex("Mobile").replace(tempQty6, "Мобильный")
                val tempQty8 = Regex("Shopping").replace(tempQty7, "Шоппинг")
                val tempQty9 = Regex("Bills").replace(tempQty8, "счета")
                val tempQty10 = Regex("Entertainment").replace(tempQty9, "Развлечение")
                val tempQty11 = Regex("Income").replace(tempQty10, "Доход")
                // The three trailing spaces are part of the pattern, so "Expense added
                // successfully" (one space) is left for its own rule below. Matching is
                // case-sensitive, so "EXPENSE" is also untouched.
                val tempQty12 = Regex("Expense   ").replace(tempQty11, "Расход")
                val tempQty13 = Regex("Cash").replace(tempQty12, "Наличные")
                val tempQty14 = Regex("Click on any icon to add").replace(tempQty13, "Нажмите на любой значок, чтобы добавить")
                val tempQty15 = Regex("EXPENSE or INCOME").replace(tempQty14, "РАСХОД или ДОХОД")
                val tempQty16 = Regex("From Account").replace(tempQty15, "Из аккаунта")
                val tempQty17 = Regex("Savings").replace(tempQty16, "Экономия")
                val tempQty18 = Regex("To Category").replace(tempQty17, "В категорию")
                val tempQty19 = Regex("Today").replace(tempQty18, "Сегодня")
                val tempQty20 = Regex("Expense added successfully").replace(tempQty19, "Расход успешно добавлен")
                val tempQty21 = Regex("Select Account").replace(tempQty20, "Выбрать аккаунт")
                val tempQty22 = Regex("Card").replace(tempQty21, "Карта")
                val tempQty23 = Regex("Balance").replace(tempQty22, "Баланс")

                balanceLabel = tempQty23
            }
            fr.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog and button index are unused. The parameters only match the
     * DialogInterface.OnClickListener shape.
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

                val tempQty = Regex("Add Budget").replace(builder.toString(), "Добавить бюджет")
                val tempQty1 = Regex("Non Budgeted Categories").replace(tempQty, "Небюджетные категории")
                val tempQty2 = Regex("Health").replace(tempQty1, "Здоровье")
                val tempQty3 = Regex("Utilities").replace(tempQty2, "Утилиты")
                val tempQty4 = Regex("Mobile").replace(tempQty3, "Мобильный")
                val tempQty5 = Regex("Home").replace(tempQty4, "Дом")
                val tempQty6 = Regex("Transport").replace(tempQty5, "Транспорт")
                val tempQty7 = Regex("Fuel").replace(tempQty6, "Топливо")
                val tempQty8 = Regex("Clothes").replace(tempQty7, "Одежда")
                val tempQty9 = Regex("Set Budget").replace(tempQty8, "Установить бюджет")
                val tempQty10 = Regex("Budget Categories, March").replace(tempQty9, "Категории бюджета, Март")
                // This must follow the longer "Budget Categories, March" rule. If "March" were
                // replaced first, that phrase would no longer match.
                val tempQty11 = Regex("March").replace(tempQty10, "Март")
                val tempQty12 = Regex("Budget for this month").replace(tempQty11, "Бюджет на этот месяц")
                val tempQty13 = Regex("Today").replace(tempQty12, "Сегодня")
                val tempQty14 = Regex("Enter Your Budget Amount").replace(tempQty13, "Введите сумму вашего бюджета")
                val tempQty15 = Regex("Limit").replace(tempQty14, "Ограничение")
                val tempQty16 = Regex("Spent").replace(tempQty15, "Потраченный")
                val tempQty17 = Regex("Remaining").replace(tempQty16, "Оставшийся")
                // Amounts are replaced literally; "$" and "." would otherwise act as regex syntax.
                val tempQty18 = tempQty17.replace("\$200.00", "\$200,00")
                val tempQty19 = tempQty18.replace("\$0.00", "\$0,00")
                val tempQty20 = tempQty19.replace("\$200.00", "\$200,00")
                val tempQty21 = Regex("Your budget is added successfully").replace(tempQty20, "Ваш бюджет успешно добавлен")

                budgetAddedMessage = tempQty21
            }
            fr.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Wipes the user's data, restores the default currency and the monthly fiscal period,
    // then reloads the tab that is currently shown.
    private fun clearAllData(realm: Realm) {

        try {
            RealmHelper.getRealm().delete(Transaction::class.java)

            val accounts = RealmHelper.getRealm().where(Account::class.java)
                .notEqualTo(Constants.COLUMN_ACCOUNT_TYPE, 3).and()
                .equalTo(Constants.COLUMN_IS_DELETED, false).findAll()

            val categories = RealmHelper.getRealm().where(Category::class.java)
                .equalTo(Constants.COLUMN_IS_SUBCATEGORY, false).findAll()

            val currencies = RealmHelper.getRealm().where(Currency::class.java)
                .equalTo(Constants.COLUMN_CURRENCY_DELETED, false).findAll()

            if (accounts != null) {
                for (account in accounts) {
                    account.deleteFromRealm()
                }
            }

            if (categories != null) {
                for (category in categories) {
                    category.deleteFromRealm()
                }
            }

            val allCategories = RealmHelper.getRealm().where(Category::class.java).findAll()
            if (allCategories != null) {
                for (category in allCategories) {
                    // This query has no subcategory filter, so budgets are reset on subcategories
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

            val curs = RealmHelper.getRealm().where(Currency::class.java)
                .equalTo(Constants.COLUMN_CURRENCY_SELECTED, true).findAll()

            // Every selected currency is cleared first, so the flag ends up only on currency id 1,
            // if that row exists.
            try {
                for (cur in curs) {
                    cur.setSelected(false)
                    realm.copyToRealmOrUpdate(cur)
                }
            } catch (e: Exception) {

                e.printStackTrace()
            }


            val cur = RealmHelper.getRealm().where(Currency::class.java)
                .equalTo(Constants.COLUMN_CURRENCY_ID, Integer.parseInt("1")).findFirst()

            if (cur != null) {

                cur.setSelected(true)
                realm.copyToRealmOrUpdate(cur)
            }


            val reminders = RealmHelper.getRealm().where(Reminder::class.java).findAll()
            try {
                for (reminder in reminders) {
                    reminder.deleteFromRealm()

                    // Scheduled reminders are cancelled by id so no alert fires for a reminder
                    // whose data was cleared.
                    ReminderUtils.cancelReminder(this, reminder.getId())
                }
            } catch (e: Exception) {

                e.printStackTrace()
            }

            // The period is reset to monthly and then read back, so activeFiscalPeriod holds the
            // value just written.
            PrefsManager.getInstance(this).putString(Constants.FISCAL_PERIOD, Constants.F_P_MONTH)

            activeFiscalPeriod = PrefsManager.getInstance(this).getString(
                Constants.FISCAL_PERIOD,
                Constants.F_P_MONTH
            )


            // The calendar follows the stored app language and falls back to "en" when none is
            // set.
            activeHelper = CalendarUtils.getLocalizedCalendar(
                activeFiscalPeriod,
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )


            binding.txtPeriod.text = CalendarUtils.getPeriodTitle(
                activeFiscalPeriod,
                activeHelper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
            // The helper is kept on the view's tag. The cast near the end of this method reads it
            // back, so the tag must hold a CalendarHelper.
            binding.txtPeriod.tag = activeHelper


            Toast.makeText(this, getString(R.string.txt_data_cleared), Toast.LENGTH_SHORT).show()

            // The period selector is re-enabled with the normal arrow before the tab check. Only
            // the budget tab then turns it off and switches to the blurred arrow.
            binding.txtPeriod.isEnabled = true
            binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_down_white,
                0
            )


            // The shown tab is found by matching the title text against the tab label strings.
            // Indexes 0 to 4 follow bottomNavigationItems order, and a title matching none of them
            // triggers no navigation.
            val currenctTab = binding.txtTitle.text

            if (currenctTab == getString(R.string.tab_home)) {

                navController.K(bottomNavigationItems.get(0).c())

            } else if (currenctTab == getString(R.string.tab_history)) {

                navController.K(bottomNavigationItems.get(1).c())

            } else if (currenctTab == getString(R.string.tab_analytics)) {

                navController.K(bottomNavigationItems.get(2).c())

            } else if (currenctTab == getString(R.string.tab_budget)) {

                navController.K(bottomNavigationItems.get(3).c())
                binding.txtPeriod.isEnabled = false
                binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )

            } else if (currenctTab == getString(R.string.tab_accounts)) {

                navController.K(bottomNavigationItems.get(4).c())
            }
            // The highlight is refreshed from the helper set above, after the tab has been
            // reloaded.
            var tempValue = binding.txtPeriod.tag as CalendarHelper

            updateFiscalPeriodHighlight(tempValue)

        } catch (e: Exception) {

        }
    }

    /**
     * These live on the companion, so every instance of the activity shares them.
     */
    companion object {
        var tabIndex: Int = 0
        var selectedTab: Int = 0
    }

}
