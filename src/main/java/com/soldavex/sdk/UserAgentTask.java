/*
 * Runnable that SdkUtil.getUserAgent posts to the main looper on older devices; it builds a
 * WebView there and stores its user agent in PrefsStore for later reads.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.webkit.WebView;

final class UserAgentTask implements Runnable {
    private final Context context;

    private UserAgentTask(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context) {
        return new UserAgentTask(context);
    }

    @Override
    public void run() {
        String userAgent = new WebView(this.context).getSettings().getUserAgentString();
        PrefsStore.putString(this.context, AppConfig.userAgentKey, userAgent);
    }
}
