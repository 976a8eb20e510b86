// Stand-in for the anjlab in-app billing processor (com.anjlab.android.iab.v3 1.x, not served):
// there is no Play Store, so it answers unpaid. After construction it reports
// onBillingInitialized, posted on the main looper (preceded by onPurchaseHistoryRestored when
// something is owned); no product is owned and no purchase flow is started, so no activity
// result is billing's. Only a test's own call to markOwnedForTest marks a product owned. The store's
// listing (prices) is the catalogue file that -Dbilling.products names (./run-app.sh gives
// stubs/billing-products.properties: product id = price as shown); without one nothing is listed.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class BillingProcessor {

    /** Products the Play account owns: none, unless a test marks one. */
    private static final Set<String> ownedProducts = new LinkedHashSet<>();
    private final IBillingHandler handler;

    /**
     * Context and licenseKey are ignored here; the library binds to the Play billing service and
     * uses the key to check purchase signatures.
     */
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

    /** The listed ones of these products, in the order asked. */
    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIds) {
        List<SkuDetails> details = new ArrayList<>();
        Properties catalogue = new Properties();
        String file = System.getProperty("billing.products", "");
        if (!file.isEmpty()) {
            try (Reader in = new FileReader(file)) {
                catalogue.load(in);
            } catch (IOException e) {
                return details;
            }
        }
        for (String id : productIds) {
            if (catalogue.getProperty(id) != null) details.add(new SkuDetails(id, catalogue.getProperty(id)));
        }
        return details;
    }

    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds) {
        // Subscriptions come from the same catalogue as one-time products here, while the library
        // asks the store for subscription listings separately.
        return getPurchaseListingDetails(productIds);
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
