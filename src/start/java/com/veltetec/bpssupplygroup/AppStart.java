package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Activity splash = Launch.splash();
        show(splash);
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = Launch.next(splash, MainActivity.class);
        show(main);
    }

    static void show(Activity activity) {
        WebView web = (WebView) activity.findViewById(R.id.webview);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""
                + (web == null ? "" : ", web view at " + shadowOf(web).getLastLoadedUrl()));
    }
}
