/*
 * Launch screen that asks for missing permissions, then compares the installed version name with
 * the one versionchecker fetches when a network is active. If the fetched version is numerically
 * higher, it shows an Update dialog that opens the store page and does not move on. Otherwise it
 * posts a delayed start of MainActivity and then finishes itself. onCreate waits for the version
 * fetch to return before choosing a path.
 */
package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.concurrent.ExecutionException;

public class Splashscreen extends Activity {

    PackageInfo pInfo;
    String currentappversion;
    String version;
    float floatversion;
    /**
     * Delay in milliseconds before MainActivity starts: 3000, or three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    cimmurl urlobj =new cimmurl();
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ///////////Permissions
        String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_SMS,android.Manifest.permission.CAMERA};

        // All five permissions are requested together, with request code 1, if any one is missing;
        // the request does not wait for the user's answer, so the version check runs at once.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        ///////////Permissions

        try {
            pInfo = this.getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            // versionName must be a plain decimal for parseFloat, for example "2.5" gives 2.5f.
            floatversion = Float.parseFloat(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null when no network is active; that null makes the installed version the current one,
        // which sends the code to the delayed-start branch.
        final NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        try {
            if(activeNetwork!=null) {
                // get() waits on this thread for the task's result before onCreate continues.
                currentappversion = new versionchecker().execute().get();
            }else {
                currentappversion=version;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


        // When the store can't be reached, the installed version counts as current.
        if(currentappversion==null || currentappversion.equals("")) {
            currentappversion=version;
        }
        // The versions are compared as numbers: only a newer store version shows the dialog.
        if (Float.parseFloat(currentappversion) > floatversion && activeNetwork != null) {
            // Example: installed 1.9 and store 2.0 gives 2.0 > 1.9, so the dialog path runs; equal
            // versions fail the test and start MainActivity.
            Log.e("versions", floatversion + "_" + Float.parseFloat(currentappversion));

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splashscreen.this);
            // The button opens the store listing for cimmurl's packageName through a market: URI;
            // the splash screen stays open underneath.
            alertDialog.setNeutralButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cimmurl urlinfo =new cimmurl();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+urlinfo.packageName));
                    startActivity(i);
                }
            });
            alertDialog.setMessage("Newer Version is available please Update to proceed ");
            alertDialog.setTitle(R.string.app_name);
            // The dialog is shown only while the active network reports connected; otherwise
            // nothing appears and the screen stays on the splash.
            if (activeNetwork.isConnected()) {
                alertDialog.show();
            }
        } else {


            // Same or older store version: move on to MainActivity after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                /* Create an Intent that will start the main activity. */
                    Intent mainIntent = new Intent(Splashscreen.this, MainActivity.class);
                    // Finishing after the start removes the splash from the back stack, so
                    // pressing back in MainActivity does not return here.
                    Splashscreen.this.startActivity(mainIntent);
                    Splashscreen.this.finish();
                }
            }, SPLASH_TIME_OUT);


        }

    }
    /**
     * Returns true when every listed permission is granted, and also when context or permissions
     * is null or the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
