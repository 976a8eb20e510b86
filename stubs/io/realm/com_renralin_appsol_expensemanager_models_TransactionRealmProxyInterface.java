// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Transaction (one realmGet$/realmSet$ pair per stored field).
package io.realm;

import java.util.Date;

import com.renralin.appsol.expensemanager.models.Account;
import com.renralin.appsol.expensemanager.models.Category;

/**
 * Besides scalar fields, it exposes Category and Account links alongside their numeric categoryId
 * and accountId, plus two Date values, date and dateTime.
 */
public interface com_renralin_appsol_expensemanager_models_TransactionRealmProxyInterface {
    float realmGet$amount();
    Category realmGet$category();
    int realmGet$categoryId();
    Date realmGet$date();
    int realmGet$day();
    int realmGet$id();
    boolean realmGet$isExpense();
    int realmGet$month();
    String realmGet$note();
    int realmGet$year();
    void realmSet$amount(float amount);
    void realmSet$category(Category category);
    void realmSet$categoryId(int categoryId);
    void realmSet$date(Date date);
    void realmSet$day(int day);
    void realmSet$id(int id);
    void realmSet$isExpense(boolean isExpense);
    void realmSet$month(int month);
    void realmSet$note(String note);
    void realmSet$year(int year);
    int realmGet$accountId();
    Account realmGet$account();
    boolean realmGet$isIncome();
    boolean realmGet$isTransfer();
    Date realmGet$dateTime();
    void realmSet$accountId(int accountId);
    void realmSet$account(Account account);
    void realmSet$isIncome(boolean isIncome);
    void realmSet$isTransfer(boolean isTransfer);
    void realmSet$dateTime(Date dateTime);
}
