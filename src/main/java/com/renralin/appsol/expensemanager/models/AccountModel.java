/*
 * Holds an account's display data in plain fields with no Realm ties, so it can be built from an
 * Account and passed between screens. The statistics pages, for example, read it from their
 * "account" argument. getIcon/getIconName and setIcon/setIconName share the one icon field.
 */
package com.renralin.appsol.expensemanager.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain in-memory copy of an Account for the later screens' account lists and spinners; id -1
 * stands for all accounts. iconName is another name for icon. Serializable so it can travel in a
 * Bundle.
 */
public class AccountModel implements Serializable {
    /**
     * -1 means all accounts; sumEntries then adds no account filter.
     */
    private int id;
    private String name;
    private String icon;
    private String color;
    private Date date;
    private String note;
    /**
     * The balance is held as a String, so any arithmetic happens before it is set, and it is shown
     * as given.
     */
    private String balance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconName() {
        return icon;
    }

    /**
     * Writes the same field as setIcon: setIconName("a") followed by getIcon() gives "a".
     */
    public void setIconName(String iconName) {
        this.icon = iconName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
