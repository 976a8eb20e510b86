/*
 * Holds one world currency's id, symbol, country and flag for a list row, with plain getters and
 * setters and no Realm ties.
 */
package com.renralin.appsol.expensemanager.models;

/**
 * Plain in-memory copy of an InternationalCurrency for the world-currency list. flag is the
 * country code that names the flag drawable.
 */
public class InternationalCurrencyModel {
    private int id;
    private String symbol;
    private String country;
    /**
     * The drawable is looked up by this name, so the value has to match a resource name exactly.
     */
    private String flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
