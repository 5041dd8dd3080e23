/*
 * Hosts the cocos2d-x game as an Android activity and connects its native code to banner and
 * interstitial ads, OpenIAB in-app billing, Parse with Facebook login, sharing and score storage,
 * Google Play Games or Amazon GameCircle leaderboards, rating prompts, analytics and local
 * notifications. Native code calls the protected static methods. These reach the activity through
 * the static gameInstance set in onCreate and mostly move work onto the UI thread. Results go back
 * through the private static native methods. The store that installed the app is detected once in
 * onCreate, and it selects the leaderboard service, the rating URL and the update page. Billing
 * keeps one OpenIabHelper in mHelper, which is disposed and rebuilt for each purchase, and the
 * billing listeners return early once it has been reset.
 */
package com.quavanix.srfh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.GetLeaderboardsResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.gameanalytics.android.GameAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.sponsorpay.SponsorPay;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * The activity is its own MoPub interstitial listener and its own GameHelper listener, so
 * interstitial events and Play Games sign-in results all arrive on this instance and can update
 * its fields directly.
 */
public class Game extends Cocos2dxActivity implements MoPubInterstitial.InterstitialAdListener, GameHelper.GameHelperListener
{
    public static String ApplicationPackage;

    /**
     * Assigned at the start of onCreate. The static bridge methods that touch the activity, its
     * resources or its UI thread dereference it, so they can only work after the activity has been
     * created.
     */
    public static Game gameInstance = null;

    private MoPubView bannerAd = null;
    private AdLayout bannerAdAmazon = null;
    /**
     * Null whenever no interstitial is pending. The listener callbacks clear it after a failure, a
     * click or a dismissal, so the next show request builds and loads a fresh ad instead of
     * reusing a spent one.
     */
    private MoPubInterstitial mInterstitialAd = null;
    private InterstitialAd interstitialAdAmazon = null;
    private boolean amazonInterstitialLoaded = false;
    private static String TAG = "SampleStudioApp";
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    private LinearLayout.LayoutParams bannerLayout;

    // In-App Purchase vars
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    // The helper object
    OpenIabHelper mHelper = null;

    /**
     * Created lazily by connectToGooglePlayServices, so it stays null until that method has run,
     * which onCreate and checkServices only do on installs detected as Google Play.
     */
    protected GameHelper googlePlayHelper = null;

    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    static final int REQUEST_CODE_SHOW_LEADERBOARDS = 9091;

    /**
     * Both values are kept statically: buy rebuilds its helper with the same public key, and the
     * inventory listener walks every requested SKU to build the item details.
     */
    private static String base64EncodedPublicKey;
    private static String[] allPurchaseSkus;

    /**
     * Filled by initializeInAppMethod and read by the inventory listener: owned conList entries
     * are queued for consumption, and owned nonList entries are reported to native code as
     * restored.
     */
    List<String> conList;
    List<String> nonList;

    /**
     * Becomes true only after a successful inventory query has sent item details to native code. A
     * failed query sets it back to false, and productsLoaded returns it to native code.
     */
    public static boolean purchasesLoaded = false;
    public static boolean userIdResponseSuccess = false;
    /**
     * Overwritten in onCreate from the build_mode string resource. It controls the debug logging
     * of each billing helper created afterwards and of an existing one through setDebugLogging.
     */
    public static boolean isDebugMode = true;
    private String userIDNumber;

    /**
     * These four statics are shared by createBannerAdMethod, the show and hide methods and
     * onDestroy. The container is added to the activity's content frame and holds the MoPub banner
     * view.
     */
    private static FrameLayout.LayoutParams m_bannerParam = null;
    private static FrameLayout.LayoutParams m_bannerContainerParam = null;
    private static FrameLayout m_BannerContainer = null;
    private static FrameLayout m_appLayout = null;
    private static String userFullName;

    // Facebook
    private static boolean requestMade = false;
    /**
     * Forwards the activity's lifecycle, saved state and activity results to the Facebook SDK. It
     * is built with callback, so Facebook session changes arrive at onSessionStateChange.
     */
    private UiLifecycleHelper uiHelper;

    // Loads the native cocos2d-x game library
    static
    {
        System.loadLibrary("cocos2dcpp");
    }

    private static native void nativePurchasesLoaded();

    private static native void nativePurchaseCompleted(String productID);

    private static native void nativePurchaseRestored(String productID);

    private static native void nativePurchaseFinished();

    private static native void nativePurchaseFailed();

    private static native void nativeScoresLoaded();

    private static native void nativeUserScoreFound();

    private static native void nativeUserScoreNotFound();

    private static native void nativeMessageBoxOK();

    private static native void nativeMessageBoxCancel();

    /**
     * Receives a JSON array string of objects with productID, productTitle, productDescription and
     * productPrice, built from the queried inventory by createStoreItemsJson.
     */
    private static native void nativeSetItemDetails(String itemDetails);

    /**
     * Called once per returned score row. The score_rank position receives the player's Facebook
     * ID, and the three key names are passed back exactly as the caller supplied them.
     */
    private static native void nativeSetScoreDetails(String name, String score, String score_rank, String nameKey, String itemKey, String fbIDKey);

    /**
     * Receives a JSON array string of the Facebook IDs of friends whose scores the player has just
     * passed.
     */
    private static native void nativeCreatePushQuery(String registrationIDs);

    /**
     * Receives one of google, amazon or samsung after the installer has been detected.
     */
    private static native void nativeSetActiveApp(String activeApp);

    public static String AmazonAppKey;

    public static String TapjoyAppKey;
    public static String TapjoySecretKey;
    public static String SponsorPayAppKey;

    /**
     * Purchases waiting to be consumed. Consumption is only started for one entry at a time, and
     * mConsumeFinishedListener takes the next, so consumptions run strictly one after another.
     */
    ConcurrentLinkedQueue<Purchase> mConsumables = new ConcurrentLinkedQueue<Purchase>();

    Appirater rater;

    /**
     * Share parameters parked while publish permission is being requested. onSessionStateChange
     * shows them once the session token is updated, and showShareDialog clears them after any
     * share.
     */
    private Bundle showDialogParams = null;

    /**
     * Set by setCurrentActiveStore from the installing package. When no known installer is found,
     * isGooglePlay is forced to true, so at least one flag is true after detection.
     */
    private boolean isAmazon = false;
    private boolean isGooglePlay = false;
    private boolean isSamsung = false;

    /**
     * Member names expected inside each product object of the JSON passed to mapIds.
     */
    private static String STORE_GOOGLEPLAY = "GooglePlay";
    private static String STORE_AMAZON = "Amazon";
    private static String STORE_SAMSUNG = "Samsung";
    private static String STORE_NOKIA = "Nokia";
    private static String STORE_YANDEX = "Yandex";
    private static String STORE_TSTORE = "TStore";
    private static String STORE_APPLAND = "Appland";

    /**
     * Each prefix is completed with the package name to open the app's store page. They are used
     * both for the rating URL and for the update page.
     */
    private String APPURL_AMAZON = "amzn://apps/android?p=";
    private String APPURL_GOOGLEPLAY = "market://details?id=";

    /**
     * Installer package names compared by setCurrentActiveStore against the package that installed
     * this app.
     */
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";
    private static final String ANDROID_INSTALLER = "com.android.vending";
    private static final String SAMSUNG_INSTALLER = "com.sec.android.app.samsungapps";

