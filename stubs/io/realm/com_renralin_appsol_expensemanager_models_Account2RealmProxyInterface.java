// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Account2 (one realmGet$/realmSet$ pair per stored field).
package io.realm;

import com.renralin.appsol.expensemanager.models.Category;

public interface com_renralin_appsol_expensemanager_models_Account2RealmProxyInterface {
    int realmGet$categoryId();
    Category realmGet$category();
    int realmGet$position();
    boolean realmGet$isIncome();
    boolean realmGet$isDefault();
    void realmSet$categoryId(int categoryId);
    void realmSet$category(Category category);
    void realmSet$position(int position);
    void realmSet$isIncome(boolean isIncome);
    void realmSet$isDefault(boolean isDefault);
}
