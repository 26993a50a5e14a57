/*
 * Downloads and decodes the image at the first given address on a background thread, logging any
 * failure and returning null; OfflineActivity.showresult waits for it with get().
 */
package com.veltetec.bpssupplygroup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given address; null when it can't be had.
 */
public class bitmapgenerator extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream input = new URL(urls[0]).openStream();
            // decodeStream also returns null when the bytes are not an image.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("bitmapgenerator", e.toString());
            return null;
        }
    }
}
