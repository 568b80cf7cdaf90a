// Stand-in for Google Play Billing (the Play store can't be reached here). It connects at once
// (SERVICE_UNAVAILABLE while a test has cleared serviceAvailable),
// lists a product for each id asked for and holds the purchases of this device, none at first. A
// purchase flow ends unpaid (USER_CANCELED) unless a test has set paidPurchase, and ends in
// ITEM_ALREADY_OWNED for a product that a held purchase has. Consume and acknowledge act on the
// held purchases by token. Every answer comes on the main looper, as from the real service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** The purchases the store holds for this device. A test may put purchases here. */
    public static final List<Purchase> heldPurchases = new ArrayList<>();
    /** Set by a test: the next purchase flow is paid with this purchase. */
    public static Purchase paidPurchase;
    /** Cleared by a test: the store can't be reached, and connections fail. */
    public static boolean serviceAvailable = true;
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** A test's call: the store drops every connection. */
    public static void dropConnection() {
        for (BillingClient client : new ArrayList<>(connectedClients)) {
            connectedClients.remove(client);
            client.handler.post(client.stateListener::onBillingServiceDisconnected);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private BillingResult disconnectedOr(BillingResult result) {
        return connectedClients.contains(this) ? result : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    /** The answer to consuming or acknowledging a held purchase (null: none has that token). */
    private BillingResult ownedResult(Purchase purchase) {
        return disconnectedOr(purchase == null
                ? result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned") : result(BillingResponseCode.OK, ""));
    }

    private static Purchase held(String purchaseToken) {
        for (Purchase purchase : heldPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        if (!serviceAvailable) {
            handler.post(() -> listener.onBillingSetupFinished(
                    result(BillingResponseCode.SERVICE_UNAVAILABLE, "Service unavailable")));
            return;
        }
        if (!connectedClients.contains(this)) {
            connectedClients.add(this);
        }
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = disconnectedOr(result(BillingResponseCode.OK, ""));
        List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = disconnectedOr(result(BillingResponseCode.OK, ""));
        List<Purchase> purchases = result.getResponseCode() == BillingResponseCode.OK
                ? new ArrayList<>(heldPurchases) : new ArrayList<>();
        handler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = disconnectedOr(result(BillingResponseCode.OK, ""));
        if (launched.getResponseCode() != BillingResponseCode.OK) {
            return launched;
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Log.i("BillingClient", "purchase flow for " + productId);
        Purchase paid = paidPurchase;
        paidPurchase = null;
        for (Purchase purchase : heldPurchases) {
            if (purchase.getProducts().contains(productId)) {
                handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null));
                return launched;
            }
        }
        if (paid == null) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            heldPurchases.add(paid);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(paid);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return launched;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        BillingResult result = ownedResult(purchase);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            heldPurchases.remove(purchase);
        }
        handler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        BillingResult result = ownedResult(purchase);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            try {
                heldPurchases.set(heldPurchases.indexOf(purchase), purchase.acknowledged());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
