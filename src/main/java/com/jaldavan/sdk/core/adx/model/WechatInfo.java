/*
 * Holds five strings for a WeChat jump, appId, userName, path, extraData and urlSchema, as plain
 * fields with no checks; AdxAd holds one instance of it. It writes them to a Parcel as strings in
 * declaration order, and the Parcel constructor reads them back in that same order, so any of them
 * may be null after a round trip.
 */
package com.jaldavan.sdk.core.adx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ADX 微信跳转信息模型类
 */
public class WechatInfo implements Parcelable {
    /**
     * Kept as a string, unlike the int appId on AdxAd.
     */
    private String appId;
    private String userName;
    private String path;
    private String extraData;
    private String urlSchema;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getUrlSchema() {
        return urlSchema;
    }

    public void setUrlSchema(String urlSchema) {
        this.urlSchema = urlSchema;
    }

    public WechatInfo() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; readString returns null where
     * null was written.
     */
    protected WechatInfo(Parcel in) {
        appId = in.readString();
        userName = in.readString();
        path = in.readString();
        extraData = in.readString();
        urlSchema = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(userName);
        dest.writeString(path);
        dest.writeString(extraData);
        dest.writeString(urlSchema);
    }

    /**
     * Found by name by Android's Parcel code, including readParcelable in AdxAd, and delegates to
     * the Parcel constructor.
     */
    public static final Creator<WechatInfo> CREATOR = new Creator<WechatInfo>() {
        @Override
        public WechatInfo createFromParcel(Parcel in) {
            return new WechatInfo(in);
        }

        @Override
        public WechatInfo[] newArray(int size) {
            return new WechatInfo[size];
        }
    };
}
