/*
 * Stores one money entry: an amount, a category given both as a linked Category and a categoryId,
 * a date with its day, month and year held separately, a required note and the expense flag. The
 * constructor numbers each new entry one past the stored maximum id and links it to the account
 * marked isDefault, if one exists. The day, month and year fields and categoryId are written by
 * their own setters, apart from date and category, so callers keep each pair consistent
 * themselves. setExpense keeps isIncome as its opposite.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_TransactionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Transaction extends RealmObject
        implements com_renralin_appsol_expensemanager_models_TransactionRealmProxyInterface {

    @PrimaryKey
    private int id;
    private float amount;
    /**
     * Held beside the category link; setCategoryId and setCategory are independent, so changing
     * the category takes both calls to keep them matching.
     */
    private int categoryId;
    private Category category;
    @Required
    private Date date;
    /**
     * Separate copies of parts of date; setDate does not update them.
     */
    private int day;
    private int month;
    private int year;
    @Required
    private String note;
    /**
     * Left false by the constructor, as is isIncome, so a new entry counts as neither until
     * setExpense runs.
     */
    private boolean isExpense;
    /**
     * Fields of the later screens: the account (a link and its accountId, set together), the
     * income side (kept opposite to isExpense by setExpense), a transfer flag and a time stamp.
     */
    private int accountId;
    private Account account;
    private boolean isIncome;
    private boolean isTransfer;
    private Date dateTime;

    /**
     * Each construction runs two queries on the shared realm: one for the highest id and one for
     * the default account.
     */
    public Transaction() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Example: a stored maximum of 41 gives id 42, and an empty table gives 1. Each new entry
        // must be stored before the next is constructed, or both get the same id.
        Number max = RealmSingleton.getRealm().where(Transaction.class).max("id");
        setId(max == null ? 1 : max.intValue() + 1);
        // An entry starts in the default account, so those of the first version have one too.
        Account account = RealmSingleton.getRealm().where(Account.class).equalTo("isDefault", true).findFirst();
        // With no default account the link stays null and accountId stays 0.
        if (account != null) {
            // Link and id are set together so that both name the same account.
            setAccount(account);
            setAccountId(account.getId());
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public float getAmount() {
        return realmGet$amount();
    }

    public void setAmount(float amount) {
        realmSet$amount(amount);
    }

    public int getCategoryId() {
        return realmGet$categoryId();
    }

    public void setCategoryId(int categoryId) {
        realmSet$categoryId(categoryId);
    }

    public Category getCategory() {
        return realmGet$category();
    }

    public void setCategory(Category category) {
        realmSet$category(category);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public int getDay() {
        return realmGet$day();
    }

    public void setDay(int day) {
        realmSet$day(day);
    }

    public int getMonth() {
        return realmGet$month();
    }

    public void setMonth(int month) {
        realmSet$month(month);
    }

    public int getYear() {
        return realmGet$year();
    }

    public void setYear(int year) {
        realmSet$year(year);
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public boolean isExpense() {
        return realmGet$isExpense();
    }

    /**
     * setExpense(false) makes isIncome true and setExpense(true) makes it false; isTransfer is
     * left unchanged.
     */
    public void setExpense(boolean expense) {
        realmSet$isExpense(expense);
        realmSet$isIncome(!expense);
    }

    /**
     * Independent of setAccount; a caller changing the account must call both, as the constructor
     * does.
     */
    public void setAccountId(int accountId) {
        realmSet$accountId(accountId);
    }

    public Account getAccount() {
        return realmGet$account();
    }

    public void setAccount(Account account) {
        realmSet$account(account);
    }

    public boolean isIncome() {
        return realmGet$isIncome();
    }

    public boolean isTransfer() {
        return realmGet$isTransfer();
    }

    public Date getDateTime() {
        return realmGet$dateTime();
    }

    /**
     * Public getters and setters reach each field only through these accessors, so a Realm proxy
     * that overrides them reads and writes the stored row instead of the plain field.
     */
    @Override
    public float realmGet$amount() {
        return amount;
    }

    @Override
    public Category realmGet$category() {
        return category;
    }

    @Override
    public int realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isExpense() {
        return isExpense;
    }

    @Override
    public int realmGet$month() {
        return month;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public void realmSet$amount(float amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$category(Category category) {
        this.category = category;
    }

    @Override
    public void realmSet$categoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$day(int day) {
        this.day = day;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isExpense(boolean isExpense) {
        this.isExpense = isExpense;
    }

    @Override
    public void realmSet$month(int month) {
        this.month = month;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public void realmSet$year(int year) {
        this.year = year;
    }

    @Override
    public int realmGet$accountId() {
        return accountId;
    }

    @Override
    public Account realmGet$account() {
        return account;
    }

    @Override
    public boolean realmGet$isIncome() {
        return isIncome;
    }

    @Override
    public boolean realmGet$isTransfer() {
        return isTransfer;
    }

    @Override
    public Date realmGet$dateTime() {
        return dateTime;
    }

    @Override
    public void realmSet$accountId(int accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$account(Account account) {
        this.account = account;
    }

    @Override
    public void realmSet$isIncome(boolean isIncome) {
        this.isIncome = isIncome;
    }

    @Override
    public void realmSet$isTransfer(boolean isTransfer) {
        this.isTransfer = isTransfer;
    }

    @Override
    public void realmSet$dateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
}
