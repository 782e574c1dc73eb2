package com.soldavex.sdk;

/**
 * The ad sources, named as AdWaterfall's source list names them.
 */
public enum AdSource {
    HotServer("adserver"),
    INMOBI("inmobi");

    private final String name;

    AdSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
