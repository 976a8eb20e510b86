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
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.renralin.appsol.expensemanager.view.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The later screens for accounts and categories, opened as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class AccountCategoryScreensTest {
    private val app = ApplicationProvider.getApplicationContext<ExpenseManagerApp>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The icon picker as a user works it: an icon, then a colour from the panel, then OK. */
    private fun pickIconAndColour(form: View, icon: Int): Int {
        form.findViewById<View>(R.id.layoutIcon).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        idle()
        picker.findViewById<RecyclerView>(R.id.rvIcons).findViewHolderForAdapterPosition(icon)!!.itemView.performClick()
        picker.findViewById<View>(R.id.tabColors).performClick()
        idle()
        val colours = picker.findViewById<ColorPickerView>(R.id.colorPicker)
        val now = SystemClock.uptimeMillis()
        colours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, colours.width / 3f, colours.height / 2f, 0))
        picker.findViewById<View>(R.id.btnDone).performClick()
        return colours.selectedColor and 0xFFFFFF
    }

    @Test
    fun accountDetailShowsTheAccountTheAccountsTabOpens() {
        val account = RealmHelper.getRealm().where(Account::class.java).equalTo(AppUtils.ACCOUNT_IS_DEFAULT, true).findFirst()!!
        val food = RealmHelper.getRealm().where(Category::class.java).equalTo(AppUtils.ID, 1).findFirst()!!
        val today = Calendar.getInstance()
        RealmHelper.getRealm().executeTransaction { realm ->
            realm.insert(Transaction().apply {
                amount = 25f; isExpense = true; note = "Lunch"; date = today.time; category = food; categoryId = food.id
                day = today.get(Calendar.DATE); month = today.get(Calendar.MONTH) + 1; year = today.get(Calendar.YEAR)
            })
        }
        val intent = Intent(app, AccountDetailActivity::class.java)
            .putExtra(AppUtils.ACCOUNT_ID_EXTRA, account.id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityScenario.launch<AccountDetailActivity>(intent).use { scenario ->
            scenario.onActivity { screen ->
                idle()
                val root = screen.window.decorView
                assertEquals("Cash", text(root, R.id.accountName))
                assertEquals("-$25", text(root, R.id.balanceText))
                val list = root.findViewById<RecyclerView>(R.id.recyclerView)
                assertEquals(1, list.adapter!!.itemCount)
                // a row's delete, confirmed: the transaction goes and the balance follows
                list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgDelete).performClick()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                idle()
                assertEquals(0, list.adapter!!.itemCount)
                assertEquals("$0", text(root, R.id.balanceText))
            }
        }
    }

    @Test
    fun addAccountSavesTheNameIconAndColourPicked() {
        ActivityScenario.launch(AddNewAccountActivity::class.java).use { scenario ->
            scenario.onActivity { screen ->
                val form = screen.window.decorView
                form.findViewById<EditText>(R.id.edtAccName).setText("Wallet")
                val colour = pickIconAndColour(form, 2)
                form.findViewById<View>(R.id.btnSave).performClick()
                val saved = RealmHelper.getRealm().where(Account::class.java).equalTo(AppUtils.ACCOUNT_IS_DEFAULT, false).findFirst()!!
                assertEquals(listOf("Wallet", "ic_cash_in_hand", String.format("#%06X", colour)), listOf(saved.name, saved.icon, saved.iconColor))
                assertTrue(screen.isFinishing)
            }
        }
    }

    @Test
    fun homeAddsACategoryWithItsHomeSlot() {
        val intent = Intent(app, AddNewCategoryActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("from_home", true).putExtra(AppUtils.IS_INCOME, false)
        ActivityScenario.launch<AddNewCategoryActivity>(intent).use { scenario ->
            scenario.onActivity { screen ->
                val form = screen.window.decorView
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
    }

    @Test
    fun arrangeCategoriesOpensACategoryForEditing() {
        ActivityScenario.launch(ArrangeCategoriesActivity::class.java).use { scenario ->
            scenario.onActivity { screen ->
                idle()
                val found = ArrayList<View>()
                screen.window.decorView.findViewsWithText(found, "Health", View.FIND_VIEWS_WITH_TEXT)
                (found[0].parent as View).performClick()
                ActivityScenario.launch<AddNewCategoryActivity>(shadowOf(screen).nextStartedActivity).use { edit ->
                    edit.onActivity { form ->
                        val root = form.window.decorView
                        assertEquals(listOf("Edit Category", "Health", "Move to others"),
                            listOf(text(root, R.id.txtTitle), text(root, R.id.edtNewCategoryName), text(root, R.id.switchMoveToHome)))
                    }
                }
            }
        }
    }
}
