// Stand-in for the anjlab in-app billing processor (com.anjlab.android.iab.v3 1.x, not served):
// there is no Play Store, so it answers unpaid. After construction it reports
// onBillingInitialized, posted on the main looper (preceded by onPurchaseHistoryRestored when
// something is owned); no product is owned and no purchase flow is started, so no activity
// result is billing's. Only a test's own call to markOwnedForTest marks a product owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    /** Products the Play account owns: none, unless a test marks one. */
    private static final Set<String> ownedProducts = new LinkedHashSet<>();
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        // The owned list is read when the post runs, so a test may mark a product before the
        // main looper runs it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listOwnedProducts().isEmpty()) handler.onPurchaseHistoryRestored();
            handler.onBillingInitialized();
        });
    }

    public List<String> listOwnedProducts() {
        synchronized (ownedProducts) {
            return new ArrayList<>(ownedProducts);
        }
    }

    /** There is no store to pay: the purchase ends unpaid, reported as cancelled by the user (1). */
    public boolean purchase(Activity activity, String productId) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onBillingError(1, null));
        return false;
    }

    /** This stand-in starts no purchase flow, so no result is billing's: always false. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** For tests only: marks the product owned by the Play account. Nothing in the app calls it. */
    public static void markOwnedForTest(String productId) {
        synchronized (ownedProducts) {
            ownedProducts.add(productId);
        }
    }

    /** For tests only: the Play account owns nothing again. */
    public static void resetOwnedForTest() {
        synchronized (ownedProducts) {
            ownedProducts.clear();
        }
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
