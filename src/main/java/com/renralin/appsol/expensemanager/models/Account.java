/*
 * Holds one account row for Realm. Every public getter and setter forwards to a realmGet$ or
 * realmSet$ method, which reads or writes the plain field, so a Realm proxy that overrides those
 * methods routes the same calls to the database. The constructor gives each new object the next
 * free id by querying the stored accounts, so an open Realm from RealmSingleton must exist before
 * any Account is built. getName(lang) maps a language code to a translation column through
 * LANGUAGES. Several getters are second names for the same field.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_AccountRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Arrays;
import java.util.Date;

/**
 * Realm-persisted account of the later screens; each Transaction names one by accountId. The key
 * field is accountId, the name Transaction's account field has too, so one field name finds both.
 * A name has a translation per app language (nameTranslation1 to 10 in the order of LANGUAGES;
 * the eleventh is only stored); an empty translation falls back to name. The screens refuse to
 * delete the default account.
 */
public class Account extends RealmObject implements com_renralin_appsol_expensemanager_models_AccountRealmProxyInterface {
    /**
     * A code's position in this array picks the column: index 0 ("en") reads nameTranslation1 and
     * index 9 ("tr") reads nameTranslation10. getName builds a ten-entry array, so adding a code
     * here also needs an entry there, or the lookup indexes past its end and throws.
     */
    static final String[] LANGUAGES = {"en", "af", "el", "es", "fr", "it", "pl", "pt", "ru", "tr"};
    /**
     * The constructor's max query names this field by the literal "accountId", so renaming the
     * field means changing that string too.
     */
    @PrimaryKey
    private int accountId;
    @Required
    private String name;
    /**
     * Translation columns follow LANGUAGES in the same order; a null or empty value means the
     * language has no translation.
     */
    private String nameTranslation1;
    private String nameTranslation2;
    private String nameTranslation3;
    private String nameTranslation4;
    private String nameTranslation5;
    private String nameTranslation6;
    private String nameTranslation7;
    private String nameTranslation8;
    private String nameTranslation9;
    private String nameTranslation10;
    private String nameTranslation11;
    private String icon;
    private String iconColor;
    private boolean includeInTotal;
    /**
     * Realm queries name it "isDefault" through AppUtils.ACCOUNT_IS_DEFAULT; the Java accessors
     * are isDefault() and setDefault().
     */
    private boolean isDefault;
    private Date createdAt;
    private String note;
    private int type;
    private boolean isDeleted;

    public Account() {
        // True only for a Realm-made subclass, which gets its Realm context attached before
        // anything else runs; a plain new Account skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // One past the highest stored id, or 1 for an empty table, as for the other models.
        Number max = RealmSingleton.getRealm().where(Account.class).max("accountId");
        // With stored ids 1, 4 and 7, max is 7 and the new id is 8. Gaps below the highest id stay
        // unused, but if 7 is deleted the next id becomes 5.
        setId(max == null ? 1 : max.intValue() + 1);
    }

    public int getId() {
        return realmGet$accountId();
    }

