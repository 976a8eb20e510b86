package com.renralin.appsol.expensemanager.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.renralin.appsol.expensemanager.ExpenseManagerApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The later screens' billing calls, over the app's BillingProcessor. That processor lists no
 * product details, so every price query reports an error (on the main thread, after the call
 * returns). A purchase goes through the processor's purchase flow; a restore succeeds only when
 * the store reports a product owned.
 */
public class BillingHelper {
    private final ExpenseManagerApp app;

    public BillingHelper(ExpenseManagerApp app) {
        this.app = app;
    }

    public boolean isReady() {
        return app.getBillingProcessor() != null && app.isReadyToPurchase();
    }

    public void queryProduct(String productId, ProductsCallback callback) {
        queryProducts(new ArrayList<>(Collections.singletonList(productId)), callback);
    }

    public void querySubscriptionPrices(String productId, ProductsCallback callback) {
        queryProduct(productId, callback);
    }

    public void queryProducts(ArrayList<String> productIds, ProductsCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError("No product details for " + productIds));
    }

    public void launchPurchase(Activity activity, String productId) {
        app.getBillingProcessor().purchase(activity, productId);
    }

    public void launchSubscription(Activity activity, String productId) {
        launchPurchase(activity, productId);
    }

    public void restorePurchases(String packageName, PurchaseCallback callback) {
        BillingProcessor processor = app.getBillingProcessor();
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
