package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-persisted category. Getters and setters go through the realmGet$/realmSet$ accessors
 * because a managed proxy overrides those to reach the stored row; on an unmanaged instance they
 * only touch the fields.
 */
public class Category extends RealmObject implements com_renralin_appsol_expensemanager_models_CategoryRealmProxyInterface {
    @PrimaryKey
    private int id;
    /**
     * Realm refuses a null name when the object is saved.
     */
    @Required
    private String name;
    private String icon;
    private String iconSmall;
    private boolean primitive;
    private boolean disabled;
    private float budget;
    private boolean isBudgetEnable;
    private boolean isExpense;
    private String icon_dark;
    private String iconSmallDark;

    public Category() {
        // A managed proxy needs its Realm context injected before the id query and the setters
        // below run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The next id is one past the highest stored id: an empty table gives 1, a stored maximum
        // of 7 gives 8. Only saved rows count, so objects built before any of them is saved all
        // receive the same id.
        Number max = RealmSingleton.getRealm().where(Category.class).max("id");
        setId(max == null ? 1 : max.intValue() + 1);
        // New categories start primitive, enabled and with a zero, switched-off budget; isExpense
        // is left at false.
        setPrimitive(true);
        setDisabled(false);
        setBudget(0f);
        setBudgetEnable(false);
    }


    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public String getIconSmall() {
        return realmGet$iconSmall();
    }

    public void setIconSmall(String iconSmall) {
        realmSet$iconSmall(iconSmall);
    }

    public boolean isPrimitive() {
        return realmGet$primitive();
    }

    public void setPrimitive(boolean primitive) {
        realmSet$primitive(primitive);
    }

    public boolean isDisabled() {
        return realmGet$disabled();
    }

    public void setDisabled(boolean disabled) {
        realmSet$disabled(disabled);
    }

    public float getBudget() {
        return realmGet$budget();
    }

    public void setBudget(float budget) {
        realmSet$budget(budget);
    }

    public boolean isBudgetEnable() {
        return realmGet$isBudgetEnable();
    }

    public void setBudgetEnable(boolean budgetEnable) {
        realmSet$isBudgetEnable(budgetEnable);
    }

    public boolean isExpense() {
        return realmGet$isExpense();
    }

    public void setExpense(boolean expense) {
        realmSet$isExpense(expense);
    }

    public String getIcon_dark() {
        return realmGet$icon_dark();
    }

    public void setIcon_dark(String icon_dark) {
        realmSet$icon_dark(icon_dark);
    }

    public String getIconSmallDark() {
        return realmGet$iconSmallDark();
    }

    public void setIconSmallDark(String iconSmallDark) {
        realmSet$iconSmallDark(iconSmallDark);
    }

    @Override
    public float realmGet$budget() {
        return budget;
    }

    @Override
    public boolean realmGet$disabled() {
        return disabled;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$iconSmall() {
        return iconSmall;
    }

    @Override
    public String realmGet$iconSmallDark() {
        return iconSmallDark;
    }

    @Override
    public String realmGet$icon_dark() {
        return icon_dark;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isBudgetEnable() {
        return isBudgetEnable;
    }

    @Override
    public boolean realmGet$isExpense() {
        return isExpense;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$primitive() {
        return primitive;
    }

    @Override
    public void realmSet$budget(float budget) {
        this.budget = budget;
    }

    @Override
    public void realmSet$disabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$iconSmall(String iconSmall) {
        this.iconSmall = iconSmall;
    }

    @Override
    public void realmSet$iconSmallDark(String iconSmallDark) {
        this.iconSmallDark = iconSmallDark;
    }

    @Override
    public void realmSet$icon_dark(String icon_dark) {
        this.icon_dark = icon_dark;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isBudgetEnable(boolean isBudgetEnable) {
        this.isBudgetEnable = isBudgetEnable;
    }

    @Override
    public void realmSet$isExpense(boolean isExpense) {
        this.isExpense = isExpense;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$primitive(boolean primitive) {
        this.primitive = primitive;
    }
}
