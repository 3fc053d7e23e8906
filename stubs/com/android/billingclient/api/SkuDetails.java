// Stand-in for Google Play Billing Library 3.x, SkuDetails: the sku the stand-in client found.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
