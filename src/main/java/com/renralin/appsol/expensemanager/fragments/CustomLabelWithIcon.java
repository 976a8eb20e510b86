/*
 * Holds a label string together with a drawable, both set once by the constructor and kept in
 * private fields.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.graphics.drawable.Drawable;

public class CustomLabelWithIcon {

    private String label;
    private Drawable drawable;

    public CustomLabelWithIcon(String label, Drawable drawable) {
        this.label = label;
        this.drawable = drawable;
    }
}
