/*
 * Fetches the remote ad configuration under a class-wide lock. It fills in the package name and
 * version if missing, encrypts the init parameters from SdkUtil with AesCipher, and posts them as
 * form field p. On HTTP 200 it decrypts the reply and stores the API key and the named endpoint
 * URLs in AdConfig and PrefsStore; on 204 it only records the request time. Most failures before
 * the response return quietly, while a 200 with a null body throws ADError.CONFIG_ERROR and
 * malformed JSON throws JSONException.
 */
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
        // Locking on the class object serializes fetches across all instances, since they all
        // write the same static AdConfig and AppConfig fields.
        synchronized (ConfigLoader.class) {
            if (context == null) {
                return;
            }

            // The version lookup runs only while versionName is empty; a failed lookup is printed,
            // leaves versionName empty, and the fetch goes on.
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
            // An empty ciphertext ends the fetch before any request is made.
            if (TextUtils.isEmpty(p)) {
                return;
            }

            HttpRequestClient httpRequestClient = HttpClientFactory.create();
            Map<String, String> params = new HashMap<>();
            params.put("p", p);

            HttpResponse httpResponse = httpRequestClient.requestForm(requestBaseUrl, params, null);

            // A null response, or a status other than 200 or 204, ends the fetch with no change.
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

                // getJSONObject and getString throw JSONException when a key is absent, so a reply
                // without urls, flag or api_key stops before any state changes.
                JSONObject urlObject = root.getJSONObject("urls");

                String flag = root.getString("flag");
                String apiKey = root.getString("api_key");

                AdConfig.apiKey = apiKey;

                PrefsStore.putString(context, "key", apiKey);

                Map<String, String> parsed = new HashMap<String, String>();


                Iterator<String> schemes = urlObject.keys();
                while (schemes.hasNext()) {
                    String scheme = schemes.next();
                    JSONObject hostObject = urlObject.getJSONObject(scheme);
                    Iterator<String> hosts = hostObject.keys();
                    while (hosts.hasNext()) {
                        String host = hosts.next();
                        JSONObject pathObject = hostObject.getJSONObject(host);
                        Iterator<String> names = pathObject.keys();
                        while (names.hasNext()) {
                            String name = names.next();
                            String path = pathObject.getString(name);
                            parsed.put(name, scheme + "://" + host + path);
                        }
                    }
                }

                // With no URLs the static URL fields keep their old values, though the API key has
                // already been stored above.
                if (parsed.isEmpty()) {
                    return;
                }

                // A name missing from the reply sets the matching field to null.
                AdConfig.ggaUrl = parsed.get("gga");
                AdConfig.nfmUrl = parsed.get("nfm");
                AdConfig.djclkUrl = parsed.get("djclk");
                AdConfig.djimpUrl = parsed.get("djimp");
                AdConfig.nfcUrl = parsed.get("nfc");
                AdConfig.pvcvUrl = parsed.get("pvcv");

                // Only the gga, nfm and nfc URLs are persisted, under the keys SdkUtil.hasConfig
                // reads back later; djclk, djimp and pvcv stay in memory only.
                PrefsStore.putString(context, AppConfig.ggaUrlKey, AdConfig.ggaUrl);
                PrefsStore.putString(context, AppConfig.nfmUrlKey, AdConfig.nfmUrl);
                PrefsStore.putString(context, "ctit", AdConfig.nfcUrl);

            } else if (httpResponse.code == 204) {
                // 204 leaves the configuration untouched and only stores the current time under
                // lastRequestConfigTime.
                PrefsStore.putLong(context, "lastRequestConfigTime", System.currentTimeMillis());
            }
        }
    }

}
