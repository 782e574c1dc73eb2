package com.soldavex.sdk;

/**
 * Immutable string and flag pair. The constructor is package-private, so only this package can
 * create instances.
 */
public final class StringFlagPair {

    /**
     * The String value.
     */
    private final String value;

    /**
     * The boolean flag.
     */
    private final boolean enabled;

    /**
     * Creates an instance.
     *
     * @param value   the String value
     * @param enabled the flag
     */
    StringFlagPair(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    /**
     * Getter to get the String value.
     *
     * @return the String value
     */
    public String getValue() {
        return value;
    }

    /**
     * Getter to get the Boolean value.
     *
     * @return the Boolean value
     */
    public boolean getEnabled() {
        return enabled;
    }
}
