// Stand-in for the Facebook SDK's share dialog: shown by the Facebook app (package
// com.facebook.katana), so it can be presented only when that app is installed.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FacebookDialog
{
    public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    static final int REQUEST_CODE = 64207;

    public enum ShareDialogFeature
    {
        SHARE_DIALOG
    }

    public interface Callback
    {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall
    {
        private final int requestCode;

        PendingCall(int requestCode)
        {
            this.requestCode = requestCode;
        }

        public int getRequestCode()
        {
            return requestCode;
        }
    }

    /**
     * Ignores the features passed in and checks only that the Facebook app is installed, unlike
     * the SDK, which also checks that the installed app's version supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
    {
        try
        {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static class ShareDialogBuilder
    {
        private final Activity activity;
        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity)
        {
            this.activity = activity;
        }

        public ShareDialogBuilder setCaption(String caption)
        {
            params.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setName(String name)
        {
            params.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setDescription(String description)
        {
            params.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link)
        {
            params.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setFriends(List<String> friends)
        {
            params.putStringArrayList("friends", new ArrayList<String>(friends));
            return this;
        }

        public FacebookDialog build()
        {
            return new FacebookDialog(activity, params);
        }
    }

    private final Activity activity;
    private final Bundle params;

    private FacebookDialog(Activity activity, Bundle params)
    {
        this.activity = activity;
        this.params = params;
    }

    // Starts the Facebook app's share activity; its result completes the returned call
    public PendingCall present()
    {
        Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(FACEBOOK_APP_PACKAGE).putExtras(params);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return new PendingCall(REQUEST_CODE);
    }
}
