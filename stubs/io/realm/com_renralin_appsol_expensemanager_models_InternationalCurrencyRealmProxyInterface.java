// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.InternationalCurrency (one realmGet$/realmSet$ pair per stored field).
package io.realm;

public interface com_renralin_appsol_expensemanager_models_InternationalCurrencyRealmProxyInterface {
    String realmGet$country();
    String realmGet$description();
    String realmGet$flag();
    int realmGet$id();
    String realmGet$symbol();
    float realmGet$value();
    void realmSet$country(String country);
    void realmSet$description(String description);
    void realmSet$flag(String flag);
    void realmSet$id(int id);
    void realmSet$symbol(String symbol);
    void realmSet$value(float value);
}
