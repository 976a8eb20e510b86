// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Currency (one realmGet$/realmSet$ pair per stored field).
package io.realm;

public interface com_renralin_appsol_expensemanager_models_CurrencyRealmProxyInterface {
    int realmGet$id();
    boolean realmGet$primitive();
    boolean realmGet$selected();
    String realmGet$symbol();
    void realmSet$id(int id);
    void realmSet$primitive(boolean primitive);
    void realmSet$selected(boolean selected);
    void realmSet$symbol(String symbol);
    String realmGet$code();
    String realmGet$name();
    boolean realmGet$isDeleted();
    void realmSet$code(String code);
    void realmSet$name(String name);
    void realmSet$isDeleted(boolean isDeleted);
}