    // Amazon Game Circle
    AmazonGamesClient agsClient = null;
    /**
     * Taken from agsClient on first need. agsClient itself is only set when GameCircle reports its
     * service ready through gccallback.
     */
    LeaderboardsClient lbClient = null;
    EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Leaderboards);

    /**
     * Created on first use by createStoreItemsJson and sent to native code as one string after the
     * inventory query.
     */
    private JSONArray storeItemsJsonArray = null;

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        Log.v(TAG, "Interstitial ad loaded");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        Log.v(TAG, "Interstitial ad failed to load with error code : " + errorCode.toString());
        // Dropping the failed ad lets showInterstitialAdCallback create and load a new one on the
        // next request.
        mInterstitialAd = null;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        Log.v(TAG, "Interstitial ad shown");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
        Log.v(TAG, "Interstitial ad clicked");
        // A clicked ad is treated as used up, the same as a dismissed one.
        mInterstitialAd = null;

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        Log.v(TAG, "Interstitial ad dismissed");
        mInterstitialAd = null;
    }

    //Callbacks google play helper
    void connectToGooglePlayServices(boolean isUserInitiated)
    {
        // Records whether the helper was built on this call, because setup is only attempted on
        // the call that builds the helper.
        boolean firstTime = false;

        if (googlePlayHelper == null)
        {
            googlePlayHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            firstTime = true;
        }

        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // A problem the user can resolve, such as missing or outdated Play services, only brings
        // up a dialog when the user asked to connect. Background attempts give up silently in that
        // case.
        if (resultCode != ConnectionResult.SUCCESS && GooglePlayServicesUtil.isUserRecoverableError(resultCode) && isUserInitiated)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    showErrorDialog(resultCode);
                }
            });
        }
        else if (resultCode == ConnectionResult.SUCCESS)
        {
            if (firstTime)
                googlePlayHelper.setup(this);
            // A client that is already signed in is left alone. Otherwise a user request starts
            // the interactive sign-in flow, while a background call only tries to reconnect
            // silently.
            if (!googlePlayHelper.isSignedIn())
            {
                if (isUserInitiated)
                    googlePlayHelper.beginUserInitiatedSignIn();
                else
                    googlePlayHelper.reconnectClient();
            }
        }
    }

    @Override
    public void onSignInFailed()
    {
        // Sign-in results are passed straight to native code; nothing else in the activity
        // changes.
        nativeSignInFailed();
        Log.i(TAG, "GOOGLE PLAY SERVICES SIGN IN FAILED");
    }

    @Override
    public void onSignInSucceeded()
    {
        nativeSignInSucceeded();
        Log.i(TAG, "GOOGLE PLAY SERVICES SIGN IN SUCCESSFUL");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {



        super.onCreate(savedInstanceState);
        // Must be assigned before initializeParse and createBannerAd below, because both reach the
        // activity through this static field.
        gameInstance = this;

        // The package name is used later to build file paths under the app's private data
        // directory.
        gameInstance.ApplicationPackage = gameInstance.getApplicationContext().getPackageName();
        gameInstance.AmazonAppKey = gameInstance.getResources().getString(R.string.app_key_amazon);

        // The Tapjoy and SponsorPay keys start as null and are only filled from optional string
        // resources further down.
        gameInstance.SponsorPayAppKey = null;
        gameInstance.TapjoyAppKey = null;
        gameInstance.TapjoySecretKey = null;

        Game.gameInstance.initializeParse(getResources().getString(R.string.facebook_app_id));


        // Only the exact build_mode value release selects the release analytics keys and turns
        // debug mode off. Any other value is treated as a debug build.
        if(getResources().getString(R.string.build_mode).equals("release")){

            gameInstance.isDebugMode = false;

            GameAnalytics.initialise(this, gameInstance.getResources().getString(R.string.release_gameanalytics_secret_key),gameInstance.getResources().getString(R.string.release_gameanalytics_game_key));

        }else{

            gameInstance.isDebugMode = true;

            GameAnalytics.initialise(this, gameInstance.getResources().getString(R.string.debug_gameanalytics_game_key), gameInstance.getResources().getString(R.string.debug_gameanalytics_secret_key));

        }


        // Paired with stopSession in onPause and startSession again in onResume.
        GameAnalytics.startSession(this);


        // Queues the banner construction on the UI thread; the banner stays hidden until
        // showBannerAd.
        createBannerAd();

        // Kept in a static field so the static isNetworkConnected can use it, which means that
        // method depends on this assignment.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        uiHelper = new UiLifecycleHelper(gameInstance, callback);
        uiHelper.onCreate(savedInstanceState);


        Log.i(TAG,"**** Now that we know the store we can initiate the googlePlayHelper");
        // Store detection has to come before the Google Play connection, because isGooglePlay is
        // only known after it runs.
        setCurrentActiveStore();
        if (isGooglePlay)
            connectToGooglePlayServices(false);

        Log.i(TAG,"**** DONE initiating the googlePlayHelper");

        try {

            // The optional keys are looked up by name with reflection, so the code builds whether
            // or not these string resources exist. A missing field throws NoSuchFieldException and
            // skips every later lookup. For example, without app_key_tapjoy neither the secret key
            // nor the SponsorPay key is read.
            Field f = R.string.class.getField("app_key_tapjoy");
            if (f != null) {
                Class<?> t = f.getType();
                if (t == int.class)
                    gameInstance.TapjoyAppKey = gameInstance.getResources().getString((int)f.get(null));
            }

            f = R.string.class.getField("secret_key_tapjoy");
            if (f != null) {
                Class<?> t = f.getType();
                if (t == int.class)
                    gameInstance.TapjoySecretKey = gameInstance.getResources().getString((int)f.get(null));
            }

            f = R.string.class.getField("app_key_sponsorpay");
            if (f != null) {
                Class<?> t = f.getType();
                if (t == int.class)
                    gameInstance.SponsorPayAppKey = gameInstance.getResources().getString((int)f.get(null));
            }


        }
        catch (NoSuchFieldException e) { }
        catch (SecurityException e) { }
        catch (IllegalAccessException e) { }
        finally {

            // Both Tapjoy values have to be present and non-empty before the connection message is
            // logged.
            if (gameInstance.TapjoyAppKey != null && !gameInstance.TapjoyAppKey.isEmpty() && gameInstance.TapjoySecretKey != null && !gameInstance.TapjoySecretKey.isEmpty())
            {
                Log.d(TAG, "REQUESTING CONNECTION FOR TAPJOY!!!");

            }

        }

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onPause()
    {

        super.onPause();
        // Keeps the Facebook helper in step with the activity lifecycle.
        uiHelper.onPause();


        // The GameCircle client is released on each pause and rebuilt by checkServices in
        // onResume, so agsClient is null while the activity is paused.
        if (isAmazon && agsClient != null)
        {
            // Amazon Stuff
            AmazonGamesClient.release();
            agsClient = null;
        }

        GameAnalytics.stopSession();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        uiHelper.onResume();

        if (isAmazon)
        {
            Log.d(TAG, "**** onResume Authenticate GC User");
            gameInstance.checkServices(false);
        }




        // SponsorPay is started on every resume for which a key was found. A RuntimeException from
        // it is only logged.
        if (gameInstance.SponsorPayAppKey != null && !gameInstance.SponsorPayAppKey.isEmpty())
        {
            try
            {
                SponsorPay.start(gameInstance.SponsorPayAppKey, null, null, Game.this);
            }
            catch (RuntimeException e)
            {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }

        GameAnalytics.startSession(this);

    }

    @Override
    public void onDestroy()
    {
        // The banner is detached from the content frame before being destroyed, so the layout
        // holds no destroyed view.
        if (bannerAd != null)
        {
            // use the FrameLayout param
            if (m_appLayout != null)
                m_appLayout.removeView(bannerAd);

            bannerAd.destroy();
        }
        if (mInterstitialAd != null)
        {
            mInterstitialAd.destroy();
        }

        bannerAd = null;
        mInterstitialAd = null;

        // Disposing the billing helper here also makes any late billing callback return early,
        // because each one checks mHelper first.
        resetPurchaseHelper();
        super.onDestroy();

        uiHelper.onDestroy();


    }

    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");

        // The billing helper gets the first look at every result. Only results it does not handle
        // are passed to the superclass and the Facebook helper together with dialogCallback.
        if ((mHelper == null) || !mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
            uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
        }
        else
        {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            // A purchase listener that already reported the failure has reset mHelper
            if (resultCode == Activity.RESULT_CANCELED && mHelper != null)
            {
                Log.d(TAG, "purchase Cancelled");
                purchaseFailed();
            }
        }


        // Results with request code 32665 are also passed to ParseFacebookUtils to finish a Parse
        // Facebook login.
        if (requestCode == 32665)
            ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);

        // On Google Play installs, Play Games sees every result after billing and Facebook have
        // had theirs.
        if (isGooglePlay)
            googlePlayHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // A cancelled recovery dialog only shows a toast; nothing retries the connection.
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                if (resultCode == Activity.RESULT_CANCELED)
                {
                    Toast.makeText(gameInstance, "Google Play Services must be installed.", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            // From the leaderboard screen, a result code of 10001 disconnects the Play Games
            // client.
            case REQUEST_CODE_SHOW_LEADERBOARDS:
                if (resultCode == 10001)
                {
                    Log.i(TAG, "Disconnecting from Game Play Services");
                    googlePlayHelper.disconnect();
                }
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);

        // An open Facebook session is saved into the state bundle next to the helper's own state.
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {
            Session.saveSession(session, outState);
        }

    }

    /**
     * Two-button dialog built on the UI thread, so native code may call it from another thread.
     * The first button reports nativeMessageBoxOK. The second dismisses the dialog and then
     * reports nativeMessageBoxCancel.
     */
    protected static void showAlertDialog(final String title, final String message, final String firstButton, final String secondButton)
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                AlertDialog.Builder alert = new AlertDialog.Builder(gameInstance);
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setPositiveButton(firstButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        nativeMessageBoxOK();
                    }
                });
                alert.setNegativeButton(secondButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        nativeMessageBoxCancel();
                    }
                });

                alert.show();

            }
        });

    }

    /**
     * Single-button version: the button reports nativeMessageBoxOK, and there is no cancel path
     * back to native code.
     */
    protected static void showAlertDialog(final String title, final String message, final String firstButton)
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(gameInstance);
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setPositiveButton(firstButton, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        nativeMessageBoxOK();
                    }
                });
                alert.show();
            }
        });
    }

    /**
     * Unlike the other overloads, the fixed OK button ends the whole process through forceQuit
     * instead of reporting back to native code.
     */
    protected static void showAlertDialog(final String title, final String message)
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(gameInstance);
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        gameInstance.forceQuit();
                    }
                });
                alert.show();
            }
        });
    }

    private void setCurrentActiveStore()
    {

        // Each flag checks whether the named package installed this app. The string sent to native
        // code checks samsung last, so if both Amazon and Samsung flags were true, samsung would
        // win.
        isAmazon = OpenIabHelper.isPackageInstaller(gameInstance, AMAZON_INSTALLER);
        isGooglePlay = OpenIabHelper.isPackageInstaller(gameInstance, ANDROID_INSTALLER);
        isSamsung = OpenIabHelper.isPackageInstaller(gameInstance, SAMSUNG_INSTALLER);


        Log.v(TAG, "MYLOG : AMAZON " + String.valueOf(isAmazon));
        Log.v(TAG, "MYLOG : GOOGLE " + String.valueOf(isGooglePlay));
        Log.v(TAG, "MYLOG : SAMSUNG " + String.valueOf(isSamsung));
        // Sideloaded or unknown installs fall back to Google Play behaviour.
        if (!isAmazon && !isSamsung && !isGooglePlay)
            isGooglePlay = true;

        String actStore = "google";
        if (isAmazon)
            actStore = "amazon";
        if (isSamsung)
            actStore = "samsung";

        nativeSetActiveApp(actStore);

        // Only affects a billing helper that already exists; helpers created later read
        // isDebugMode themselves.
        setDebugLogging();

    }

    static ConnectivityManager cm;

    /**
     * Connected or still connecting counts as online. With no active network the info is null, and
     * the result is false.
     */
    protected static boolean isNetworkConnected()
    {
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    protected static void quitApp()
    {
        gameInstance.forceQuit();
    }

    /**
     * finish only asks the activity to close; killProcess then ends the process at once, so
     * nothing queued after this call runs.
     */
    private void forceQuit()
    {
        gameInstance.finish();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    static void createContentFolder(String folder)
    {
        Log.v(TAG, "Creating Content Folder");
        Log.v(TAG, "Folder path is : " + folder);
        // mkdirs also creates any missing parent directories, and its result is not checked.
        File file = new File(folder);
        file.mkdirs();
    }

    static void deleteContentFolder(String folder)
    {
        Log.v(TAG, "Deleting Content Folder");
    }

    /**
     * Removes the summary and paging members from a Graph friends response, so only the remaining
     * members are written out for native code.
     */
    private String getConvertedJson(JSONObject json) throws JSONException
    {
        Log.v(TAG, "Input Json for friends:" + json.toString());

        json.remove("summary");
        json.remove("paging");
        Log.v(TAG, "Output Json for friends:" + json.toString());
        return json.toString();

    }

    /**
     * Appends one product object for each SKU the store returned details for. A SKU without
     * details is skipped silently.
     */
    private void createStoreItemsJson(String pId, Inventory inventory) throws JSONException
    {
        if (storeItemsJsonArray == null)
            storeItemsJsonArray = new JSONArray();

        if (inventory.getSkuDetails(pId) != null)
        {
            String id = inventory.getSkuDetails(pId).getSku();
            String title = inventory.getSkuDetails(pId).getTitle();
            String description = inventory.getSkuDetails(pId).getDescription();
            String price = inventory.getSkuDetails(pId).getPrice();

            JSONObject obj = new JSONObject();
            obj.put("productID", id);
            obj.put("productTitle", title);
            obj.put("productDescription", description);
            obj.put("productPrice", price);

            storeItemsJsonArray.put(obj);
        }
    }

    private void writeTextToFile(String text, String filePath)
    {
        try
        {
            // The path sits in the app's files directory; for example, friends.json becomes
            // /data/data/ plus the package name plus /files/friends.json. FileWriter without
            // append replaces any earlier contents.
            String path = "/data/data/" + Game.ApplicationPackage + "/files/" + filePath;
            File file = new File(path);
            if (!file.exists())
            {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(text);
            bw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setDebugLogging()
    {
        if (mHelper != null)
        {
            mHelper.enableDebugLogging(isDebugMode);
        }
    }

    /**
     * True for the large and xlarge screen size classes, because those constants are higher than
     * small and normal. Tablets get different banner and interstitial ad unit IDs.
     */
    public static boolean isTablet(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected static void showBannerAd()
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                gameInstance.showBannerAdMethod();

            }
        });

    }

    /**
     * Runs on the UI thread through showBannerAd. Autorefresh is turned back on because
     * hideBannerAdMethod turns it off.
     */
    void showBannerAdMethod()
    {
        if (bannerAd != null)
        {
            bannerAd.setAutorefreshEnabled(true);
            bannerAd.setVisibility(View.VISIBLE);
            m_BannerContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Tablets use the ad unit stored as leaderboard_id, and phones use the one stored as
     * banner_id.
     */
    protected static void createBannerAd()
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (isTablet(gameInstance.getApplicationContext()))
                {
                    gameInstance.createBannerAdMethod(gameInstance.getResources().getString(R.string.leaderboard_id));
                }
                else
                {
                    gameInstance.createBannerAdMethod(gameInstance.getResources().getString(R.string.banner_id));
                }
            }
        });

    }

    void createBannerAdMethod(String bannerID)
    {

        // Builds the whole banner on each call. A full-width black container pinned to the top of
        // the content frame holds a centred MoPub view sized to its content. Loading starts at
        // once, but both views stay invisible until showBannerAd.
        bannerAd = new MoPubView(gameInstance);

        m_bannerParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        m_bannerContainerParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        bannerAd.setAdUnitId(bannerID);
        bannerAd.loadAd();

        m_BannerContainer = new FrameLayout(this);
        m_BannerContainer.setLayoutParams(m_bannerContainerParam);

        m_BannerContainer.setBackgroundColor(gameInstance.getResources().getColor(android.R.color.black));


        // android.R.id.content is the activity's content frame, which the cast here treats as a
        // FrameLayout.
        m_appLayout = (FrameLayout) findViewById(android.R.id.content);

        m_bannerParam.gravity = Gravity.TOP | Gravity.CENTER;
        m_bannerContainerParam.gravity = Gravity.TOP | Gravity.CENTER;

        m_BannerContainer.addView(bannerAd, m_bannerParam);

        m_appLayout.addView(m_BannerContainer, m_bannerContainerParam);

        bannerAd.setVisibility(View.INVISIBLE);
        m_BannerContainer.setVisibility(View.INVISIBLE);
    }


    public static void setBannerPositionTopWithPadding(float p_padding)
    {

    }

    protected static void hideBannerAd()
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                gameInstance.hideBannerAdMethod();

            }
        });
    }

    /**
     * Hiding also turns autorefresh off, so a hidden banner stops fetching new ads.
     */
    void hideBannerAdMethod()
    {
        if (bannerAd != null)
        {
            m_BannerContainer.setVisibility(View.INVISIBLE);
            bannerAd.setVisibility(View.INVISIBLE);
            bannerAd.setAutorefreshEnabled(false);

        }
    }

    /**
     * Chooses the tablet or phone interstitial ad unit with the same size test the banner uses.
     */
    protected static void loadInterstitialAd()
    {
        if (isTablet(gameInstance.getApplicationContext()))
        {
            gameInstance.loadInterstitialAdCallback(gameInstance.getResources().getString(R.string.interstatial_tablet_id));
        }
        else
        {
            gameInstance.loadInterstitialAdCallback(gameInstance.getResources().getString(R.string.interstatial_phone_id));
        }

    }

    void loadInterstitialAdCallback(final String interstitialID)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Log.v(TAG, "*>*>*>*> Loading Interstitial...");
                createInterstitialAd(interstitialID);
            }
        });


    }

    void createInterstitialAd(String interstitialID)
    {

        Log.v(TAG, "*>*>*>*> Creating Interstitial...");

        Log.v(TAG, "*>*>*>*> Creating Interstitial... for GooglePlay");

        // Each call replaces mInterstitialAd with a new MoPubInterstitial and starts loading it.
        // Game itself receives the load, failure and dismissal callbacks.
        mInterstitialAd = new MoPubInterstitial(Game.gameInstance, interstitialID);
        mInterstitialAd.setInterstitialAdListener(Game.this);
        mInterstitialAd.load();

    }


    protected static void showInterstitialAd()
    {
        Log.v(TAG, "*>*>*>*> Showing Interstitial Ad...");

        if (isTablet(gameInstance.getApplicationContext()))
        {
            gameInstance.showInterstitialAdCallback(gameInstance.getResources().getString(R.string.interstatial_tablet_id));
        }
        else
        {
            gameInstance.showInterstitialAdCallback(gameInstance.getResources().getString(R.string.interstatial_phone_id));
        }

    }

    void showInterstitialAdCallback(final String interstitialID)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Log.v(TAG, "*>*>*>*> Showing Interstitial Ad (Thread)...");

                // A request made while no ad exists only starts loading one. For example, the
                // first call creates and loads an ad, and a later call after onInterstitialLoaded
                // finds it ready and shows it. A call made while the ad is still loading does
                // nothing.
                if (mInterstitialAd == null)
                {
                    Log.v(TAG, "*>*>*>*> Interstitial Not Ready. Creating one!");
                    createInterstitialAd(interstitialID);
                }
                else if (mInterstitialAd.isReady())
                {
                    mInterstitialAd.show();
                    Log.v(TAG, "*>*>*>*> Interstitial Ready and Shown");
                }
                else
                {
                    Log.v(TAG, "*>*>*>*> Interstitial Not Ready");
                }
            }
        });
    }

    // Ads Helper Classes
    class AmazonBannerListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            Log.i(TAG, adProperties.getAdType().toString()
                    + " ad loaded successfully.");
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            Log.w(TAG, "Ad failed to load. Code: " + error.getCode()
                    + ", Message: " + error.getMessage());
        }

        @Override
        public void onAdExpanded(Ad ad) {
            Log.i(TAG, "Ad expanded.");
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            Log.i(TAG, "Ad collapsed.");
        }

    }

    /**
     * Listener that records in amazonInterstitialLoaded whether an Amazon interstitial is ready.
     */
    class AmazonInterstitialListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            Log.i(TAG, adProperties.getAdType().toString()
                    + " ad loaded successfully.");
            amazonInterstitialLoaded = true;

        }

        @Override
        public void onAdFailedToLoad(final Ad view, final AdError error) {
            Log.w(TAG,
                    "Ad failed to load. Code: " + error.getCode()
                            + ", Message: " + error.getMessage());
            // A failed or dismissed Amazon interstitial clears both the ad reference and the
            // loaded flag together.
            gameInstance.interstitialAdAmazon = null;
            amazonInterstitialLoaded = false;


        }

        @Override
        public void onAdDismissed(final Ad ad) {
            Log.i(TAG, "Ad has been dismissed by the user.");
            gameInstance.interstitialAdAmazon = null;
            amazonInterstitialLoaded = false;
        }

    }

    protected static void setAppiraterViewIds(int layout, int message_area, int rate_button, int rate_later_button, int cancel_button)
    {
        gameInstance.setAppiraterViewIdsMethod(layout, message_area, rate_button, rate_later_button, cancel_button);
    }

    private void setAppiraterViewIdsMethod(int layout, int message_area, int rate_button, int rate_later_button, int cancel_button)
    {
        // These layout and view IDs are static Appirater settings, and initializeAppirater sets
        // them before it constructs the Appirater.
        Appirater.LAYOUT_APPIRATER = layout;
        Appirater.MESSAGE_AREA = message_area;
        Appirater.BUTTON_RATE = rate_button;
        Appirater.BUTTON_RATE_LATER = rate_later_button;
        Appirater.BUTTON_CANCEL = cancel_button;
    }

    private void initializeAppiraterMethod(String events, String remindTime, String uses, String days, String debugMode)
    {
        // All five numbers arrive as strings and go through Integer.parseInt, so a non-numeric
        // value throws NumberFormatException. debugMode counts as on for any non-zero number: "1"
        // turns it on and "0" turns it off.
        Appirater.USES_UNTIL_PROMPT = Integer.parseInt(uses);
        Appirater.DAYS_UNTIL_PROMPT = Integer.parseInt(days);
        Appirater.SIG_EVENTS_UNTIL_PROMPT = Integer.parseInt(events);
        Appirater.TIME_BEFORE_REMINDING = Integer.parseInt(remindTime);
        Appirater.DEBUG = Integer.parseInt(debugMode) != 0;

        // The rating link uses the Amazon store scheme for Amazon installs and the Google Play
        // scheme for all others, followed by the package name.
        if (isAmazon)
            Appirater.APPIRATER_URL = APPURL_AMAZON + getPackageName();
        else
            Appirater.APPIRATER_URL = APPURL_GOOGLEPLAY + getPackageName();

        // The rater is rebuilt on each call, and appLaunched is run on the UI thread.
        rater = new Appirater(this, gameInstance);
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                rater.appLaunched(true);
            }
        });

    }

    protected static void userDidSignificantEvent()
    {
        gameInstance.userDidSignificantEventMethod();
    }

    private void userDidSignificantEventMethod()
    {
        // Does nothing until initializeAppirater has created rater.
        if (rater != null)
            rater.userDidSignificantEvent(true);
    }

    protected static void showRatingPrompt()
    {
        // Also does nothing before initializeAppirater; the alert itself is shown on the UI
        // thread.
        if (gameInstance.rater != null)
        {

            gameInstance.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    gameInstance.rater.showRatingAlert();
                }
            });
        }
    }

    private void purchaseFailed()
    {
        // The helper is disposed before native code is told, so callbacks still queued on the old
        // helper see mHelper as null and stop.
        resetPurchaseHelper();
        nativePurchaseFailed();
    }

    private void resetPurchaseHelper()
    {
        if (mHelper != null)
        {
            mHelper.dispose();
        }

        mHelper = null;

    }

    protected static void mapIds(final String ids)
    {
        // Expects a JSON object whose members are product objects keyed by the generic SKU. Each
        // one holds a store-specific SKU under GooglePlay, Amazon, Samsung, Nokia, TStore, Yandex
        // and Appland. All seven must be present as strings; otherwise the exception is printed
        // and the products after it are not mapped.
        if (ids != "")
        {
            try
            {
                JSONObject root = new JSONObject(ids);
                for (Iterator<String> keys = root.keys(); keys.hasNext(); )
                {
                    String key = keys.next();
                    if (root.get(key) instanceof JSONObject)
                    {

                        JSONObject purchase = (JSONObject) root.get(key);
                        String play = (String) purchase.get(STORE_GOOGLEPLAY);
                        String amazon = (String) purchase.get(STORE_AMAZON);
                        String samsung = (String) purchase.get(STORE_SAMSUNG);
                        String nokia = (String) purchase.get(STORE_NOKIA);
                        String tstore = (String) purchase.get(STORE_TSTORE);
                        String yandex = (String) purchase.get(STORE_YANDEX);
                        String appland = (String) purchase.get(STORE_APPLAND);

                        // Each generic SKU is registered with OpenIAB for six stores. Nokia is
                        // registered under the com.nokia.nstore name and Appland under its plain
                        // store key.
                        OpenIabHelper.mapSku(key, OpenIabHelper.NAME_GOOGLE, play);
                        OpenIabHelper.mapSku(key, OpenIabHelper.NAME_AMAZON, amazon);
                        OpenIabHelper.mapSku(key, OpenIabHelper.NAME_SAMSUNG, samsung);
                        OpenIabHelper.mapSku(key, OpenIabHelper.NAME_YANDEX, yandex);
                        OpenIabHelper.mapSku(key, STORE_APPLAND, appland);
                        OpenIabHelper.mapSku(key, "com.nokia.nstore", nokia);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    protected static void initializeInApp(String appKey, String[] allSkus)
    {
        // allPurchaseSkus is stored statically before the helper is built, because the inventory
        // listener reads it later.
        allPurchaseSkus = allSkus;
        gameInstance.initializeInAppMethod(appKey, allSkus);
    }


    void initializeInAppMethod(final String appKey, final String[] allSkus)
    {
        base64EncodedPublicKey = appKey;

        Map<String, String> storeKeys = new HashMap<String, String>();
        // Only Google Play is given a public key here; other stores are set up without one.
        storeKeys.put(OpenIabHelper.NAME_GOOGLE, base64EncodedPublicKey);

        mHelper = new OpenIabHelper(this, storeKeys);
        mHelper.enableDebugLogging(isDebugMode);


        conList = new ArrayList<String>();
        nonList = new ArrayList<String>();

        // Split the SKUs into consumables (".con" suffix) and non consumables
        for (int i = 0; i < allSkus.length; ++i)
        {
            // For example, gems.con goes to conList and noads goes to nonList.
            if (allSkus[i].endsWith(".con"))
            {
                conList.add(allSkus[i]);
            }
            else
            {
                nonList.add(allSkus[i]);
            }
        }

        // startSetup runs on the UI thread. On success, the inventory query also asks for SKU
        // details for every SKU, and those details feed nativeSetItemDetails.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (!result.isSuccess())
                        {
                            // Oh noes, there was a problem.
                            Log.d(TAG, "Problem setting up In-app Billing: " + result);
                            return;
                        }
                        else if (mHelper != null)
                        {
                            // The In-App Billing service is set up, so you can query
                            // what products are available for sale and purchased.
                            Log.d(TAG, "IAB is fully set up. Querying inventory.");
                            mHelper.queryInventoryAsync(true, Arrays.asList(allSkus), null, mGotInventoryListener);
                        }
                    }
                });

            }
        });


    }

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Runs after a successful setup. Owned consumables are queued and consumed one at a time,
        // and owned non-consumables are reported as restored. Then store details for all SKUs go
        // to native code, purchasesLoaded is set, and nativePurchasesLoaded fires.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure())
            {
                Log.v(TAG, "Failed to query inventory: " + result);
                purchasesLoaded = false;
            }
            else
            {
                Log.d(TAG, "Query inventory was successful.");

				/*
                 * Check for items we own. Notice that for each purchase, we check
                 * the developer payload to see if it's correct! See
				 * verifyDeveloperPayload().
				 */

                Map<String, Purchase> pmap = new HashMap<String, Purchase>();

                // Check for conusumables
                for (int i = 0; i < conList.size(); i++)
                {
                    // SKUs that are not owned map to null and are skipped in the loop below.
                    pmap.put(conList.get(i), inventory.getPurchase(conList.get(i)));
                }
                for (Map.Entry<String, Purchase> entry : pmap.entrySet())
                {
                    if (entry.getValue() != null && verifyDeveloperPayload(entry.getValue()))
                    {
                        mConsumables.add(entry.getValue());
                    }
                }

                // Check if the item has already been bought
                if (!mConsumables.isEmpty())
                {
                    // Only the head of the queue is consumed here, and mConsumeFinishedListener
                    // chains the rest. For example, two owned consumables are consumed one after
                    // the other.
                    mHelper.consumeAsync(mConsumables.poll(), mConsumeFinishedListener);
                }

                // Check for non consumables
                for (int i = 0; i < nonList.size(); i++)
                {
                    if (inventory.hasPurchase(nonList.get(i)))
                    {
                       nativePurchaseRestored(nonList.get(i));
                    }
                }

                // Details are built for every requested SKU, owned or not, so native code can show
                // prices for the whole catalogue.
                for (int i = 0; i < allPurchaseSkus.length; ++i)
                {
                    try
                    {
                        createStoreItemsJson(allPurchaseSkus[i], inventory);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // for internals of in app purchase vc
                nativeSetItemDetails(storeItemsJsonArray.toString());

                purchasesLoaded = true;

                nativePurchasesLoaded();

            }
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // A failure resets the helper and tells native code. Consumables are consumed before
        // nativePurchaseCompleted is sent, while other items complete at once.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
            {
                return;
            }
            if (result.isFailure())
            {
                Log.v(TAG, "Error purchasing: " + result);
                purchaseFailed();
                return;
            }
            if (!verifyDeveloperPayload(purchase))
            {
                Log.v(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Item was successfully purchased, if it was a consumable, consume it.
            if (purchase.getSku().endsWith(".con"))
            {
                Log.d(TAG, "Purchase successful. Consume purchase");
                mConsumables.add(purchase);
                // Goes through the shared queue. If other purchases are still waiting, the oldest
                // one is consumed first and this one follows in turn.
                mHelper.consumeAsync(mConsumables.poll(), mConsumeFinishedListener);
            }
            else
            {
                nativePurchaseCompleted(purchase.getSku());
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // nativePurchaseCompleted is only sent when consumption succeeds; a failed consumption is
        // logged and the item is not granted. In both cases the next queued purchase is consumed.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            if (mHelper == null)
            {
                return;
            }
            if (result.isSuccess())
            {
                Log.d(TAG, "Consumption successful. Provisioning.");
                nativePurchaseCompleted(purchase.getSku());
            }
            else
            {
                Log.v(TAG, "Error while consuming: " + result);
            }
            Purchase p = mConsumables.poll();
            if (p != null)
            {
                mHelper.consumeAsync(p, mConsumeFinishedListener);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    boolean verifyDeveloperPayload(Purchase p)
    {
        String payload = p.getDeveloperPayload();
        return true;
    }

    protected static boolean productsLoaded()
    {
        return purchasesLoaded;
    }

    protected static void BuyButtonPressed(final String productID)
    {
        gameInstance.buy(productID);
    }

    void buy(final String productID)
    {

        // Each purchase starts from a fresh helper. The old one is disposed, and a new one is
        // built with the public key saved by an earlier initializeInApp call and then set up.
        resetPurchaseHelper();

        Map<String, String> storeKeys = new HashMap<String, String>();
        storeKeys.put(OpenIabHelper.NAME_GOOGLE, base64EncodedPublicKey);

        mHelper = new OpenIabHelper(this, storeKeys);
        mHelper.enableDebugLogging(isDebugMode);

        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (!result.isSuccess())
                        {
                            // Oh noes, there was a problem.
                            Log.d(TAG, "Problem setting up In-app Billing: " + result);
                            return;
                        }
                        else if (mHelper != null)
                        {
                            Log.d(TAG, "IAB is fully set up. Start purchase.");

                            String payload = "";

                            // RC_REQUEST lets onActivityResult pass the store's result back to
                            // this helper, which then calls mPurchaseFinishedListener.
                            mHelper.launchPurchaseFlow(gameInstance, productID, RC_REQUEST, mPurchaseFinishedListener, payload);
                        }
                    }
                });
            }
        });
    }

    static void restorePurchases()
    {

    }


    // Parse and Facebook

    public void initializeParse(final String fbAppKey)
    {
        // Tags the installation with two push channels, the device time zone and the current year
        // and month, replacing any channels saved before. Facebook is initialized only after the
        // installation save finishes, whether or not the save succeeded.
        ParseAnalytics.trackAppOpened(getIntent());

        LinkedList<String> channels = new LinkedList<String>();
        channels.add(getTimeZone());
        channels.add(getCurrentDate());

        Log.v(TAG, "TIMEZONE IS : " + getTimeZone());
        Log.v(TAG, "CURREND DATE IS : " + getCurrentDate());

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Remove existing channels, if any, and add the new one.
        installation.remove("channels");
        installation.put("channels", channels);
        // Associate the installation with the current user, if any
        if (ParseUser.getCurrentUser() != null)
        {
            installation.put("user", ParseUser.getCurrentUser());
        }

        installation.saveInBackground(new SaveCallback() {
            public void done(ParseException e)
            {
                initializeParseFacebook(fbAppKey);
            }
        });


    }

     /**
      * Channel names cannot keep the slash in zone IDs, so slashes become dashes; for example,
      * America/New_York becomes America-New_York.
      */
     String getTimeZone()
    {
        String zone = TimeZone.getDefault().getID();
        Log.v(TAG, "Device TimeZone is : " + zone);
        String timeZone = zone.replace("/", "-");
        Log.v(TAG, "Converted TimeZone is : " + timeZone);
        return timeZone;
    }

     String getCurrentDate()
    {
        Calendar c = Calendar.getInstance(); // this takes current date
        // The result is D followed by the four-digit year and the two-digit month, so this channel
        // changes once a month.
        SimpleDateFormat formatting = new SimpleDateFormat("yyyyMM");
        String formatDate = "D" + formatting.format(c.getTime());
        Log.v(TAG, "Current date is : " + formatDate);
        return  formatDate;

    }


    protected static void logDesignEvent(String eventName, String value)
    {

        Log.v(TAG,"**************************" + eventName + value);
        // value must parse as a float; for example, "3" gives 3.0, and text that is not a number
        // makes Float.parseFloat throw.
        GameAnalytics.newDesignEvent(eventName, Float.parseFloat(value));
    }

    /**
     * Keeps one score record per player and level in the Parse class named by classKey. The record
     * is created on the first save and only raised after that, and friends' scores are reloaded
     * after each save. scoreData must be a JSON object whose values under nameKey, fbIDKey,
     * itemKey and levelKey are strings. Empty data or a parse failure saves nothing.
     */
    protected static void saveHighScore(final String[] allFriends, final String scoreData, final String nameKey, final String classKey, final String itemKey, final String fbIDKey, final String levelKey)
    {

        String name = "KingBirdie";
        String score = "";
        String fbID = "";
        String level = "";

        if (scoreData.isEmpty())
            return;
        else
        {
            try
            {
                JSONObject root = new JSONObject(scoreData);
                name = (String) root.get(nameKey);
                fbID = (String) root.get(fbIDKey);
                score = (String) root.get(itemKey);
                level = (String) root.get(levelKey);
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
                return;
            }
        }

        Log.v(TAG, "SAVING SCORE - Name is " + name);
        Log.v(TAG, "SAVING SCORE - ID is " + fbID);
        Log.v(TAG, "SAVING SCORE - Score is " + score);
        Log.v(TAG, "SAVING SCORE - Level is " + level);

        final String currentLevelString = level;
        final String newScoreString = score;


        ParseObject scoreObject = ParseObject.create(classKey);
        scoreObject.put(fbIDKey, fbID);
        // The score string is stored as a Double and the level as an Integer; for example, "1500"
        // and "3" become 1500.0 and 3.
        scoreObject.put(itemKey, Double.valueOf(score));
        scoreObject.put(nameKey, name);
        scoreObject.put(levelKey, Integer.valueOf(level));

        // The player's own ID is added so that the player shows up in the loaded scores
        final String[] updatedFriendsList = new String[allFriends.length + 1];
        for (int cnt = 0; cnt < allFriends.length; cnt++)
        {
            updatedFriendsList[cnt] = allFriends[cnt];
        }
        updatedFriendsList[allFriends.length] = fbID;

        ParseQuery<ParseObject> query = ParseQuery.getQuery(classKey);

        query.whereEqualTo(fbIDKey, fbID);
        // A level of 0 or below leaves out the level filter, so the first record found for the
        // player on any level is the one matched.
        if(Integer.valueOf(level) > 0)
        {
            query.whereEqualTo(levelKey, Integer.valueOf(level));
        }

        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject gameScore, ParseException e)
            {
                if (e == null)
                {
                    if (gameScore != null)
                    {

                        Number oldPlayerScore = gameScore.getNumber(itemKey);
                        Double oldScore = oldPlayerScore.doubleValue();
                        Double newScore = Double.valueOf(newScoreString);

                        // An existing record is only updated when the new score is higher. For
                        // example, old 120 and new 150 saves 150, reloads the scores and looks for
                        // passed friends. A new score of 100 changes nothing and loads no scores.
                        if (newScore > oldScore)
                        {
                            gameScore.put(itemKey, newScore);

                            gameScore.saveInBackground(new SaveCallback() {
                                public void done(ParseException e)
                                {
                                    if (e == null)
                                    {
                                        // The top 20 for the player and friends are reloaded
                                        // whether or not the save succeeded.
                                        getHighScores(updatedFriendsList, "20", currentLevelString, nameKey, classKey, itemKey, fbIDKey, levelKey);
                                    }
                                    else
                                    {
                                        getHighScores(updatedFriendsList, "20", currentLevelString, nameKey, classKey, itemKey, fbIDKey, levelKey);
                                    }
                                }
                            });

                            // Started without waiting for the save. It gets the original friend
                            // list, which does not include the player, so the player's own record
                            // is not compared.
                            gameInstance.compareFriendScores(newScoreString, oldPlayerScore.toString(), allFriends, classKey, itemKey, fbIDKey);
                        }
                    }
                    else
                    {
                        scoreObject.saveInBackground(new SaveCallback() {
                            public void done(ParseException e)
                            {
                                if (e == null)
                                {
                                    getHighScores(updatedFriendsList, "20", currentLevelString, nameKey, classKey, itemKey, fbIDKey, levelKey);
                                }
                                else
                                {
                                    getHighScores(updatedFriendsList, "20", currentLevelString, nameKey, classKey, itemKey, fbIDKey, levelKey);
                                }
                            }
                        });
                    }
                }
                else
                {

                    // When the lookup reports an error, a new record is saved and scores are
                    // reloaded, just as when no record was found.
                    scoreObject.saveInBackground(new SaveCallback() {
                        public void done(ParseException e)
                        {
                            if (e == null)
                            {
                                getHighScores(updatedFriendsList, "20", currentLevelString, nameKey, classKey, itemKey, fbIDKey, levelKey);
                            }
                            else
                            {
                                getHighScores(updatedFriendsList, "20", currentLevelString, nameKey, classKey, itemKey, fbIDKey, levelKey);
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Loads up to numberOfScores records, highest first, for the given Facebook IDs, and only for
     * currentLevel when it is above 0. Each row goes to nativeSetScoreDetails. nativeScoresLoaded
     * follows in every case, including after a query error.
     */
    protected static void getHighScores(String[] allFriends, String numberOfScores, final String currentLevel, String nameKey, String classKey, String itemKey, String fbIDKey, String levelKey)
    {
        List<String> allFriendsList = Arrays.asList(allFriends);

        ParseQuery<ParseObject> query = ParseQuery.getQuery(classKey);
        // numberOfScores is a decimal string; for example, "20" limits the result to 20 rows.
        query.setLimit(Integer.valueOf(numberOfScores));
        query.whereContainedIn(fbIDKey, allFriendsList);
        if (Integer.valueOf(currentLevel) > 0)
        {

            query.whereEqualTo(levelKey, Integer.valueOf(currentLevel));
        }
        query.orderByDescending(itemKey);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                if (e == null)
                {
                    if (objects != null)
                    {
                        for (ParseObject object : objects)
                        {
                            String playerName = object.getString(nameKey);
                            Number playerScore = object.getNumber(itemKey);
                            String playerID = object.getString(fbIDKey);

                            nativeSetScoreDetails(playerName, playerScore.toString(), playerID, nameKey, itemKey, fbIDKey);

                        }
                    }
                }

                nativeScoresLoaded();
            }
        });
    }

    /**
     * Finds the friends the new score has just passed. A friend counts when the new score is above
     * their score and the old score was not, and their IDs go to native code as a push target
     * list.
     */
    private void compareFriendScores(final String newScore, final String oldScore, final String[] allFriends, String classKey, String itemKey, String fbIDKey)
    {
        List<String> allFriendsList = Arrays.asList(allFriends);

        ParseQuery<ParseObject> query = ParseQuery.getQuery(classKey);
        query.whereContainedIn(fbIDKey, allFriendsList);
        query.orderByDescending("-score");


        final List<String> targetIDArray = new ArrayList<String>();

        // Execute the find asynchronously
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(java.util.List<ParseObject> objects, ParseException e)
            {
                if (e == null)
                {
                    if (objects != null)
                    {

                        for (ParseObject object : objects)
                        {

                            Number playerScore = object.getNumber(itemKey);

                            // With an old score of 100 and a new one of 150, friends at 100 and
                            // 120 are collected. A friend at 90 was already behind, and one at 160
                            // is still ahead.
                            if ((Double.valueOf(newScore) > playerScore.doubleValue()) && (Double.valueOf(oldScore) <= playerScore.doubleValue()))
                            {
                                //This is the correct friend to notify.
                                //save the Id
                                String playerID = object.getString(fbIDKey);
                                targetIDArray.add(playerID);
                            }
                        }

                        // Native code is only called when at least one friend was passed.
                        if (targetIDArray.size() > 0)
                        {
                            JSONArray jArray = new JSONArray(targetIDArray);
                            nativeCreatePushQuery(jArray.toString());
                        }

                    }
                }

            }
        });

    }

    /**
     * Reports whether any record exists for the Facebook ID; a query error is reported the same
     * way as no record.
     */
    protected static void doesUserScoreExist(String fbID, String classKey, String fbIDKey)
    {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(classKey);
        query.whereEqualTo(fbIDKey, fbID);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject gameScore, ParseException e)
            {
                if (e == null)
                {
                    if (gameScore != null)
                    {
                        nativeUserScoreFound();
                    }
                    else
                    {
                        nativeUserScoreNotFound();
                    }
                }
                else
                {
                    nativeUserScoreNotFound();
                }
            }
        });
    }

    public void initializeParseFacebook(String appId)
    {
        Log.d(TAG, "Initializing Facebook with id " + appId);
        // Called from the installation save callback in initializeParse, so Facebook login needs
        // that save to have finished.
        ParseFacebookUtils.initialize(appId);
    }

    protected static void loginFacebook()
    {
        // An existing Parse user skips straight to nativeFbAutoLogin without contacting Facebook.
        // Otherwise a Parse Facebook login asks for public_profile and user_friends. New and
        // returning users both get nativeFbDidLogin and have the installation linked to them,
        // while a cancelled login is only logged.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null)
        {
            List<String> permissions = Arrays.asList("public_profile", "user_friends");

            ParseFacebookUtils.logIn(permissions, gameInstance, new LogInCallback() {
                // Called when logging in to Facebook for the first time
                public void done(ParseUser user, ParseException err)
                {
                    if (user == null)
                    {
                        Log.d(TAG, "Uh oh. The user cancelled the Facebook login.");
                    }
                    else if (user.isNew())
                    {
                        nativeFbDidLogin();
                        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                        installation.put("user", user);
                        installation.saveInBackground();
                        Log.d(TAG, "User signed up and logged in through Facebook!");
                    }
                    else
                    {
                        nativeFbDidLogin();
                        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                        installation.put("user", user);
                        installation.saveInBackground();
                        Log.d(TAG, "User logged in through Facebook!");
                    }
                }
            });
        }
        else
        {
            Log.d(TAG, "User found. Auto Login");
            nativeFbAutoLogin();
        }

    }

    protected static void logoutFacebook()
    {
        gameInstance.logoutFacebookMethod();
    }

    /**
     * Reports only the Facebook session state; the Parse current user is not checked.
     */
    protected static boolean isLoggedIn()
    {
        boolean val = false;

        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {
            val = true;
        }
        return val;
    }

    private void logoutFacebookMethod()
    {
        // Closes the session and clears its token, logs out of Parse, and then tells native code.
        // A missing or already closed session is skipped.
        Session session = Session.getActiveSession();
        if (session != null)
        {

            if (!session.isClosed())
            {
                session.closeAndClearTokenInformation();
            }
        }

        ParseUser.logOut();

        nativeFbDidLogout();
    }

    protected static void requestLocalUserInfo()
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                gameInstance.requestUserInfo();
            }
        });

    }

    /**
     * Fetches the logged in user's Facebook profile, stores the Facebook id on the Parse user
     * and passes the user info to native code.
     */
    public void requestUserInfo()
    {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {

            Log.v(TAG, "SESSION FOUND");

            Request request = Request.newMeRequest(session,
                    new Request.GraphUserCallback() {
                        // callback after Graph API response with user object
                        @Override
                        public void onCompleted(GraphUser user, Response response)
                        {
                            if (user != null)
                            {
                                // The Facebook ID is cached in userIDNumber and saved on the
                                // current Parse user as fbid, which expects a Parse user to be
                                // logged in.
                                userIDNumber = user.getId();
                                ParseUser.getCurrentUser().put("fbid", user.getId());
                                ParseUser.getCurrentUser().saveInBackground();
                                userFullName = user.getName();
                                nativeFbDidGetUserInfo(user.getId(), user.getFirstName(), user.getLastName(), user.getName());
                            }
                            // A Graph error logs the user out of both Facebook and Parse and tells
                            // native code through logoutFacebookMethod.
                            if (response.getError() != null)
                            {
                                Log.v("FACEBOOK RequestForMe failed with error:", response.getError().toString());
                                gameInstance.logoutFacebookMethod();
                            }
                            else
                            {
                                Log.v("SampleStudio:", "Got User Info:" + user.toString());
                            }
                        }
                    });
            request.executeAsync();
        }
    }

    protected static void requestPlayingFriends()
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                gameInstance.requestGCPlayingFriends();
            }
        });

    }

    private void requestGCPlayingFriends()
    {
        Log.v("SampleStudio:", "Getting friends for " + userIDNumber);
        // Uses the session held by ParseFacebookUtils. The reduced response is written to
        // friends.json, and native code gets that file name, not the data. If the response cannot
        // be converted, an empty JSON object is written instead. Nothing is written when the user
        // list is null.
        Request friendsRequest = Request.newMyFriendsRequest(ParseFacebookUtils.getSession(), new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> users, Response response)
            {
                Log.d(TAG, "User List: " + response.toString() + "----" + (users != null ? users.size() : 0));

                if (users != null)
                {
                    GraphObject object = response.getGraphObject();
                    JSONObject jsonObject = null;
                    String newJson = "{}";
                    try
                    {
                        if (object != null)
                        {
                            jsonObject = object.getInnerJSONObject();
                            if (jsonObject != null)
                            {
                                newJson = getConvertedJson(jsonObject);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    writeTextToFile(newJson, "friends.json");

                    nativeFbDidGetPlayingFriends("friends.json");
                }
            }

        });
        friendsRequest.executeAsync();
    }

    protected static void fetchProfilePicture(String id, String size)
    {
        gameInstance.getProfilePicture(id, size);
    }

    /**
     * Downloads a Facebook profile picture and saves it as a PNG under saved_images, named by the
     * user ID. onPreExecute builds the URL on the UI thread, doInBackground downloads and writes
     * the file, and onPostExecute reports the saved path.
     */
    private class DownloadProfilePicTask extends AsyncTask<Void, String, String>
    {

        Bitmap profilePic;
        URL img_value;
        String fileName;
        String id;
        String type;

        public DownloadProfilePicTask(String pictureId, String pictureType)
        {
            id = pictureId;
            if (id == null)
                Log.v("Id is null", "Error");
            type = pictureType;
        }

        @Override
        protected String doInBackground(Void... param)
        {
            String root = "/data/data/" + Game.ApplicationPackage;
            if (root == null)
            {
                return null;
            }
            try
            {
                InputStream in = img_value.openConnection().getInputStream();
                profilePic = BitmapFactory.decodeStream(in);
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.d("Session", "IOException");
            }
            // A failed download or decode leaves profilePic null, which ends the task with a null
            // result and no native callback.
            if (profilePic == null)
            {
                Log.v("profilePic is null", "Error");
                return null;
            }
            File myDir = new File(root + "/saved_images");
            myDir.mkdirs();

            fileName = root + "/saved_images/" + id + ".png";
            File file = new File(fileName);
            fileName = file.getPath();


            // An earlier picture for the same ID is deleted and replaced.
            if (file.exists())
                file.delete();

            try
            {
                FileOutputStream out = new FileOutputStream(file);
                try
                {
                    // PNG is lossless, so the quality value of 90 does not change the output.
                    profilePic.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                }
                finally
                {
                    out.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The ID is returned even if writing the file failed, so onPostExecute still reports
            // the path.
            return id;
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                // Both the user ID and the size type are inserted into the picture URL as given.
                img_value = new URL("https://graph.facebook.com/" + id + "/picture?type=" + type);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                Log.d("Session:", "MalformedURLException");
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the UI thread after doInBackground; a null result means no picture was
            // decoded, and native code is not called.
            if (result != null)
                nativeFbFetchedProfilePhoto(fileName, id);
        }
    }

    public void getProfilePicture(String id, String type)
    {
        new DownloadProfilePicTask(id, type).execute();
    }

    // ----------------Facebook Methods Callback: --------------------//

    private static native void nativeFbAutoLogin();

    private static native void nativeFbDidLogin();

    private static native void nativeFbDidLogout();

    private static native void nativeFbDidGetUserInfo(String fbID, String fbFirstName, String fbLastName, String fbFullName);

    /**
     * Receives the file name written by requestGCPlayingFriends, not the friends data.
     */
    private static native void nativeFbDidGetPlayingFriends(String friends);

    private static native void nativeFbFetchedProfilePhoto(String path, String userId);


    /**
     * Post a simple message to the logged in user's wall
     */
    protected static void postToWall(final String title, final String caption, final String description, final String link)
    {
        // The bundle keys match the ones showShareDialog and the feed dialog read.
        Bundle params = new Bundle();
        params.putString("name", title);
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("link", link);
        postToWall(params);
    }

    protected static void postToFriendsWall(final String title, final String caption, final String description, final String link, final String friendId)
    {
        Bundle params = new Bundle();
        // The to value carries the friend's ID, which showShareDialog turns into the share
        // dialog's friend list.
        params.putString("to", friendId);
        params.putString("name", title);
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("link", link);
        postToFriendsWall(params);
    }

    protected static void initializeAppirater(String events, String remindTime, String uses, String days, String debugMode)
    {
        // The rater's view IDs are set from this app's resources before the rater is configured
        // and constructed.
        setAppiraterViewIds(R.layout.appirater, R.id.appirater_message_area, R.id.appirater_rate_button, R.id.appirater_rate_later_button, R.id.appirater_cancel_button);
        gameInstance.initializeAppiraterMethod(events, remindTime, uses, days, debugMode);
    }

    protected static void initializeInApp(String purchases)
    {
        String[] allSkus;

        // For example, "gems.con,noads" becomes two SKUs, and gems.con is treated as a consumable.
        allSkus = purchases.split(",");
        String appKey = createPublicKey();

        initializeInApp(appKey, allSkus);

    }

    private static String createPublicKey()
    {
        String publickey = new String();

        // The billing public key is rebuilt by joining five string resources, in order from
        // key_part1 to key_part5.
        publickey = publickey.concat(gameInstance.getResources().getString(R.string.key_part1));
        publickey = publickey.concat(gameInstance.getResources().getString(R.string.key_part2));
        publickey = publickey.concat(gameInstance.getResources().getString(R.string.key_part3));
        publickey = publickey.concat(gameInstance.getResources().getString(R.string.key_part4));
        publickey = publickey.concat(gameInstance.getResources().getString(R.string.key_part5));

        return publickey;
    }


    protected static void saveHighScore(final String friendsList, final String scoreData, final String nameKey, final String classKey, final String itemKey, final String fbIDKey, String levelKey)
    {

        // Splitting an empty friends string gives one empty ID, so the list always has at least
        // one entry.
        saveHighScore(friendsList.split(","), scoreData, nameKey, classKey, itemKey, fbIDKey, levelKey);
    }

    protected static void getHighScores(final String friendsList, final String numberOfScores, String currentLevel, String nameKey, String classKey, String itemKey, String fbIDKey, String levelKey)
    {

        getHighScores(friendsList.split(","), numberOfScores, currentLevel, nameKey, classKey, itemKey, fbIDKey, levelKey);
    }

    /**
     * POSTS STORY to FACEBOOK
     */
    protected static void postToFriendsWall(final Bundle params)
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                gameInstance.postStatusToFriend(params);
            }
        });


    }

    private void postStatusToFriend(final Bundle params)
    {
        Session session = Session.getActiveSession();

        // requestMade blocks a second permission request until onSessionStateChange clears it.
        // Without publish_actions on an open session, the parameters are parked and permission is
        // requested, and the post resumes when the token is updated. With no session, or a closed
        // one, nothing happens.
        if ((requestMade == false) && (session != null))
        {
            if (hasPublishPermissions())
            {
                showShareDialog(params);
            }
            else
            {
                // We need to get new permissions, then complete the action when we get called back.
                if (session.isOpened())
                {
                    // Only the first parked post is kept while a request is pending.
                    if (showDialogParams == null)
                        showDialogParams = params;

                    requestMade = true;
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(gameInstance, PUBLISH_PERMISSIONS));
                }
            }
        }
    }

    /**
     * POSTS STORY to FACEBOOK
     */
    protected static void postToWall(final Bundle params)
    {
        // Unlike postToFriendsWall, this runs postStatus on the calling thread.
        gameInstance.postStatus(params);

    }

    private void postStatus(final Bundle params)
    {
        Session session = Session.getActiveSession();

        if ((requestMade == false) && (session != null))
        {
            if (hasPublishPermissions())
            {
                showShareDialog(params);
            }
            else
            {
                // We need to get new permissions, then complete the action when we get called back.
                if (session.isOpened())
                {
                    if (showDialogParams == null)
                        showDialogParams = params;

                    requestMade = true;
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(gameInstance, PUBLISH_PERMISSIONS));
                }
            }
        }
    }

    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            onSessionStateChange(session, state, exception);
        }
    };

    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
        {
            Log.d(TAG, String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
        {
            Log.d(TAG, "Post Success!");
        }
    };

    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception)
    {
        // A cancelled or refused authorization shows the permission dialog, and an updated token
        // with parked parameters resumes the post. requestMade is cleared on every state change,
        // so any callback allows a new request.
        if ((exception instanceof FacebookOperationCanceledException)
                || (exception instanceof FacebookAuthorizationException))
        {
            showPermissionFailDialog();
        }
        else if (state == SessionState.OPENED_TOKEN_UPDATED && showDialogParams != null)
        {
            showShareDialog(showDialogParams);
        }

        requestMade = false;
    }

    private void showPermissionFailDialog()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                new AlertDialog.Builder(Game.this)
                        .setTitle("Permission not granted")
                        .setMessage("Your action will not be published to Facebook.")
                        .setPositiveButton("OK!", null).show();
            }
        });
    }

    private void showShareDialog(final Bundle params)
    {
        // Uses the Facebook app's share dialog when it is available and tags the friend from the
        // to parameter. Otherwise it falls back to the web feed dialog with the same bundle.
        // Parked parameters are cleared after either path.
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
        {
            // Publish the post using the Share Dialog
            List<String> lst = new ArrayList<String>();
            if (params != null && params.getString("to") != null)
            {
                lst.add(params.getString("to"));
            }
            FacebookDialog diag = new FacebookDialog.ShareDialogBuilder(this).setCaption(params.getString("caption")).setName(params.getString("name")).setDescription(params.getString("description")).setLink(params.getString("link")).setFriends(lst).build();
            // Tracking the pending call lets uiHelper deliver the result to dialogCallback through
            // onActivityResult.
            uiHelper.trackPendingDialogCall(diag.present());

        }
        else
        {
            // Fallback: publish the post using the Feed Dialog
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    WebDialog feedDialog = (
                            new WebDialog.FeedDialogBuilder(gameInstance,
                                    Session.getActiveSession(),
                                    params))
                            .build();
                    feedDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error)
                        {
                            if (error == null)
                            {
                                // When the story is posted, echo the success
                                // and the post Id.
                                final String postId = values.getString("post_id");
                                if (postId != null)
                                {
                                    Log.v(TAG, "FACEBOOK post success : " + postId);
                                }
                                else
                                {
                                    // User clicked the Cancel button
                                    Log.v(TAG, "FACEBOOK post on wall failed with error");
                                }


                            }
                        }

                    });
                    feedDialog.show();
                }
            });
        }
        if (showDialogParams != null)
        {
            showDialogParams.clear();
            showDialogParams = null;
        }


    }

    protected static boolean hasPublishPermissions()
    {
        Session session = Session.getActiveSession();
        // True only when the active session's permissions include publish_actions.
        return session != null && session.getPermissions().contains("publish_actions");
    }

    protected static void requestPublishPermissions()
    {

        Session session = Session.getActiveSession();
        // A permission request is only sent when the session lacks publish_actions and is open.
        if (session != null && !session.getPermissions().contains("publish_actions"))
        {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(gameInstance, PUBLISH_PERMISSIONS);
            if (session != null && session.isOpened())
            {
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }

    }

    /**
     * POSTS only text message to FACEBOOK
     */
    public void postStatusUpdate(String message)
    {
        // Builds a fixed promotional post and shows it in the web feed dialog with the active
        // session, without checking publish permission first.
        Bundle params = new Bundle();
        params.putString("name", "Play 'this' awesome game");
        params.putString("caption", "'this' game rocks");
        params.putString("description", "hurry up or you'll miss out on 'this' awesome game");
        params.putString("link", "http://www.game-studio.example");

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(gameInstance,
                        Session.getActiveSession(),
                        params))
                .build();
        feedDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values,
                                   FacebookException error)
            {
                if (error == null)
                {
                    // When the story is posted, echo the success
                    // and the post Id.
                    final String postId = values.getString("post_id");
                    if (postId != null)
                    {
                        Log.v("FACEBOOK post success", postId);
                    }
                    else
                    {
                        // User clicked the Cancel button
                        Log.v("FACEBOOK post on wall failed with error", "Post cancelled");
                    }


                }
            }

        });
        feedDialog.show();

    }

    protected static void openAppUpdatePage()
    {
        gameInstance.openAppUpdatePageMethod();
    }

    private void openAppUpdatePageMethod()
    {
        gameInstance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                String url;
                // Opens the Amazon store page for Amazon installs and the Google Play page for all
                // others, using the same prefixes as the rating URL.
                if (isAmazon)
                    url = APPURL_AMAZON + getPackageName();
                else
                    url = APPURL_GOOGLEPLAY + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    protected static void sendNotification(String message, String notificationID, String interval)
    {
        Log.v(TAG, "Local notification --- message = " + message);

        // Schedules a one-shot wake-up alarm interval seconds from now that broadcasts to
        // GCBroadcastReceiver; for example, "3600" fires an hour later. interval must be a
        // whole-number string.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, Integer.valueOf(interval));

        Intent intent = new Intent(gameInstance, GCBroadcastReceiver.class);
        intent.putExtra("message", message);
        intent.putExtra("notificationID", notificationID);
        intent.putExtra("from", GCBroadcastReceiver.NOTIFICATION_SENDER);

        // The request code is the hash of notificationID, so scheduling again with the same ID
        // replaces the earlier alarm and its message.
        PendingIntent sender = PendingIntent.getBroadcast(gameInstance, notificationID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) gameInstance.getSystemService(ALARM_SERVICE);

        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }


// Google Game Services
// -----------------------------------------------------------------------------------	

    // Google GameService Key Interface Methods

    protected static void authenticateGCUser()
    {
        Log.i(TAG, "**** Autnenticating GCUser !");
    }

    void checkServices(boolean isUserInitiated)
    {

        if (isAmazon)
        {
            // Initialization finishes later through gccallback, so agsClient is still null
            // straight after this call.
            if (agsClient == null)
                AmazonGamesClient.initialize(this, gccallback, myGameFeatures);
        }
        else
        {
            if (isGooglePlay)
            {
                connectToGooglePlayServices(isUserInitiated);
            }

            Log.i(TAG,"**** DONE initiating the googlePlayHelper");
        }
    }

    protected static void signOutUserAccount()
    {
        // Depends on googlePlayHelper having been created by an earlier connection attempt.
        gameInstance.googlePlayHelper.signOut();
    }

    void showErrorDialog(int code)
    {
        // Uses REQUEST_CODE_RECOVER_PLAY_SERVICES so that a cancelled dialog is seen in
        // onActivityResult.
        GooglePlayServicesUtil.getErrorDialog(code, this,
                REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
    }

    static String getLoggedInPlayerID()
    {
        return gameInstance.getPlayerID();
    }

    private String getPlayerID()
    {
        return "";
    }

    protected static boolean isGCServicesAvailable()
    {
        Log.i(TAG, "******* Testing for Play Services Availability ********");
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(gameInstance);
        boolean val = false;

        // Only SUCCESS counts as available. The missing, update-required and disabled cases, and
        // any other code, return false.
        switch (resultCode)
        {
            case ConnectionResult.SUCCESS:
                val = true;
                break;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                break;
        }
        return val;
    }

    protected static void saveAndReportScore(final String score, final String leaderboardId)
    {
        // score must be a whole-number string; for example, "1500" becomes 1500L, and
        // Long.parseLong rejects decimals.
        gameInstance.saveAndReportScoreMethod(Long.parseLong(score), leaderboardId);
    }

    void saveAndReportScoreMethod(final long score, final String leaderboardId)
    {
        // Amazon installs submit through GameCircle only once agsClient is ready, creating the
        // leaderboards client the first time. Without a ready client, the score is dropped.
        if (gameInstance.isAmazon)
        {
            if (gameInstance.agsClient != null)
            {
                if (gameInstance.lbClient == null)
                {
                    gameInstance.lbClient = gameInstance.agsClient.getLeaderboardsClient();
                }
                // Initiate the submit score call and set a callback to be invoked upon receiving a response.

                AGResponseHandle<SubmitScoreResponse> handle =
                        gameInstance.lbClient.submitScore(leaderboardId, score);

                handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
                    @Override
                    public void onComplete(SubmitScoreResponse result)
                    {
                        if (result.isError())
                        {
                        }
                    }
                });

            }

        }
        else
        {
            // Other installs submit to Play Games only while signed in; otherwise the score is
            // dropped.
            if (gameInstance.googlePlayHelper.isSignedIn())
            {
                Games.Leaderboards.submitScore(gameInstance.googlePlayHelper.getApiClient(), leaderboardId, score);
            }
        }
    }

    protected static void displayLeaderboard(String leaderboardId)
    {
        gameInstance.displayLeaderboardMethod(leaderboardId);
    }

    void displayLeaderboardMethod(final String leaderboardID)
    {

        if (isAmazon)
        {
            // checkServices starts GameCircle asynchronously, so lbClient is only created here
            // when agsClient was already set by an earlier ready callback.
            if (lbClient == null)
            {
                // Instantiate the leaderboard client once the Game Circle client is ready
                checkServices(true);
                if(agsClient != null)
                lbClient = agsClient.getLeaderboardsClient();
            }

            if (lbClient != null)
            {
                AGResponseHandle<GetLeaderboardsResponse> leaderboards =
                        lbClient.getLeaderboards();

                leaderboards.setCallback(new AGResponseCallback<GetLeaderboardsResponse>() {
                    @Override
                    public void onComplete(GetLeaderboardsResponse result)
                    {
                        if (!result.isError())
                        {
                            result.getLeaderboards();
                        }
                    }
                });

                lbClient.showLeaderboardsOverlay();
            }
        }
        else
        {
            // checkServices may start an interactive sign-in, but the leaderboard only opens if
            // the client is already signed in at this point. Its result returns as
            // REQUEST_CODE_SHOW_LEADERBOARDS.
            checkServices(true);

            if (gameInstance.googlePlayHelper.isSignedIn())
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameInstance.googlePlayHelper.getApiClient(),
                                leaderboardID), REQUEST_CODE_SHOW_LEADERBOARDS);

                    }
                });

            }

        }
    }

    // Amazon Game Circle
    AmazonGamesCallback gccallback = new AmazonGamesCallback() {

        // GameCircle calls back here once initialization finishes; the ready client becomes
        // agsClient.
        @Override
        public void onServiceReady(AmazonGamesClient amazonGamesClient)
        {
            Log.v(TAG, "GAME CIRCLE SERVICE READY 1");
            agsClient = amazonGamesClient;
        }

        @Override
        public void onServiceNotReady(AmazonGamesStatus status)
        {
            // A service that is not ready leaves agsClient null, so score submission and
            // leaderboards stay unavailable.
            Log.v(TAG, "GAME CIRCLE SERVICE READY 2");

        }

    };

    // Google Play Games sign-in callbacks to native code
    private static native void nativeSignInFailed();

    /**
     * Called from onSignInFailed and onSignInSucceeded with the Play Games sign-in outcome.
     */
    private static native void nativeSignInSucceeded();
}
