/*
 * Runs Google Play in-app purchases for the SDK through one shared instance: init connects a
 * BillingClient, creates a local order table and resends stored orders whose server notification
 * has not yet succeeded. A payment goes from startGooglePay to launchBillingFlow (SKU lookup and
 * purchase screen), then onPurchasesUpdated, server verification in verifyPurchase,
 * consumeWithRetry, a local record saved with notifyState "false", and reportOrder, which deletes
 * that record once the server accepts the notification. The activity and current order info live
 * in fields set by init and startGooglePay and read later by asynchronous callbacks, so init must
 * run before any payment. Purchases found unconsumed after connecting, or reported as already
 * owned, are consumed and reported without a success or failure result being sent.
 */
package com.jz.overseasdk.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jz.overseasdk.api.KuApiClient;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.info.KuOrderInfo;
import com.jz.overseasdk.platform.BaseSdkLogger;
import com.jz.overseasdk.type.KuPayType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.local.order.db.LocalOrderDb;
import sdk.local.order.db.schema.ColumnType;

/**
 * Passed to the BillingClient builder as its listener in init, so every purchase result arrives in
 * onPurchasesUpdated.
 */
public class GooglePayManager extends BaseSdkLogger implements PurchasesUpdatedListener {

    private static GooglePayManager instance;
    private BillingClient billingClient;
    /**
     * Static; filled from a resource string only when setup fails with a code other than OK or the
     * three service codes.
     */
    private static String unsupportedTip = "";
    /**
     * Read by the asynchronous callbacks for tips, database access and network calls; replaced on
     * each startGooglePay.
     */
    private Activity activity;
    /**
     * Order passed to the latest startGooglePay; consumeWithRetry saves this object rather than
     * data from the purchase, so the record describes the most recently started order.
     */
    private KuOrderInfo orderInfo;
    /**
     * Set true only when setup finishes with OK; nothing in this class sets it back to false.
     */
    private boolean connected = false;
    /**
     * Shared by every consumeWithRetry call; reset to 0 on success or after giving up.
     */
    private int consumeRetryCount = 0;
    /**
     * Consumes each INAPP purchase in the client's purchase list through consumePurchase, without
     * server verification; runs after a successful connection and on ITEM_ALREADY_OWNED. An
     * exception from the query or the loop is only logged.
     */
    public void consumeUnconsumedPurchases() {
        logDebug("queryInventoryAsync");
        try {
            Purchase.PurchasesResult purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            // A null or empty list only logs.
            if (purchases.getPurchasesList() != null && purchases.getPurchasesList().size() > 0) {
                logDebug("存在未消耗商品:"+purchases.getPurchasesList().toString());
                for (Purchase purchase : purchases.getPurchasesList()) {
                    consumePurchase(purchase);
                }
            } else {
                logDebug("不存在未消耗商品");
            }
        } catch (Exception e) {
            KuLog.d(e.getMessage());
        }
    }


