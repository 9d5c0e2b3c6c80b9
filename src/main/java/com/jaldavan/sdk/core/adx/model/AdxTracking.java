/*
 * Holds the tracking URL lists for one ad, one list per event field, from adImpUrl and adClickUrl
 * through the download, install, close and skip fields. Every list is a plain field, set and read
 * without copying or checking. The five video-progress lists appear twice: once directly on this
 * class and once inside the nested AdxVideoTracking, and nothing here merges the two sets or
 * prefers one of them. Parcelling writes the lists in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.jaldavan.sdk.core.adx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * ADX 追踪 URL 模型类
 */
public class AdxTracking implements Parcelable {
    /**
     * Each list starts null and stays null unless set, and the getters hand back the stored
     * reference unchanged.
     */
    private List<String> adImpUrl;
    private List<String> adClickUrl;
    private List<String> dpSuccessUrl;
    private List<String> dpFailUrl;
    private List<String> dpTry;
    private List<String> active;
    private List<String> adDownStartUrl;
    private List<String> adDownFinUrl;
    private List<String> adDownInstallStartUrl;
    private List<String> adDownInstallUrl;
    private List<String> adCloseUrl;
    private List<String> adSkipUrl;
    /**
     * A nested object with its own startUrl, endUrl and play25/50/75 lists, separate from the
     * lists of the same names on this class.
     */
    private AdxVideoTracking videoTracking;
    /**
     * Shares its name with a list in AdxVideoTracking; setting one does not change the other.
     */
    private List<String> startUrl;
    private List<String> endUrl;
    private List<String> play25Url;
    private List<String> play50Url;
    private List<String> play75Url;

    public List<String> getAdImpUrl() {
        return adImpUrl;
    }

    /**
     * Stores the given list itself, so later changes by the caller are seen here and in any later
     * parcelling.
     */
    public void setAdImpUrl(List<String> adImpUrl) {
        this.adImpUrl = adImpUrl;
    }

    public List<String> getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(List<String> adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public List<String> getDpSuccessUrl() {
        return dpSuccessUrl;
    }

    public void setDpSuccessUrl(List<String> dpSuccessUrl) {
        this.dpSuccessUrl = dpSuccessUrl;
    }

    public List<String> getDpFailUrl() {
        return dpFailUrl;
    }

    public void setDpFailUrl(List<String> dpFailUrl) {
        this.dpFailUrl = dpFailUrl;
    }

    public List<String> getDpTry() {
        return dpTry;
    }

    public void setDpTry(List<String> dpTry) {
        this.dpTry = dpTry;
    }

    public List<String> getActive() {
        return active;
    }

    public void setActive(List<String> active) {
        this.active = active;
    }

    public List<String> getAdDownStartUrl() {
        return adDownStartUrl;
    }

    public void setAdDownStartUrl(List<String> adDownStartUrl) {
        this.adDownStartUrl = adDownStartUrl;
    }

    public List<String> getAdDownFinUrl() {
        return adDownFinUrl;
    }

    public void setAdDownFinUrl(List<String> adDownFinUrl) {
        this.adDownFinUrl = adDownFinUrl;
    }

    public List<String> getAdDownInstallStartUrl() {
        return adDownInstallStartUrl;
    }

    public void setAdDownInstallStartUrl(List<String> adDownInstallStartUrl) {
        this.adDownInstallStartUrl = adDownInstallStartUrl;
    }

    public List<String> getAdDownInstallUrl() {
        return adDownInstallUrl;
    }

    public void setAdDownInstallUrl(List<String> adDownInstallUrl) {
        this.adDownInstallUrl = adDownInstallUrl;
    }

    public List<String> getAdCloseUrl() {
        return adCloseUrl;
    }

    public void setAdCloseUrl(List<String> adCloseUrl) {
        this.adCloseUrl = adCloseUrl;
    }

    public List<String> getAdSkipUrl() {
        return adSkipUrl;
    }

    public void setAdSkipUrl(List<String> adSkipUrl) {
        this.adSkipUrl = adSkipUrl;
    }

    public AdxVideoTracking getVideoTracking() {
        return videoTracking;
    }

    /**
     * Accepts null. writeToParcel then writes a null marker, and the Parcel constructor reads back
     * null.
     */
    public void setVideoTracking(AdxVideoTracking videoTracking) {
        this.videoTracking = videoTracking;
    }

    public List<String> getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(List<String> startUrl) {
        this.startUrl = startUrl;
    }

    public List<String> getEndUrl() {
        return endUrl;
    }

    public void setEndUrl(List<String> endUrl) {
        this.endUrl = endUrl;
    }

    public List<String> getPlay25Url() {
        return play25Url;
    }

    public void setPlay25Url(List<String> play25Url) {
        this.play25Url = play25Url;
    }

    public List<String> getPlay50Url() {
        return play50Url;
    }

    public void setPlay50Url(List<String> play50Url) {
        this.play50Url = play50Url;
    }

    public List<String> getPlay75Url() {
        return play75Url;
    }

    public void setPlay75Url(List<String> play75Url) {
        this.play75Url = play75Url;
    }

    public AdxTracking() {
    }

    /**
     * Reads the lists in the exact order writeToParcel writes them, with videoTracking read
     * between adSkipUrl and startUrl. Moving a line in one method but not the other shifts every
     * later field.
     */
    protected AdxTracking(Parcel in) {
        adImpUrl = in.createStringArrayList();
        adClickUrl = in.createStringArrayList();
        dpSuccessUrl = in.createStringArrayList();
        dpFailUrl = in.createStringArrayList();
        dpTry = in.createStringArrayList();
        active = in.createStringArrayList();
        adDownStartUrl = in.createStringArrayList();
        adDownFinUrl = in.createStringArrayList();
        adDownInstallStartUrl = in.createStringArrayList();
        adDownInstallUrl = in.createStringArrayList();
        adCloseUrl = in.createStringArrayList();
        adSkipUrl = in.createStringArrayList();
        // Uses AdxVideoTracking's class loader so that its CREATOR can be resolved while reading.
        videoTracking = in.readParcelable(AdxVideoTracking.class.getClassLoader());
        startUrl = in.createStringArrayList();
        endUrl = in.createStringArrayList();
        play25Url = in.createStringArrayList();
        play50Url = in.createStringArrayList();
        play75Url = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only string lists and a nested parcelable are written, and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(adImpUrl);
        dest.writeStringList(adClickUrl);
        dest.writeStringList(dpSuccessUrl);
        dest.writeStringList(dpFailUrl);
        dest.writeStringList(dpTry);
        dest.writeStringList(active);
        dest.writeStringList(adDownStartUrl);
        dest.writeStringList(adDownFinUrl);
        dest.writeStringList(adDownInstallStartUrl);
        dest.writeStringList(adDownInstallUrl);
        dest.writeStringList(adCloseUrl);
        dest.writeStringList(adSkipUrl);
        // flags is passed through to the nested object, and a null videoTracking is written as a
        // null marker rather than failing.
        dest.writeParcelable(videoTracking, flags);
        dest.writeStringList(startUrl);
        dest.writeStringList(endUrl);
        dest.writeStringList(play25Url);
        dest.writeStringList(play50Url);
        dest.writeStringList(play75Url);
    }

    /**
     * Found by name by Android's Parcel code; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<AdxTracking> CREATOR = new Creator<AdxTracking>() {
        @Override
        public AdxTracking createFromParcel(Parcel in) {
            return new AdxTracking(in);
        }

        @Override
        public AdxTracking[] newArray(int size) {
            return new AdxTracking[size];
        }
    };
}
