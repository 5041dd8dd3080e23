// Stand-in for Google Play services' API client: connects when the device has an account of type
// com.google, else fails with a resolvable SIGN_IN_REQUIRED. Results come on the main thread.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
        {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(this);
        }
    }

    private final Builder settings;
    private boolean connected = false;

    private GoogleApiClient(Builder settings)
    {
        this.settings = settings;
    }

    public void connect()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                // The connection depends only on a com.google account being on the device, with no
                // sign-in or consent step, unlike Play services; the failure's resolution is a
                // plain Intent rather than a PendingIntent.
                if (AccountManager.get(settings.context).getAccountsByType("com.google").length > 0)
                {
                    connected = true;
                    settings.callbacks.onConnected(null);
                }
                else
                {
                    settings.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT")));
                }
            }
        });
    }

    public void disconnect()
    {
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }
}
