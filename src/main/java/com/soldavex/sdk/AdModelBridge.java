package com.soldavex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages one web ad: requests it from the ad server, builds the view that shows its page, and
 * hands what happens to adListener.
 */
class AdModelBridge {

    final Context context;
    final String placementId;
    AdModelListener adListener;
    WebView webView;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean loadPending;
    HotServerAdEntity hotServerAd;
    ADType adType;
    final AdJsBridge jsBridge = new AdJsBridge(this);
    String pageUrl;

    AdModelBridge(Context context, String placementId, AdModelListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.adListener = listener;
        this.adType = listener.getAdType();
    }

    /**
     * The ad request, run by TaskRunner off the main thread: the config is fetched first where it
     * is missing, then the report params go encrypted to the config's ggaUrl.
     */
    static void checkLoad(AdModelBridge manager) {
        AdRequestCallback callback = new AdEventForwarder(manager);
        try {
            if (!SdkUtil.hasConfig(manager.context)) {
                new ConfigLoader(manager.context).fetchConfig();
                if (!SdkUtil.hasConfig(manager.context)) {
                    throw ADError.CONFIG_ERROR;
                }
            }
            JSONObject params = SdkUtil.buildReportParams(manager.context);
            params.put("placement_id", manager.placementId);
            Map<String, String> form = new HashMap<String, String>();
            form.put("api_key", AdConfig.apiKey);
            form.put("p", AesCipher.encryptWithKey(params.toString(), AdConfig.secretKey));
            HttpResponse response = HttpClientFactory.create()
                    .requestForm(AdConfig.ggaUrl, form, new NoOpResponseListener(manager));
            if (response == null) {
                throw new ADError("ad request failed");
            }
            if (response.code != 200) {
                throw new ADError(response.code, response.result);
            }
            callback.onSuccess(AesCipher.decryptWithKey(response.result, AdConfig.secretKey));
        } catch (Exception e) {
            callback.onError(e instanceof ADError ? (ADError) e : new ADError(String.valueOf(e)));
        }
    }

    /**
     * The ad server's answer: {"ads": [report data, ...], "page": url}, or no ads with its
     * "code" and "msg".
     */
    void handleResponse(String response) {
        if (adListener == null) return;
        try {
            JSONObject root = new JSONObject(response);
            if (parseAdList(root.optString("ads")).isEmpty()) {
                adListener.onError(new ADError(root.optInt("code"), root.optString("msg", "no ad")));
                return;
            }
            pageUrl = root.getString("page");
            adListener.onAdLoaded();
        } catch (Exception e) {
            adListener.onError(new ADError(String.valueOf(e)));
        }
    }

    List<HotServerAdEntity> parseAdList(String adList) {
        List<HotServerAdEntity> list = new ArrayList<HotServerAdEntity>();
        try {
            JSONArray array = new JSONArray(adList);
            for (int i = 0; i < array.length(); i++) {
                list.add(getHotServerAd(array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads one ad's report data, keyed by HotServerAdEntity's field names.
     */
    HotServerAdEntity getHotServerAd(String reportData) {
        HotServerAdEntity ad = new HotServerAdEntity();
        ad.setAdSource(AdSource.HotServer);
        try {
            JSONObject obj = new JSONObject(reportData);
            ad.setUuid(obj.optString("uuid"));
            ad.setOffer_id(obj.optString("offer_id"));
            ad.setApp_info_id(obj.optInt("app_info_id"));
            ad.setPackage_name(obj.optString("package_name"));
            ad.setTitle(obj.optString("title"));
            ad.setDesc(obj.optString("desc"));
            ad.setIcon_url(obj.optString("icon_url"));
            ad.setCover_url(obj.optString("cover_url"));
            ad.setClick_temp(obj.optString("click_temp"));
            ad.setImp_temp(obj.optString("imp_temp"));
            ad.setRating(obj.optString("rating", ad.getRating()));
            ad.setAdaction(obj.optString("adaction"));
            ad.setOffers(ad.parseOffersJson(obj.optString("offers")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Sends a tracking request in the background; ResponseListener keeps it if it fails.
     */
    void requestAd(final String url) {
        FpAd.worker.execute(new Runnable() {
            @Override
            public void run() {
                HttpClientFactory.create().requestForm(url, new HashMap<String, String>(),
                        new ResponseListener(AdModelBridge.this));
            }
        });
    }

    /**
     * Opens the clicked url outside the app and reports the click with click_temp's query.
     */
    void openClick(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open it
        }
        if (hotServerAd != null && !TextUtils.isEmpty(hotServerAd.getClick_temp())) {
            requestAd(AdConfig.djclkUrl + "?" + Uri.parse(hotServerAd.getClick_temp()).getEncodedQuery());
        }
    }

    /**
     * Builds the ad's view: its WebView, with the page's bridge, client and back key, inside a
     * CloseButtonLayout inside an AdView whose first draw loads the page.
     */
    View createView() {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsBridge, "SoldavexAd");
        webView.setWebViewClient(new AdWebViewClient(this, context));
        webView.setOnKeyListener(KeyForwarder.create(adListener));
        CloseButtonLayout closeLayout = new CloseButtonLayout(context, AdSource.HotServer);
        closeLayout.setOnCloseListener(ActionForwarder.create(this));
        closeLayout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdView adView = new AdView(context);
        adView.addView(closeLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, adView, new AdItem(pageUrl, 0)));
        return adView;
    }

    void loadAdContent(AdView view, AdItem item) {
        if (webView != null) {
            webView.loadUrl(item.url);
        }
    }

    /**
     * Closes the ad as the page's onAdClose() does.
     */
    static void closeAd(AdModelBridge manager) {
        AdCloseRunnable.create(manager.jsBridge).run();
    }

    /**
     * The back key closes the ad when it is released.
     */
    static boolean handleKey(AdModelListener listener, View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onCloseRequested();
        }
        return true;
    }
}
