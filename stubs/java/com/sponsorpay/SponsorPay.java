// Stand-in for the SponsorPay offer wall SDK: logs what it is given.
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay
{
    private static final String TAG = "SponsorPay";

    public static void start(String appId, String userId, String securityToken, Activity activity)
    {
        Log.i(TAG, "start(" + appId + ", " + userId + ")");
    }
}
