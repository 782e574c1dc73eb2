/*
 * Checks the SDK's config fetch against the stub server. The first test lets the lazily created
 * app start and drains the worker. It then asserts one /pz/a request carrying the app's key,
 * package and version, and checks that the returned API key and URLs land in AdConfig's static
 * fields and in preferences. It also builds the device report on the worker and checks it. The
 * second test checks that an empty token sends nothing, and that a 500, a 204 and an unreachable
 * server all leave ggaUrl unset.
 */
package com.soldavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.AdServerStub;
import stubs.PlayServicesStub;

/** The app is created only once the stand-in is up. */
@LazyApplication(LazyLoad.ON)
public class ConfigTest extends SdkTestBase {

    @Test
    public void appStartFetchesTheConfigAndReportsTheDevice() throws Exception {
        // The application is created on this first access, and its start queues the config fetch.
        // drain waits until the fetch and its posted work have finished.
        final Application app = RuntimeEnvironment.getApplication();
        drain();
        List<AdServerStub.Request> requests = server.received("/pz/a");
        // Exactly one request: app start fetches the config once.
        assertEquals(1, requests.size());
        JSONObject params = new JSONObject(requests.get(0).params);
        assertEquals("YOUR_FPAD_APP_ID", params.getString("sdk_key"));
        assertEquals("com.torvevan.app", params.getString("pkg"));
        assertEquals("1.0.0", params.getString("app_vn"));

        assertEquals(AdServerStub.API_KEY, AdConfig.apiKey);
        // The impression URL is on a different port from the ad and click URLs, so these
        // assertions tell the fields apart and would catch one URL copied into another field.
        assertEquals("http://127.0.0.1:8001/gga", AdConfig.ggaUrl);
        assertEquals("http://127.0.0.1:8001/dj/clk", AdConfig.djclkUrl);
        assertEquals("http://127.0.0.1:8003/dj/imp", AdConfig.djimpUrl);
        // The fetched values are also persisted: ggaUrl under AppConfig.ggaUrlKey and the API key
        // under "key". hasConfig then reports true.
        assertEquals(AdConfig.ggaUrl, PrefsStore.getString(app, AppConfig.ggaUrlKey, null));
        assertEquals(AdServerStub.API_KEY, PrefsStore.getString(app, "key", null));
        assertTrue(SdkUtil.hasConfig(app));

        // The android id and the play-services id are set before the report is built, so "aid" and
        // "gaid" come back as these exact values.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "device-1");
        new PlayServicesStub("gaid-1", false).register(app);
        // The report is built on the SDK's worker through onWorker, the thread FpAd.worker runs
        // its work on.
        Callable<JSONObject> buildReport = new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return SdkUtil.buildReportParams(app);
            }
        };
        JSONObject report = onWorker(buildReport);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(Locale.getDefault().getCountry(), report.getString("country"));
        assertEquals(tm.getNetworkOperatorName(), report.getString("carrier"));
        assertEquals("device-1", report.getString("aid"));
        assertEquals("gaid-1", report.getString("gaid"));
        // The stored flag is the string "false", matching the flag given to PlayServicesStub.
        assertEquals("false", PrefsStore.getString(app, AppConfig.gaidEnabledKey, null));
        assertFalse(report.getString("ua").isEmpty());

        // After the "phone_msg" cache is deleted, country comes back empty while ts, network and
        // ua are still present. So country is read from that cache, and the other fields are
        // filled in on each call.
        SdkUtil.deleteCache(app, "phone_msg");
        JSONObject uncached = onWorker(buildReport);
        assertEquals("", uncached.getString("country"));
        assertTrue(uncached.has("ts") && uncached.has("network") && uncached.has("ua"));
    }

    @Test
    public void configErrorPathsChangeNoUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        drain();
        // Clears the start-up request, so the count at the end holds only this test's requests.
        server.received.clear();
        // ggaUrl is nulled so that any response parsed by a later fetch would show up here.
        AdConfig.ggaUrl = null;

        AppConfig.token = null;
        // With a null token and an empty key, initialize sends no request at all.
        FpAd.initialize(app, "");
        drain();
        assertTrue(server.received.isEmpty());

        AppConfig.token = "YOUR_FPAD_APP_ID";
        // fetchConfig runs synchronously on the test thread, so the assertions below see its
        // outcome at once. A 500 sets no URL and records no lastRequestConfigTime.
        server.configStatus = 500;
        new ConfigLoader(app).fetchConfig();
        assertNull(AdConfig.ggaUrl);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("lastRequestConfigTime"));

        // A 204 also sets no URL, but it does record lastRequestConfigTime.
        server.configStatus = 204;
        new ConfigLoader(app).fetchConfig();
        assertNull(AdConfig.ggaUrl);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("lastRequestConfigTime"));
        // Two requests were made: the 500 and the 204. The empty-token call sent none.
        assertEquals(2, server.received("/pz/a").size());

        // With the stub stopped, the fetch cannot connect. It returns without throwing and ggaUrl
        // stays null.
        server.stop();
        new ConfigLoader(app).fetchConfig();
        assertNull(AdConfig.ggaUrl);
    }
}
