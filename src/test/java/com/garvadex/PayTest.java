/*
 * Runs SdkHelper.pay end to end for a logged-in guest and checks the results in several places:
 * the server's order record, the BillingClient purchase queue and consume log, the verify and
 * notify requests, and the Lua results. @Before resets billing and logs in a fresh guest; @After
 * clears any verify or notify failures a test set. The pay helper spaces calls more than 500 ms
 * apart using a static timestamp. Results are read from server.orders(), from Lua calls starting
 * with sdk_pay_, and from BillingClient log lines.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.last;
import static com.garvadex.ApiFlows.loginAsNewGuest;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.AppTestSupport.idleUntil;
import static com.garvadex.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.garvadex.sdk.SdkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import apiserver.KuApiServer;
import sdk.local.order.db.LocalOrderDb;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Google Play pay through SdkHelper.pay on the billing stand-in, which is unpaid unless a
 * test queues a purchase; the rules that stop a pay before its order; failures after the billing
 * flow; and the local table that resends an unsent order at the next login.
 */
@RunWith(AppTestRunner.class)
public class PayTest {

    /** LoginManager2 refuses a pay within 500 ms of the last one, across the tests of this JVM. */
    private static long lastPay;

    private final KuApiServer server = AppTestSupport.server();
    private AppActivity game;

    @Before
    public void loggedInGuest() {
        // Reset before startGame so no purchase or consume failure queued by an earlier test
        // carries over.
        BillingClient.reset();
        game = startGame();
        loginAsNewGuest(game);
    }

    @After
    public void serverAnswers() {
        // Runs even when a test fails, so a failure code set mid-test does not break verify or
        // notify in the next test.
        server.setFailure("/googleOrderVerify", 0);
        server.setFailure("/googlePayNotify", 0);
    }

    @Test
    public void payGoesThroughOrderBillingVerifyConsumeAndNotify() throws Exception {
        // Queues the purchase that the next billing flow returns; without it the flow ends unpaid.
        BillingClient.setNextPurchase("gp-token-1", "gp-signature-1");
        pay("gems_100", 699);
        idleUntil(() -> luaCalls().contains("sdk_pay_ok()"));

        // The server's newest order; its status 'notified' shows it got through both verify and
        // notify.
        Map<String, String> order = lastOrder();
        assertEquals("gems_100", order.get("productId"));
        assertEquals("699", order.get("totalCoin"));
        assertEquals("cp-1", order.get("cpOrderId"));
        assertEquals("role-1", order.get("roleId"));
        assertEquals("notified", order.get("status"));
        Map<String, String> verify = last(server.requests("/googleOrderVerify"));
        assertEquals("gp-signature-1", verify.get("signature"));
        JSONObject purchase = new JSONObject(verify.get("signedData"));
        assertEquals("gems_100", purchase.getString("productId"));
        // The signed purchase data ties back to the order: its profile id is the order id and its
        // account id is the user id.
        assertEquals(order.get("orderId"), purchase.getString("obfuscatedProfileId"));
        assertEquals(order.get("userId"), purchase.getString("obfuscatedAccountId"));
        assertEquals(order.get("orderId"), last(server.requests("/googlePayNotify")).get("orderID"));
        // Exactly one consume happens, with the purchase's token, and afterwards the local resend
        // table is empty.
        assertEquals(Collections.singletonList("consumeAsync gp-token-1"), consumes());
        assertTrue(LocalOrderDb.getInstance().queryAll(game).isEmpty());
    }

