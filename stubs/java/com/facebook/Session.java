// Stand-in for the Facebook SDK's session. The Facebook account is given by a test or run through
// setAccount (JSON: id, first_name, last_name, name, friends [{id, name}], grants [permissions the
// player grants when asked]); with no account, opening a session is cancelled. Status callbacks come
// on the main thread.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session
{
    public interface StatusCallback
    {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest
    {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions)
        {
            this.permissions = permissions;
        }
    }

    private static JSONObject account = null;
    private static Session activeSession = null;
    // The status callbacks of the activities' UiLifecycleHelpers
    static final List<StatusCallback> statusCallbacks = new ArrayList<StatusCallback>();

    private final ArrayList<String> permissions;
    private SessionState state = SessionState.OPENED;

    private Session(List<String> permissions)
    {
        this.permissions = new ArrayList<String>(permissions);
    }

    // The Facebook account on this device, or null for none; a new account closes the active session
    public static void setAccount(JSONObject facebookAccount)
    {
        account = facebookAccount;
        activeSession = null;
    }

    static JSONObject getAccount()
    {
        return account;
    }

    public static Session getActiveSession()
    {
        return activeSession;
    }

    // Logs the player in with these read permissions; null when there is no account (cancelled)
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions)
    {
        if (account == null)
            return null;
        activeSession = new Session(permissions);
        return activeSession;
    }

    public static void saveSession(Session session, Bundle bundle)
    {
        bundle.putStringArrayList("com.facebook.permissions", session.permissions);
    }

    public boolean isOpened()
    {
        return state != SessionState.CLOSED;
    }

    public boolean isClosed()
    {
        return state == SessionState.CLOSED;
    }

    public List<String> getPermissions()
    {
        return permissions;
    }

    public void closeAndClearTokenInformation()
    {
        permissions.clear();
        state = SessionState.CLOSED;
    }

    // Granted when the account grants every permission asked for; else the operation is cancelled
    public void requestNewPublishPermissions(final NewPermissionsRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                Exception exception = null;
                if (isOpened() && account != null && grants(request.permissions))
                {
                    permissions.addAll(request.permissions);
                    state = SessionState.OPENED_TOKEN_UPDATED;
                }
                else
                {
                    exception = new FacebookOperationCanceledException("Permissions not granted: " + request.permissions);
                }
                for (StatusCallback callback : new ArrayList<StatusCallback>(statusCallbacks))
                    callback.call(Session.this, state, exception);
            }
        });
    }

    private static boolean grants(List<String> asked)
    {
        JSONArray granted = account.optJSONArray("grants");
        List<String> grantedList = new ArrayList<String>();
        for (int i = 0; granted != null && i < granted.length(); i++)
            grantedList.add(granted.optString(i));
        return grantedList.containsAll(asked);
    }
}
