/*
 * Wraps one GoogleApiClient and turns its connection callbacks into GameHelperListener calls.
 * setup must run first: it builds the client with this object as both the connection and the
 * failure listener. A failed connection is stored. A silent attempt reports it as a failure, while
 * a player-started attempt launches its resolution activity under RC_RESOLVE. onActivityResult
 * then reconnects on RESULT_OK. mUserInitiatedSignIn, mExpectingResolution and mConnectionResult
 * carry that state between the calls.
 */
package com.quavanix.srfh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Google Play Games: a silent sign-in through reconnectClient(), a
 * user-initiated one that resolves a failed connection through the activity, sign-out.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static final int CLIENT_GAMES = 0x01;

    // Request code of the activity that resolves a failed connection
    static final int RC_RESOLVE = 9001;

    private static final String TAG = "GameHelper";

    private final Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient = null;
    private GameHelperListener mListener = null;

    /**
     * True between a player-started sign-in and its success or final failure; it decides whether a
     * failure is resolved or reported.
     */
    private boolean mUserInitiatedSignIn = false;
    /**
     * Set only when a resolution activity is started, so onActivityResult ignores results this
     * helper did not ask for.
     */
    private boolean mExpectingResolution = false;
    /**
     * Last failed connection, kept so a later player-started sign-in can resolve it; cleared on
     * success, after a resolution result and on sign-out.
     */
    private ConnectionResult mConnectionResult = null;

    public GameHelper(Activity activity, int clientsToUse)
    {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void setup(GameHelperListener listener)
    {
        mListener = listener;
        Log.d(TAG, "Setup: requested clients " + mRequestedClients);
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
    }

    public GoogleApiClient getApiClient()
    {
        return mGoogleApiClient;
    }

    public boolean isSignedIn()
    {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn()
    {
        // An already connected client reports success at once without connecting again.
        if (isSignedIn())
        {
            mListener.onSignInSucceeded();
            return;
        }
        mUserInitiatedSignIn = true;
        // A stored failure is resolved directly, because reconnecting first would only fail the
        // same way.
        if (mConnectionResult != null)
            resolveConnectionResult();
        else
            mGoogleApiClient.connect();
    }

    public void reconnectClient()
    {
        // The client is disconnected first so that connect starts a new attempt instead of leaving
        // the existing connection in place.
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public void signOut()
    {
        if (!isSignedIn())
            return;
        // Sign-out runs while the client is still connected. Dropping the stored failure makes the
        // next player-started sign-in connect instead of resolving an old result.
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
        mConnectionResult = null;
    }

    public void disconnect()
    {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        if (requestCode != RC_RESOLVE || !mExpectingResolution)
            return;
        mExpectingResolution = false;
        // The stored failure is spent either way. On RESULT_OK, mUserInitiatedSignIn stays true,
        // so a second failure from this connect is resolved again rather than just reported.
        mConnectionResult = null;
        if (responseCode == Activity.RESULT_OK)
        {
            mGoogleApiClient.connect();
        }
        else
        {
            mUserInitiatedSignIn = false;
            mListener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        mConnectionResult = null;
        mUserInitiatedSignIn = false;
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        Log.d(TAG, "Connection failed: " + result.getErrorCode());
        mConnectionResult = result;
        // A silent failure is kept in mConnectionResult, where beginUserInitiatedSignIn can later
        // pick it up.
        if (mUserInitiatedSignIn)
            resolveConnectionResult();
        else
            mListener.onSignInFailed();
    }

    private void resolveConnectionResult()
    {
        // Both callers ensure mConnectionResult is non-null here. A failure with no resolution
        // ends the attempt and is reported.
        if (mConnectionResult.hasResolution())
        {
            mExpectingResolution = true;
            mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
        }
        else
        {
            mUserInitiatedSignIn = false;
            mListener.onSignInFailed();
        }
    }
}
