/*
 * Robolectric tests of Game's Facebook calls: login and logout, user info, friends, profile
 * pictures, posting and publish permission. Session.setAccount sets the account the login flow
 * sees; when it is null, login is cancelled. Results are read from the native call log, Parse's
 * current user and installation, files in the app's files directory, and the messages logged under
 * each library's tag.
 */
package com.quavanix.srfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.Session;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public class FacebookTest extends GameTestBase
{
    /**
     * The JSON is left unclosed so each test appends either a closing brace or a grants field and
     * then the brace.
     */
    private static final String ANN = "{\"id\":\"101\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"name\":\"Ann Lee\","
            + "\"friends\":[{\"id\":\"102\",\"name\":\"Bea Moss\"},{\"id\":\"103\",\"name\":\"Cy Park\"}]";
    /**
     * The app's files directory, where friends.json is written; tests create it before logging in.
     */
    private static final File FILES = new File("/data/data/com.quavanix.srfh/files");
    /**
     * URL.setURLStreamHandlerFactory throws if it is called twice in one JVM, so this static flag
     * makes only the first picture test install the handler.
     */
    private static boolean pictureServerInstalled = false;

    /**
     * The account is set before start so the login sees it, and idle lets the login callbacks run
     * before the asserts.
     */
    private void logIn(String account) throws Exception
    {
        Session.setAccount(new JSONObject(account));
        start();
        Game.loginFacebook();
        idle();
    }

    @Test
    public void loginLogoutAndAutoLogin() throws Exception
    {
        logIn(ANN + "}");
        assertTrue(nativeCalls().contains("nativeFbDidLogin()"));
        assertTrue(logOf("SampleStudioApp").contains("User signed up and logged in through Facebook!"));
        assertTrue(Game.isLoggedIn());
        assertEquals(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));

        // A second login while already logged in takes the auto-login path.
        Game.loginFacebook();
        assertTrue(nativeCalls().contains("nativeFbAutoLogin()"));

        Game.logoutFacebook();
        assertTrue(nativeCalls().contains("nativeFbDidLogout()"));
        assertFalse(Game.isLoggedIn());
        assertNull(ParseUser.getCurrentUser());

        // Logging in again after logout logs a different message than the first sign-up.
        Game.loginFacebook();
        idle();
        assertTrue(logOf("SampleStudioApp").contains("User logged in through Facebook!"));
        assertTrue(Game.isLoggedIn());
    }

    @Test
    public void loginWithoutAccountIsCancelled()
    {
        // No account was set here, so the login is cancelled and no Parse user is created.
        start();
        Game.loginFacebook();
        idle();

        assertFalse(nativeCalls().contains("nativeFbDidLogin()"));
        assertFalse(Game.isLoggedIn());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void userInfoAndPlayingFriends() throws Exception
    {
        FILES.mkdirs();
        logIn(ANN + "}");

        Game.requestLocalUserInfo();
        idle();
        assertTrue(nativeCalls().contains("nativeFbDidGetUserInfo(101, Ann, Lee, Ann Lee)"));
        assertEquals("101", ParseUser.getCurrentUser().get("fbid"));

        Game.requestPlayingFriends();
        idle();
        // The friends list is written to friends.json, and only the file name reaches the native
        // side.
        assertTrue(nativeCalls().contains("nativeFbDidGetPlayingFriends(friends.json)"));
        JSONObject friends = new JSONObject(new String(Files.readAllBytes(new File(FILES, "friends.json").toPath()), "UTF-8"));
        assertEquals("Cy Park", friends.getJSONArray("data").getJSONObject(1).getString("name"));
        // The saved file holds the single data key.
        assertEquals(1, friends.length());
    }

    @Test
    public void profilePictureIsSaved() throws Exception
    {
        if (!pictureServerInstalled)
        {
            // Serves the pictures of https URLs from this machine: the app's icon for Facebook's graph
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                // The factory returns null for every protocol but https, so the other protocols
                // keep their default handlers.
                protected URLConnection openConnection(URL url)
                {
                    return new URLConnection(url) {
                        public void connect()
                        {
                        }

                        public InputStream getInputStream() throws java.io.IOException
                        {
                            // Only Graph picture URLs of the form id/picture?type=word are served;
                            // any other https URL fails as not found.
                            if (!url.toString().matches("https://graph\\.facebook\\.com/\\d+/picture\\?type=\\w+"))
                                throw new java.io.FileNotFoundException(url.toString());
                            // The icon is read by a path relative to the working directory, so the
                            // test must run from the module root.
                            return new ByteArrayInputStream(Files.readAllBytes(new File("src/main/res/drawable/icon.png").toPath()));
                        }
                    };
                }
            });
            pictureServerInstalled = true;
        }
        FILES.mkdirs();
        File picture = new File("/data/data/com.quavanix.srfh/saved_images/102.png");
        // The old picture is deleted so the size check below reflects this run.
        picture.delete();
        start();

        Game.fetchProfilePicture("102", "large");
        // The fetch finishes off the main thread, so the test polls up to 100 times at 50 ms,
        // about 5 seconds, and drains the looper each time.
        for (int i = 0; i < 100 && !nativeCalls().contains("nativeFbFetchedProfilePhoto(" + picture + ", 102)"); i++)
        {
            Thread.sleep(50);
            idle();
        }

        assertTrue(nativeCalls().contains("nativeFbFetchedProfilePhoto(" + picture + ", 102)"));
        assertTrue(picture.length() > 0);
    }

    @Test
    public void postAsksForPublishPermissionThenCompletes() throws Exception
    {
        // The account can grant publish_actions, but it is not granted until a post asks for it.
        logIn(ANN + ",\"grants\":[\"publish_actions\"]}");
        assertFalse(Game.hasPublishPermissions());

        Game.postToWall("Title", "Caption", "Description", "http://example.com");
        idle();

        // Posting first asked for the permission, then opened the feed dialog with the given
        // title.
        assertTrue(Game.hasPublishPermissions());
        assertTrue(logOf("WebDialog").get(0).contains("name=Title"));
        assertTrue(logOf("SampleStudioApp").toString().contains("FACEBOOK post success : post_"));

        // With the Facebook app installed, the share dialog goes through it and its result reaches the helper
        installFacebookApp();
        Game.postToFriendsWall("Title", "Caption", "Description", "http://example.com", "102");
        Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", share.getPackage());
        // A cancelled share result must be logged as cancelled and must not reach the
        // purchase-failure callback.
        shadowOf(game).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertTrue(logOf("SampleStudioApp").toString().contains("Share dialog cancelled"));
        assertFalse(nativeCalls().contains("nativePurchaseFailed()"));
    }

    private void installFacebookApp()
    {
        // Registers the Facebook app's package so Game sees it installed and shares through it.
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebookApp);
    }

    @Test
    public void publishPermissionAskedAloneSharesNothing() throws Exception
    {
        logIn(ANN + ",\"grants\":[\"publish_actions\"]}");
        installFacebookApp();

        Game.requestPublishPermissions();
        idle();

        assertTrue(Game.hasPublishPermissions());
        // Asking for the permission alone grants it but starts no share activity.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void refusedPublishPermissionShowsTheDialog() throws Exception
    {
        logIn(ANN + "}");
        // The log is cleared so the empty WebDialog check covers only this post.
        ShadowLog.clear();

        Game.postToFriendsWall("Title", "Caption", "Description", "http://example.com", "102");
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Without the grant in the account, the permission request fails, Game shows this dialog,
        // and nothing is posted.
        assertEquals("Permission not granted", shadowOf(dialog).getTitle().toString());
        assertTrue(logOf("WebDialog").isEmpty());
        assertFalse(Game.hasPublishPermissions());
    }

    @Test
    public void statusUpdateIsPostedThroughTheFeedDialog() throws Exception
    {
        logIn(ANN + "}");

        game.postStatusUpdate("Level 3 done");
        idle();

        // The feed dialog's description is fixed text, not the status passed in, and exactly one
        // post succeeds.
        assertTrue(logOf("WebDialog").get(0).contains("description=hurry up"));
        assertEquals(1, logOf("FACEBOOK post success").size());
    }
}
