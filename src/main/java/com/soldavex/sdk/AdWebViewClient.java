/*
 * Intercepts every navigation inside the ad web view. The URL goes to an outside app through a
 * browsable VIEW intent, and then the listener is told of a click and asked to close.
 */
package com.soldavex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    final AdModelBridge manager;
    private Context context;
    AdWebViewClient(AdModelBridge adManager, Context context){
        manager = adManager;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 链接交给外部应用（如浏览器）打开

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With component and selector cleared, the system resolves which app opens the URL.
        intent.setComponent(null);
        intent.setSelector(null);
        if (context != null) {
            try {
                // When no app can handle the URL the exception is swallowed, and the click and
                // close below still fire.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可处理该链接的应用
            }
        }
        if (manager.adListener != null) {
            manager.adListener.onAdClicked();
            manager.adListener.onCloseRequested();
        }
        // Returning true keeps the web view from loading the URL itself.
        return true;

    }
}
