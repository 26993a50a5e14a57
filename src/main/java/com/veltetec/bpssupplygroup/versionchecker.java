package com.veltetec.bpssupplygroup;

import android.os.AsyncTask;
import android.util.Log;

import org.jsoup.Jsoup;

/**
 * Reads the app's current version from the app store's details page for cimmurl.packageName;
 * null when the page can't be had or shows no version.
 */
public class versionchecker extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        cimmurl urlobj = new cimmurl();
        try {
            return Jsoup.connect(urlobj.storeurl + urlobj.packageName).timeout(20 * 1000).get()
                    .select("[itemprop=softwareVersion]").first().ownText().trim();
        } catch (Exception e) {
            Log.e("versionchecker", e.toString());
            return null;
        }
    }
}
