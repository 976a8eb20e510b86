/*
 * An immutable pair filled from one SkuDetails listing by BillingHelper; the value is held as a
 * boxed Double, as the listing gives it.
 */
package com.renralin.appsol.expensemanager.utils;

/**
 * A product's price as the store lists it: the text to show ("$4.99") and its value (4.99).
 */
public class BillingProduct {
    private final String priceText;
    private final Double priceValue;

    public BillingProduct(String priceText, Double priceValue) {
        this.priceText = priceText;
        this.priceValue = priceValue;
    }

    public String getPriceText() {
        return priceText;
    }

    public Double getPriceValue() {
        return priceValue;
    }
}
