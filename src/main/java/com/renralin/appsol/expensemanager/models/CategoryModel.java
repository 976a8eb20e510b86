/*
 * Holds a category's values as a plain Java object with no database link: the same id, name, icon,
 * budget and expense fields as the stored Category, plus a selected flag of its own. It has no
 * constructor logic, so id starts at 0 and every flag is false until set. Changes to it don't
 * reach any stored Category, and setExpense changes only isExpense, since this class has no income
 * flag.
 */
package com.renralin.appsol.expensemanager.models;

public class CategoryModel {
    private int id;
    private String name;
    private String icon;
    private String iconSmall;
    /**
     * Exists only here; the stored Category has no selection field.
     */
    private boolean selected;
    private boolean primitive;
    private float budget;
    private boolean budgetEnable;
    private boolean isExpense;
    private String icon_dark;
    private String iconSmallDark;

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

    public String getIconSmall() {
        return iconSmall;
    }

    public void setIconSmall(String iconSmall) {
        this.iconSmall = iconSmall;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPrimitive() {
        return primitive;
    }

    public void setPrimitive(boolean primitive) {
        this.primitive = primitive;
    }

    public float getBudget() {
        return budget;
    }

    public void setBudget(float budget) {
        this.budget = budget;
    }

    public boolean isBudgetEnable() {
        return budgetEnable;
    }

    public void setBudgetEnable(boolean budgetEnable) {
        this.budgetEnable = budgetEnable;
    }

    public boolean isExpense() {
        return isExpense;
    }

    public void setExpense(boolean expense) {
        isExpense = expense;
    }

    public String getIcon_dark() {
        return icon_dark;
    }

    public void setIcon_dark(String icon_dark) {
        this.icon_dark = icon_dark;
    }

    public String getIconSmallDark() {
        return iconSmallDark;
    }

    public void setIconSmallDark(String iconSmallDark) {
        this.iconSmallDark = iconSmallDark;
    }
}
