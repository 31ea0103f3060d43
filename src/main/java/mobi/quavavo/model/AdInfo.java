/*
 * Nothing is set by construction: references start null, ints 0 and flags false, so readers must
 * handle an unset details, list or embedLink.
 */
package mobi.quavavo.model;

import java.util.ArrayList;

/**
 * Mutable holder for one parsed video ad: media URLs, HTML content, timing values and flags. The
 * public fields and the setters write the same state, so either route changes what the getters
 * return.
 */
public final class AdInfo {

    public String videoUrl;
    public String thumbUrl;
    public String overlayHtml;
    public String skipHtml;
    public int duration;
    public int overlayTime;
    public int skipTime;
    /**
     * autoPlay, skipable and autoClose are plain flags that stay false until set.
     */
    public boolean autoPlay;
    public boolean skipable;
    /**
     * details, the per-event tracking URLs, is null until setDetails or the field assigns it.
     */
    public AdDetails details;
    /**
     * Both lists are raw ArrayLists whose element type this class neither states nor checks.
     */
    public ArrayList trackingTimes;
    public ArrayList impressionUrls;
    /**
     * An AdFlag, which is a URL plus a clickable switch.
     */
    public AdFlag embedLink;
    public boolean autoClose;
    /**
     * extraValue has only private accessors and is not public, so nothing outside this class can
     * read or write it.
     */
    private String extraValue;

    private String getExtraValue() {
        return this.extraValue;
    }

    private void setExtraValue(String value) {
        this.extraValue = value;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setVideoUrl(String value) {
        this.videoUrl = value;
    }

    private int getSkipTime() {
        return this.skipTime;
    }

    /**
     * skipTime has a public setter but only a private getter, so outside code reads it through the
     * public field.
     */
    public final void setSkipTime(int value) {
        this.skipTime = value;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final void setThumbUrl(String value) {
        this.thumbUrl = value;
    }

    public final String getOverlayHtml() {
        return this.overlayHtml;
    }

    public final void setOverlayHtml(String value) {
        this.overlayHtml = value;
    }

    public final String getSkipHtml() {
        return this.skipHtml;
    }

    public final void setSkipHtml(String value) {
        this.skipHtml = value;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int value) {
        this.duration = value;
    }

    public final int getOverlayTime() {
        return this.overlayTime;
    }

    public final void setOverlayTime(int value) {
        this.overlayTime = value;
    }

    public final boolean isAutoPlay() {
        return this.autoPlay;
    }

    public final void setAutoPlay(boolean value) {
        this.autoPlay = value;
    }

    public final boolean isSkipable() {
        return this.skipable;
    }

    public final void setSkipable(boolean value) {
        this.skipable = value;
    }

    public final AdDetails getDetails() {
        return this.details;
    }

    public final void setDetails(AdDetails value) {
        this.details = value;
    }

    public final ArrayList getTrackingTimes() {
        return this.trackingTimes;
    }

    public final void setTrackingTimes(ArrayList value) {
        // Stores the caller's list itself, so later changes to that list show through
        // getTrackingTimes.
        this.trackingTimes = value;
    }

    public final ArrayList getImpressionUrls() {
        return this.impressionUrls;
    }

    public final void setImpressionUrls(ArrayList value) {
        // Like setTrackingTimes, this keeps a reference to the caller's list rather than a copy.
        this.impressionUrls = value;
    }

    public final AdFlag getEmbedLink() {
        return this.embedLink;
    }

    public final void setEmbedLink(AdFlag value) {
        this.embedLink = value;
    }

    public final boolean isAutoClose() {
        return this.autoClose;
    }

    public final void setAutoClose(boolean value) {
        this.autoClose = value;
    }
}
