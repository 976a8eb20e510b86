// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Category (one realmGet$/realmSet$ pair per stored field).
package io.realm;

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
}