    @Test
    public void payStopsBeforeTheOrderWhenTooSoonUnderOneOrNotLoggedIn() {
        // Amount 0 is refused with the minimum-amount toast and sends no Lua result. It still
        // counts as a pay for the spacing rule, since the direct call right after it is refused as
        // too frequent.
        pay("gems_100", 0);
        assertEquals("充值金额不能小于1分", ShadowToast.getTextOfLatestToast());

        // Skips the pay helper's wait on purpose, so this call lands within 500 ms of the previous
        // one; this refusal is the one that sends sdk_pay_failed().
        SdkHelper.pay(payJson("gems_100", 699));
        assertEquals("Payments too frequent, please wait a moment", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("sdk_pay_failed()"), payCalls());

        // After logout the pay is refused with the not-logged-in toast.
        SdkHelper.logout();
        pay("gems_100", 699);
        assertEquals("暂未登陆，不能使用充值功能！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedVerifyOrConsumeFailThePayAndAnOwnedItemIsConsumedAtTheNextPay() {
        // A failure code on verify makes the pay fail in Lua with the verify toast, and the server
        // order stays at 'created'.
        server.setFailure("/googleOrderVerify", 1007);
        BillingClient.setNextPurchase("gp-token-2", "gp-signature-2");
        pay("gems_200", 1299);
        idleUntil(() -> payCalls().size() == 1);
        assertEquals("sdk_pay_failed()", payCalls().get(0));
        assertEquals("The payment could not be verified, please try again", ShadowToast.getTextOfLatestToast());
        String unverified = lastOrder().get("orderId");
        assertEquals("created", lastOrder().get("status"));
        server.setFailure("/googleOrderVerify", 0);

        // The unverified purchase is still owned: buying the item again finds it owned, consumes
        // it and reports its order, without a pay result.
        pay("gems_200", 1299);
        // The wait is on the earlier order reaching 'notified', not on a new one. The old token is
        // consumed once, and Lua gets no second pay result.
        idleUntil(() -> "notified".equals(server.orders().get(unverified).get("status")));
        assertEquals(Collections.singletonList("consumeAsync gp-token-2"), consumes());
        assertEquals(1, payCalls().size());

        // Consume is tried once and again three times, then the pay fails.
        BillingClient.failNextConsumes(4);
        BillingClient.setNextPurchase("gp-token-3", "gp-signature-3");
        pay("gems_200", 1299);
        // Four consume failures use up every attempt, so the order stops at 'verified' and Lua
        // gets sdk_pay_failed().
        idleUntil(() -> payCalls().size() == 2);
        assertEquals("sdk_pay_failed()", payCalls().get(1));
        // subList(1, 5) skips the gp-token-2 consume from earlier in this test.
        assertEquals(Collections.nCopies(4, "consumeAsync gp-token-3"), consumes().subList(1, 5));
        assertEquals("verified", lastOrder().get("status"));
    }

    @Test
    public void failedNotifyKeepsTheOrderLocallyUntilTheNextLoginSendsIt() {
        // While notify fails, the verified order is kept in LocalOrderDb under its orderID, with
        // notifyState false.
        server.setFailure("/googlePayNotify", 1008);
        BillingClient.setNextPurchase("gp-token-4", "gp-signature-4");
        pay("gems_300", 1999);
        idleUntil(() -> payCalls().contains("sdk_pay_failed()"));
        String orderId = lastOrder().get("orderId");
        assertEquals("verified", lastOrder().get("status"));
        List<Map<String, String>> kept = LocalOrderDb.getInstance().queryAll(game);
        assertEquals(1, kept.size());
        assertEquals(orderId, kept.get(0).get("orderID"));
        assertEquals("false", kept.get(0).get("notifyState"));
        server.setFailure("/googlePayNotify", 0);

        // The saved guest logs in again by token; pay's init at login success resends the order.
        SdkHelper.login();
        idleUntil(() -> "notified".equals(server.orders().get(orderId).get("status")));
        // Both waits are needed: the server must mark the order notified, and the local row must
        // be removed afterwards.
        idleUntil(() -> LocalOrderDb.getInstance().queryAll(game).isEmpty());
    }

    /** Pays as Lua does, once 500 ms have passed since the last pay. */
    private static void pay(String goodsId, int amount) {
        // Polls the clock instead of sleeping; lastPay is static, so the spacing also holds
        // between tests in the same JVM.
        idleUntil(() -> System.currentTimeMillis() - lastPay > 500);
        SdkHelper.pay(payJson(goodsId, amount));
        lastPay = System.currentTimeMillis();
    }

    private static String payJson(String goodsId, int amount) {
        // amount2 is the price that comes back as the order's totalCoin, and cpOrderID and
        // gameRoleID come back as cpOrderId and roleId.
        return "{\"goodsName\":\"Gems\",\"goodsIDStr\":\"" + goodsId + "\",\"amount2\":" + amount + ",\"count\":100,"
                + "\"Ext\":\"ext-1\",\"cpOrderID\":\"cp-1\",\"gameRoleID\":\"role-1\",\"gameRoleName\":\"Hero\","
                + "\"gameRoleLevel\":10,\"vipLevel\":1,\"serverID\":7,\"serverName\":\"S7\"}";
    }

    private Map<String, String> lastOrder() {
        // last takes a list, so the order values are copied, and the last one in the map's
        // iteration order is returned.
        return last(new ArrayList<>(server.orders().values()));
    }

    private static List<String> payCalls() {
        // Keeps only pay results, in call order, dropping login and logout calls.
        List<String> calls = new ArrayList<>();
        for (String call : luaCalls()) {
            if (call.startsWith("sdk_pay_")) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** The consumes the billing stand-in received. */
    private static List<String> consumes() {
        List<String> consumes = new ArrayList<>();
        // Reads the BillingClient log tag, where each consume is logged as 'consumeAsync' followed
        // by its token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            if (item.msg.startsWith("consumeAsync")) {
                consumes.add(item.msg);
            }
        }
        return consumes;
    }
}
