/*
 * Stores one entry of a currency list: a required symbol, description, flag string and country,
 * plus a float value. The only constructor gives each new object an id one past the stored
 * maximum, so any construction runs that query on the realm from RealmSingleton. Each field has a
 * public getter and setter, and each of those goes through the matching realm accessor.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_InternationalCurrencyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class InternationalCurrency extends RealmObject
        implements com_renralin_appsol_expensemanager_models_InternationalCurrencyRealmProxyInterface {

    @PrimaryKey
    private int id;
    @Required
    private String symbol;
    @Required
    private String description;
    @Required
    private String flag;
    private float value;
    @Required
    private String country;


    /**
     * Example: stored ids 1 to 150 give a new id of 151, and an empty table gives 1. The id comes
     * from stored rows only, so each new entry must be stored before the next is constructed, or
     * two entries get the same id.
     */
    public InternationalCurrency() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Number max = RealmSingleton.getRealm().where(InternationalCurrency.class).max("id");
        setId(max!=null?max.intValue()+1:1);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public String getFlag() {
        return realmGet$flag();
    }

    public void setFlag(String flag) {
        realmSet$flag(flag);
    }

    public float getValue() {
        return realmGet$value();
    }

    public void setValue(float value) {
        realmSet$value(value);
    }

    public String getCountry() {
        return realmGet$country();
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$flag() {
        return flag;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$symbol() {
        return symbol;
    }

    @Override
    public float realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$flag(String flag) {
        this.flag = flag;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public void realmSet$value(float value) {
        this.value = value;
    }
}
