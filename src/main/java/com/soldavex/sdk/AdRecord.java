/*
 * A plain serializable record of one offer. It has ten private fields, each with a getter and a
 * setter and no checks, so values come back exactly as they were set. Serialization needs no extra
 * code because every field is a String, int or boolean.
 */
package com.soldavex.sdk;

import java.io.Serializable;

/**
 * One offer of a HotServerAdEntity, written to and read from its offers JSON.
 */
public class AdRecord implements Serializable {

    private String loopOid;
    private String offerId;
    /**
     * Like the other int fields, it reads 0 until it is set.
     */
    private int statsValue;
    private int level;
    private String source;
    private String sourceId;
    private String payoutType;
    private int clickType;
    private int preload;
    /**
     * Starts false and stays false until setClickSuccess(true).
     */
    private boolean clickSuccess;

    public String getLoopOid() {
        return loopOid;
    }

    public void setLoopOid(String loopOid) {
        this.loopOid = loopOid;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public int getStatsValue() {
        return statsValue;
    }

    public void setStatsValue(int statsValue) {
        this.statsValue = statsValue;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPayoutType() {
        return payoutType;
    }

    public void setPayoutType(String payoutType) {
        this.payoutType = payoutType;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getPreload() {
        return preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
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
