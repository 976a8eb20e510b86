/*
 * Robolectric tests that launch the account and category activities with the intents their callers
 * build, work them through their views, then check what landed in the shared Realm. The helpers at
 * the top read and write through RealmHelper's instance, insert transactions directly, and drive
 * the icon picker dialog and colour panel as touches would. Each test expects the app's starting
 * data: a default account named Cash, and named categories with their Account2 slots, which the
 * tests look up by name.
 */
package com.renralin.appsol.expensemanager

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renralin.appsol.expensemanager.activity.AccountDetailActivity
import com.renralin.appsol.expensemanager.activity.AddNewAccountActivity
import com.renralin.appsol.expensemanager.activity.AddNewCategoryActivity
import com.renralin.appsol.expensemanager.activity.ArrangeCategoriesActivity
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.Account2
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.renralin.appsol.expensemanager.view.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The later screens for accounts and categories, opened as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class AccountCategoryScreensTest {
    private val app = ApplicationProvider.getApplicationContext<ExpenseManagerApp>()

    /**
     * Runs every task queued on the main looper, so adapters bind, dialogs settle and posted
     * refreshes finish before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Goes through RealmHelper so that reads use RealmSingleton's shared instance; each call also
     * refreshes RealmHelper.realm.
     */
    private fun realm() = RealmHelper.getRealm()

    /**
     * Throws NoSuchElementException when no category has that name.
     */
    private fun category(name: String) = realm().where(Category::class.java).findAll().first { it.name == name }

    /**
     * The Account2 row that records whether a category is on home and at what position. The !!
     * fails the test when the category has no such row.
     */
    private fun slot(category: Category) = realm().where(Account2::class.java).equalTo(AppUtils.ACCOUNT_CATEGORY_ID, category.id).findFirst()!!

    /**
     * The account flagged default, which the tests expect to be named Cash.
     */
    private fun cash() = realm().where(Account::class.java).equalTo(AppUtils.ACCOUNT_IS_DEFAULT, true).findFirst()!!

    /** An expense stored as the Home dialog stores it, in the given account (the default one when null). */
    private fun expense(amount: Float, category: Category, on: Calendar = Calendar.getInstance(), account: Account? = null) =
        realm().executeTransaction { realm ->
            realm.insert(Transaction().apply {
                // month is stored as 1-12 because Calendar.MONTH counts from 0. Day and year come
                // straight from the calendar, alongside the full date.
                this.amount = amount; isExpense = true; note = ""; date = on.time; this.category = category; categoryId = category.id
                day = on.get(Calendar.DATE); month = on.get(Calendar.MONTH) + 1; year = on.get(Calendar.YEAR)
                // Without an account argument neither account field is set.
                if (account != null) { this.account = account; setAccountId(account.id) }
            })
        }

    /** The intent the arrange pages send to edit a category. */
    private fun editIntent(category: Category, onHome: Boolean) = Intent(app, AddNewCategoryActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from_home", onHome).putExtra(AppUtils.CATEGORY_ID, category.id)
        .putExtra(AppUtils.EXTRA_IS_INCOME, category.isIncome).putExtra(AppUtils.EXTRA_NAME, category.name)
        .putExtra(AppUtils.EXTRA_ICON_NAME, category.iconName).putExtra(AppUtils.EXTRA_ICON_COLOR, category.iconColor)

    /**
     * Launches the detail screen for one account and runs the check inside onActivity on the main
     * thread. use closes the scenario, so each call is a separate screen.
     */
    private fun detail(account: Account, check: (AccountDetailActivity, View) -> Unit) =
        ActivityScenario.launch<AccountDetailActivity>(Intent(app, AccountDetailActivity::class.java)
            .putExtra(AppUtils.ACCOUNT_ID_EXTRA, account.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            .use { it.onActivity { screen -> idle(); check(screen, screen.window.decorView) } }

    /** The icon picker as a user works it: an icon, then a colour from the panel, then OK (or the button given). */
    private fun pickIconAndColour(form: View, icon: Int, button: Int = R.id.btnDone): Int {
        // Opens the picker dialog. It is then the latest dialog shown, which is how the next line
        // finds it.
        form.findViewById<View>(R.id.layoutIcon).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        idle()
        // The icon argument is an adapter position; the idle above makes sure its holder exists.
        picker.findViewById<RecyclerView>(R.id.rvIcons).findViewHolderForAdapterPosition(icon)!!.itemView.performClick()
        picker.findViewById<View>(R.id.tabColors).performClick()
        idle()
        val colours = picker.findViewById<ColorPickerView>(R.id.colorPicker)
        val now = SystemClock.uptimeMillis()
        // Only an ACTION_UP is sent: ColorPickerView picks on any action, so this one event both
        // chooses a colour and clicks. A point a third of the way across and halfway down gives
        // hue 120 at full saturation and value.
        colours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, colours.width / 3f, colours.height / 2f, 0))
        picker.findViewById<View>(button).performClick()
        // The mask drops the alpha byte so that the result matches the "#%06X" text the saved
        // account is compared with.
        return colours.selectedColor and 0xFFFFFF
    }

    @Test
    fun accountDetailShowsTheAccountsTransactionsAndBalanceForTheRangeShown() {
        // Last month's expense falls outside the range shown first, so the first balance counts
        // only the 25.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        expense(25f, category("Food & Drinks"))
        expense(10f, category("Health"), lastMonth)
        detail(cash()) { _, root ->
            assertEquals(listOf("Cash", "-$25"), listOf(text(root, R.id.accountName), text(root, R.id.balanceText)))
            // prevButton moves the range back one month, where only the 10 remains, in one row.
            root.findViewById<View>(R.id.prevButton).performClick()
            idle()
            val list = root.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(listOf("-$10", 1), listOf(text(root, R.id.balanceText), list.adapter!!.itemCount))
            // a row's delete, confirmed: the transaction goes and the balance and list of that month follow
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgDelete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            // An empty range shows $0 with no sign.
            assertEquals(listOf("$0", 0), listOf(text(root, R.id.balanceText), list.adapter!!.itemCount))
        }
    }

    @Test
    fun accountDetailShowsAllTimeWhenPickedAfterAnotherPeriod() {
        // stored at midnight, as the entry sheet and the Home dialog store a day
        fun midnight(months: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, months); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        expense(25f, category("Food & Drinks"), midnight(0))
        expense(10f, category("Health"), midnight(-1))
        detail(cash()) { screen, root ->
            assertEquals("-$25", text(root, R.id.balanceText))
            // The period listener is called directly with a fresh Ref.ObjectRef holder, which its
            // constructor takes, and the account's id.
            AccountDetailActivity.PeriodChangeListener(screen, kotlin.jvm.internal.Ref.ObjectRef(), cash().id).onPeriodSelected("AllTime")
            idle()
            // All time adds both expenses: -25 - 10 = -35, over two rows.
            assertEquals(listOf("-$35", 2), listOf(text(root, R.id.balanceText), root.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount))
            // The period label repeats the range text after a "Period: " prefix.
            assertEquals("Period: " + text(root, R.id.rangeText), text(root, R.id.periodText))
        }
    }

    @Test
    fun deletingAnAccountTakesItsTransactionsButTheDefaultOneIsRefused() {
        // A second, non-default account that gets the 5 expense; the 7 expense goes to the default
        // account.
        val wallet = Account().apply { name = "Wallet"; icon = "ic_wallet"; iconColor = "#4FBEA3" }
        realm().executeTransaction { it.insert(wallet) }
        expense(5f, category("Health"), account = wallet)
        expense(7f, category("Health"))
        detail(cash()) { screen, root ->
            root.findViewById<View>(R.id.deleteButton).performClick()
            // Deleting the default account shows this toast and leaves the screen open.
            assertEquals(app.getString(R.string.txt_unable_to_delete), ShadowToast.getTextOfLatestToast())
            assertFalse(screen.isFinishing)
        }
        detail(wallet) { screen, root ->
            root.findViewById<View>(R.id.deleteButton).performClick()
            // A non-default account is deleted at once, with no confirmation, and the screen
            // closes.
            assertTrue(screen.isFinishing)
        }
        // Only Cash and its 7 remain: the wallet's 5 was deleted along with the wallet.
        assertEquals(listOf("Cash"), realm().where(Account::class.java).findAll().map { it.name })
        assertEquals(listOf(7f), realm().where(Transaction::class.java).findAll().map { it.amount })
    }

    @Test
    fun addAccountSavesTheNameIconAndColourPicked() {
        ActivityScenario.launch(AddNewAccountActivity::class.java).use { scenario ->
            scenario.onActivity { screen ->
                val form = screen.window.decorView
                form.findViewById<EditText>(R.id.edtAccName).setText("Wallet")
                // Icon position 2 is saved under the name ic_cash_in_hand, and the returned colour
                // is compared as uppercase six-digit hex.
                val colour = pickIconAndColour(form, 2)
                form.findViewById<View>(R.id.btnSave).performClick()
                // Looked up as the one account not flagged default.
                val saved = RealmHelper.getRealm().where(Account::class.java).equalTo(AppUtils.ACCOUNT_IS_DEFAULT, false).findFirst()!!
                assertEquals(listOf("Wallet", "ic_cash_in_hand", String.format("#%06X", colour)), listOf(saved.name, saved.icon, saved.iconColor))
                // Saving closes the form.
                assertTrue(screen.isFinishing)
            }
        }
    }

    @Test
    fun anAccountSavedWithABlankNameOpensForEditing() {
        ActivityScenario.launch(AddNewAccountActivity::class.java).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<EditText>(R.id.edtAccName).setText("  ")
                pickIconAndColour(screen.window.decorView, 2)
                screen.findViewById<View>(R.id.btnSave).performClick()
            }
        }
        val blank = realm().where(Account::class.java).findAll().first { it.name.isEmpty() }
        // KEY_ID opens the form for editing that account, under the Edit Account title.
        val intent = Intent(app, AddNewAccountActivity::class.java).putExtra(AppUtils.KEY_ID, blank.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityScenario.launch<AddNewAccountActivity>(intent).use { scenario ->
            scenario.onActivity { screen -> assertEquals("Edit Account", text(screen.window.decorView, R.id.txtTitle)) }
        }
    }

    @Test
    fun cancellingTheIconPickerKeepsTheStoredIconAndColour() {
        // Cancel right after opening, then after tapping an icon and a colour; then Save
        fun cancelPicker(form: View) {
            form.findViewById<View>(R.id.layoutIcon).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
            // The second pass picks an icon and a colour but ends with Cancel instead of OK, so
            // both choices must be dropped.
            pickIconAndColour(form, 3, R.id.btnCancel)
        }
        // Icon and colour as stored before the form opens; the check after saving fetches the
        // account again.
        val cash = cash()
        val stored = listOf(cash.icon, cash.iconColor)
        val intent = Intent(app, AddNewAccountActivity::class.java).putExtra(AppUtils.KEY_ID, cash.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityScenario.launch<AddNewAccountActivity>(intent).use { scenario ->
            scenario.onActivity { screen ->
                cancelPicker(screen.window.decorView)
                // Saving after both cancels must keep the stored values.
                screen.findViewById<View>(R.id.btnSave).performClick()
            }
        }
        assertEquals(stored, listOf(cash().icon, cash().iconColor))
        val health = category("Health")
        val storedCategory = listOf(health.iconName, health.iconColor)
        // The same check on the category form, opened for editing from home; txtAddCategory is its
        // save button.
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(health, true)).use { scenario ->
            scenario.onActivity { screen ->
                cancelPicker(screen.window.decorView)
                screen.findViewById<View>(R.id.txtAddCategory).performClick()
            }
        }
        assertEquals(storedCategory, listOf(category("Health").iconName, category("Health").iconColor))
    }

    @Test
    fun editingAnAccountSavesItUnderItsIdPrefilled() {
        val cash = cash()
        val intent = Intent(app, AddNewAccountActivity::class.java).putExtra(AppUtils.KEY_ID, cash.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityScenario.launch<AddNewAccountActivity>(intent).use { scenario ->
            scenario.onActivity { screen ->
                val name = screen.findViewById<EditText>(R.id.edtAccName)
                // The form opens prefilled with the account's name under the Edit Account title.
                assertEquals(listOf("Edit Account", "Cash"), listOf(text(screen.window.decorView, R.id.txtTitle), name.text.toString()))
                name.setText("Purse")
                screen.findViewById<View>(R.id.btnSave).performClick()
            }
        }
        val saved = realm().where(Account::class.java).findAll()
        // Still one account, with the same id, now named Purse: editing updated it in place rather
        // than adding a new one.
        assertEquals(listOf(cash.id to "Purse"), saved.map { it.id to it.name })
        // Renaming keeps the account's default flag.
        assertTrue(saved[0].isDefault)
    }

    @Test
    fun homeAddsACategoryWithItsHomeSlot() {
        val intent = Intent(app, AddNewCategoryActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("from_home", true).putExtra(AppUtils.IS_INCOME, false)
        ActivityScenario.launch<AddNewCategoryActivity>(intent).use { scenario ->
            scenario.onActivity { screen ->
                val form = screen.window.decorView
                // The edit options stay hidden when adding.
                assertEquals(View.INVISIBLE, form.findViewById<View>(R.id.layoutEditOptions).visibility)
                form.findViewById<EditText>(R.id.edtNewCategoryName).setText("Books")
                pickIconAndColour(form, 0)
                form.findViewById<View>(R.id.txtAddCategory).performClick()
                val category = RealmHelper.getRealm().where(Category::class.java).findAll().first { it.name == "Books" }
                val slot = RealmHelper.getRealm().where(Account2::class.java).equalTo(AppUtils.ACCOUNT_CATEGORY_ID, category.id).findFirst()!!
                // six expense categories are on home (positions 0-5): the new one comes after them
                assertEquals(listOf(false, true, 6), listOf(category.isIncome, slot.isDefault, slot.position))
            }
        }
        // with no income category on home, a new one takes the first place there
        realm().executeTransaction { realm().where(Account2::class.java).equalTo(AppUtils.ACCOUNT_IS_INCOME, true).findAll().forEach { it.isDefault = false } }
        // Intent(intent) copies the first intent, so only the income flag changes.
        ActivityScenario.launch<AddNewCategoryActivity>(Intent(intent).putExtra(AppUtils.IS_INCOME, true)).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<EditText>(R.id.edtNewCategoryName).setText("Tips")
                pickIconAndColour(screen.window.decorView, 0)
                screen.findViewById<View>(R.id.txtAddCategory).performClick()
            }
        }
        val tips = category("Tips")
        // The new income category is on home at position 0.
        assertEquals(listOf(true, true, 0), listOf(tips.isIncome, slot(tips).isDefault, slot(tips).position))
    }

    @Test
    fun editRenamesACategoryAndMovesItOffHome() {
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(category("Health"), true)).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<EditText>(R.id.edtNewCategoryName).setText("Care")
                // Health was opened from home, so the switch takes it off home; the rename is
                // saved in the same step.
                screen.findViewById<View>(R.id.switchMoveToHome).performClick()
                screen.findViewById<View>(R.id.txtAddCategory).performClick()
            }
        }
        assertFalse(slot(category("Care")).isDefault)
        // PrefsManager writes through PreferenceUtils' shared instance, so any reader of that
        // settings file sees Spanish as the language.
        PrefsManager.getInstance(app).putString("app_lang", "es") // a seeded category has no Spanish name of its own
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(category("Leisure"), true)).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<EditText>(R.id.edtNewCategoryName).setText("Ocio")
                screen.findViewById<View>(R.id.txtAddCategory).performClick()
            }
        }
        // The category is found under the new name, and its Spanish name holds the typed text.
        assertEquals("Ocio", category("Ocio").nameEs)
    }

    @Test
    fun aCategoryMovedToHomeIsOneInUseThatTheEntryDialogAndBudgetList() {
        // noName is a managed object on this thread, so after the save it reads the updated values
        // without a new query.
        val noName = category("No Name")
        // Opened as the off-home list opens it; the switch moves it to home, and then the form
        // saves.
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(noName, false)).use { scenario ->
            scenario.onActivity { screen -> listOf(R.id.switchMoveToHome, R.id.txtAddCategory).forEach { screen.findViewById<View>(it).performClick() } }
        }
        // the dialog and the budget tab list the categories in use (AppUtils.IS_ACTIVE)
        assertEquals(listOf(true, true), listOf(slot(noName).isDefault, noName.isPrimitive))
    }

    @Test
    fun aFullHomeTakesNoNewCategoryAndSwapsOneMovedToIt() {
        // Every expense slot, ordered by position. The results are live, and only flags change
        // below, so the indices still hold afterwards.
        val slots = realm().where(Account2::class.java).equalTo(AppUtils.ACCOUNT_IS_INCOME, false).sort(AppUtils.ACCOUNT_POSITION).findAll()
        // The first ten slots by position go on home, which the form then treats as full; the
        // eleventh stays off home.
        realm().executeTransaction { slots.take(10).forEach { it.isDefault = true } }
        // The category of the eleventh slot, which is off home.
        val other = slots[10].category
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(other, false)).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<View>(R.id.switchMoveToHome).performClick()
                idle()
                // home is full: the category to replace is picked
                val picker = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.rvCategories)
                // The second entry of the replacement list. The check below shows it is Health:
                // Health leaves home and the moved category takes its position.
                picker.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
                screen.findViewById<View>(R.id.txtAddCategory).performClick()
            }
        }
        val health = category("Health")
        assertEquals(listOf(false, true, slot(health).position), listOf(slot(health).isDefault, slot(other).isDefault, slot(other).position))
        // A category added from home while home is full is saved off home.
        ActivityScenario.launch<AddNewCategoryActivity>(Intent(app, AddNewCategoryActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from_home", true).putExtra(AppUtils.IS_INCOME, false)).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<EditText>(R.id.edtNewCategoryName).setText("Books")
                pickIconAndColour(screen.window.decorView, 0)
                screen.findViewById<View>(R.id.txtAddCategory).performClick()
            }
        }
        assertFalse(slot(category("Books")).isDefault)
    }

    @Test
    fun deletingACategoryTakesItsSlotAndTransactionsButNotTheLastOnHome() {
        val health = category("Health")
        // The id is read first, because the managed Category can no longer be read once it is
        // deleted.
        val id = health.id
        expense(12f, health)
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(health, true)).use { scenario ->
            scenario.onActivity { screen ->
                screen.findViewById<View>(R.id.imgDelete).performClick()
                // btnOK confirms the delete in the app's own dialog.
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOK).performClick()
                assertTrue(screen.isFinishing)
            }
        }
        // The category, its slot and its transactions are all gone.
        assertNull(realm().where(Category::class.java).equalTo(AppUtils.ID, id).findFirst())
        assertEquals(0, realm().where(Account2::class.java).equalTo(AppUtils.ACCOUNT_CATEGORY_ID, id).count())
        assertEquals(0, realm().where(Transaction::class.java).equalTo(AppUtils.TRANSACTION_CATEGORY_ID, id).count())
        // Taking Saving off home leaves Salary as the only income category there, so Salary's
        // delete button and move switch are disabled.
        realm().executeTransaction { slot(category("Saving")).isDefault = false }
        ActivityScenario.launch<AddNewCategoryActivity>(editIntent(category("Salary"), true)).use { scenario ->
            scenario.onActivity { screen ->
                assertEquals(listOf(false, false), listOf(screen.findViewById<View>(R.id.imgDelete).isEnabled, screen.findViewById<View>(R.id.switchMoveToHome).isEnabled))
            }
        }
    }

    @Test
    fun arrangeCategoriesOpensACategoryForEditing() {
        ActivityScenario.launch(ArrangeCategoriesActivity::class.java).use { scenario ->
            scenario.onActivity { screen ->
                idle()
                val found = ArrayList<View>()
                // After switching to the second tab, Salary appears exactly once in the whole
                // window.
                screen.findViewById<View>(R.id.secondTabButton).performClick()
                screen.window.decorView.findViewsWithText(found, "Salary", View.FIND_VIEWS_WITH_TEXT)
                assertEquals(1, found.size)
                screen.findViewById<View>(R.id.helpButton).performClick()
                assertEquals("How to arrange categories", text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.txt_demo))
                // findViewsWithText appends to the list, so the list is cleared before the next
                // search.
                found.clear()
                // The row is the text's parent; clicking it starts the edit form.
                screen.window.decorView.findViewsWithText(found, "Health", View.FIND_VIEWS_WITH_TEXT)
                (found[0].parent as View).performClick()
                // The intent the arrange screen started is taken from it and launched, as the
                // system would launch it.
                ActivityScenario.launch<AddNewCategoryActivity>(shadowOf(screen).nextStartedActivity).use { edit ->
                    edit.onActivity { form ->
                        val root = form.window.decorView
                        // Health is on home, so the switch offers to move it to others.
                        assertEquals(listOf("Edit Category", "Health", "Move to others"),
                            listOf(text(root, R.id.txtTitle), text(root, R.id.edtNewCategoryName), text(root, R.id.switchMoveToHome)))
                    }
                }
            }
        }
    }
}
