package com.renralin.appsol.expensemanager.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static final long DAY = 24 * 3600 * 1000L;

    private static Transaction save(float amount, int categoryId, long date, int day, boolean isExpense) {
        Transaction transaction = new Transaction();
        transaction.setAmount(amount);
        transaction.setCategoryId(categoryId);
        transaction.setDate(new Date(date));
        transaction.setDay(day);
        transaction.setMonth(3);
        transaction.setYear(2024);
        transaction.setNote("");
        transaction.setExpense(isExpense);
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(transaction));
        return transaction;
    }

    @Test
    public void newTransactionTakesNextIdAndInsertOrUpdateReplacesByKey() {
        assertEquals(1, save(5f, 1, 0, 1, true).getId());
        assertEquals(2, new Transaction().getId());
        Transaction edited = new Transaction();
        edited.setId(1);
        edited.setDate(new Date());
        edited.setNote("edited");
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(edited));
        assertEquals(1, RealmSingleton.getRealm().where(Transaction.class).count());
        assertEquals("edited", RealmSingleton.getRealm().where(Transaction.class).findFirst().getNote());
    }

    @Test
    public void queriesOfThePeriodScreens() {
        save(10f, 1, 2 * DAY, 2, true);
        save(30f, 2, 3 * DAY, 3, true);
        save(5f, 1, 4 * DAY, 4, true);
        save(99f, 1, 3 * DAY, 3, false);
        Realm realm = RealmSingleton.getRealm();
        // a day: Home, History and Budget match it by day, month and year
        assertEquals(1, realm.where(Transaction.class).equalTo("isExpense", true).and()
                .equalTo("day", 3).equalTo("month", 3).equalTo("year", 2024).count());
        // a range, both ends in: one row per category, largest amount first, then by date
        RealmResults<Transaction> perCategory = realm.where(Transaction.class).equalTo("isExpense", true).and()
                .between("date", new Date(2 * DAY), new Date(4 * DAY)).distinct("categoryId")
                .sort("amount", Sort.DESCENDING).findAll();
        assertEquals(2, perCategory.size());
        assertEquals(30f, perCategory.get(0).getAmount(), 0);
        assertEquals(2 * DAY, perCategory.sort("date").get(0).getDate().getTime());
        assertEquals(15f, realm.where(Transaction.class).equalTo("isExpense", true).and()
                .equalTo("categoryId", 1).sum("amount").floatValue(), 0);
        assertEquals(4 * DAY, realm.where(Transaction.class).sort("date", Sort.DESCENDING).findFirst()
                .getDate().getTime());
        // results are live
        save(1f, 3, 3 * DAY, 3, true);
        assertEquals(3, perCategory.size());
    }

    @Test
    public void dataSurvivesClosingAndReopening() {
        Category category = new Category();
        category.setName("Food");
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(category));
        Transaction transaction = new Transaction();
        transaction.setCategory(category);
        transaction.setDate(new Date(DAY));
        transaction.setNote("lunch");
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(transaction));
        RealmSingleton.getRealm().close();

        Realm reopened = RealmSingleton.getRealm();
        Transaction read = reopened.where(Transaction.class).findFirst();
        assertEquals("lunch", read.getNote());
        assertEquals(DAY, read.getDate().getTime());
        assertSame(reopened.where(Category.class).equalTo("id", category.getId()).findFirst(), read.getCategory());
        assertEquals("Food", read.getCategory().getName());
    }

    @Test
    public void versionOneFileIsMigratedWhenTheAppStarts() {
        ExpenseManagerApp app = ApplicationProvider.getApplicationContext();
        RealmSingleton.getRealm().close();
        new File(app.getFilesDir(), "expense_manager.realm").delete();
        // a version-1 store: a category without dark icons and a reminder of the old model
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("expense_manager.realm").schemaVersion(1).build());
        Category category = new Category();
        category.setName("Health");
        category.setIcon("ic_health");
        Reminder reminder = new Reminder();
        RealmSingleton.getRealm().executeTransaction(realm -> {
            realm.insertOrUpdate(category);
            realm.insertOrUpdate(reminder);
        });
        RealmSingleton.getRealm().close();

        app.onCreate();
        Realm realm = RealmSingleton.getRealm();
        assertEquals(2, realm.getVersion());
        assertEquals(0, realm.where(Reminder.class).count());
        assertEquals(1, realm.where(Category.class).count());
        assertEquals("health_dark", realm.where(Category.class).findFirst().getIcon_dark());
        assertEquals(23, realm.where(InternationalCurrency.class).count());
    }
}
