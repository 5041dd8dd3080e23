// Stand-in for the MoPub SDK banner view: a plain view that logs what it is given.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MoPubView extends View
{
    private static final String TAG = "MoPubView";

    private String adUnitId;
    private boolean autorefreshEnabled = true;

    public MoPubView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    /**
     * Only logs: no ad is fetched or drawn, unlike the SDK's banner.
     */
    public void loadAd()
    {
        Log.i(TAG, "loadAd(" + adUnitId + ")");
    }

    public void setAutorefreshEnabled(boolean enabled)
    {
        autorefreshEnabled = enabled;
    }

    public boolean getAutorefreshEnabled()
    {
        return autorefreshEnabled;
    }

    public void destroy()
    {
        Log.i(TAG, "destroy()");
    }
}
