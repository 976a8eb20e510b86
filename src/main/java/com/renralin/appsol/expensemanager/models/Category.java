/*
 * Defines the stored category record: a primary-key id, a base name with optional per-language
 * names, icon strings for light and dark themes, a budget amount with an on/off flag, and expense,
 * income, hidden, custom and synced flags. The constructor numbers each new object one past the
 * highest stored id and sets its defaults, reading the shared realm from RealmSingleton. Public
 * getters and setters reach the fields only through the realmGet$/realmSet$ accessors, and several
 * aliases map onto the same fields. The expense and income setters each write both flags so the
 * two stay opposite.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Arrays;

public class Category extends RealmObject implements com_renralin_appsol_expensemanager_models_CategoryRealmProxyInterface {
    /**
     * Primary key chosen by the constructor from the highest stored id, so each new category must
     * be stored before the next one is constructed, or both receive the same id.
     */
    @PrimaryKey
    private int id;
    @Required
    private String name;
    private String icon;
    private String iconSmall;
    private boolean primitive;
    private boolean disabled;
    private float budget;
    private boolean isBudgetEnable;
    /**
     * Left false by the constructor, as is isIncome, so a new category counts as neither expense
     * nor income until setExpense or setIncome runs.
     */
    private boolean isExpense;
    private String icon_dark;
    private String iconSmallDark;
    // Fields of the later screens: a name per app language, the icon colour, the income side
    // (kept opposite to isExpense by both setters), and flags they set or query.
    private String nameEn;
    private String nameAf;
    private String nameEl;
    private String nameEs;
    private String nameFr;
    private String nameIt;
    private String namePl;
    private String namePt;
    private String nameRu;
    private String nameTr;
    private String iconColor;
    private boolean isIncome;
    private boolean isCustom;
    private boolean isSynced;
    private boolean isSubcategory;

    /**
     * Example: stored ids 1 to 7 make max return 7, so the new category gets id 8; on an empty
     * table max is null and the id is 1. Every construction queries the realm from RealmSingleton,
     * which must be usable on the calling thread.
     */
    public Category() {
        // A managed Realm proxy needs its object context injected before the setters below write
        // through it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Number max = RealmSingleton.getRealm().where(Category.class).max("id");
        setId(max == null ? 1 : max.intValue() + 1);
        // Defaults: primitive on, not disabled, and a zero budget that is switched off.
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

    /**
     * Writes both flags so that after this call exactly one of isExpense and isIncome is true;
     * setExpense(false) makes the category income.
     */
    public void setExpense(boolean expense) {
        realmSet$isExpense(expense);
        realmSet$isIncome(!expense);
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

    // The later screens' names: iconName is icon, color is iconColor, limit and budgetAmount are
    // budget, budgeted is isBudgetEnable, hidden is disabled and type is isExpense. A language's
    // name reads as the name when that language has none (the seeded categories).

    public String getName(String lang) {
        // This order must match Account.LANGUAGES, because the index found there picks the slot:
        // position 1 of that list must be af for getName("af") to return nameAf.
        String[] names = {realmGet$nameEn(), realmGet$nameAf(), realmGet$nameEl(), realmGet$nameEs(), realmGet$nameFr(),
                realmGet$nameIt(), realmGet$namePl(), realmGet$namePt(), realmGet$nameRu(), realmGet$nameTr()};
        // indexOf returns -1 for a language code that is not in the list.
        int index = Arrays.asList(Account.LANGUAGES).indexOf(lang);
        // An unknown language leaves name null, which falls through to the base name below.
        String name = index < 0 ? null : names[index];
        // Null and empty both count as unset. Example: nameFr stored as "" makes getName("fr")
        // return getName(), the base name.
        return name == null || name.isEmpty() ? getName() : name;
    }

    /**
     * Another name for getName(lang), with the same fallback.
     */
    public String getLocalizedName(String lang) {
        return getName(lang);
    }

    /**
     * Unlike its setter, this goes through getName(lang), so it returns the base name when nameEn
     * is null or empty; setNameEn(null) followed by getNameEn() gives getName(). Each language
     * getter below works the same way, so none of them returns a null or empty stored value.
     */
    public String getNameEn() {
        return getName("en");
    }

    /**
     * Stores the value as given, empty or null included; the fallback happens only on reading.
     */
    public void setNameEn(String nameEn) {
        realmSet$nameEn(nameEn);
    }

    public String getNameAf() {
        return getName("af");
    }

    public void setNameAf(String nameAf) {
        realmSet$nameAf(nameAf);
    }

    public String getNameEl() {
        return getName("el");
    }

    public void setNameEl(String nameEl) {
        realmSet$nameEl(nameEl);
    }

    public String getNameEs() {
        return getName("es");
    }

    public void setNameEs(String nameEs) {
        realmSet$nameEs(nameEs);
    }

    public String getNameFr() {
        return getName("fr");
    }

    public void setNameFr(String nameFr) {
        realmSet$nameFr(nameFr);
    }

    public String getNameIt() {
        return getName("it");
    }

    public void setNameIt(String nameIt) {
        realmSet$nameIt(nameIt);
    }

    public String getNamePl() {
        return getName("pl");
    }

    public void setNamePl(String namePl) {
        realmSet$namePl(namePl);
    }

    public String getNamePt() {
        return getName("pt");
    }

    public void setNamePt(String namePt) {
        realmSet$namePt(namePt);
    }

    public String getNameRu() {
        return getName("ru");
    }

    public void setNameRu(String nameRu) {
        realmSet$nameRu(nameRu);
    }

    public String getNameTr() {
        return getName("tr");
    }

    public void setNameTr(String nameTr) {
        realmSet$nameTr(nameTr);
    }

    public String getIconName() {
        return realmGet$icon();
    }

    public void setIconName(String iconName) {
        realmSet$icon(iconName);
    }

    public String getIconColor() {
        return realmGet$iconColor();
    }

    public void setIconColor(String iconColor) {
        realmSet$iconColor(iconColor);
    }

    /**
     * Reads the same field as getIconColor; setIconColor is the public setter that changes it.
     */
    public String getColor() {
        return realmGet$iconColor();
    }

    public boolean isIncome() {
        return realmGet$isIncome();
    }

    /**
     * Mirror of setExpense: setIncome(true) stores isIncome true and isExpense false, keeping the
     * pair opposite.
     */
    public void setIncome(boolean income) {
        realmSet$isIncome(income);
        realmSet$isExpense(!income);
    }

    public boolean isCustom() {
        return realmGet$isCustom();
    }

    public void setCustom(boolean custom) {
        realmSet$isCustom(custom);
    }

    public boolean isSynced() {
        return realmGet$isSynced();
    }

    public void setSynced(boolean synced) {
        realmSet$isSynced(synced);
    }

    public boolean isHidden() {
        return realmGet$disabled();
    }

    public void setHidden(boolean hidden) {
        realmSet$disabled(hidden);
    }

    /**
     * Has no setter of its own; setBudget and setBudgetAmount change what it returns.
     */
    public float getLimit() {
        return realmGet$budget();
    }

    public float getBudgetAmount() {
        return realmGet$budget();
    }

    public void setBudgetAmount(float budgetAmount) {
        realmSet$budget(budgetAmount);
    }

    public boolean isBudgeted() {
        return realmGet$isBudgetEnable();
    }

    public void setBudgeted(boolean budgeted) {
        realmSet$isBudgetEnable(budgeted);
    }

    /**
     * Returns true for an expense category; false covers income and also a new category whose
     * flags were never set.
     */
    public boolean getType() {
        return realmGet$isExpense();
    }

    /**
     * The public getters and setters reach each field only through these realmGet$ and realmSet$
     * accessors, so a Realm proxy that overrides them reads and writes the stored row; the plain
     * fields are used directly only for an unmanaged object.
     */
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

    /**
     * Writes only isExpense; setExpense calls this and then realmSet$isIncome to keep both flags
     * in step.
     */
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

    /**
     * Raw per-language values, null when unset; getName(lang) gathers all ten of these into its
     * array.
     */
    @Override
    public String realmGet$nameEn() {
        return nameEn;
    }

    @Override
    public String realmGet$nameAf() {
        return nameAf;
    }

    @Override
    public String realmGet$nameEl() {
        return nameEl;
    }

    @Override
    public String realmGet$nameEs() {
        return nameEs;
    }

    @Override
    public String realmGet$nameFr() {
        return nameFr;
    }

    @Override
    public String realmGet$nameIt() {
        return nameIt;
    }

    @Override
    public String realmGet$namePl() {
        return namePl;
    }

    @Override
    public String realmGet$namePt() {
        return namePt;
    }

    @Override
    public String realmGet$nameRu() {
        return nameRu;
    }

    @Override
    public String realmGet$nameTr() {
        return nameTr;
    }

    @Override
    public String realmGet$iconColor() {
        return iconColor;
    }

    @Override
    public boolean realmGet$isIncome() {
        return isIncome;
    }

    @Override
    public boolean realmGet$isCustom() {
        return isCustom;
    }

    @Override
    public boolean realmGet$isSynced() {
        return isSynced;
    }

    @Override
    public boolean realmGet$isSubcategory() {
        return isSubcategory;
    }

    /**
     * Used by the public setNameXx methods, which store values without any fallback.
     */
    @Override
    public void realmSet$nameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    @Override
    public void realmSet$nameAf(String nameAf) {
        this.nameAf = nameAf;
    }

    @Override
    public void realmSet$nameEl(String nameEl) {
        this.nameEl = nameEl;
    }

    @Override
    public void realmSet$nameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    @Override
    public void realmSet$nameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    @Override
    public void realmSet$nameIt(String nameIt) {
        this.nameIt = nameIt;
    }

    @Override
    public void realmSet$namePl(String namePl) {
        this.namePl = namePl;
    }

    @Override
    public void realmSet$namePt(String namePt) {
        this.namePt = namePt;
    }

    @Override
    public void realmSet$nameRu(String nameRu) {
        this.nameRu = nameRu;
    }

    @Override
    public void realmSet$nameTr(String nameTr) {
        this.nameTr = nameTr;
    }

    @Override
    public void realmSet$iconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * Writes only isIncome; unlike setIncome it leaves isExpense unchanged, so code calling it
     * directly must keep the pair opposite itself.
     */
    @Override
    public void realmSet$isIncome(boolean isIncome) {
        this.isIncome = isIncome;
    }

    @Override
    public void realmSet$isCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    @Override
    public void realmSet$isSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    @Override
    public void realmSet$isSubcategory(boolean isSubcategory) {
        this.isSubcategory = isSubcategory;
    }
}
