// Stand-in for OpenIAB: a product the player owns.
package org.onepf.oms.appstore.googleUtils;

public class Purchase
{
    private final String sku;
    private final String developerPayload;

    /**
     * Unlike OpenIAB, takes fields directly, not purchase JSON.
     */
    public Purchase(String sku, String developerPayload)
    {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku()
    {
        return sku;
    }

    public String getDeveloperPayload()
    {
        return developerPayload;
    }
}
