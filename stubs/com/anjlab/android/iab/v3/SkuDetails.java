// Stand-in for the anjlab billing library's product listing (see BillingProcessor): a product's id
// and its price as the store shows it, with the price's value.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final String priceText;
    public final Double priceValue;

    SkuDetails(String productId, String priceText) {
        this.productId = productId;
        this.priceText = priceText;
        // Parsed from the shown price text; the library divides the store's micros value by a
        // million.
        this.priceValue = Double.parseDouble(priceText.replaceAll("[^0-9.]", ""));
    }
}
