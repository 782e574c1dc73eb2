package com.soldavex.sdk;

import java.io.Serializable;

/**
 * The device's country and carrier, cached as "phone_msg" at start for the report params.
 */
public class DeviceInfo implements Serializable {

    /**
     * The country code.
     */
    public String lang;

    public String carrier;
}
