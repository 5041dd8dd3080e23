// Stand-in for the Facebook SDK's web feed dialog: posts to the open session's account and completes
// with the new post's id on the main thread.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog
{
    private static final String TAG = "WebDialog";
    private static int postCount = 0;

    public interface OnCompleteListener
    {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder
    {
        private final Session session;
        private final Bundle params;

        public FeedDialogBuilder(Context context, Session session, Bundle params)
        {
            this.session = session;
            this.params = params;
        }

        public WebDialog build()
        {
            return new WebDialog(session, params);
        }
    }

    private final Session session;
    private final Bundle params;
    private OnCompleteListener listener = null;

    private WebDialog(Session session, Bundle params)
    {
        this.session = session;
        this.params = params;
    }

    public void setOnCompleteListener(OnCompleteListener listener)
    {
        this.listener = listener;
    }

    /**
     * No dialog is shown and the user is asked nothing, unlike the SDK's feed dialog: with an open
     * session the post is reported as made at once, with a made-up post_id.
     */
    public void show()
    {
        Log.i(TAG, "feed(" + params + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (listener == null)
                    return;
                if (session == null || !session.isOpened())
                {
                    listener.onComplete(new Bundle(), new FacebookOperationCanceledException("No open session"));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("post_id", "post_" + (++postCount));
                listener.onComplete(values, null);
            }
        });
    }
}
