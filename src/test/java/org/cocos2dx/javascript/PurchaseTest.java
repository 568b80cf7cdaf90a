/*
 * Runs AppActivity's purchase flow against BillingClient's static fields. serviceAvailable governs
 * connection and product details, paidPurchase is what a flow completes with when set, and
 * heldPurchases lists what the store reports as owned. Results are read from scripts sent to JS,
 * Firebase events and log tags.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

public class PurchaseTest extends AppTestBase {

    /**
     * Builds a purchase from JSON with one product id, the given state and a token derived from
     * the product, paired with a fixed Base64 signature.
     */
    static Purchase purchase(String product, int state) throws Exception {
        return new Purchase("{\"productIds\":[\"" + product + "\"],\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + product + "\"}", "c2lnbmF0dXJl");
    }

    private static boolean anyJsStartsWith(String prefix) {
        return js().stream().anyMatch(script -> script.startsWith(prefix));
    }

    @Test
    public void unpaidPurchaseFails() {
        start();
        // Index 0 maps to the first product. With no paid purchase set, the flow ends in the
        // failure toast and a purchase_0 event.
        AppActivity.PurchaseHandle(0);
        idle(0);
        assertTrue(logged("BillingClient").contains("purchase flow for com.melemoe.castle1"));
        assertTrue(js().contains("showToast(\"支付失败\");"));
        assertTrue(events().contains("purchase_0"));
    }

    @Test
    public void purchaseWithoutProductDetailsIsRefused() {
        // Without the service, no product details load, so the purchase is refused before any flow
        // starts.
        BillingClient.serviceAvailable = false;
        start();
        AppActivity.PurchaseHandle(1);
        idle(0);
        assertTrue(js().contains("showToast(\"支付环境有问题\");"));
        assertFalse(logged("BillingClient").contains("purchase flow for com.melemoe.castle2"));
    }

    @Test
    public void paidPurchaseMustPassSignatureCheckAndRestoresNothingUnacknowledged() throws Exception {
        start();
        BillingClient.paidPurchase = purchase("com.melemoe.castle1", Purchase.PurchaseState.PURCHASED);
        AppActivity.PurchaseHandle(0);
        idle(0);
        // The signature check fails, so nothing reaches JS and the held purchase stays
        // unacknowledged. ResumePurchase then restores nothing either.
        assertTrue(logged("pay-singular-jsw").contains(
                "Invalid signature on purchase. Check to make sure your public key is correct."));
        assertFalse(anyJsStartsWith("PurchaseCallback"));
        assertFalse(BillingClient.heldPurchases.get(0).isAcknowledged());

        AppActivity.ResumePurchase();
        idle(0);
        assertFalse(anyJsStartsWith("PurchaseCallback"));
        assertFalse(js().contains("showToast(\"恢复购买成功\");"));
    }

    @Test
    public void resumeRefreshesPurchasesForSync() throws Exception {
        start();
        AppActivity.SyncNotPurchasedMsg();
        idle(0);
        assertFalse(anyJsStartsWith("SyncNotPurchasedMsg"));

        BillingClient.heldPurchases.add(purchase("com.melemoe.castle3", Purchase.PurchaseState.PENDING));
        // SyncNotPurchasedMsg reports only what the last purchase query found, so the pending
        // purchase shows up only after a resume queries again.
        controller.pause().resume();
        idle(0);
        AppActivity.SyncNotPurchasedMsg();
        idle(0);
        assertTrue(js().contains("SyncNotPurchasedMsg(\"0,1\");"));
    }

    @Test
    public void consumedPurchaseIsDelivered() throws Exception {
        start();
        Purchase purchase = purchase("com.melemoe.castle3", Purchase.PurchaseState.PURCHASED);
        BillingClient.heldPurchases.add(purchase);
        // consumePurchase is private and is called by reflection. Consuming the held castle3
        // purchase sends product index 2 to JS and empties heldPurchases.
        Method consumePurchase = AppActivity.class.getDeclaredMethod("consumePurchase", Purchase.class);
        consumePurchase.setAccessible(true);
        consumePurchase.invoke(null, purchase);
        idle(0);
        assertTrue(js().contains("PurchaseCallback(2);"));
        assertTrue(events().containsAll(Arrays.asList("purchase2Suc", "purchaseSuc")));
        assertTrue(BillingClient.heldPurchases.isEmpty());
    }

    @Test
    public void droppedConnectionIsRetriedWithGrowingWaits() {
        start();
        BillingClient.serviceAvailable = false;
        // Reconnection waits double: the first failed retry is logged 1 s after the drop and the
        // second 2 s after that. Each is checked 1 ms early and then on time.
        BillingClient.dropConnection();
        idleThenExpect(999, 0, PurchaseTest::failedConnections);
        idleThenExpect(1, 1, PurchaseTest::failedConnections);
        idleThenExpect(1_999, 1, PurchaseTest::failedConnections);
        idleThenExpect(1, 2, PurchaseTest::failedConnections);

        // With the service back, the next retry within 4 s succeeds, adding a second
        // setup-finished log to the one from start.
        BillingClient.serviceAvailable = true;
        idle(4_000);
        assertEquals(2, count(logged("pay-singular-jsw"), "onBillingSetupFinished: "));
    }

    private static long failedConnections() {
        return logged("pay-singular-jsw").stream().filter(msg -> msg.startsWith("连接到GooglePay失败    code = 2")).count();
    }
}
