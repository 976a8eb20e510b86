/*
 * Stores a user-made reminder: title, amount, a date-time string, an r_mode string, a description,
 * a disabled flag, and the hour and minute parsed out of the date-time. The no-argument
 * constructor only prepares a Realm proxy and leaves every field at its default, while the full
 * constructor numbers the reminder one past the stored maximum id and fills all fields. Hour and
 * minute are copied from dateTime once, at construction; setDateTime does not refresh them, so a
 * caller changing the time must also set hour and minute.
 */
package com.renralin.appsol.expensemanager.models;

import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_renralin_appsol_expensemanager_models_CustomReminderRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CustomReminder extends RealmObject
        implements com_renralin_appsol_expensemanager_models_CustomReminderRealmProxyInterface {
    @PrimaryKey
    private int id;
    @Required
    private String title;
    @Required
    private String dateTime; // date, a space, then hour:minute
    private float amount;
    @Required
    private String r_mode;
    private String description;
    private boolean disabled;
    private int hour;
    private int minute;

    /**
     * Leaves id at 0 and title, dateTime and r_mode null; Realm uses this constructor when loading
     * objects, and a caller using it directly must set the id and those required fields before
     * storing.
     */
    public CustomReminder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Example: with stored ids up to 4 the new reminder gets 5, or 1 on an empty table. The
     * disabled flag is taken from the argument as given.
     */
    public CustomReminder(String title, float amount, String dateTime, String r_mode, String description, boolean isDisabled) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Number max = RealmSingleton.getRealm().where(CustomReminder.class).max("id");
        setId(max == null ? 1 : max.intValue() + 1);
        setTitle(title);
        setAmount(amount);
        setDateTime(dateTime);
        setR_mode(r_mode);
        setDescription(description);
        setDisabled(isDisabled);
        // The date part must contain no space, because index 1 takes the token right after the
        // first space, and that token must be hour:minute with numeric parts, or the split and
        // parse throw ArrayIndexOutOfBoundsException or NumberFormatException.
        String time = dateTime.split(" ")[1];
        // Example: a token of "18:30" gives hour 18 and minute 30; "7:05" gives 7 and 5, since
        // parseInt ignores the leading zero. No range check is made, so "25:70" is stored as it
        // stands.
        setHour(Integer.parseInt(time.split(":")[0]));
        setMinute(Integer.parseInt(time.split(":")[1]));

    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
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

    public void setAmount(float amount) {
        realmSet$amount(amount);
    }

    public float getAmount() {
        return realmGet$amount();
    }

    public void setDateTime(String dateTime) {
        realmSet$dateTime(dateTime);
    }

    public String getDateTime() {
        return realmGet$dateTime();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDisabled(boolean disabled) {
        realmSet$disabled(disabled);
    }

    public void setR_mode(String r_mode) {
        realmSet$r_mode(r_mode);
    }

    public String getR_mode() {
        return realmGet$r_mode();
    }

    @Override
    public float realmGet$amount() {
        return amount;
    }

    @Override
    public String realmGet$dateTime() {
        return dateTime;
    }

    @Override
    public String realmGet$description() {
        return description;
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
    public int realmGet$minute() {
        return minute;
    }

    @Override
    public String realmGet$r_mode() {
        return r_mode;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$amount(float amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$dateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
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
    public void realmSet$minute(int minute) {
        this.minute = minute;
    }

    @Override
    public void realmSet$r_mode(String r_mode) {
        this.r_mode = r_mode;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
