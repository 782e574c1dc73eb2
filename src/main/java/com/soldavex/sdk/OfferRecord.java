/*
 * Mutable holder for one offer's name, priority, id, level, source, timestamp, payout type and
 * tracking URL, with plain accessors and no other logic.
 */
package com.soldavex.sdk;

public class OfferRecord {

    private String name;

    /**
     * Stored as given; this class neither sorts by it nor checks its range.
     */
    private int priority;

    private String offerId;

    private int level;

    /**
     * A plain string, kept apart from the separate sourceId field.
     */
    private String source;

    private String sourceId;

    /**
     * A long set through setTimestamp. This class fixes no unit or clock for it.
     */
    private long timestamp;

    private String payoutType;

    private String trackingUrl;

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setPayoutType(String payoutType) {
        this.payoutType = payoutType;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
