// Stand-in for Google Play services: the outcome of a connection attempt, with its resolution if any.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution)
    {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public boolean hasResolution()
    {
        return resolution != null;
    }

    /**
     * Starts a plain Intent; Play services sends a PendingIntent here, which can throw
     * SendIntentException.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
    {
        activity.startActivityForResult(resolution, requestCode);
    }
}
