/*
 * Holds one loaded ad's display fields, its source and its entity, each filled in through its own
 * setter with no checks. The object stored by setResultInterstitial is the one field read back,
 * through getResultInterstitial.
 */
package com.soldavex.sdk;

/**
 * One loaded ad: what it shows, where it came from, and for an interstitial the object that
 * shows it.
 */
public class AD {

    /**
     * An int, so it stays 0 until setApp_info_id is called.
     */
    private int app_info_id;
    private String title;
    private String icon_url;
    private String cover_url;
    private String small_cover_url;
    private String ad_icon_url;
    private String choices_icon_url;
    private String desc;
    private String category;
    private String favors;
    private String package_name;
    /**
     * Kept as text, not as a number, so whatever string is set passes through unchanged.
     */
    private String rating;
    private String adAction;
    private BaseAdEntity adMode;
    /**
     * Which source supplied the ad: HotServer or INMOBI.
     */
    private AdSource adSource;
    /**
     * Typed Object so that any source's interstitial fits here, and the caller must cast it to the
     * type that was stored.
     */
    private Object resultInterstitial;

    public void setApp_info_id(int app_info_id) {
        this.app_info_id = app_info_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setSmall_cover_url(String small_cover_url) {
        this.small_cover_url = small_cover_url;
    }

    public void setAd_icon_url(String ad_icon_url) {
        this.ad_icon_url = ad_icon_url;
    }

    public void setChoices_icon_url(String choices_icon_url) {
        this.choices_icon_url = choices_icon_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFavors(String favors) {
        this.favors = favors;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setAdAction(String adAction) {
        this.adAction = adAction;
    }

    public void setAdMode(BaseAdEntity adMode) {
        this.adMode = adMode;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public Object getResultInterstitial() {
        return resultInterstitial;
    }

    public void setResultInterstitial(Object resultInterstitial) {
        this.resultInterstitial = resultInterstitial;
    }
}
