package com.soldavex.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that shows a web ad: its WebView inside a CloseButtonLayout.
 */
class AdView extends FrameLayout {

    AdView(Context context) {
        super(context);
    }
}
