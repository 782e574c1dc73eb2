/*
 * Records the outcome of loading ads from one AdSource: setAds or setError marks a result, reset
 * clears it, and priority orders results so that sorting puts higher priorities first.
 */
package com.soldavex.sdk;

import java.util.List;

public class AdSourceResult implements Comparable<AdSourceResult> {

    private int priority;

    private ADError error;
    private List<AD> ads;
    public final AdSource source;

    /**
     * -1 means no result yet, 0 an error and 1 a list of ads; the setters and reset change it and
     * hasResult reads it.
     */
    private int state = -1;


    public AdSourceResult(AdSource source) {
        this.source = source;
    }


    public int compareByPriority(AdSourceResult adSourceResult) {
        if (adSourceResult != null) {
            // Subtracts this priority from the other's, so with 5 here and 2 there the result is
            // -3 and this one sorts first; a null argument counts as equal.
            return adSourceResult.priority - this.priority;
        } else {
            return 0;
        }
    }


    public ADError getError() {
        return this.error;
    }

    public AdSource getSource() {
        return this.source;
    }

    public List<AD> getAds() {
        return this.ads;
    }

    public void reset() {
        this.state = -1;
        this.ads = null;
        this.error = null;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setError(ADError error) {
        this.state = 0;
        this.error = error;
    }

    public void setAds(List<AD> ads) {
        this.state = 1;
        this.ads = ads;
    }

    public boolean hasResult() {
        return this.state != -1;
    }

    @Override
    public int compareTo(AdSourceResult o) {
        return this.compareByPriority(o);
    }
}
