/*
 * Keeps one result slot per ad source named in an embedded JSON table and decides when a load
 * across several sources can return ads. init builds and sorts the slots on its first call and
 * resets them on later calls. getAds waits until every slot has a result, then uses the shared
 * AppConfig.cacheLock to choose between the locked source's ads and getFallbackAds. getFallbackAds
 * takes the first error-free slot that has ads. getError merges the per-source errors into one
 * message.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWaterfall {

    /**
     * Null until init runs. Its order is whatever Collections.sort gives AdSourceResult, and both
     * getAds and getFallbackAds walk it in that order.
     */
    public List<AdSourceResult> adapters;// 广告源列表

    /**
     * Reset to false, together with loadRequested, whenever init runs on a list that is already
     * built.
     */
    public boolean adsLoaded = false;

    public boolean loadRequested = false;

    /**
     * Builds an error only when every slot carries one, because a null slot or a slot without an
     * error makes it return null at once. Each error adds a line of the form
     * adsouce=X--errorCode=Y--errorMsg=Z. A list that was never built also yields null.
     */
    public ADError getError() {
        ADError error = null;
        if (this.adapters != null) {
            StringBuilder sb = new StringBuilder();
            for (AdSourceResult result : this.adapters) {
                if (result == null) {
                    return error;
                }
                if (result.getError() == null) {
                    return error;
                }
                ADError adError = result.getError();
                if (adError != null) {
                    sb.append("adsouce=").append(result.source.toString());
                    sb.append("--errorCode=").append(adError.errorCode);
                    sb.append("--errorMsg=").append(adError.error);
                    sb.append("\n");
                }
            }
            String errorInfo = sb.toString();
            if (!TextUtils.isEmpty(errorInfo)) {
                error = new ADError(errorInfo);
            }
        }
        return error;
    }

    public void init(Context mContext) {
        if (this.adapters == null) {// 初始化
            this.adapters = new ArrayList<AdSourceResult>();
            JSONObject obj = null;
            try {
                obj = new JSONObject("{\n" +
                        "      \"adserver\": 1\n" +
                        "    }");
                // A source gets a slot only if its getName value is a key of the table, and that
                // key's integer becomes its priority. Sources without a key get no slot at all.
                for (AdSource source : AdSource.values()) {
                    if (obj.has(source.getName())) {
                        AdSourceResult result = new AdSourceResult(source);
                        result.setPriority(obj.optInt(source.getName()));
                        adapters.add(result);
                    }
                }
                // The list is sorted only here, so the reset branch keeps the existing order.
                Collections.sort(adapters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Later calls keep the same slot objects and clear each one's state instead of
            // rebuilding, so slots returned earlier by getAdapter are still the ones in the list.
            for (AdSourceResult result : this.adapters) {
                if (result != null) {
                    result.reset();
                }
            }
            adsLoaded = false;
            loadRequested = false;
        }

    }

    /**
     * Linear search that compares sources with equals. Returns null when init has not run, when
     * source is null or when no slot matches.
     */
    public AdSourceResult getAdapter(AdSource source) {
        if (this.adapters != null && source != null) {
            for (AdSourceResult result : this.adapters) {
                if (source.equals(result.source)) {
                    return result;
                }
            }
        }
        return null;
    }

    public List<AD> getAds() {
        if (this.adapters != null) {
            final int count = adapters.size();
            // With a single slot its ads are returned directly, whether or not that slot has
            // finished or failed.
            if (count == 1) {
                return adapters.get(0).getAds();
            }
            int successCount = 0;
            for (AdSourceResult result : this.adapters) {
                if (result.hasResult()) {
                    successCount += 1;
                } else {// 有的源还没有返回结果
                    return null;
                }
            }
            if (successCount == count) {
                // 所有源都返回了结果，包括结果为null的情况
                for (AdSourceResult result : this.adapters) {
                    if (result.getError() != null) {// 其中有的源加载返回错误
                        // The lock names the source whose ads are preferred, and a failure of that
                        // source clears the lock so that later slots reach getFallbackAds. Example
                        // with slots A then B and the lock on A: A fails, so the lock becomes
                        // null; B has no error, so getFallbackAds runs and returns B's ads if they
                        // are not empty.
                        if (result.getSource() != null && result.getSource().equals(AppConfig.cacheLock)) {
                            AppConfig.cacheLock = null;//清除本地缓存干扰
                        }
                    } else {
                        if (result.getSource() != null && result.getSource().equals(AppConfig.cacheLock)) {
                            List<AD> ads = result.getAds();
                            if (ads != null && !ads.isEmpty()) {// 返回广告不为空时，返回缓存数据
                                return ads;
                            } else {
                                return getFallbackAds();
                            }
                        } else if (AppConfig.cacheLock == null) {// 没有可以读取缓存了，返回可用广告
                            return getFallbackAds();
                        }
                    }
                }
            }
        }

        // Reached while any slot is still pending, or when the loop ends with no branch returning,
        // for example when the lock names a source that has no slot.
        return null;
    }

    /**
     * Walks the slots in list order, skips any slot with an error and returns the first non-empty
     * ad list. Returns null when no slot qualifies or init has not run.
     */
    public List<AD> getFallbackAds() {

        if (this.adapters != null) {
            for (AdSourceResult result : this.adapters) {// 优先级高的先
                if (result.getError() != null) {// 有错误
                    continue;
                }
                List<AD> ads = result.getAds();
                if (ads != null && !ads.isEmpty()) {// 返回广告不为空时，返回缓存数据
                    return ads;
                }
            }
        }

        return null;
    }

}
