/*
 * Carries one list row's category, side, date parts, note and amount, plus a slice colour. Its
 * compareTo reverses the usual float order, so Collections.sort or sorted() puts the largest
 * amount first without a comparator.
 */
package com.renralin.appsol.expensemanager.models;

import java.util.Date;

/**
 * Plain in-memory copy of a Transaction, not persisted, with the colour of its category's slice.
 * The lists built from it (Home, Budget) hold one per category with the category's total as
 * amount; their natural order is the largest amount first.
 */
public class TransactionModel implements Comparable<TransactionModel> {
    private int id;
    private float amount;
    private boolean isExpense;
    private Category category;
    private int categoryId;
    private Date date;
    private int day;
    private int month;
    private int year;
    private String note;
    /**
     * "#RRGGBB"; exists only on this model.
     */
    private String color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isExpense() {
        return isExpense;
    }

    public void setExpense(boolean expense) {
        isExpense = expense;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Comparing other against this gives descending order: amounts 5, 20 and 12 sort to 20, 12, 5.
     * Equal amounts compare as 0 and keep their order in a stable sort. Float.compare ranks NaN
     * above every number, so a NaN amount sorts first, and 0.0 sorts before -0.0.
     */
    @Override
    public int compareTo(TransactionModel other) {
        return Float.compare(other.amount, amount);
    }
}
