/*
 * Exercises in-app billing through the script bridge against the billing client used in tests.
 * Initialize lists the products the store knows, and purchases fail unless the client is set to
 * answer paid. A paid purchase is followed through query, acknowledge and consume. Results are the
 * window.NativeBridge calls, logged in order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.javascript.cocos.Bridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Host.start();
    }

    /**
     * Asks for three ids, of which the store knows two, then clears the log so only later calls
     * are compared.
     */
    private static void initialize() {
        Bridge.billingInitialize("[\"gems_small\",\"gems_large\",\"not_listed\"]");
        Host.idle();
        ShadowLog.clear();
    }

    @Test
    public void initializeListsTheProductsTheStoreKnows() throws Exception {
        Bridge.billingInitialize("[\"gems_small\",\"gems_large\",\"not_listed\"]");
        List<String> calls = Host.calls("onBillingInitializeSuccess");
        // Strips the call wrapper and unescapes the quotes, leaving the bare JSON array of
        // products.
        String json = calls.get(0).replaceAll("^window\\.NativeBridge\\.onBillingInitializeSuccess\\(\"|\"\\)$", "").replace("\\\"", "\"");
        JSONArray products = new JSONArray(json);
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < products.length(); i++) {
            listed.add(products.getJSONObject(i).getString("sku") + " " + products.getJSONObject(i).getString("price"));
        }
        // The products are compared as a set of "sku price" pairs, so order does not matter;
        // not_listed is absent.
        assertEquals(new HashSet<>(Arrays.asList("gems_small $0.99", "gems_large $4.99")), listed);
    }

    @Test
    public void initializeFailsWithoutTheNetwork() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bridge.billingInitialize("[\"gems_small\"]");
        // Without a network the connection fails and only the disconnect message is sent.
        assertEquals(Collections.singletonList("window.NativeBridge.onBillingInitializeFail(\"Billing service disconnected\")"), Host.calls());
    }

    @Test
    public void unpaidPurchaseFailsAndAnUnlistedIdGivesNothing() {
        initialize();
        Bridge.billingPurchase("gems_small");
        Bridge.billingPurchase("not_listed");
        // The unpaid purchase fails with errorCode 1 and an empty sku and token. The unlisted id
        // sends no call at all.
        assertEquals(Collections.singletonList("window.NativeBridge.onPurchaseFail(\"{\\\"sku\\\":\\\"\\\",\\\"purchaseToken\\\":\\\"\\\","
                + "\\\"isSuccess\\\":false,\\\"errorCode\\\":1,\\\"logInfo\\\":\\\"USER_CANCELED\\\"}\")"), Host.calls());
    }

    @Test
    public void unpaidStoreOwnsNothingToAcknowledgeOrConsume() {
        initialize();
        Bridge.queryPurchases("inapp", false);
        Bridge.acknowledgePurchase("token-1");
        Bridge.consumePurchase("token-1");
        // Nothing is owned, so the query answers an empty list, and acknowledge and consume both
        // fail naming the token.
        assertEquals(Arrays.asList("window.NativeBridge.onQueryPurchases(\"[]\")",
                "window.NativeBridge.onAcknowledgeFail(\"No owned purchase has the token token-1\")",
                "window.NativeBridge.onConsumeFail(\"No owned purchase has the token token-1\")"), Host.calls());
    }

    @Test
    public void paidPurchaseIsListedUntilAcknowledgedAndConsumed() throws Exception {
        initialize();
        // This is a static switch on the client. The finally block turns it off so that other
        // tests see unpaid answers again.
        BillingClient.setAnswersPaidForTests(true);
        try {
            Bridge.billingPurchase("gems_large");
            String success = Host.calls("onPurchaseSuccess").get(0);
            // Drops everything up to the first quote and the closing quote and paren, then
            // unescapes, leaving the purchase JSON.
            JSONObject purchase = new JSONObject(success.replaceAll("^[^\"]*\"|\"\\)$", "").replace("\\\"", "\""));
            assertEquals("gems_large", purchase.getString("sku"));
            assertTrue(purchase.getBoolean("isSuccess"));
            String token = purchase.getString("purchaseToken");
            String listed = "window.NativeBridge.onQueryPurchases(\"[{\\\"sku\\\":\\\"gems_large\\\",\\\"purchaseToken\\\":\\\"" + token
                    + "\\\",\\\"isSuccess\\\":true,\\\"errorCode\\\":0}]\")";
            ShadowLog.clear();
            Bridge.queryPurchases("inapp", true);
            Bridge.acknowledgePurchase(token);
            Host.idle();
            Bridge.queryPurchases("inapp", true);
            Bridge.queryPurchases("inapp", false);
            Bridge.consumePurchase(token);
            Host.idle();
            Bridge.queryPurchases("inapp", false);
            // Read the calls in pairs: with true the purchase is listed until it is acknowledged,
            // and with false it is listed until it is consumed.
            assertEquals(Arrays.asList(listed, "window.NativeBridge.onAcknowledgeSuccess(\"OK\")", "window.NativeBridge.onQueryPurchases(\"[]\")",
                    listed, "window.NativeBridge.onConsumeSuccess(\"OK\")", "window.NativeBridge.onQueryPurchases(\"[]\")"), Host.calls());
        } finally {
            BillingClient.setAnswersPaidForTests(false);
        }
    }
}
