// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.CustomReminder (one realmGet$/realmSet$ pair per stored field).
package io.realm;

public interface com_renralin_appsol_expensemanager_models_CustomReminderRealmProxyInterface {
    float realmGet$amount();
    String realmGet$dateTime();
    String realmGet$description();
    boolean realmGet$disabled();
    int realmGet$hour();
    int realmGet$id();
    int realmGet$minute();
    String realmGet$r_mode();
    String realmGet$title();
    void realmSet$amount(float amount);
    void realmSet$dateTime(String dateTime);
    void realmSet$description(String description);
    void realmSet$disabled(boolean disabled);
    void realmSet$hour(int hour);
    void realmSet$id(int id);
    void realmSet$minute(int minute);
    void realmSet$r_mode(String r_mode);
    void realmSet$title(String title);
}
