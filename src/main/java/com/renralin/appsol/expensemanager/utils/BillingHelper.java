/*
 * Each price query reads the app's BillingProcessor synchronously and turns every SkuDetails into
 * a BillingProduct. The list then goes to a callback posted to the main looper, so the callback
 * never runs inside the query call itself. The purchase methods only start the processor's flow
 * and report nothing back here. Restore answers at once, on the caller's thread, through a
 * separate callback type.
 */
package com.renralin.appsol.expensemanager.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.renralin.appsol.expensemanager.ExpenseManagerApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The later screens' billing calls, over the app's BillingProcessor. A price query answers the
 * store's listing of the products, in the order asked, on the main thread after the call returns
 * (an error when none is listed). A purchase goes through the processor's purchase flow; a
 * restore succeeds only when the store reports a product owned.
 */
public class BillingHelper {
    private final ExpenseManagerApp app;

    public BillingHelper(ExpenseManagerApp app) {
        this.app = app;
    }

    public boolean isReady() {
        // The query and launch methods use the processor without a null check, so this is the
        // condition to test before calling them.
        return app.getBillingProcessor() != null && app.isReadyToPurchase();
    }

    public void queryProduct(String productId, ProductsCallback callback) {
        // Unlike the other two queries, this one asks the one-time product listing rather than the
        // subscription listing. The single id is wrapped in an ArrayList, the list type the
        // listing calls take here.
        answer(app.getBillingProcessor().getPurchaseListingDetails(new ArrayList<>(Collections.singletonList(productId))), callback);
    }

    public void querySubscriptionPrices(String productId, ProductsCallback callback) {
        queryProducts(new ArrayList<>(Collections.singletonList(productId)), callback);
    }

    public void queryProducts(ArrayList<String> productIds, ProductsCallback callback) {
        answer(app.getBillingProcessor().getSubscriptionListingDetails(productIds), callback);
    }

    /**
     * Example: two listed products give onProducts with two prices, in the listing's order. An
     * empty listing gives onError instead.
     */
    private static void answer(List<SkuDetails> listed, ProductsCallback callback) {
        List<BillingProduct> products = new ArrayList<>();
        for (SkuDetails details : listed) products.add(new BillingProduct(details.priceText, details.priceValue));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (products.isEmpty()) callback.onError("No product details");
            else callback.onProducts(products);
        });
    }

    public void launchPurchase(Activity activity, String productId) {
        app.getBillingProcessor().purchase(activity, productId);
    }

    public void launchSubscription(Activity activity, String productId) {
        launchPurchase(activity, productId);
    }

    public void restorePurchases(String packageName, PurchaseCallback callback) {
        BillingProcessor processor = app.getBillingProcessor();
        // Any owned product at all counts, not a particular one. A missing processor counts as
        // nothing owned.
        if (processor != null && !processor.listOwnedProducts().isEmpty()) {
            callback.onSuccess();
        } else {
            callback.onCancel();
        }
    }

    public interface ProductsCallback {
        void onProducts(List<BillingProduct> products);

        void onError(String reason);
    }

    public interface PurchaseCallback {
        void onSuccess();

        void onCancel();
    }
}
