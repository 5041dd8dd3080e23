// Stand-in for the MoPub SDK interstitial: loads at once, reports ready and shows through its listener.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial
{
    private static final String TAG = "MoPubInterstitial";

    public interface InterstitialAdListener
    {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public MoPubInterstitial(Activity activity, String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Loads at once with no network and never fails, calling onInterstitialLoaded before
     * returning; the SDK loads asynchronously and may report NO_FILL.
     */
    public void load()
    {
        Log.i(TAG, "load(" + adUnitId + ")");
        ready = true;
        if (listener != null)
            listener.onInterstitialLoaded(this);
    }

    public boolean isReady()
    {
        return ready;
    }

    public boolean show()
    {
        if (!ready)
            return false;
        Log.i(TAG, "show(" + adUnitId + ")");
        if (listener != null)
            listener.onInterstitialShown(this);
        return true;
    }

    public void destroy()
    {
        ready = false;
    }
}
