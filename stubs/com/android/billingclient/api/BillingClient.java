// Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), BillingClient:
// only the members GooglePayManager calls, plus static test hooks. It answers unpaid: no purchase
// happens by itself; a flow completes as paid only after a test's own setNextPurchase call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingClient";

    /** The purchases the Play account owns (bought, not yet consumed), shared by every client. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    /** Set by a test: the token and signature of the purchase the next flow completes with. */
    private static String nextPurchaseToken;
    private static String nextPurchaseSignature;
    /** Set by a test: how many of the next consumes fail. */
    private static int failingConsumes = 0;
    private static int orderCount = 0;

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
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
         * Does nothing here, and build never checks for it; the real build throws when
         * enablePendingPurchases was not called or no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Test hook: the next launchBillingFlow completes as paid, reporting OK with one purchased
     * Purchase of the flow's sku, carrying the flow's obfuscated account and profile ids, this
     * token and signature. The purchase is then owned (queryPurchases lists it) until consumed.
     */
    public static synchronized void setNextPurchase(String purchaseToken, String signature) {
        nextPurchaseToken = purchaseToken;
        nextPurchaseSignature = signature;
    }

    /** Test hook: the Play account owns this purchase (e.g. one bought but never consumed). */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /** Test hook: the next count consumes answer ERROR and leave their purchases owned. */
    public static synchronized void failNextConsumes(int count) {
        failingConsumes = count;
    }

    /** Test hook: forgets the queued purchase, the failing consumes and every owned purchase. */
    public static synchronized void reset() {
        nextPurchaseToken = null;
        nextPurchaseSignature = null;
        failingConsumes = 0;
        ownedPurchases.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always OK and never a disconnect, with no service bound; the real client binds
                // the Play Store service and can report a failure or call
                // onBillingServiceDisconnected.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        Log.d(TAG, "querySkuDetailsAsync " + params.getSkusList());
        final List<SkuDetails> details = new ArrayList<>();
        // Every requested sku gets details, even one the store does not list; the real query
        // returns details only for skus set up for the app.
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Shows no screen. An owned sku answers ITEM_ALREADY_OWNED; otherwise a purchase queued by
     * setNextPurchase is bought, and without one the user is taken to have cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Log.d(TAG, "launchBillingFlow " + sku);
        final BillingResult result;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (findOwnedSku(sku) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                purchases = null;
            } else if (nextPurchaseToken != null) {
                Purchase purchase = buyNow(activity, params, nextPurchaseToken, nextPurchaseSignature);
                nextPurchaseToken = null;
                nextPurchaseSignature = null;
                ownedPurchases.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = new ArrayList<>();
                purchases.add(purchase);
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
                purchases = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        // Always OK, since the outcome reaches only the listener; the real method returns an error
        // code when the flow cannot start.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Consuming removes the owned purchase with that token; an unknown token is ITEM_NOT_OWNED, and
     * a consume failed by failNextConsumes is ERROR.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Log.d(TAG, "consumeAsync " + params.getPurchaseToken());
        boolean removed = false;
        boolean failed = false;
        synchronized (BillingClient.class) {
            if (failingConsumes > 0) {
                failingConsumes--;
                failed = true;
            }
            Iterator<Purchase> it = ownedPurchases.iterator();
            while (!failed && it.hasNext()) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        final BillingResult result = failed
                ? new BillingResult(BillingResponseCode.ERROR, "Error consuming purchase.")
                : removed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            // skuType is ignored, so every owned purchase is listed; the real query returns only
            // purchases of the requested type.
            return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
        }
    }

    private static Purchase findOwnedSku(String sku) {
        for (Purchase purchase : ownedPurchases) {
            if (sku.equals(purchase.getSku())) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase buyNow(Activity activity, BillingFlowParams params, String token, String signature) {
        orderCount++;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orderCount));
            json.put("packageName", activity.getPackageName());
            json.put("productId", params.getSkuDetails().getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            if (params.getObfuscatedAccountId() != null) {
                json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            }
            if (params.getObfuscatedProfileId() != null) {
                json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
            }
            json.put("acknowledged", false);
            return new Purchase(json.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
