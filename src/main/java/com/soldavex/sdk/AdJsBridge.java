/*
 * Methods called from the ad page's JavaScript, which run off the main thread. Close and click
 * hand UI work to the manager's main handler, while ready and switch update the manager's ad list
 * and report data directly.
 */
package com.soldavex.sdk;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class AdJsBridge {

    final AdModelBridge manager;

    public AdJsBridge(AdModelBridge adManager) {
        manager = adManager;
    }

    @JavascriptInterface
    public void onAdClose() {
        if (manager.mainHandler != null){
            manager.mainHandler.post(AdCloseRunnable.create(this));
        }
    }

    @JavascriptInterface
    public void onAdClick(String url) {
        // The click is posted for the UI, but openClick runs here on the bridge thread even when
        // no handler exists.
        if (manager.mainHandler != null){
            manager.mainHandler.post(AdClickRunnable.create(this));
        }
        manager.openClick(url);

    }

    @JavascriptInterface
    public void onAdReady(boolean isFirst, String reportData, String adList) {
        if (TextUtils.isEmpty(adList))
            return;
        manager.parseAdList(adList);
        manager.hotServerAd = manager.getHotServerAd(reportData);
        // 已展示时，把 imp 模板的查询参数转发到 imp 接口
        if (manager.loadPending){
            String impTemp = manager.hotServerAd.getImp_temp();
            StringBuffer buffer = new StringBuffer("http://" + AdConfig.host + ":8003/dj/imp?")
                    .append(impTemp.split("\\?")[1]);
            manager.requestAd(buffer.toString());
        }

    }

    @JavascriptInterface
    public void onAdswitch(String reportData) {
        if (TextUtils.isEmpty(reportData))
            return;
        manager.hotServerAd = manager.getHotServerAd(reportData);
    }

}
