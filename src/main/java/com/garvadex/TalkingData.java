/*
 * Exposes TalkingData game-analytics calls as static methods that take only strings and ints.
 * bindActivity must run first, because the resume, pause and device-id calls pass the stored
 * activity to TalkingDataGA. onAccount creates the shared account object, and onSetLevel and
 * onSetAccountName later change that object. Custom events arrive as one JSON string and are
 * flattened into a string map before they are sent.
 */
package com.garvadex;

import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkingData {
    private static String Tag = "TalkingData";

    private static AppActivity _gameActivity = null;
    /**
     * Null until onAccount runs, and replaced each time it runs.
     */
    private static TDGAAccount mAccount = null;

    public static void bindActivity(AppActivity gameActivity)
    {
        _gameActivity = gameActivity;
    }

    public static void onResume() {
        TalkingDataGA.onResume(_gameActivity);
        Log.d(Tag, "onResume");
    }

    public static void onPause() {
        TalkingDataGA.onPause(_gameActivity);
        Log.d(Tag, "onPause");
    }

    public static String getDeviceId() {
        return TalkingDataGA.getDeviceId(_gameActivity);
    }

    public static void onAccount(String accountId, String accountName, int level, String gameSvr)
    {
        mAccount = TDGAAccount.setAccount(accountId);
        mAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);
        mAccount.setAccountName(accountName);
        mAccount.setLevel(level);
        mAccount.setGameServer(gameSvr);
    }

    public static void onSetLevel(int level) {
        // Requires onAccount to have run first, because mAccount stays null until then;
        // onSetAccountName has the same precondition.
        mAccount.setLevel(level);
    }

    public static void onSetAccountName(String accountName) {
        mAccount.setAccountName(accountName);
    }

    public static void onChargeRequest(String orderId, String goodsId, int amount, String currency, int payType) {
        // The amount arrives as an integer in hundredths and is divided by 100.0, so 1999 is sent
        // as 19.99; the final payment-type argument is a fixed string.
        TDGAVirtualCurrency.onChargeRequest(orderId,goodsId,((double)amount)/100.0,currency,payType, "allpay");
    }

    public static void onChargeSuccess(String orderId) {
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public static void onReward(int amount, String reason) {
        TDGAVirtualCurrency.onReward(amount, reason);
    }

    public static void onPurchase(String item, int itemNumber, int priceInVirtualCurrency) {
        TDGAItem.onPurchase(item,itemNumber,priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TDGAItem.onUse(item, itemNumber);
    }

    public static void onBegin(String missionId) {
        TDGAMission.onBegin(missionId);
    }

    public static void onCompleted(String missionId) {
        TDGAMission.onCompleted(missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TDGAMission.onFailed(missionId, cause);
    }

    public static void onEvent(String eventId,String arg)
    {
        try
        {
            JSONObject obj = new JSONObject(arg);
            Map<String, Object> map = new HashMap<String, Object>();

            Iterator<String> iterator = obj.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // getString turns every value into text, so a numeric 5 is sent as "5" and a
                // nested object is sent as its JSON text.
                String value = obj.getString(key);
                map.put(key, value);
            }
            TalkingDataGA.onEvent(eventId,map);

        }catch (JSONException e)
        {
            // Malformed JSON is only printed, and no event is sent for that call.
            e.printStackTrace();
        }catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, without checking any SDK state.
     */
    public static boolean isSupport() {
        return true;
    }
}
