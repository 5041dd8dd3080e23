// Stand-in for the Facebook SDK's Graph requests, answered on the main thread from the account given
// to Session.setAccount: "me" with the player's id and names, "my friends" with data, summary and
// paging as the Graph API has them.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request
{
    public interface GraphUserCallback
    {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback
    {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final GraphUserCallback userCallback;
    private final GraphUserListCallback friendsCallback;

    private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback friendsCallback)
    {
        this.session = session;
        this.userCallback = userCallback;
        this.friendsCallback = friendsCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback)
    {
        return new Request(session, callback, null);
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback)
    {
        return new Request(session, null, callback);
    }

    /**
     * Never contacts the Graph API, unlike the SDK, whose executeAsync sends the request over the
     * network; this stub answers from Session's stored account on a later turn of the main looper.
     */
    public void executeAsync()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                execute();
            }
        });
    }

    private void execute()
    {
        JSONObject account = Session.getAccount();
        if (session == null || !session.isOpened() || account == null)
        {
            Response failed = new Response(null, new FacebookException("An open session is required"));
            if (userCallback != null)
                userCallback.onCompleted(null, failed);
            else
                friendsCallback.onCompleted(null, failed);
            return;
        }
        try
        {
            if (userCallback != null)
            {
                User me = new User(new JSONObject().put("id", account.getString("id"))
                        .put("first_name", account.optString("first_name")).put("last_name", account.optString("last_name"))
                        .put("name", account.optString("name")));
                userCallback.onCompleted(me, new Response(me, null));
            }
            else
            {
                JSONArray friends = account.optJSONArray("friends");
                if (friends == null)
                    friends = new JSONArray();
                List<GraphUser> users = new ArrayList<GraphUser>();
                for (int i = 0; i < friends.length(); i++)
                    users.add(new User(friends.getJSONObject(i)));
                JSONObject cursors = new JSONObject();
                if (friends.length() > 0)
                {
                    cursors.put("before", friends.getJSONObject(0).getString("id"));
                    cursors.put("after", friends.getJSONObject(friends.length() - 1).getString("id"));
                }
                JSONObject answer = new JSONObject().put("data", friends)
                        .put("summary", new JSONObject().put("total_count", friends.length()))
                        .put("paging", new JSONObject().put("cursors", cursors));
                friendsCallback.onCompleted(users, new Response(new User(answer), null));
            }
        }
        catch (JSONException e)
        {
            throw new FacebookException("Bad account: " + e.getMessage());
        }
    }

    // A Graph object over its JSON
    private static class User implements GraphUser
    {
        private final JSONObject json;

        User(JSONObject json)
        {
            this.json = json;
        }

        public JSONObject getInnerJSONObject()
        {
            return json;
        }

        public String getId()
        {
            return json.optString("id", null);
        }

        public String getName()
        {
            return json.optString("name", null);
        }

        public String getFirstName()
        {
            return json.optString("first_name", null);
        }

        public String getLastName()
        {
            return json.optString("last_name", null);
        }

        @Override
        public String toString()
        {
            return json.toString();
        }
    }
}
