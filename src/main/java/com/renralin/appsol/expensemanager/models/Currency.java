/*
 * Stores a currency as a database object: a primary-key id, a required symbol, primitive and
 * selected flags, and code, name and deleted fields. The constructor gives each new object the
 * stored maximum id plus one and marks it primitive and unselected. isCustom and setCustom are the
 * inverse view of the primitive flag, so the two names share one field. Code, name and the deleted
 * flag are written only through the realmSet$ accessors, while public getters read code and name.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_CurrencyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Currency extends RealmObject implements com_renralin_appsol_expensemanager_models_CurrencyRealmProxyInterface {
    @PrimaryKey
    private int id;
    @Required
    private String symbol;
    private boolean primitive;
    private boolean selected;
    // Fields of the later screens: the currency's code and name, and a deleted flag.
    private String code;
    private String name;
    private boolean isDeleted;

    /**
     * Example: stored ids 3 and 5 give max 5 and a new id of 6; with no stored currencies the id
     * is 1. Each new currency must be stored before the next is constructed, or both get the same
     * id. A new currency counts as primitive, so isCustom() reads false until setCustom(true).
     */
    public Currency() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Number max = RealmSingleton.getRealm().where(Currency.class).max("id");
        setId(max == null ? 1 : max.intValue() + 1);
        setPrimitive(true);
        setSelected(false);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    public void setPrimitive(boolean isPrimitive) {
        realmSet$primitive(isPrimitive);
    }

    public boolean isPrimitive() {
        return realmGet$primitive();
    }

    public void setSelected(boolean selected) {
        realmSet$selected(selected);
    }

    public boolean isSelected() {
        return realmGet$selected();
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * The later screens' name for a currency the user typed: one that isn't primitive.
     */
    public boolean isCustom() {
        // Example: setCustom(true) stores primitive as false, and isCustom then returns true.
        return !realmGet$primitive();
    }

    public void setCustom(boolean custom) {
        realmSet$primitive(!custom);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$primitive() {
        return primitive;
    }

    @Override
    public boolean realmGet$selected() {
        return selected;
    }

    @Override
    public String realmGet$symbol() {
        return symbol;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$primitive(boolean primitive) {
        this.primitive = primitive;
    }

    @Override
    public void realmSet$selected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
