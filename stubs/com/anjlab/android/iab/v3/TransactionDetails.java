// Stand-in for the anjlab billing purchase record (com.anjlab.android.iab.v3, not served): the
// type the purchase callback receives. The BillingProcessor stand-in answers unpaid and never
// reports a purchase, so no object of it is made.
package com.anjlab.android.iab.v3;

/**
 * Has no fields, unlike the library's purchase record.
 */
public final class TransactionDetails {

    private TransactionDetails() {
    }
}
