/*
 * Stores a time-of-day reminder whose label is an hour:minute string, keeping the parsed hour and
 * minute alongside it, plus a disabled flag. The label constructor assigns an id one past the
 * stored maximum and starts the reminder disabled; the no-argument one only prepares a Realm
 * proxy. Unlike the other Realm models here, id carries no @PrimaryKey, so Realm doesn't enforce
 * its uniqueness.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.com_renralin_appsol_expensemanager_models_ReminderRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Reminder extends RealmObject implements com_renralin_appsol_expensemanager_models_ReminderRealmProxyInterface {
    private int id;
    private String label;
    private boolean disabled;
    private int hour;
    private int minute;

    public Reminder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Example: label "08:15" gives hour 8 and minute 15; a label without a colon, or with
     * non-numeric parts, throws during parsing. A new reminder starts disabled, unlike
     * CustomReminder, which takes the flag as an argument.
     */
    public Reminder(String label) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Number max = RealmSingleton.getRealm().where(Reminder.class).max("id");
        setId(max == null ? 1 : max.intValue() + 1);
        setLabel(label);
        setDisabled(true);
        setHour(Integer.parseInt(label.split(":")[0]));
        setMinute(Integer.parseInt(label.split(":")[1]));
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public boolean isDisabled() {
        return realmGet$disabled();
    }

    /**
     * Same write as setDisabled; both names set the one disabled field.
     */
    public void setIsDisabled(boolean disabled) {
        realmSet$disabled(disabled);
    }

    public void setDisabled(boolean disabled) {
        realmSet$disabled(disabled);
    }

    public int getHour() {
        return realmGet$hour();
    }

    public void setHour(int hour) {
        realmSet$hour(hour);
    }

    public int getMinute() {
        return realmGet$minute();
    }

    public void setMinute(int minute) {
        realmSet$minute(minute);
    }

    @Override
    public boolean realmGet$disabled() {
        return disabled;
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public int realmGet$minute() {
        return minute;
    }

    @Override
    public void realmSet$disabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void realmSet$hour(int hour) {
        this.hour = hour;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$minute(int minute) {
        this.minute = minute;
    }
}
