// Stand-in for OpenIAB with a plain store behind it. The store's catalogue and whether the player pays
// are set only by a test's or run's own call (addProduct, ownProduct, setPaid); by default it knows no product and
// every purchase goes unpaid. A paid purchase is owned until consumed. Results come on the main thread.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenIabHelper
{
    public static final String NAME_GOOGLE = "com.google.play";
    public static final String NAME_AMAZON = "com.amazon.apps";
    public static final String NAME_SAMSUNG = "com.samsung.apps";
    public static final String NAME_YANDEX = "com.yandex.store";

    private static final String TAG = "OpenIabHelper";

    // store name -> the app's SKU -> that store's SKU
    private static final Map<String, Map<String, String>> skuMap = new HashMap<String, Map<String, String>>();

    // The store: its products by the store's SKU (title, description, price), what the player owns
    private static final Map<String, String[]> catalogue = new HashMap<String, String[]>();
    private static final Set<String> owned = new HashSet<String>();
    private static boolean paid = false;

    private final Context context;
    private boolean debugLogging = false;
    private boolean setUp = false;
    private boolean disposed = false;

    /**
     * storeKeys are ignored and no purchase signature is checked, unlike OpenIAB, which uses these
     * keys to verify purchases.
     */
    public OpenIabHelper(Context context, Map<String, String> storeKeys)
    {
        this.context = context;
    }

    public static void addProduct(String storeSku, String title, String description, String price)
    {
        catalogue.put(storeSku, new String[] {title, description, price});
    }

    // A product the player already owns, bought before this run
    public static void ownProduct(String storeSku)
    {
        owned.add(storeSku);
    }

    public static void setPaid(boolean paidPurchases)
    {
        paid = paidPurchases;
    }

    // An empty store: no product, nothing owned, purchases unpaid, no SKU mapped
    public static void resetStore()
    {
        skuMap.clear();
        catalogue.clear();
        owned.clear();
        paid = false;
    }

    public static boolean isPackageInstaller(Context context, String installer)
    {
        return installer.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static void mapSku(String sku, String storeName, String storeSku)
    {
        if (!skuMap.containsKey(storeName))
            skuMap.put(storeName, new HashMap<String, String>());
        skuMap.get(storeName).put(sku, storeSku);
    }

    // The store this app was installed from
    private String storeName()
    {
        if (isPackageInstaller(context, "com.amazon.venezia"))
            return NAME_AMAZON;
        if (isPackageInstaller(context, "com.sec.android.app.samsungapps"))
            return NAME_SAMSUNG;
        return NAME_GOOGLE;
    }

    private String storeSku(String sku)
    {
        Map<String, String> skus = skuMap.get(storeName());
        return skus != null && skus.containsKey(sku) ? skus.get(sku) : sku;
    }

    public void enableDebugLogging(boolean enable)
    {
        debugLogging = enable;
    }

    private void deliver(final String operation, final Runnable result)
    {
        if (debugLogging)
            Log.d(TAG, operation);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (!disposed)
                    result.run();
            }
        });
    }

    /**
     * Always succeeds; OpenIAB reports a failed setup when no billing store is available.
     */
    public void startSetup(final IabHelper.OnIabSetupFinishedListener listener)
    {
        deliver("startSetup", new Runnable() {
            @Override
            public void run()
            {
                setUp = true;
                listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final IabHelper.QueryInventoryFinishedListener listener)
    {
        deliver("queryInventory " + moreItemSkus, new Runnable() {
            @Override
            public void run()
            {
                if (!setUp)
                {
                    listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Billing is not set up"), null);
                    return;
                }
                Inventory inventory = new Inventory();
                // Owned items are reported only when named in moreItemSkus, while OpenIAB's
                // inventory lists every owned item whether or not it was named; moreSubsSkus is
                // ignored, so no subscription is ever reported.
                for (String sku : moreItemSkus)
                {
                    String storeSku = storeSku(sku);
                    if (owned.contains(storeSku))
                        inventory.addPurchase(new Purchase(sku, ""));
                    String[] product = catalogue.get(storeSku);
                    if (querySkuDetails && product != null)
                        inventory.addSkuDetails(new SkuDetails(sku, product[0], product[1], product[2]));
                }
                listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final IabHelper.OnIabPurchaseFinishedListener listener, final String extraData)
    {
        deliver("launchPurchaseFlow " + sku, new Runnable() {
            @Override
            public void run()
            {
                String storeSku = storeSku(sku);
                IabResult result;
                if (!setUp || !catalogue.containsKey(storeSku))
                    result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku);
                else if (owned.contains(storeSku))
                    result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
                else if (!paid)
                    result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid: " + sku);
                else
                {
                    owned.add(storeSku);
                    listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
                    return;
                }
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener)
    {
        deliver("consume " + purchase.getSku(), new Runnable() {
            @Override
            public void run()
            {
                if (owned.remove(storeSku(purchase.getSku())))
                    listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                else
                    listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    // The stand-in store finishes a purchase without an activity of its own
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Always false because no purchase goes through an activity here; OpenIAB returns true
        // when it handled a result of its own purchase flow.
        return false;
    }

    public void dispose()
    {
        disposed = true;
    }
}
