// Stand-in for Realm Java: the accessor interface that Realm's annotation processor generates for
// com.renralin.appsol.expensemanager.models.Account (one realmGet$/realmSet$ pair per stored field).
package io.realm;

import java.util.Date;

public interface com_renralin_appsol_expensemanager_models_AccountRealmProxyInterface {
    int realmGet$accountId();
    String realmGet$name();
    String realmGet$nameTranslation1();
    String realmGet$nameTranslation2();
    String realmGet$nameTranslation3();
    String realmGet$nameTranslation4();
    String realmGet$nameTranslation5();
    String realmGet$nameTranslation6();
    String realmGet$nameTranslation7();
    String realmGet$nameTranslation8();
    String realmGet$nameTranslation9();
    String realmGet$nameTranslation10();
    String realmGet$nameTranslation11();
    String realmGet$icon();
    String realmGet$iconColor();
    boolean realmGet$includeInTotal();
    boolean realmGet$isDefault();
    Date realmGet$createdAt();
    String realmGet$note();
    int realmGet$type();
    boolean realmGet$isDeleted();
    void realmSet$accountId(int accountId);
    void realmSet$name(String name);
    void realmSet$nameTranslation1(String nameTranslation1);
    void realmSet$nameTranslation2(String nameTranslation2);
    void realmSet$nameTranslation3(String nameTranslation3);
    void realmSet$nameTranslation4(String nameTranslation4);
    void realmSet$nameTranslation5(String nameTranslation5);
    void realmSet$nameTranslation6(String nameTranslation6);
    void realmSet$nameTranslation7(String nameTranslation7);
    void realmSet$nameTranslation8(String nameTranslation8);
    void realmSet$nameTranslation9(String nameTranslation9);
    void realmSet$nameTranslation10(String nameTranslation10);
    void realmSet$nameTranslation11(String nameTranslation11);
    void realmSet$icon(String icon);
    void realmSet$iconColor(String iconColor);
    void realmSet$includeInTotal(boolean includeInTotal);
    void realmSet$isDefault(boolean isDefault);
    void realmSet$createdAt(Date createdAt);
    void realmSet$note(String note);
    void realmSet$type(int type);
    void realmSet$isDeleted(boolean isDeleted);
}
