package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void storeAsBefore() {
        System.clearProperty("standin.version");
        System.setProperty("cimmurl.store", "http://127.0.0.1:18080/store/apps/details?id=");
    }

    @Test
    public void sameStoreVersionOpensMainAfterThreeSeconds() throws Exception {
        Activity splash = Launch.splash();
        // At 2900 ms only the permission request has started; 100 ms more reaches 3000 ms, when
        // MainActivity is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Launch.next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialog() throws Exception {
        System.setProperty("standin.version", "1.1");
        Activity splash = Launch.splash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Newer Version is available please Update to proceed ", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Five seconds runs past the three-second delay, and after the one start taken off the
        // queue nothing else has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(splash).getNextStartedActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineOrWithoutTheStoreTheInstalledVersionCounts() throws Exception {
        System.setProperty("standin.version", "2.0");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the second launch instead points
        // the store at port 1 on the local host, where the request fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Launch.main();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        System.setProperty("cimmurl.store", "http://127.0.0.1:1/");
        Launch.main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
