// Stand-in for the Facebook SDK's activity helper: hands the activity's status callback to the
// session while the activity lives, and completes the share dialog call it tracks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall = null;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
    {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        if (callback != null)
            Session.statusCallbacks.add(callback);
    }

    /**
     * Empty here, as are onPause and onSaveInstanceState; the SDK's helper attaches and detaches
     * the status callback on the active session and saves the session in the bundle.
     */
    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onDestroy()
    {
        Session.statusCallbacks.remove(callback);
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall)
    {
        this.pendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback)
    {
        if (pendingCall == null || requestCode != pendingCall.getRequestCode())
            return;
        Bundle results = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK)
            dialogCallback.onComplete(pendingCall, results);
        else
            dialogCallback.onError(pendingCall, new FacebookOperationCanceledException("Share dialog cancelled"), results);
        pendingCall = null;
    }
}
