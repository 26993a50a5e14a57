package com.veltetec.bpssupplygroup;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The host is compared to MainActivity.url; a URL with no host (mailto:, tel:) is not the shop's.
        if (MainActivity.url.equals(Uri.parse(url).getHost())) {
            // This is my web site, so do not override; let my WebView load the page
            return false;
        }
        // Otherwise, the link is not for a page on my site; keep the WebView from loading it
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Foreign links are blocked; the intent is built but never started.
        return true;
    }
}
