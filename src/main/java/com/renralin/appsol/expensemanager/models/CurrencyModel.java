/*
 * Holds a currency's id, symbol and selected state for one cell of the grid.
 */
package com.renralin.appsol.expensemanager.models;

/**
 * Plain in-memory copy of a Currency for the currency grid; selected marks the chosen one.
 */
public class CurrencyModel {
    private int id;
    private String symbol;
    /**
     * The caller sets this flag; nothing here keeps only one model selected at a time.
     */
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
