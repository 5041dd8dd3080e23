// Stand-in for the Amazon Mobile Ads SDK interstitial; Game only holds a reference to one.
package com.amazon.device.ads;

public class InterstitialAd
{
}
