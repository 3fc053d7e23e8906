// Stand-in for Google Play Billing Library 3.x, AccountIdentifiers: the obfuscated profile id a
// purchase carries from its BillingFlowParams.
package com.android.billingclient.api;

public final class AccountIdentifiers {

    /**
     * The real class also holds an account id.
     */
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
