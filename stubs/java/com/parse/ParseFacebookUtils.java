// Stand-in for Parse's Facebook login: opens the Facebook stand-in's session, asks it who the player
// is, then finds or signs up (isNew) the Parse user linked to that Facebook id.
package com.parse;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ParseFacebookUtils
{
    private static final String TAG = "ParseFacebookUtils";
    private static final String FACEBOOK_ID_KEY = "facebookId";

    public static void initialize(String appId)
    {
        Log.i(TAG, "initialize(" + appId + ")");
    }

    public static Session getSession()
    {
        return Session.getActiveSession();
    }

    public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback)
    {
        Session session = Session.openActiveSession(activity, true, new ArrayList<String>(permissions));
        if (session == null)
        {
            Parse.runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                    callback.done(null, null);
                }
            });
            return;
        }
        Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser me, Response response)
            {
                if (me == null)
                {
                    callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, String.valueOf(response.getError())));
                    return;
                }
                // Users are matched by a facebookId field in the in-memory user table rather than
                // by Parse's Facebook auth data.
                ParseUser user = linkedUser(me.getId());
                if (user == null)
                {
                    user = new ParseUser(true);
                    user.put(FACEBOOK_ID_KEY, me.getId());
                    user.saveInBackground();
                }
                ParseUser.setCurrentUser(user);
                callback.done(user, null);
            }
        }).executeAsync();
    }

    private static ParseUser linkedUser(String facebookId)
    {
        synchronized (ParseObject.class)
        {
            for (Map.Entry<String, Map<String, Object>> saved : ParseObject.table("_User").entrySet())
            {
                if (facebookId.equals(saved.getValue().get(FACEBOOK_ID_KEY)))
                    return ParseObject.fromServer(new ParseUser(false), saved.getKey(), saved.getValue());
            }
        }
        return null;
    }

    /**
     * Only logs: here the login completes without this call, while Parse's SDK needs it from
     * onActivityResult to finish a Facebook login.
     */
    public static void finishAuthentication(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "finishAuthentication(" + requestCode + ", " + resultCode + ")");
    }
}
