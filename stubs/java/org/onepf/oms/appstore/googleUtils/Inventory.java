// Stand-in for OpenIAB: the products the store lists and those the player owns, by the app's SKUs.
package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public void addSkuDetails(SkuDetails details)
    {
        skuDetails.put(details.getSku(), details);
    }

    public void addPurchase(Purchase purchase)
    {
        purchases.put(purchase.getSku(), purchase);
    }

    public SkuDetails getSkuDetails(String sku)
    {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku)
    {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku)
    {
        return purchases.containsKey(sku);
    }
}