    public void setId(int id) {
        realmSet$accountId(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * The result comes from the language's translation, or from the base name when there is no
     * usable translation. For example, "es" is index 3 and reads nameTranslation4.
     */
    public String getName(String lang) {
        String[] translations = {realmGet$nameTranslation1(), realmGet$nameTranslation2(), realmGet$nameTranslation3(),
                realmGet$nameTranslation4(), realmGet$nameTranslation5(), realmGet$nameTranslation6(),
                realmGet$nameTranslation7(), realmGet$nameTranslation8(), realmGet$nameTranslation9(),
                realmGet$nameTranslation10()};
        // indexOf compares with equals, so the code must match exactly: "EN", "en-US", "de" and a
        // null code all give -1.
        int index = Arrays.asList(LANGUAGES).indexOf(lang);
        String translation = index < 0 ? null : translations[index];
        // A missing code, a null translation and an empty translation all end in the base name, so
        // the result is never empty when name is set.
        return translation == null || translation.isEmpty() ? getName() : translation;
    }

    /**
     * Gives the same result as getName(lang), and localizedName below does too; all three go
     * through one lookup.
     */
    public String getLocalizedName(String lang) {
        return getName(lang);
    }

    public String localizedName(String lang) {
        return getName(lang);
    }

    /**
     * There are setters only for the translations, and getName(lang) is the only reader. Setting
     * an empty string makes that language show the base name.
     */
    public void setNameTranslation1(String nameTranslation1) {
        realmSet$nameTranslation1(nameTranslation1);
    }

    public void setNameTranslation2(String nameTranslation2) {
        realmSet$nameTranslation2(nameTranslation2);
    }

    public void setNameTranslation3(String nameTranslation3) {
        realmSet$nameTranslation3(nameTranslation3);
    }

    public void setNameTranslation4(String nameTranslation4) {
        realmSet$nameTranslation4(nameTranslation4);
    }

    public void setNameTranslation5(String nameTranslation5) {
        realmSet$nameTranslation5(nameTranslation5);
    }

    public void setNameTranslation6(String nameTranslation6) {
        realmSet$nameTranslation6(nameTranslation6);
    }

    public void setNameTranslation7(String nameTranslation7) {
        realmSet$nameTranslation7(nameTranslation7);
    }

    public void setNameTranslation8(String nameTranslation8) {
        realmSet$nameTranslation8(nameTranslation8);
    }

    public void setNameTranslation9(String nameTranslation9) {
        realmSet$nameTranslation9(nameTranslation9);
    }

    public void setNameTranslation10(String nameTranslation10) {
        realmSet$nameTranslation10(nameTranslation10);
    }

    public void setNameTranslation11(String nameTranslation11) {
        realmSet$nameTranslation11(nameTranslation11);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    /**
     * This is a second name for getIcon; both read the icon column.
     */
    public String getIconName() {
        return realmGet$icon();
    }

    public String getIconColor() {
        return realmGet$iconColor();
    }

    public void setIconColor(String iconColor) {
        realmSet$iconColor(iconColor);
    }

    /**
     * This reads the same column as getIconColor.
     */
    public String getColor() {
        return realmGet$iconColor();
    }

    public boolean isIncludeInTotal() {
        return realmGet$includeInTotal();
    }

    public void setIncludeInTotal(boolean includeInTotal) {
        realmSet$includeInTotal(includeInTotal);
    }

    public boolean isDefault() {
        return realmGet$isDefault();
    }

    public void setDefault(boolean isDefault) {
        realmSet$isDefault(isDefault);
    }

    /**
     * getCreated and getDate both return createdAt, and setCreatedAt is its only setter.
     */
    public Date getCreated() {
        return realmGet$createdAt();
    }

    public Date getDate() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getNote() {
        return realmGet$note();
    }

    /**
     * These methods access the field directly for an unmanaged object. The public accessors must
     * keep calling them rather than the fields, or a proxy that overrides them would be bypassed.
     */
    @Override
    public int realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nameTranslation1() {
        return nameTranslation1;
    }

    @Override
    public String realmGet$nameTranslation2() {
        return nameTranslation2;
    }

    @Override
    public String realmGet$nameTranslation3() {
        return nameTranslation3;
    }

    @Override
    public String realmGet$nameTranslation4() {
        return nameTranslation4;
    }

    @Override
    public String realmGet$nameTranslation5() {
        return nameTranslation5;
    }

    @Override
    public String realmGet$nameTranslation6() {
        return nameTranslation6;
    }

    @Override
    public String realmGet$nameTranslation7() {
        return nameTranslation7;
    }

    @Override
    public String realmGet$nameTranslation8() {
        return nameTranslation8;
    }

    @Override
    public String realmGet$nameTranslation9() {
        return nameTranslation9;
    }

    @Override
    public String realmGet$nameTranslation10() {
        return nameTranslation10;
    }

    @Override
    public String realmGet$nameTranslation11() {
        return nameTranslation11;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$iconColor() {
        return iconColor;
    }

    @Override
    public boolean realmGet$includeInTotal() {
        return includeInTotal;
    }

    @Override
    public boolean realmGet$isDefault() {
        return isDefault;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    /**
     * type and isDeleted are reached only through these interface methods; this class has no
     * public getter or setter for them.
     */
    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public void realmSet$accountId(int accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nameTranslation1(String nameTranslation1) {
        this.nameTranslation1 = nameTranslation1;
    }

    @Override
    public void realmSet$nameTranslation2(String nameTranslation2) {
        this.nameTranslation2 = nameTranslation2;
    }

    @Override
    public void realmSet$nameTranslation3(String nameTranslation3) {
        this.nameTranslation3 = nameTranslation3;
    }

    @Override
    public void realmSet$nameTranslation4(String nameTranslation4) {
        this.nameTranslation4 = nameTranslation4;
    }

    @Override
    public void realmSet$nameTranslation5(String nameTranslation5) {
        this.nameTranslation5 = nameTranslation5;
    }

    @Override
    public void realmSet$nameTranslation6(String nameTranslation6) {
        this.nameTranslation6 = nameTranslation6;
    }

    @Override
    public void realmSet$nameTranslation7(String nameTranslation7) {
        this.nameTranslation7 = nameTranslation7;
    }

    @Override
    public void realmSet$nameTranslation8(String nameTranslation8) {
        this.nameTranslation8 = nameTranslation8;
    }

    @Override
    public void realmSet$nameTranslation9(String nameTranslation9) {
        this.nameTranslation9 = nameTranslation9;
    }

    @Override
    public void realmSet$nameTranslation10(String nameTranslation10) {
        this.nameTranslation10 = nameTranslation10;
    }

    @Override
    public void realmSet$nameTranslation11(String nameTranslation11) {
        this.nameTranslation11 = nameTranslation11;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$iconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public void realmSet$includeInTotal(boolean includeInTotal) {
        this.includeInTotal = includeInTotal;
    }

    @Override
    public void realmSet$isDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
