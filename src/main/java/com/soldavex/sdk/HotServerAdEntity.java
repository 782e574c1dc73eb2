/*
 * Holds one server-delivered ad's display and tracking fields, plus click progress and the offer
 * records tied to it. startClick moves clickState from DEF to CLICKING, and setSuccess then moves
 * it to SUCCESS or FAIL; the is-methods read that state. convert copies the display fields into a
 * new AD and hands it this entity. getOffersJson and parseOffersJson turn the offers list into a
 * JSON array and back using the same keys, so the output of one is valid input for the other.
 */
package com.soldavex.sdk;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotServerAdEntity extends BaseAdEntity implements Serializable {

    /**
     * Click progress values. DEF is the starting value, and SUCCESS and FAIL are the two values
     * that isFinishClick treats as finished.
     */
    public enum CLICKSTATE {
        DEF, CLICKING, SUCCESS, FAIL
    }

    private String uuid;

    /**
     * Public, and also exposed through getShowStatus and setShowStatus. No range is enforced on
     * it.
     */
    public int showStatus;

    private String offer_id;

    private int app_info_id;

    private String package_name;

    private String icon_url;

    private String cover_url;
    private String small_cover_url;

    private String title;

    private String category;

    private String desc;

    private String favors;

    private String click_temp;

    private String imp_temp;

    /**
     * A plain int with its own getter and setter. This class does not link it to clickState.
     */
    private int click_status;

    private String extra_info;

    private String create_time;

    private String deepLinkUri;

    private String choices_icon_url;
    private String ad_icon_url;

    private String rv;

    private int rv_retry_count;
    private int rv_cache_time;
    private int rv_status;

    private String transactionId;

    /**
     * Defaults to 3, so convert passes that value to the AD whenever setRating has not been
     * called.
     */
    private String rating = "3";

    private String adaction;

    public TaskListParser checkOffer;

    /**
     * The getter and setter hand out and store this nested map by reference.
     */
    private Map<String, Map<String, String>> targetMap;

    // 当前点击状态
    public CLICKSTATE clickState = CLICKSTATE.DEF;

    public int userclick;

    /**
     * May be null, in which case getSuccessOffer and getOffersJson both return null.
     */
    private List<AdRecord> offers;

    public AdSource adSource;

    /**
     * Each state check calls equals on the enum constant, so a null clickState makes every check
     * return false.
     */
    public boolean isClicking() {
        return CLICKSTATE.CLICKING.equals(clickState);
    }

    public boolean isSuccess() {
        return CLICKSTATE.SUCCESS.equals(clickState);
    }

    public boolean isFailClick() {
        return CLICKSTATE.FAIL.equals(clickState);
    }

    public boolean isDefClick() {
        return CLICKSTATE.DEF.equals(clickState);
    }

    /**
     * True for either end state, so a failed click also counts as finished.
     */
    public boolean isFinishClick() {
        return (CLICKSTATE.SUCCESS.equals(clickState) || CLICKSTATE.FAIL
                .equals(clickState));
    }

    /**
     * Records the outcome from any state, including DEF, and does not need startClick to have been
     * called first.
     */
    public void setSuccess(boolean success) {
        clickState = success ? CLICKSTATE.SUCCESS : CLICKSTATE.FAIL;
    }

    /**
     * Overwrites any earlier outcome, so a finished click can be started again.
     */
    public void startClick() {// 开始点击广告
        this.clickState = CLICKSTATE.CLICKING;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }


    public int getApp_info_id() {
        return app_info_id;
    }


    public void setApp_info_id(int app_info_id) {
        this.app_info_id = app_info_id;
    }


    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getSmall_cover_url() {
        return small_cover_url;
    }

    public void setSmall_cover_url(String small_cover_url) {
        this.small_cover_url = small_cover_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFavors() {
        return favors;
    }

    public void setFavors(String favors) {
        this.favors = favors;
    }

    public String getClick_temp() {
        return click_temp;
    }

    public void setClick_temp(String click_temp) {
        this.click_temp = click_temp;
    }

    public String getImp_temp() {
        return imp_temp;
    }

    public void setImp_temp(String imp_temp) {
        this.imp_temp = imp_temp;
    }

    public int getClick_status() {
        return click_status;
    }

    public void setClick_status(int click_status) {
        this.click_status = click_status;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDeepLinkUri() {
        return deepLinkUri;
    }

    public void setDeepLinkUri(String deepLinkUri) {
        this.deepLinkUri = deepLinkUri;
    }

    public String getChoices_icon_url() {
        return choices_icon_url;
    }

    public void setChoices_icon_url(String choices_icon_url) {
        this.choices_icon_url = choices_icon_url;
    }

    public String getAd_icon_url() {
        return ad_icon_url;
    }

    public void setAd_icon_url(String ad_icon_url) {
        this.ad_icon_url = ad_icon_url;
    }

    public String getRv() {
        return rv;
    }

    public void setRv(String rv) {
        this.rv = rv;
    }

    public int getRv_retry_count() {
        return rv_retry_count;
    }

    public void setRv_retry_count(int rv_retry_count) {
        this.rv_retry_count = rv_retry_count;
    }

    public int getRv_cache_time() {
        return rv_cache_time;
    }

    public void setRv_cache_time(int rv_cache_time) {
        this.rv_cache_time = rv_cache_time;
    }

    public int getRv_status() {
        return rv_status;
    }

    public void setRv_status(int rv_status) {
        this.rv_status = rv_status;
    }

    /**
     * Builds a fresh AD on each call from the display fields, the rating and the action. uuid, the
     * offer id and the tracking templates are not copied, but setAdMode receives this entity
     * itself.
     */
    @Override
    public AD convert() {
        AD ad = new AD();
        ad.setApp_info_id(this.getApp_info_id());
        ad.setTitle(this.getTitle());
        ad.setIcon_url(this.getIcon_url());
        ad.setCover_url(this.getCover_url());
        ad.setSmall_cover_url(this.getSmall_cover_url());

        ad.setAd_icon_url(this.getAd_icon_url());
        ad.setChoices_icon_url(this.getChoices_icon_url());
        ad.setDesc(this.getDesc());
        ad.setCategory(this.getCategory());
        ad.setFavors(this.getFavors());
        ad.setPackage_name(this.getPackage_name());
        ad.setRating(this.getRating());
        ad.setAdAction(this.getAdaction());
        ad.setAdMode(this);
        return ad;
    }

    /**
     * Produces a short form such as title=Foo||pkg=com.example.app.
     */
    @Override
    public String toString() {
        return "title=" + title + "||pkg=" + package_name;
    }

    /**
     * Two entities are equal when their package names are equal, whatever their other fields hold.
     * An object of any other type falls back to the inherited identity check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HotServerAdEntity) {
            HotServerAdEntity hotServerAdEntity = (HotServerAdEntity) obj;
            return package_name.equals(hotServerAdEntity.getPackage_name());
        }
        return super.equals(obj);

    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAdaction() {
        return adaction;
    }

    public void setAdaction(String adaction) {
        this.adaction = adaction;
    }


    public TaskListParser getCheckOffer() {
        return checkOffer;
    }

    public void setCheckOffer(TaskListParser checkOffer) {
        this.checkOffer = checkOffer;
    }


    public Map<String, Map<String, String>> getTargetMap() {
        return targetMap;
    }


    public void setTargetMap(Map<String, Map<String, String>> targetMap) {
        this.targetMap = targetMap;
    }

    public List<AdRecord> getOffers() {
        return offers;
    }

    public void setOffers(List<AdRecord> offers) {
        this.offers = offers;
    }

    /**
     * Returns the public adSource field, which may have been set directly or through setAdSource.
     */
    @Override
    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Prefers the first offer whose click succeeded and otherwise falls back to the first offer in
     * the list. Returns null only when the list is null or empty.
     */
    public AdRecord getSuccessOffer() {
        if (offers != null && !offers.isEmpty()) {
            for (AdRecord offer : offers) {
                if (offer.isClickSuccess()) {
                    return offer;
                }
            }
            return offers.get(0);
        }
        return null;
    }

    /**
     * Writes one object with nine keys per offer, in list order. An empty list gives [], and a
     * null list gives null. Any exception thrown while building returns null instead of a partial
     * array.
     */
    public String getOffersJson() {
        if (offers == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = null;
            for (AdRecord offer : offers) {
                obj = new JSONObject();
                obj.put("loopOid", offer.getLoopOid());
                obj.put("offer_id", offer.getOfferId());
                obj.put("statsValue", offer.getStatsValue());
                obj.put("level", offer.getLevel());
                obj.put("source", offer.getSource());
                obj.put("sourceId", offer.getSourceId());
                obj.put("payout_type", offer.getPayoutType());
                obj.put("click_type", offer.getClickType());
                obj.put("preload", offer.getPreload());
                array.put(obj);
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads arrays written by getOffersJson; optString and optInt turn a missing key into an empty
     * string or 0. Null or empty input returns null, unparsable input returns an empty list, and a
     * failure partway keeps the offers read before it. Example: [{"offer_id":"7"}] yields one
     * offer with id 7, level 0 and an empty source.
     */
    public List<AdRecord> parseOffersJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<AdRecord> list = new ArrayList<AdRecord>();
        JSONObject obj = null;
        AdRecord offer = null;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                offer = new AdRecord();
                offer.setLoopOid(obj.optString("loopOid"));
                offer.setOfferId(obj.optString("offer_id"));
                offer.setLevel(obj.optInt("level"));
                offer.setSource(obj.optString("source"));
                offer.setSourceId(obj.optString("sourceId"));
                offer.setStatsValue(obj.optInt("statsValue"));
                offer.setPayoutType(obj.optString("payout_type"));
                offer.setClickType(obj.optInt("click_type"));
                offer.setPreload(obj.optInt("preload"));
                list.add(offer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the same field as getPackage_name, exposed through the BaseAdEntity contract.
     */
    @Override
    public String getPackageName() {
        return package_name;
    }

}
