/*
 * Runs in-app billing through an IabHelper on behalf of native code. Native code calls
 * queryProductInformation and tryPurchase and gets every result back through the native callbacks,
 * which are posted to the GL thread. The helper and the queried inventory are shared static state:
 * queryProductInformation creates the helper on demand, while tryPurchase needs it to exist
 * already. Work that touches the helper is posted to the UI thread, and each purchase goes through
 * server verification and consumption before native code hears of it. Release tears this state
 * down, so pending runnables and listeners recheck the helper before use.
 */
package com.obsavik.util;

import android.content.Intent;

import com.obsavik.hotelstory.MainActivity;
import com.obsavik.util.billing_util.IabHelper;
import com.obsavik.util.billing_util.IabResult;
import com.obsavik.util.billing_util.Inventory;
import com.obsavik.util.billing_util.Purchase;
import com.obsavik.util.billing_util.SkuDetails;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPManager {
    /**
     * Set only after setup succeeds and cleared by Release; while it is null, purchases and
     * queries are answered with errors.
     */
    private static IabHelper    s_cHelper = null;
    /**
     * Cached product details from the last successful query; later queries reuse them until
     * Release or a failed query clears them.
     */
    private static Inventory    s_cInventory = null;
    private static boolean      s_RestoringPurchasedProducts = false;

    public static boolean onActivityResult(int request, int response, Intent data) {
        // The request code must match the one passed to launchPurchaseFlow; returning false lets
        // the caller route other results elsewhere.
        if (s_cHelper == null || request != 0x1012) {
            return false;
        }

        return s_cHelper.handleActivityResult(request, response, data);
    }

    public static void Release() {
        if (s_cHelper != null) {
            // Nulling both fields makes later calls rebuild the helper and query the products
            // again.
            s_cHelper.disposeWhenFinished();
            s_cHelper = null;
        }

        s_cInventory = null;
    }

    private static void setupIabHelper(final IabHelper.OnIabSetupFinishedListener listener) {
        // With a helper already in place, the listener gets a success result at once, on the
        // calling thread.
        if (s_cHelper != null) {
            listener.onIabSetupFinished(new IabResult(0, "OK"));
            return;
        }

        // The license key comes from native code; the helper is published to s_cHelper only if
        // setup succeeds, so a failed helper is never reused.
        final IabHelper cHelperF = new IabHelper(NativeMain.GetMainActivity(), IAPManager.getPublicLicenseKey());
        cHelperF.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    HLLog.Error("Problem setting up In-app Billing: " + result);
                    s_cHelper = null;
                } else {
                    s_cHelper = cHelperF;
                }

                listener.onIabSetupFinished(result);
            }
        });
    }

    /**
     * Receiver for product query results; call it through performQueryProductInformationCallback
     * so it runs on the GL thread.
     */
    public static native void queryProductInformationCallbackNative(int nErrorCode, String strResult);

    /**
     * Hops to the GL thread so native code receives the result there, whatever thread the billing
     * listener ran on.
     */
    public static void performQueryProductInformationCallback(final int nErrorCode, final String strResult) {
        NativeMain.runOnGLThread(new Runnable() {
            public void run() {
                IAPManager.queryProductInformationCallbackNative(nErrorCode, strResult);
            }
        });
    }

    public static void queryProductInformation(final String[] strProductIds) {
        HLLog.Log("query product information");

        // An empty request answers 200 with an empty JSON array, without touching billing.
        if (strProductIds == null || strProductIds.length == 0) {
            performQueryProductInformationCallback(200, "[]");
            return;
        }

        // Once an inventory is cached, its details are returned whatever IDs are passed, and the
        // incomplete-purchase restore is not run again.
        if (s_cInventory != null) {
            final JSONArray cJSONArray = getSkuDetailsAsJson();
            if (cJSONArray != null) {
                performQueryProductInformationCallback(200, cJSONArray.toString());
            } else {
                HLLog.Error("no products despite already queried");
                performQueryProductInformationCallback(311, null);
            }
        } else if (s_cHelper == null) {
            // Setup failures, whether reported by the listener or thrown, both answer 300.
            try {
                setupIabHelper(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            HLLog.Error("queryProductInformation:" + result.toString());
                            performQueryProductInformationCallback(300, null);
                        } else {
                            // Setup succeeded, so s_cHelper is now set and the query can proceed.
                            queryProductInformationInternal(strProductIds);
                        }
                    }
                });
            } catch (Exception e) {
                HLLog.Error(e.toString());
                performQueryProductInformationCallback(300, null);
            }
        } else {
            queryProductInformationInternal(strProductIds);
        }
    }

    private static void queryProductInformationInternal(final String[] strProductIds) {
        // Checked before posting, so a missing helper or activity answers 300 immediately.
        if (s_cHelper == null || NativeMain.GetMainActivity() == null) {
            HLLog.Error("no helper!?");
            performQueryProductInformationCallback(300, null);
            return;
        }

        final List<String> cProductList = Arrays.asList(strProductIds);
        NativeMain.GetMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Checked again because Release may run before this runnable.
                if (IAPManager.s_cHelper == null) {
                    IAPManager.performQueryProductInformationCallback(300, null);
                    return;
                }
                try {
                    // Asks for SKU details of the listed products as well as the owned purchases.
                    IAPManager.s_cHelper.queryInventoryAsync(true, cProductList,
                            new IabHelper.QueryInventoryFinishedListener() {
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                    if (result.isFailure()) {
                                        HLLog.Error("Error querying for products 2:" + result.getMessage());
                                        IAPManager.s_cInventory = null;
                                        // A failed query clears the cache so the next request
                                        // queries again.
                                        IAPManager.performQueryProductInformationCallback(2001, null);
                                    } else {
                                        // The inventory is cached even if the JSON conversion
                                        // below fails.
                                        IAPManager.s_cInventory = inv;
                                        MainActivity cMain = MainActivity.GetStaticActivity();
                                        if (cMain != null) {
                                            final JSONArray cJSONArray = IAPManager.getSkuDetailsAsJson();

                                            if (cJSONArray != null) {
                                                IAPManager.performQueryProductInformationCallback(200, cJSONArray.toString());
                                            } else {
                                                HLLog.Error("failed to get products from sku");
                                                IAPManager.performQueryProductInformationCallback(311, null);
                                            }

                                            // After native code has the product list, the owned
                                            // purchases are replayed on the UI thread.
                                            cMain.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    IAPManager.queryIncompletePurchase();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Another helper operation is running, so nothing was started; this is
                    // answered with 2007.
                    HLLog.Error("Error query product information internal because another async operation in progress.");
                    IAPManager.performQueryProductInformationCallback(2007, null);
                    return;
                }
            }
        });
    }

    /**
     * Replays every purchase the billing service still reports as owned through OnPurchaseProduct.
     * Rewards interrupted earlier are then verified, consumed and reported through the purchase
     * callback, even without a tryPurchase call.
     */
    private static void queryIncompletePurchase() {
        // Guards against two overlapping restore queries; the flag is cleared in the listener, or
        // when the query can't start.
        if (s_RestoringPurchasedProducts) {
            HLLog.Log("Still querying purchased products (previous request in progress)!");
            return;
        }

        if (s_cHelper == null || NativeMain.GetMainActivity() == null) {
            HLLog.Error("QueryPurchasedProducts Error!");
            return;
        }

        try {
            if (s_cHelper != null) {
                s_RestoringPurchasedProducts = true;
                // The listener clears the flag first, so a failed query also allows a later retry.
                s_cHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        s_RestoringPurchasedProducts = false;
                        if (result.isFailure()) {
                            HLLog.Error("Error querying purchased products");
                        } else {
                            List<Purchase> cPurchases = inv.getAllPurchases();
                            int nPurchaseNum = cPurchases.size();
                            HLLog.Log("Query Purchase Num:" + nPurchaseNum);
                            for (int nIndex = 0; nPurchaseNum > nIndex; nIndex++) {
                                Purchase cPurchase = cPurchases.get(nIndex);
                                // Each replay verifies and consumes on its own; results reach
                                // native code through performTryPurchaseCallback.
                                OnPurchaseProduct(cPurchase);
                            }
                            s_RestoringPurchasedProducts = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            HLLog.Error("QueryPurchasedProducts error:" + e.getMessage());
            // The query never started, so no listener will clear the flag.
            s_RestoringPurchasedProducts = false;
        }
    }

    /**
     * Builds one {"id", "price"} object per SKU in inventory order; for example, two SKUs give a
     * two-element array. Requires s_cInventory to be non-null, and returns null only if a JSON put
     * throws.
     */
    private static JSONArray getSkuDetailsAsJson() {
        try {
            JSONArray jarray = new JSONArray();
            List<SkuDetails> listSkus = s_cInventory.getAllSkuDetails();
            for (int i = 0; listSkus.size() > i; i++) {
                JSONObject item = new JSONObject();

                SkuDetails details = listSkus.get(i);
                item.put("id", details.getSku());
                item.put("price", details.getPrice());

                jarray.put(item);
            }
            return jarray;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Receiver for purchase results, reached through performTryPurchaseCallback on the GL thread;
     * a product ID accompanies only a successful consume.
     */
    public static native void tryPurchaseCallbackNative(int nErrorCode, String strProductID);

    public static void performTryPurchaseCallback(final int nErrorCode, final String strProductID) {
        NativeMain.runOnGLThread(new Runnable() {
            public void run() {
                IAPManager.tryPurchaseCallbackNative(nErrorCode, strProductID);
            }
        });
    }

    public static void tryPurchase(final String strProductId) {
        // Purchases need the helper from an earlier product query; without one the answer is 2003.
        if (s_cHelper == null) {
            performTryPurchaseCallback(2003, null);
        } else {
            // A server ping comes before every purchase; if it fails, the answer is 21007 and the
            // purchase flow is never opened.
            IAPChecker.PingServer(new IAPChecker.PingCallbackInterface() {
                public void OnPingCallback(boolean bResult) {
                    if (!bResult) {
                        performTryPurchaseCallback(21007, null);
                    } else if (s_cHelper == null || NativeMain.GetMainActivity() == null) {
                        HLLog.Log("Try purchase failed because iabHelper or master is null!");
                        performTryPurchaseCallback(2005, null);
                    } else {
                        NativeMain.GetMainActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Rechecked on the UI thread because Release may have run
                                    // since the ping returned.
                                    if (s_cHelper == null) {
                                        performTryPurchaseCallback(2005, null);
                                    } else {
                                        HLLog.Log("buying: \"" + strProductId + "\"");
                                        // 0x1012 must match the code that onActivityResult filters
                                        // on, or the flow's result never reaches the helper.
                                        s_cHelper.launchPurchaseFlow(NativeMain.GetMainActivity(), strProductId, 0x1012,
                                                new IabHelper.OnIabPurchaseFinishedListener() {
                                                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                                        if (NativeMain.GetMainActivity() == null) {
                                                            performTryPurchaseCallback(2005, null);
                                                        } else if (result.isFailure()) {
                                                            HLLog.Error("Error purchasing: " + result);
                                                            performTryPurchaseCallback(2005, null);
                                                        } else {
                                                            HLLog.Log("PurchaseFlow complete:" + info.getSku());
                                                            // A completed purchase still needs verification and
                                                            // consumption before native code is told.
                                                            OnPurchaseProduct(info);
                                                        }
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    HLLog.Error("Try Purchase Failed:" + e.getMessage());
                                    performTryPurchaseCallback(2005, null);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shared by new and restored purchases. Test purchases, which have an empty order ID, are
     * consumed directly; real ones must pass IAPChecker.Verify before they are consumed.
     */
    private static void OnPurchaseProduct(final Purchase info) {
        HLLog.Log("[OnPurchaseProduct]");
        if (NativeMain.GetMainActivity() == null || s_cHelper == null) {
            performTryPurchaseCallback(2005, null);
            return;
        }

        if (info.getOrderId().isEmpty()) {
            HLLog.Log("empty test purchases");
            // In debug builds a test purchase is consumed and rewarded like a real one.
            if (NativeMain.IsDebug()) {
                OnPurchaseProductConsume(info, 200);
            } else {
                HLLog.Error("test purchase is consumed without rewards");
                NativeMain.GetMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // In release builds it is consumed with no listener, so native code
                            // gets no callback for it.
                            IAPManager.s_cHelper.consumeAsync(info, null);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            HLLog.Error("Error consuming test purchase because another async operation in progress.");
                            // When the consume cannot start, the purchase is handed to
                            // OnPurchaseProductConsume, which tries consuming again with a
                            // listener.
                            OnPurchaseProductConsume(info, 2007);
                            return;
                        }
                    }
                });
            }
        } else {
            HLLog.Log("Verifying order: " + info.getOrderId());

            IAPChecker.Verify(info, new IAPChecker.VerifyOrderCallbackInterface() {
                public void OnVerifyOrderCallback(int nResultCode, Purchase cPurchase) {
                    // A nonzero verification result answers 2009 and leaves the purchase
                    // unconsumed.
                    if (nResultCode != 0) {
                        HLLog.Error("error in verify order: " + nResultCode);
                        performTryPurchaseCallback(2009, null);
                    } else {
                        OnPurchaseProductConsume(info, 200);
                    }
                }
            });
        }
    }

    /**
     * Native code is told of a purchase only after consume succeeds; nResultCode is only logged.
     * Needs a non-null main activity.
     */
    private static void OnPurchaseProductConsume(final Purchase info, final int nResultCode) {
        // The SKU is captured here for the success callback and the log.
        final String productID = info.getSku();

        NativeMain.GetMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    HLLog.Log("[OnPurchaseProductConsume] consuming " + productID);
                    IAPManager.s_cHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            if (!result.isSuccess()) {
                                HLLog.Error("purchase consume failure!:" + result);
                                performTryPurchaseCallback(2005, null);
                            } else {
                                HLLog.Log("Order " + productID + " consumed! nErrorCode: " + nResultCode);
                                performTryPurchaseCallback(200, productID);
                            }
                        }
                    });
                } catch (Exception e) {
                    HLLog.Error("consumeAsync error:" + e.getMessage());
                    e.printStackTrace();
                    // Reached when consumeAsync cannot start, for example while another async
                    // operation runs; this is answered with 2011.
                    performTryPurchaseCallback(2011, null);
                }
            }
        });
    }

    /**
     * Supplies the license key passed to the IabHelper constructor in setupIabHelper.
     */
    public static native String getPublicLicenseKey();
}
