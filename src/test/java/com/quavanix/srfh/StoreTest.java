/*
 * Tests in-app purchases against the OpenIabHelper class, which is set up with addProduct,
 * ownProduct and setPaid before or between Game calls. Results are read from the recorded native
 * calls, strings of the form name(args), and they appear only after idle(), as the productsLoaded
 * checks show. The tests check that initializeInApp reports item details, restores owned
 * non-consumables and consumes owned consumables once, and that BuyButtonPressed fails until
 * purchases are paid.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.onepf.oms.OpenIabHelper;

import java.util.Collections;

public class StoreTest extends GameTestBase
{
    /**
     * Maps the game's id gems.con to one id per store; the product is added under the GooglePlay
     * id play.gems, and after mapIds its details still come back under gems.con.
     */
    private static final String IDS = "{\"gems.con\":{\"GooglePlay\":\"play.gems\",\"Amazon\":\"amzn.gems\",\"Samsung\":\"sam.gems\","
            + "\"Nokia\":\"nok.gems\",\"TStore\":\"t.gems\",\"Yandex\":\"y.gems\",\"Appland\":\"a.gems\"}}";

    /**
     * Strips the call name, the opening parenthesis and the final character from the first
     * nativeSetItemDetails call, leaving its JSON argument; null when no such call was recorded.
     */
    private static String itemDetailsJson()
    {
        for (String call : nativeCalls())
            if (call.startsWith("nativeSetItemDetails("))
                return call.substring("nativeSetItemDetails(".length(), call.length() - 1);
        return null;
    }

    @Test
    public void catalogueIsLoadedAndOwnedNonConsumableRestored() throws Exception
    {
        OpenIabHelper.addProduct("play.gems", "Gems", "A bag of gems", "$0.99");
        OpenIabHelper.addProduct("noads", "No ads", "Removes the ads", "$1.99");
        OpenIabHelper.ownProduct("noads");
        start();

        Game.mapIds(IDS);
        Game.initializeInApp("gems.con,noads");
        // Loading completes asynchronously, so this is still false until idle().
        assertFalse(Game.productsLoaded());
        idle();

        JSONArray items = new JSONArray(itemDetailsJson());
        assertEquals(2, items.length());
        JSONObject gems = items.getJSONObject(0);
        assertEquals("gems.con", gems.getString("productID"));
        assertEquals("Gems", gems.getString("productTitle"));
        assertEquals("A bag of gems", gems.getString("productDescription"));
        assertEquals("$0.99", gems.getString("productPrice"));
        assertEquals("noads", items.getJSONObject(1).getString("productID"));
        assertTrue(nativeCalls().contains("nativePurchaseRestored(noads)"));
        assertFalse(nativeCalls().contains("nativePurchaseCompleted(noads)"));
        // The restore must be reported before nativePurchasesLoaded.
        assertTrue(nativeCalls().indexOf("nativePurchasesLoaded()") > nativeCalls().indexOf("nativePurchaseRestored(noads)"));
        assertTrue(Game.productsLoaded());
    }

    @Test
    public void ownedConsumableIsConsumedAtStart()
    {
        OpenIabHelper.addProduct("gems.con", "Gems", "A bag of gems", "$0.99");
        OpenIabHelper.ownProduct("gems.con");
        start();

        Game.initializeInApp("gems.con,noads");
        idle();
        // Consuming the product removes its ownership, so the second initializeInApp finds nothing
        // to complete and the count stays 1.
        assertEquals(1, Collections.frequency(nativeCalls(), "nativePurchaseCompleted(gems.con)"));

        Game.initializeInApp("gems.con,noads");
        idle();
        assertEquals(1, Collections.frequency(nativeCalls(), "nativePurchaseCompleted(gems.con)"));
    }

    @Test
    public void unpaidPurchaseFailsAndPaidOnesComplete()
    {
        OpenIabHelper.addProduct("gems.con", "Gems", "A bag of gems", "$0.99");
        OpenIabHelper.addProduct("noads", "No ads", "Removes the ads", "$1.99");
        start();

        Game.BuyButtonPressed("gems.con");
        idle();
        // subList(1, …) skips the first recorded call, so the failed unpaid purchase must be the
        // only call after it.
        assertEquals(Collections.singletonList("nativePurchaseFailed()"), nativeCalls().subList(1, nativeCalls().size()));

        OpenIabHelper.setPaid(true);
        Game.BuyButtonPressed("gems.con");
        idle();
        assertTrue(nativeCalls().contains("nativePurchaseCompleted(gems.con)"));

        Game.BuyButtonPressed("noads");
        idle();
        assertTrue(nativeCalls().contains("nativePurchaseCompleted(noads)"));

        // The consumable was consumed; the non-consumable stays owned
        Game.initializeInApp("gems.con,noads");
        idle();
        // Still one completion: the bought consumable was consumed, while noads is reported as
        // restored.
        assertEquals(1, Collections.frequency(nativeCalls(), "nativePurchaseCompleted(gems.con)"));
        assertTrue(nativeCalls().contains("nativePurchaseRestored(noads)"));
    }
}
