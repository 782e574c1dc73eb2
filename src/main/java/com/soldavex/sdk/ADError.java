package com.soldavex.sdk;

/**
 * An SDK error: a code and a message, thrown by the config and load steps and handed to listeners.
 */
public class ADError extends Exception {

    public static final ADError CONFIG_ERROR = new ADError(1001, "config error");

    public static final ADError APP_KEY_ERROR = new ADError(1002, "app key is empty");

    public int errorCode;

    public String error;

    public ADError(String error) {
        this(0, error);
    }

    public ADError(int errorCode, String error) {
        super(error);
        this.errorCode = errorCode;
        this.error = error;
    }
}
