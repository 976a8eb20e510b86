// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Category (one realmGet$/realmSet$ pair per stored field).
package io.realm;

/**
 * Declares budget settings, four icon strings plus iconColor, the plain name and ten per-language
 * name strings, and flags such as isExpense, isIncome and isSubcategory; it holds only signatures,
 * so implementers keep the values.
 */
public interface com_renralin_appsol_expensemanager_models_CategoryRealmProxyInterface {
    float realmGet$budget();
    boolean realmGet$disabled();
    String realmGet$icon();
    String realmGet$iconSmall();
    String realmGet$iconSmallDark();
    String realmGet$icon_dark();
    int realmGet$id();
    boolean realmGet$isBudgetEnable();
    boolean realmGet$isExpense();
    String realmGet$name();
    boolean realmGet$primitive();
    void realmSet$budget(float budget);
    void realmSet$disabled(boolean disabled);
    void realmSet$icon(String icon);
    void realmSet$iconSmall(String iconSmall);
    void realmSet$iconSmallDark(String iconSmallDark);
    void realmSet$icon_dark(String icon_dark);
    void realmSet$id(int id);
    void realmSet$isBudgetEnable(boolean isBudgetEnable);
    void realmSet$isExpense(boolean isExpense);
    void realmSet$name(String name);
    void realmSet$primitive(boolean primitive);
    String realmGet$nameEn();
    String realmGet$nameAf();
    String realmGet$nameEl();
    String realmGet$nameEs();
    String realmGet$nameFr();
    String realmGet$nameIt();
    String realmGet$namePl();
    String realmGet$namePt();
    String realmGet$nameRu();
    String realmGet$nameTr();
    String realmGet$iconColor();
    boolean realmGet$isIncome();
    boolean realmGet$isCustom();
    boolean realmGet$isSynced();
    boolean realmGet$isSubcategory();
    void realmSet$nameEn(String nameEn);
    void realmSet$nameAf(String nameAf);
    void realmSet$nameEl(String nameEl);
    void realmSet$nameEs(String nameEs);
    void realmSet$nameFr(String nameFr);
    void realmSet$nameIt(String nameIt);
    void realmSet$namePl(String namePl);
    void realmSet$namePt(String namePt);
    void realmSet$nameRu(String nameRu);
    void realmSet$nameTr(String nameTr);
    void realmSet$iconColor(String iconColor);
    void realmSet$isIncome(boolean isIncome);
    void realmSet$isCustom(boolean isCustom);
    void realmSet$isSynced(boolean isSynced);
    void realmSet$isSubcategory(boolean isSubcategory);
}
