package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the stand-in comes up, the app is launched from the manifest's launcher
 * intent, the clock is moved past the splash, and each screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer.main(new String[0]);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash);
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(main);
    }

    static void show(Activity activity) {
        WebView web = (WebView) activity.findViewById(R.id.webview);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""
                + (web == null ? "" : ", web view at " + shadowOf(web).getLastLoadedUrl()));
    }
}
