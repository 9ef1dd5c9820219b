/*
 * Stand-in for Play Billing's client, a billing service that is not rebuilt here. The store's
 * catalog is the file stubs/billing-catalog.json of product ids and prices. The store answers
 * unpaid: the purchase sheet ends without payment and nobody owns anything. Only a test's own call
 * to setAnswersPaidForTests makes it answer paid. Listeners are called on the main thread after the
 * call has returned. Without an active network the setup answers SERVICE_UNAVAILABLE.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean answersPaid = false;
    private static final List<Purchase> owned = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;

    /** For tests only: makes the store answer as if the user paid. */
    public static void setAnswersPaidForTests(boolean paid) {
        answersPaid = paid;
        owned.clear();
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here. Play Billing's build() throws IllegalArgumentException unless
         * pending purchases were enabled or when no listener is set; this build() accepts both.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final BillingResult result = network != null && network.isConnected() ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Network connection is down");
        post(() -> stateListener.onBillingSetupFinished(result));
    }

    /** Details of each requested id that the catalog lists; other ids are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        try {
            JSONObject catalog = new JSONObject(new String(Files.readAllBytes(
                    new File("stubs/billing-catalog.json").toPath()), StandardCharsets.UTF_8));
            for (String sku : params.getSkusList()) {
                if (catalog.has(sku)) {
                    details.add(new SkuDetails(sku, catalog.getString(sku)));
                }
            }
        } catch (Exception e) {
            result = new BillingResult(BillingResponseCode.ERROR, "Catalog unreadable: " + e);
        }
        final BillingResult answer = result;
        post(() -> detailsListener.onSkuDetailsResponse(answer, details));
    }

    /**
     * The activity is ignored and OK is returned at once without any purchase screen, unlike Play
     * Billing.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        post(() -> {
            if (!answersPaid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null);
                return;
            }
            Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString());
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The sku type is ignored, so every owned purchase is returned.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    private static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult notOwned(String purchaseToken) {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has the token " + purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = ownedPurchase(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        final BillingResult result = purchase != null ? new BillingResult(BillingResponseCode.OK, "") : notOwned(params.getPurchaseToken());
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Purchase purchase = ownedPurchase(params.getPurchaseToken());
        owned.remove(purchase);
        final BillingResult result = purchase != null ? new BillingResult(BillingResponseCode.OK, "") : notOwned(params.getPurchaseToken());
        post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }
}
