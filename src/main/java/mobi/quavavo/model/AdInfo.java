package mobi.quavavo.model;

import java.util.ArrayList;

/**
 * Mutable holder for one parsed ad: texts, media URLs, timing values and flags. The public fields
 * and the setters write the same state, so either route changes what the getters return.
 */
public final class AdInfo {

    public String adId;
    public String title;
    public String landingUrl;
    public String imageUrl;
    public int duration;
    public int closeDelay;
    public int width;
    public boolean clickable;
    public boolean muted;
    public AdDetails details;
    /**
     * Raw lists whose element type is not fixed here, so readers must cast each element
     * themselves.
     */
    public ArrayList urls;
    public ArrayList clickUrls;
    /**
     * An AdFlag, which is a label plus an enabled switch.
     */
    public AdFlag cacheInfo;
    public boolean playable;
    /**
     * extraValue is reachable only through its private accessors.
     */
    private String extraValue;

    private String getExtraValue() {
        return this.extraValue;
    }

    private void setExtraValue(String value) {
        this.extraValue = value;
    }

    public final String getAdId() {
        return this.adId;
    }

    public final void setAdId(String value) {
        this.adId = value;
    }

    private int getWidth() {
        return this.width;
    }

    /**
     * width has a public setter but only a private getter, so outside code reads it through the
     * public field.
     */
    public final void setWidth(int value) {
        this.width = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getLandingUrl() {
        return this.landingUrl;
    }

    public final void setLandingUrl(String value) {
        this.landingUrl = value;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int value) {
        this.duration = value;
    }

    public final int getCloseDelay() {
        return this.closeDelay;
    }

    public final void setCloseDelay(int value) {
        this.closeDelay = value;
    }

    public final boolean isClickable() {
        return this.clickable;
    }

    public final void setClickable(boolean value) {
        this.clickable = value;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final void setMuted(boolean value) {
        this.muted = value;
    }

    public final AdDetails getDetails() {
        return this.details;
    }

    public final void setDetails(AdDetails value) {
        this.details = value;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public final ArrayList getUrls() {
        return this.urls;
    }

    public final void setUrls(ArrayList value) {
        this.urls = value;
    }

    public final ArrayList getClickUrls() {
        return this.clickUrls;
    }

    public final void setClickUrls(ArrayList value) {
        this.clickUrls = value;
    }

    public final AdFlag getCacheInfo() {
        return this.cacheInfo;
    }

    public final void setCacheInfo(AdFlag value) {
        this.cacheInfo = value;
    }

    public final boolean isPlayable() {
        return this.playable;
    }

    public final void setPlayable(boolean value) {
        this.playable = value;
    }
}
