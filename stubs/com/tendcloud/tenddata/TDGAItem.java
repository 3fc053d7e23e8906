// Stand-in for the TalkingData Game Analytics SDK's TDGAItem (com.tendcloud.tenddata): each call is
// recorded in TalkingDataGA.events.
package com.tendcloud.tenddata;

public class TDGAItem {

    /**
     * Records the call only, and no SDK initialisation is needed first.
     */
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.record("TDGAItem.onPurchase(" + item + ", " + itemNumber + ", " + priceInVirtualCurrency + ")");
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.record("TDGAItem.onUse(" + item + ", " + itemNumber + ")");
    }
}
