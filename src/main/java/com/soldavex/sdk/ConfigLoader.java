package com.soldavex.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    private final Context context;
    private static String configCache = "";


    public ConfigLoader(Context context) {
        this.context = context;
    }


    public void fetchConfig() throws ADError, JSONException {
        synchronized (ConfigLoader.class) {
            if (context == null) {
                return;
            }

            if (TextUtils.isEmpty(AppConfig.versionName)) {
                try {
                    AppConfig.packageName = context.getPackageName();
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppConfig.packageName, 0);
                    AppConfig.versionName = "" + packageInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String requestBaseUrl = SdkUtil.getConfigUrl();
            if (TextUtils.isEmpty(requestBaseUrl)) {
                return;
            }


            JSONObject jsonObject = SdkUtil.buildInitParams(context);

            String p = AesCipher.encryptWithKey(jsonObject.toString(), AdConfig.secretKey);
            if (TextUtils.isEmpty(p)) {
                return;
            }

            HttpRequestClient httpRequestClient = HttpClientFactory.create();
            Map<String, String> params = new HashMap<>();
            params.put("p", p);

            HttpResponse httpResponse = httpRequestClient.requestForm(requestBaseUrl, params, null);

            if (httpResponse == null) {
                return;
            }

            if (httpResponse.code == 200) {
                if (null == httpResponse.result) {
                    throw ADError.CONFIG_ERROR;
                }

                String encryptCode = httpResponse.result;
                if (TextUtils.isEmpty(encryptCode)) {
                    return;
                }
                String decryptData = AesCipher.decryptWithKey(encryptCode, AdConfig.secretKey);
                JSONObject root = new JSONObject(decryptData);

                JSONObject urlObject = root.getJSONObject("urls");

                String flag = root.getString("flag");
                String api_key = root.getString("api_key");

                AdConfig.apiKey = api_key;

                PrefsStore.putString(context, "key", api_key);
                AdConfig.apiKey = api_key;

                Map<String, String> parsed = new HashMap<String, String>();


                Iterator<String> firstIterator = urlObject.keys();
                while (firstIterator.hasNext()) {
                    String firstKey = firstIterator.next();
                    JSONObject secondObject = urlObject.getJSONObject(firstKey);
                    Iterator<String> secondIterator = secondObject.keys();
                    while (secondIterator.hasNext()) {
                        String secondKey = secondIterator.next();
                        JSONObject thirdObject = secondObject.getJSONObject(secondKey);
                        Iterator<String> thirdIterator = thirdObject.keys();
                        while (thirdIterator.hasNext()) {
                            String thirdKey = thirdIterator.next();
                            String url = thirdObject.getString(thirdKey);
                            parsed.put(thirdKey, firstKey + "://" + secondKey + url);
                        }
                    }
                }

                if (parsed.isEmpty()) {
                    return;
                }

                AdConfig.ggaUrl = parsed.get("gga");
                AdConfig.nfmUrl = parsed.get("nfm");
                AdConfig.djclkUrl = parsed.get("djclk");
                AdConfig.djimpUrl = parsed.get("djimp");
                AdConfig.nfcUrl = parsed.get("nfc");
                AdConfig.pvcvUrl = parsed.get("pvcv");

                PrefsStore.putString(context, AppConfig.ggaUrlKey, AdConfig.ggaUrl);
                PrefsStore.putString(context, AppConfig.nfmUrlKey, AdConfig.nfmUrl);
                PrefsStore.putString(context, "ctit", AdConfig.nfcUrl);

            } else if (httpResponse.code == 204) {
                PrefsStore.putLong(context, "lastRequestConfigTime", System.currentTimeMillis());
            }
        }
    }

}
