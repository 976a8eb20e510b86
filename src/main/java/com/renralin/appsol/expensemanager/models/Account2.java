/*
 * Links a category to a home-page slot for Realm, with the same realmGet$/realmSet$ forwarding as
 * Account. Unlike Account, the constructor assigns no id, so callers set the category, its id, the
 * position, the side and the isDefault flag themselves.
 */
package com.renralin.appsol.expensemanager.models;

import io.realm.RealmObject;
import io.realm.com_renralin_appsol_expensemanager_models_Account2RealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-persisted slot of a category on the later screens' home page: one per category, ordered
 * by position within its side (income or expense). isDefault marks the slots shown on home.
 */
public class Account2 extends RealmObject implements com_renralin_appsol_expensemanager_models_Account2RealmProxyInterface {
    /**
     * Queries reach this field as AppUtils.ACCOUNT_CATEGORY_ID, the same string as Transaction's
     * category id field, so one key filters both models.
     */
    private int categoryId;
    /**
     * A Realm link to the category; categoryId is a separate plain int, set alongside it.
     */
    private Category category;
    /**
     * Queries name this field "position" through AppUtils.ACCOUNT_POSITION. The order holds within
     * one side, so sort together with an isIncome filter.
     */
    private int position;
    /**
     * Queries use AppUtils.IS_INCOME, the same "isIncome" string that Category and Transaction
     * queries use.
     */
    private boolean isIncome;
    /**
     * Queries name this field "isDefault" through AppUtils.IS_ENABLED and ACCOUNT_VISIBLE, the
     * same string as Account's flag.
     */
    private boolean isDefault;

    public Account2() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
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

    /**
     * Only the link changes here; call setCategoryId with the category's id as well, or queries on
     * the id miss this slot.
     */
    public void setCategory(Category category) {
        realmSet$category(category);
    }

    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public boolean isIncome() {
        return realmGet$isIncome();
    }

    public void setIncome(boolean isIncome) {
        realmSet$isIncome(isIncome);
    }

    public boolean isDefault() {
        return realmGet$isDefault();
    }

    public void setDefault(boolean isDefault) {
        realmSet$isDefault(isDefault);
    }

    @Override
    public int realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public Category realmGet$category() {
        return category;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public boolean realmGet$isIncome() {
        return isIncome;
    }

    @Override
    public boolean realmGet$isDefault() {
        return isDefault;
    }

    @Override
    public void realmSet$categoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void realmSet$category(Category category) {
        this.category = category;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public void realmSet$isIncome(boolean isIncome) {
        this.isIncome = isIncome;
    }

    @Override
    public void realmSet$isDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