    /**
     * Created on first call; later calls return the same object, so its fields are shared by all
     * callers.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * startConnection is asynchronous, so initLocalRetry and retryFailedOrders run right after it
     * returns, before the connection result is known; the resend uses only the SDK server and the
     * local table.
     */
    public void init(final Activity context, final IKuRequestCallback callBack) {
        activity = context;
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Only the OK code marks the client connected and consumes leftover purchases.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    KuLog.d("连接GooglePlay成功");
                    consumeUnconsumedPurchases();
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                    KuLog.d("服务器超时");
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    KuLog.d("服务器未连接");
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    KuLog.d("服务不可用");
                } else {
                    unsupportedTip = SdkHelperUtils.getResourceString(context,"ku_game_pay_gp_un_support_tip");
                    onInitFailed(context,unsupportedTip,callBack);
                    KuLog.d("连接GooglePlay失败 code:" + result.getResponseCode());
                }
            }

            // No reconnection is attempted here; connected keeps its last value.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        initLocalRetry(context);
        retryFailedOrders(context);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        logDebug("onPurchasesUpdated");
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() != 0) {
            for (Purchase p : purchases) {
                verifyPurchase(p.getOriginalJson(), p.getSignature(), p);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            KuLog.d("支付取消");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            KuLog.d("服务器超时");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            KuLog.d("服务器未连接");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            KuLog.d("服务不可用");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            KuLog.d("购买不可用");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            KuLog.d("商品不存在");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The item is still owned through an unconsumed purchase; consuming the pending
            // purchases frees it, but this payment gets no result.
            KuLog.d("商品未消耗");
            consumeUnconsumedPurchases();
        } else {
            KuLog.d("支付失败"+result.getDebugMessage());
        }
    }
    public void consumePurchase(final Purchase purchase){
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    KuOrderInfo orderInfo = new KuOrderInfo(purchase.getSku(),purchase.getSku(),purchase.getSku(),purchase.getAccountIdentifiers().getObfuscatedProfileId(),"","",0,KuPayType.PAY_GOOGLE,1,1,10);
                    saveOrderToDb(activity,purchase.getOriginalJson(),String.valueOf(false),orderInfo);
                    onConsumeCompleted(activity,purchase.getAccountIdentifiers().getObfuscatedProfileId(),purchase.getSku(),purchase.getOriginalJson());
                }else {
                    String consumeTip = SdkHelperUtils.getResourceString(activity,"ku_game_pay_gp_all_consume_tip");
                    SdkHelperUtils.showTip(activity,consumeTip);
                }
            }
        });
    }
    /**
     * Silent reporting path shared by consumed leftovers and by retryFailedOrders.
     */
    public void onConsumeCompleted(Activity activity,String orderId,String productId,String purchaseJson){
        logDebug("消耗未到账商品成功");
        reportOrder(activity,orderId,productId,purchaseJson,false);
    }
    /**
     * Column names match the keys written by saveOrderToDb; orderID is the key that insertOrUpdate
     * and delete match on.
     */
    private void initLocalRetry(Activity context) {
        KuLog.d("初始化本地补单机制");
        HashMap<String,String> mapInit = new HashMap<>();
        mapInit.put("orderID", ColumnType.DEFAULT);
        mapInit.put("goodsDesc", ColumnType.DEFAULT);
        mapInit.put("goodsName", ColumnType.DEFAULT);
        mapInit.put("goodsID", ColumnType.DEFAULT);
        mapInit.put("payMoney", ColumnType.DEFAULT);
        mapInit.put("gpJsonData", ColumnType.DEFAULT);
        mapInit.put("notifyState", ColumnType.DEFAULT);
        LocalOrderDb.getInstance().createTable(context, "ku_gp_sss_db", "ku_gp_sss_tb", mapInit);
        //初始化
        LocalOrderDb.getInstance().init(context);
    }

    /**
     * With null order info nothing is stored, so that purchase cannot be resent by
     * retryFailedOrders. Saving the same orderID again overwrites the row.
     */
    private void saveOrderToDb(Activity context,String gpJsonData,String notifyState,KuOrderInfo fsOrderInfo){
        if (null == fsOrderInfo) {
            KuLog.e("fsOrderInfo is null, no support mk pay sss.");
            return;
        }

        logDebug("插入或更新数据库:" + fsOrderInfo.getGoodsId() + ", " + fsOrderInfo.getOrderId() + ", " + notifyState);

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("orderID", fsOrderInfo.getOrderId());
        mapParams.put("goodsDesc", fsOrderInfo.getGoodsDesc());
        mapParams.put("goodsName", fsOrderInfo.getGoodsName());
        mapParams.put("goodsID", fsOrderInfo.getGoodsId());
        mapParams.put("payMoney", String.valueOf(fsOrderInfo.getPayMoney()));
        mapParams.put("gpJsonData", gpJsonData);
        mapParams.put("notifyState", notifyState);

        LocalOrderDb.getInstance().insertOrUpdate(context, "orderID", fsOrderInfo.getOrderId(), mapParams);
    }

    /**
     * With a null callBack neither the tip nor the callback happens.
     */
    private void onInitFailed(Activity context,String tip, final IKuRequestCallback callBack) {
        if(callBack != null){
            SdkHelperUtils.showTip(context,tip);
            callBack.onFusionSDKRequestCallback(1, "初始化失败", null);
        }

    }

    /**
     * activity and orderInfo are overwritten before the connection check, so even the failure path
     * uses the new activity.
     */
    public void startGooglePay(final Activity context,final String accountId,final String productId,KuOrderInfo fsOrderInfo){
        logDebug("googlePay");
        activity = context;
        orderInfo = fsOrderInfo;
        if (!connected) {
            String tip = SdkHelperUtils.getResourceString(context,"ku_game_pay_gp_init_failed_tip");
            showResult(context,false,14002,tip);
            return;
        }
        launchBillingFlow(accountId,productId,fsOrderInfo.getOrderId());
    }


    public void launchBillingFlow(final String accountId,final String productId,final String orderId) {
        logDebug("pay");
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        for (SkuDetails skuDetails : list) {
                            String sku = skuDetails.getSku();
                            if (productId.equals(sku)) {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails).setObfuscatedAccountId(accountId)
                                        .setObfuscatedProfileId(orderId)
                                        .build();
                                // Uses the activity field, not a parameter.
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: attempts run with the counter at 0, 1, 2 and 3; the failure at 3 resets it to 0 and
     * reports 24002, so one call plus three retries.
     */
    public void consumeWithRetry(final Purchase purchase) {
        logDebug("consumeAsync");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumeRetryCount = 0;
                    // The record uses the orderInfo field from startGooglePay.
                    saveOrderToDb(activity,purchase.getOriginalJson(),String.valueOf(false),orderInfo);
                    onPayCompleted(activity,purchase.getAccountIdentifiers().getObfuscatedProfileId(),purchase.getSku(),purchase.getOriginalJson());
                } else {
                    logDebug("调用消耗接口失败: " + s + " " + consumeRetryCount);
                    if (consumeRetryCount >= 3) {
                        consumeRetryCount = 0;
                        String consumeTip = SdkHelperUtils.getResourceString(activity,"ku_game_pay_gp_consume_tip");
                        showResult(activity,false, 24002,consumeTip);
                    } else {
                        consumeRetryCount++;
                        logDebug("调用消耗接口失败: " + s + " " + consumeRetryCount);
                        consumeWithRetry(purchase);
                    }
                }
            }
        });
    }


    /**
     * signData is the purchase's original JSON; server code 0 leads to consumption, anything else
     * shows a retry tip and reports failure 24002 with the same text.
     */
    public void verifyPurchase(final String signData, String sign,final Purchase purchase) {
        logDebug("verifyPurchase");

        KuApiClient.getInstance().verifyGoogleOrder(activity,signData, sign, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                if (code == 0) {
                    KuLog.d("支付验证成功");
                    // A verified purchase that is still pending is left unconsumed and gets no
                    // result.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        consumeWithRetry(purchase);
                    }
                } else {
                    KuLog.d("支付验证失败:"+msg);
                    String consumeTip = SdkHelperUtils.getResourceString(activity,"ku_game_pay_gp_try_again_tip");
                    SdkHelperUtils.showTip(activity,consumeTip);
                    showResult(activity,false, 24002,consumeTip);
                }
            }
        });
    }

    public void onPayCompleted(Activity activity,String orderId,String productId,String purchaseJson) {
        reportOrder(activity,orderId,productId,purchaseJson,true);

    }

    /**
     * Sends the purchase JSON to notifyGooglePay. On code 0 the local row for orderId is deleted;
     * on any other code it stays with notifyState "false", so retryFailedOrders resends it on the
     * next init. Results are shown only when isNeedShowTip is true.
     */
    private void reportOrder(Activity activity, String orderId, String productId, String purchaseJson, boolean isNeedShowTip) {
        KuApiClient.getInstance().notifyGooglePay(activity, orderId, purchaseJson, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                if(code == 0)
                {
                    logDebug("支付通知成功：fsBillNum:" + orderId + ",productId:" + productId);
                    if(isNeedShowTip){
                        String verifyTip = SdkHelperUtils.getResourceString(activity,"ku_game_pay_gp_pay_success_tip");
                        showResult(activity,true, 1,verifyTip);
                    }
                    removeOrder(activity,orderId);
                }
                else
                {
                    if (isNeedShowTip) {
                        showResult(activity, false, 14002, msg);
                    }
                }
            }
        });
    }

    /**
     * payCode is only forwarded on failure; the 1 passed on success is not used.
     */
    public void showResult(Activity context,boolean success,int payCode,String payMsg) {
        if(success){
            LoginManager2.getInstance().onPaySuccess(context);
        }else{
            LoginManager2.getInstance().onPayFailed(context,payCode,payMsg);
        }
    }
    /**
     * Runs during init, after the table is created; rows are removed only when reportOrder's
     * server call succeeds.
     */
    private void retryFailedOrders(Activity activity) {

        logDebug("检查本地是否存在通知失败订单");
        //查询本地是否存在历史支付记录
        List<Map> dataList = new ArrayList<Map>();
        dataList.addAll(LocalOrderDb.getInstance().queryAll(activity));

        if (dataList.size() > 0) {
            KuLog.d("本地存在通知失败订单 将开始进行补单");
        } else {
            KuLog.d("本地不存在通知失败订单！！！");
        }

        for (Map item : dataList) {
            // Boolean.valueOf yields true only for "true" in any case, so rows with "false", null
            // or other text are resent.
            String state = (String) item.get("notifyState");
            //只对未通知成功的订单补单
            if (false == Boolean.valueOf(state)) {
                // A missing column becomes the text "null" through String.valueOf.
                String orderID = String.valueOf(item.get("orderID"));
                String productID = String.valueOf(item.get("goodsID"));
                String gpJsonData = String.valueOf(item.get("gpJsonData"));
                KuLog.d("本地订单数据: " + orderID);
                // Uses the activity field, which init has set to the same activity before calling
                // this.
                onConsumeCompleted(this.activity,orderID,productID,gpJsonData);
            }
        }
    }
    /**
     * Matches the orderID column that saveOrderToDb keys rows on.
     */
    private void removeOrder(Activity context,String orderId){
        LocalOrderDb.getInstance().delete(context,"orderID",orderId);
    }
}
