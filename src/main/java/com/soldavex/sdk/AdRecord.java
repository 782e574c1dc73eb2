package com.soldavex.sdk;

import java.io.Serializable;

/**
 * One offer of a HotServerAdEntity, written to and read from its offers JSON.
 */
public class AdRecord implements Serializable {

    private String url;
    private String userAgent;
    private int retryCount;
    private int reportTimes;
    private String adUnitId;
    private String imageUrl;
    private String payload;
    private int delayMillis;
    private int index;
    private boolean clickSuccess;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getReportTimes() {
        return reportTimes;
    }

    public void setReportTimes(int reportTimes) {
        this.reportTimes = reportTimes;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Whether this offer's click went through.
     */
    public boolean isClickSuccess() {
        return clickSuccess;
    }

    public void setClickSuccess(boolean clickSuccess) {
        this.clickSuccess = clickSuccess;
    }
}
