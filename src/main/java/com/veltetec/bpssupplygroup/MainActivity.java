/*
 * Wraps the shop site in a WebView and adds native sign-in, search and offline handling around it.
 * onCreate loads cimmurl's address, registers the imageLoad receiver and checks the network
 * itself, opening OfflineActivity at once when offline. When credentials are stored, the
 * fingerprint flag is "1" and a finger is enrolled, it shows a dialog and starts
 * FingerprintHandler, whose callbacks either post the credentials or fall back to the login page.
 * The menu opens the offline cart or a search list; speech phrases and VisionTask's lines or
 * labels come back as further lists in the shared static dialog, and loadvisonresulturl loads a
 * search for chosen text. imagesearch is set in visioncamera before the camera opens, because
 * VisionTask reads it only when the photo returns.
 */
package com.veltetec.bpssupplygroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The shop in a web view, with fingerprint sign-in, voice and camera search, and the way to the
 * offline cart when the network goes.
 */
public class MainActivity extends AppCompatActivity implements CallBackInterface, imageLoad.ConnectivityReceiverListener {

    /** The shop's host: MyWebViewClient keeps links to it in the web view. */
    static String url = Uri.parse(new cimmurl().CimmUrl).getHost();
    /** Signed in through the fingerprint; customadapter reads it. */
    static boolean loginbit = false;
    /** The open dialog; static, as the adapters close it through a new instance. */
    static AlertDialog dialog;
    /**
     * VOICE_REQUEST and CAMERA_REQUEST tell the two results apart in onActivityResult; VISION_MENU
     * is used only as a menu item id, never as a request code.
     */
    static final int VOICE_REQUEST = 1;
    static final int CAMERA_REQUEST = 2;
    static final int VISION_MENU = 3;
    cimmurl urlobj = new cimmurl();
    WebView webView;
    SqliteHelper db;
    FingerprintHandler fingerprintHandler;
    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered;
     * unregistering an instance that was never registered throws.
     */
    imageLoad receiver = new imageLoad();
    /**
     * True asks for labels and false for text; VisionTask reads it both on its background thread
     * and in onPostExecute.
     */
    boolean imagesearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl(urlobj.CimmUrl);

