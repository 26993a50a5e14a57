/*
 * Robolectric tests that start the app through Launch, as its launcher does, and drive
 * MainActivity against the shop address SHOP. PostRecordingWebView records what postUrl is given,
 * so the fingerprint sign-in post can be read back. row reads whatever list MainActivity.dialog
 * currently holds, searchOption picks an entry from the search list, and photograph feeds in a
 * camera result and waits for VisionTask. Robolectric does not reset static fields of app classes
 * between tests, so loginbit is reset before it is checked.
 */
package com.veltetec.bpssupplygroup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class MainActivityTest {
    /**
     * The address the tests expect CimmUrl to hold; the login, login-page and search addresses are
     * all checked as SHOP plus a path.
     */
    static final String SHOP = "http://127.0.0.1:18080/";

    static WebView web(MainActivity main) {
        return (WebView) main.findViewById(R.id.webview);
    }

    /** The rows of the dialog that MainActivity holds, as they show. */
    static View row(int position) {
        // getView with no recycled view builds a fresh row on each call, so clicks on it go
        // through whatever listeners the adapter sets.
        ListAdapter rows = MainActivity.dialog.getListView().getAdapter();
        return rows.getView(position, null, MainActivity.dialog.getListView());
    }

    static MainActivity searchOption(String option) throws Exception {
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(MainActivity.VISION_MENU);
        // All three rows are checked, and only the one whose txt_msg text equals option is
        // clicked.
        for (int i = 0; i < 3; i++) {
            TextView text = (TextView) row(i).findViewById(R.id.txt_msg);
            if (text.getText().toString().equals(option)) {
                text.performClick();
            }
        }
        assertFalse(MainActivity.dialog.isShowing());
        return main;
    }

    @Test
    public void shopLoadsInTheWebViewWithItsClientAndInterface() throws Exception {
        WebView web = web(Launch.main());
        assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showToast("Added");
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewClientKeepsOnlyTheShopsLinks() throws Exception {
        WebView web = web(Launch.main());
        MyWebViewClient client = (MyWebViewClient) shadowOf(web).getWebViewClient();
        // False keeps the shop's own address in the web view; another host and a mailto link are
        // both taken over by the client.
        assertFalse(client.shouldOverrideUrlLoading(web, SHOP + "Cart"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:sales@elsewhere.example"));
    }

    static ShadowFingerprintManager fingerprints(Context context) {
        return Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    static MainActivity signInByFingerprint() throws Exception {
        SqliteHelper db = new SqliteHelper(RuntimeEnvironment.getApplication());
        // Credentials and the flag "1" must be in place before launch, because MainActivity checks
        // them only in onCreate.
        db.Insertcredentials(new loginCredentials("ann", "s3cret&1"));
        db.InsertFPvalue(new fpvalues(1, "1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        fingerprints(RuntimeEnvironment.getApplication()).setHasEnrolledFingerprints(true);
        MainActivity main = Launch.main();
        assertTrue(MainActivity.dialog.isShowing());
        assertTrue(MainActivity.dialog.findViewById(R.id.fingerprinticon) != null);
        return main;
    }

    @Test
    public void fingerprintSuccessSignsInWithTheStoredCredentials() throws Exception {
        MainActivity.loginbit = false;
        MainActivity main = signInByFingerprint();
        fingerprints(main).authenticationSucceeds();
        PostRecordingWebView web = Shadow.extract(web(main));
        assertEquals(SHOP + "doLogin.action", web.postedUrl);
        // The ampersand in the stored password arrives as %26, so it does not split the form.
        assertEquals("userName=ann&password=s3cret%261", web.postedData);
        assertTrue(MainActivity.loginbit);
        assertFalse(MainActivity.dialog.isShowing());
    }

    @Test
    public void fingerprintLockOutLoadsTheLoginPageAndTurnsFingerprintOff() throws Exception {
        MainActivity main = signInByFingerprint();
        // The handler's callback is called directly with the lockout code, as the platform does
        // after too many attempts.
        main.fingerprintHandler.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts. Try again later.");
        assertEquals(SHOP + "Login", shadowOf(web(main)).getLastLoadedUrl());
        assertEquals("0", new SqliteHelper(main).getfpvalue());
        assertTrue(main.fingerprintHandler.cancellationSignal.isCanceled());
        assertFalse(MainActivity.dialog.isShowing());
    }

    @Test
    public void fingerprintErrorLoadsTheLoginPageWhileAFailedMatchOrHelpKeepsScanning() throws Exception {
        MainActivity main = signInByFingerprint();
        // A failed match and a help message are not errors, so the shop page and the dialog must
        // stay; only the error that follows, which is not a lockout, loads the login page, and it
        // leaves the flag at "1".
        fingerprints(main).authenticationFails();
        main.fingerprintHandler.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast.");
        assertEquals(SHOP, shadowOf(web(main)).getLastLoadedUrl());
        assertTrue(MainActivity.dialog.isShowing());
        main.fingerprintHandler.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "Fingerprint hardware not available.");
        assertEquals(SHOP + "Login", shadowOf(web(main)).getLastLoadedUrl());
        assertEquals("1", new SqliteHelper(main).getfpvalue());
        assertFalse(MainActivity.dialog.isShowing());
    }

    @Test
    public void searchControlOpensTheThreeOptions() throws Exception {
        MainActivity main = Launch.main();
        shadowOf(main).clickMenuItem(MainActivity.VISION_MENU);
        assertTrue(MainActivity.dialog.isShowing());
        assertEquals(3, MainActivity.dialog.getListView().getAdapter().getCount());
        assertEquals("Image search", ((TextView) row(2).findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void voiceSearchLoadsTheSearchForThePickedPhrase() throws Exception {
        MainActivity main = searchOption("Voice Search");
        Intent speech = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Two phrases as a recogniser would return them; receiveResult delivers them to
        // onActivityResult under the speech intent's request code.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("cordless drill", "chord less drill")));
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, heard);
        assertEquals("chord less drill", ((TextView) row(1).findViewById(R.id.txt_msg)).getText().toString());
        row(0).findViewById(R.id.txt_msg).performClick();
        assertEquals(SHOP + "search.action?keyWord=cordless+drill", shadowOf(web(main)).getLastLoadedUrl());
        assertFalse(MainActivity.dialog.isShowing());
    }

    static void photograph(MainActivity main) throws Exception {
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A PNG resource on the test classpath is passed as the camera's thumbnail in the "data"
        // extra.
        Intent photo = new Intent().putExtra("data", BitmapFactory.decodeStream(MainActivityTest.class.getResourceAsStream("/words.png")));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, photo);
        // VisionTask runs on the background pool; settle waits for it and then runs its
        // onPostExecute on the main looper.
        Launch.settle();
    }

    @Test
    public void cameraSearchListsTheTextLinesOrTheLabels() throws Exception {
        MainActivity main = searchOption("Image To Text Search");
        photograph(main);
        assertEquals(2, MainActivity.dialog.getListView().getAdapter().getCount());
        View line = row(1);
        assertEquals(" DRILL BITS", ((CheckBox) line.findViewById(R.id.chkbx)).getText().toString());
        assertEquals("D", ((TextView) line.findViewById(R.id.letterz)).getText().toString());
        line.findViewById(R.id.chkbx).performClick();
        // The expected address has no leading "+", so the row's leading space is not part of the
        // search text.
        assertEquals(SHOP + "search.action?keyWord=DRILL+BITS", shadowOf(web(main)).getLastLoadedUrl());

        main.visioncamera(true);
        photograph(main);
        assertEquals(3, MainActivity.dialog.getListView().getAdapter().getCount());
        assertEquals(" bits", ((CheckBox) row(2).findViewById(R.id.chkbx)).getText().toString());
    }

    @Test
    public void cartAndLostNetworkOpenTheOfflineCartWithTheShopSession() throws Exception {
        new SqliteHelper(RuntimeEnvironment.getApplication()).addItem(new Item("HM-100", "2"));
        MainActivity main = Launch.main();
        // Set after launch, so the cookie is in place when openofflinecart copies it.
        CookieManager.getInstance().setCookie(SHOP, "JSESSIONID=web-session");
        // Passing a MenuBuilder to onCreateOptionsMenu gives direct access to the cart's action
        // view.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        View cart = menu.findItem(R.id.action_cart).getActionView();
        assertEquals("1", ((TextView) cart.findViewById(R.id.cart_badge)).getText().toString());
        cart.performClick();
        Launch.next(main, OfflineActivity.class);
        // The literal file and key are the names the test expects
        // OfflineActivitySelect.mypreference and session to hold.
        assertEquals("JSESSIONID=web-session", main.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("nameKey", null));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // While online, the receiver reports a connection, so nothing may start.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // With no active network, the next broadcast reports a loss and opens the offline cart.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        Launch.next(main, OfflineActivity.class);
        // A fresh launch while offline opens the cart through onCreate's own check, because the
        // receiver ignores the broadcast delivered at registration.
        Launch.next(Launch.main(), OfflineActivity.class);
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }
}
