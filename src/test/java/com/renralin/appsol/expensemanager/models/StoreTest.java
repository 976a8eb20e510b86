/*
 * Builds a version-1 Realm file by hand and checks that restarting the app migrates it to schema
 * version 2. After the restart the old reminders are gone, the category survives with its dark
 * icon filled in, and 23 currencies are present.
 */
package com.renralin.appsol.expensemanager.models;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void versionOneFileIsMigratedWhenTheAppStarts() {
        ExpenseManagerApp app = ApplicationProvider.getApplicationContext();
        // An open instance would keep the old file in use while it is deleted and rebuilt.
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

        // onCreate is called again by hand, so the app's startup opens the version-1 file and runs
        // its migration.
        app.onCreate();
        Realm realm = RealmSingleton.getRealm();
        assertEquals(2, realm.getVersion());
        assertEquals(0, realm.where(Reminder.class).count());
        assertEquals(1, realm.where(Category.class).count());
        assertEquals("health_dark", realm.where(Category.class).findFirst().getIcon_dark());
        assertEquals(23, realm.where(InternationalCurrency.class).count());
    }
}