        // imageLoad skips the sticky broadcast delivered at registration, so a device that starts
        // offline would never be told; the explicit check below covers that case.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ((alerthelper) getApplication()).setConnectivityListener(this);
        // getActiveNetworkInfo gives null when there is no network at all, so both null and a
        // network that is not connected count as offline.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            openofflinecart();
        }

        db = new SqliteHelper(this);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // All four must hold: credentials stored, the flag "1" (toomanytrys turns it off), the
        // fingerprint service present and at least one finger enrolled; otherwise the shop loads
        // with no sign-in prompt.
        if (db.getcredentialcount() > 0 && db.getfpvalue().equals("1")
                && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
            // Kept in the static dialog so that closedialog, called from loadloginUrl, dismisses
            // it when scanning gives way to the login page.
            dialog = new AlertDialog.Builder(this).setTitle("Sign In")
                    .setView(getLayoutInflater().inflate(R.layout.fingerprintlayout, null)).create();
            dialog.show();
            fingerprintHandler = new FingerprintHandler(this, this);
            fingerprintHandler.startAuth(fingerprintManager, null);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        // A custom action view does not route its clicks to onOptionsItemSelected, so the cart
        // view gets its own listener; the badge count is read from SqliteHelper only while the
        // menu is being built.
        View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.action_cart));
        ((TextView) actionView.findViewById(R.id.cart_badge)).setText(String.valueOf(db.getItemsCount()));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openofflinecart();
            }
        });
        menu.add(Menu.NONE, VISION_MENU, Menu.NONE, "Search").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            openofflinecart();
        } else if (item.getItemId() == VISION_MENU) {
            showlist("Search", new visionoptionadapter(this, new String[]{"Voice Search", "Image To Text Search", "Image search"}));
        }
        return true;
    }

    /**
     * The dialog gets no click listener, so any response to a tap comes from the row views the
     * adapter builds; each call replaces the static dialog, and closedialog then acts on the
     * newest one.
     */
    void showlist(String title, ArrayAdapter<String> adapter) {
        dialog = new AlertDialog.Builder(this).setTitle(title).setAdapter(adapter, null).create();
        dialog.show();
    }

    /**
     * Does nothing when no dialog was ever created (the static field is still null) or when it is
     * already gone.
     */
    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Stores the web view's shop cookie where the cart calls read it, then opens the offline cart. */
    void openofflinecart() {
        // Only the cookie for CimmUrl is read; when the web view holds none, the value stored by
        // an earlier call stays in place.
        String cookie = CookieManager.getInstance().getCookie(urlobj.CimmUrl);
        if (cookie != null) {
            getSharedPreferences(OfflineActivitySelect.mypreference, Context.MODE_PRIVATE).edit()
                    .putString(OfflineActivitySelect.session, cookie).apply();
        }
        // A new OfflineActivity starts on every call, whether it comes from the cart button, a
        // lost network or onCreate.
        startActivity(new Intent(this, OfflineActivity.class));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            openofflinecart();
        }
    }

    public void loadvisonresulturl(String text) {
        try {
            // URLEncoder applies form encoding, so "cordless drill" becomes searchurl +
            // "cordless+drill"; on failure the error is only logged and the page stays as it was.
            webView.loadUrl(urlobj.searchurl + URLEncoder.encode(text, "UTF-8"));
        } catch (Exception e) {
            Log.e("search url", e.toString());
        }
    }

    public void voicerecogniton() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, VOICE_REQUEST);
    }

    /** Takes a photo for text (false) or label (true) recognition. */
    public void visioncamera(boolean image) {
        imagesearch = image;
        // With no output address given, the camera app returns only a small bitmap in the "data"
        // extra, which onActivityResult hands to VisionTask.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == VOICE_REQUEST) {
            ArrayList<String> phrases = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The phrases keep the recogniser's order, best match first: for "cordless drill" and
            // "chord less drill", row 0 holds the first.
            showlist("Did you mean", new bubbleadapter(this, phrases.toArray(new String[0])));
        } else if (requestCode == CAMERA_REQUEST) {
            new VisionTask().execute((Bitmap) data.getExtras().get("data"));
        }
    }

    /** Sends the photo to the recognition service and lists the lines or labels it finds. */
    class VisionTask extends AsyncTask<Bitmap, Void, String[]> {
        @Override
        protected String[] doInBackground(Bitmap... photos) {
            try {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                photos[0].compress(Bitmap.CompressFormat.PNG, 100, png);
                // The body written below is
                // {"requests":[{"image":{"content":<base64>},"features":[{"type":...}]}]}; NO_WRAP
                // keeps the Base64 text free of line breaks inside the JSON string.
                JSONObject request = new JSONObject().put("image", new JSONObject().put("content", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)))
                        .put("features", new JSONArray().put(new JSONObject().put("type", imagesearch ? "LABEL_DETECTION" : "TEXT_DETECTION")));
                HttpURLConnection connection = (HttpURLConnection) new URL(urlobj.visionurl).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(new JSONObject().put("requests", new JSONArray().put(request)).toString().getBytes("UTF-8"));
                out.close();
                InputStream in = connection.getInputStream();
                // The "\A" delimiter makes Scanner read the whole stream as one token, and only
                // the first response is read because one image was sent. An error status makes
                // getInputStream throw, and the catch below then returns null.
                JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("responses").getJSONObject(0);
                in.close();
                ArrayList<String> found = new ArrayList<String>();
                if (imagesearch) {
                    JSONArray labels = reply.optJSONArray("labelAnnotations");
                    for (int i = 0; labels != null && i < labels.length(); i++) {
                        found.add(" " + labels.getJSONObject(i).getString("description"));
                    }
                } else {
                    JSONArray texts = reply.optJSONArray("textAnnotations");
                    // Only the first text annotation's description is used; it is split on
                    // newlines, trimmed and stripped of blank lines, so "ACME\n DRILL BITS \n\n"
                    // gives " ACME" and " DRILL BITS", each with the same leading space the labels
                    // get.
                    for (String line : texts == null ? new String[0] : texts.getJSONObject(0).getString("description").split("\n")) {
                        if (!line.trim().equals("")) {
                            found.add(" " + line.trim());
                        }
                    }
                }
                return found.toArray(new String[0]);
            } catch (Exception e) {
                Log.e("vision", e.toString());
                // Any failure, from compression to a missing "responses" key, yields null, which
                // onPostExecute treats like an empty result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] found) {
            if (found == null || found.length == 0) {
                Toast.makeText(MainActivity.this, "Nothing was recognised", Toast.LENGTH_LONG).show();
            } else {
                showlist(imagesearch ? "Labels" : "Text", new chipadapter(MainActivity.this, found));
            }
        }
    }

    @Override
    public void onAuthenticationSucceed() {
        // The password is form-encoded like the user name, so "a&b" is posted as "a%26b" and
        // cannot start a new field.
        loginCredentials credentials = db.getcredentials();
        try {
            webView.postUrl(urlobj.loginurl, ("userName=" + URLEncoder.encode(credentials.userName, "UTF-8")
                    + "&password=" + URLEncoder.encode(credentials.passWord, "UTF-8")).getBytes("UTF-8"));
            loginbit = true;
        } catch (Exception e) {
            Log.e("fingerprint sign in", e.toString());
        }
    }

    @Override
    public void loadloginUrl(Context ctx, CancellationSignal cancellationsignal) {
        fingerprintHandler.stopFingerAuth();
        closedialog();
        webView.loadUrl(urlobj.loginpage);
    }

    @Override
    public void toomanytrys(Context ctx, CancellationSignal cancellationsignal) {
        // With the flag off, the next onCreate skips the fingerprint dialog; the rest follows
        // loadloginUrl.
        db.disablefingerprint();
        loadloginUrl(ctx, cancellationsignal);
    }
}
