/*
 * Tests IAPManager's product query, purchase and restore flows against IabHelper, whose owned
 * purchases live in a static map that is emptied before each test. Each flow reports to the engine
 * as a status code plus JSON or null. The tests wait for that call with await and play the
 * purchase screen by answering the activity result.
 */
package com.obsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obsavik.hotelstory.RunningApp;
import com.obsavik.util.billing_util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.Engine;

public class IAPManagerTest extends RunningApp {

    private static Map<?, ?> owned() {
        // Reads IabHelper's private static s_cOwned by name.
        return ReflectionHelpers.getStaticField(IabHelper.class, "s_cOwned");
    }

    @Before
    public void emptyTheStore() {
        owned().clear();
    }

    private void query(String... ids) {
        IAPManager.queryProductInformation(ids);
        await("queryProductInformationCallbackNative");
    }

    private Intent openPurchaseScreen(String id) throws InterruptedException {
        IAPManager.tryPurchase(id);
        ShadowActivity.IntentForResult screen = null;
        // Polls up to 500 times, 10 ms apart, because the screen may be started after tryPurchase
        // returns.
        for (int i = 0; i < 500 && screen == null; i++) {
            idle();
            screen = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        assertEquals(IabHelper.ACTION_PURCHASE, screen.intent.getAction());
        return screen.intent;
    }

    /** Plays the purchase screen: waits for it and answers. */
    private void purchase(String id, int resultCode, String purchaseData) throws InterruptedException {
        Intent screen = openPurchaseScreen(id);
        // Null purchaseData answers with no intent, as a cancelled screen does; otherwise the data
        // comes back signed "sig".
        Intent result = purchaseData == null ? null : new Intent()
                .putExtra(IabHelper.EXTRA_PURCHASE_DATA, purchaseData).putExtra(IabHelper.EXTRA_SIGNATURE, "sig");
        shadowOf(activity).receiveResult(screen, resultCode, result);
        idle();
    }

    @Test
    public void productInformationListsTheProductsTheStoreKnows() {
        query("gems_100", "unknown", "coins_1000");
        // Unknown ids are dropped, and the known ones keep the request's order and carry their
        // prices, under status 200.
        assertEquals("queryProductInformationCallbackNative(200, \"[{\"id\":\"gems_100\",\"price\":\"$0.99\"},"
                + "{\"id\":\"coins_1000\",\"price\":\"$1.99\"}]\")", calls("queryProduct").get(0));
    }

    @Test
    public void emptyIdListGivesAnEmptyArray() {
        query();
        // No ids still gives 200 with an empty array.
        assertEquals("queryProductInformationCallbackNative(200, \"[]\")", calls("queryProduct").get(0));
    }

    @Test
    public void secondQueryWhileTheFirstRunsGives2007() {
        IAPManager.queryProductInformation(new String[] { "gems_100" });
        // The second query is made while the first is still running; it is answered with 2007,
        // reported before the first query's 200.
        IAPManager.queryProductInformation(new String[] { "gems_100" });
        await("queryProductInformationCallbackNative(200");
        assertEquals("queryProductInformationCallbackNative(2007, null)", calls("queryProduct").get(0));
    }

    @Test
    public void queryReleasedBeforeItRunsGives300() throws Exception {
        Thread game = new Thread(new Runnable() {
            public void run() {
                // The query is made from another thread, and the Release that follows it is
                // expected to answer 300.
                IAPManager.queryProductInformation(new String[] { "gems_100" });
            }
        });
        game.start();
        game.join();
        IAPManager.Release();
        assertEquals("queryProductInformationCallbackNative(300, null)", await("queryProduct"));
    }

    @Test
    public void purchaseBeforeSetUpGives2003() {
        // Without a query first there is no set-up, so tryPurchase gives 2003.
        IAPManager.tryPurchase("gems_100");
        assertEquals("tryPurchaseCallbackNative(2003, null)", await("tryPurchase"));
    }

    @Test
    public void cancelledPurchaseGives2005() throws Exception {
        query("gems_100");
        purchase("gems_100", Activity.RESULT_CANCELED, null);
        assertEquals("tryPurchaseCallbackNative(2005, null)", await("tryPurchase"));
    }

    /** A paid purchase that verification refuses. */
    private void buyGemsRefusedByVerification() throws InterruptedException {
        query("gems_100");
        // A non-empty order id makes this a paid purchase, which verification refuses with 2009
        // while the purchase stays owned.
        purchase("gems_100", Activity.RESULT_OK, "{\"productId\":\"gems_100\",\"orderId\":\"GPA.1\"}");
        assertEquals("tryPurchaseCallbackNative(2009, null)", await("tryPurchase"));
    }

    /** A new billing client's first query restores the owned purchase, which is refused again. */
    private void assertNextQueryRestoresTheRefusedPurchase() {
        // Release followed by a fresh query gives a new billing client; its restore finds the
        // owned purchase and verifies it again, giving 2009 without any tryPurchase call.
        IAPManager.Release();
        Engine.clear();
        query("gems_100");
        assertEquals("tryPurchaseCallbackNative(2009, null)", await("tryPurchase"));
    }

    @Test
    public void paidPurchaseIsRefusedByVerificationAndStaysOwned() throws Exception {
        buyGemsRefusedByVerification();
        assertEquals(1, owned().size());
        assertNextQueryRestoresTheRefusedPurchase();
    }

    @Test
    public void restoreThatCouldNotStartRunsOnTheNextQuery() throws Exception {
        buyGemsRefusedByVerification();
        // a restore that meets an open purchase screen can't start
        Intent screen = openPurchaseScreen("gems_550");
        // Called by name because the method is private.
        ReflectionHelpers.callStaticMethod(IAPManager.class, "queryIncompletePurchase");
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        await("tryPurchaseCallbackNative(2005");
        assertNextQueryRestoresTheRefusedPurchase();
    }

    @Test
    public void testPurchaseInAReleaseBuildIsConsumedWithoutReward() throws Exception {
        query("gems_100");
        // An empty order id marks a test purchase; in a release build it is consumed, so nothing
        // stays owned and the engine gets no purchase result.
        purchase("gems_100", Activity.RESULT_OK, "{\"productId\":\"gems_100\",\"orderId\":\"\"}");
        assertTrue(owned().isEmpty());
        assertTrue(calls("tryPurchase").isEmpty());
    }
}
