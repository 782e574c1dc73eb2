/*
 * Abstract ad record that converts to an AD and reports its source and package.
 */
package com.soldavex.sdk;

public abstract class BaseAdEntity {

    public abstract AD convert();

    public abstract AdSource getAdSource();

    public abstract String getPackageName();
}
