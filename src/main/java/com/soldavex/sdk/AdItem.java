package com.soldavex.sdk;

/**
 * An ad page to load into a view, with its rank among the pages (0 is the first).
 */
class AdItem {

    final String url;

    private final int rank;

    AdItem(String url, int rank) {
        this.url = url;
        this.rank = rank;
    }

    int getRank() {
        return rank;
    }
}
