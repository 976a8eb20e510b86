// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Reminder (one realmGet$/realmSet$ pair per stored field).
package io.realm;

public interface com_renralin_appsol_expensemanager_models_ReminderRealmProxyInterface {
    boolean realmGet$disabled();
    int realmGet$hour();
    int realmGet$id();
    String realmGet$label();
    int realmGet$minute();
    void realmSet$disabled(boolean disabled);
    void realmSet$hour(int hour);
    void realmSet$id(int id);
    void realmSet$label(String label);
    void realmSet$minute(int minute);
}
