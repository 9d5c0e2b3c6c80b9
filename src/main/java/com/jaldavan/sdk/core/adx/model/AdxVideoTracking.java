/*
 * Groups five tracking URL lists, startUrl, endUrl, play25Url, play50Url and play75Url, as plain
 * fields, and AdxTracking holds one instance of it. The lists are written to a Parcel with
 * writeStringList and read back with createStringArrayList in the same fixed order, so a null list
 * is still null after a round trip.
 */
package com.jaldavan.sdk.core.adx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * ADX 视频追踪 URL 模型类
 */
public class AdxVideoTracking implements Parcelable {
    private List<String> startUrl;
    private List<String> endUrl;
    private List<String> play25Url;
    private List<String> play50Url;
    private List<String> play75Url;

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

    public AdxVideoTracking() {
    }

    /**
     * The order must match writeToParcel: start, end, 25, 50, 75. If the two differ, each list
     * lands in the wrong field.
     */
    protected AdxVideoTracking(Parcel in) {
        startUrl = in.createStringArrayList();
        endUrl = in.createStringArrayList();
        play25Url = in.createStringArrayList();
        play50Url = in.createStringArrayList();
        play75Url = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only string lists are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(startUrl);
        dest.writeStringList(endUrl);
        dest.writeStringList(play25Url);
        dest.writeStringList(play50Url);
        dest.writeStringList(play75Url);
    }

    /**
     * readParcelable in AdxTracking finds this field by name to rebuild the nested object.
     */
    public static final Creator<AdxVideoTracking> CREATOR = new Creator<AdxVideoTracking>() {
        @Override
        public AdxVideoTracking createFromParcel(Parcel in) {
            return new AdxVideoTracking(in);
        }

        @Override
        public AdxVideoTracking[] newArray(int size) {
            return new AdxVideoTracking[size];
        }
    };
}
