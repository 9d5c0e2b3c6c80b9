/*
 * Holds one ad creative from an ADX response as plain mutable fields: text, icon and image lists,
 * HTML, video, landing and deeplink links, app download details, a nested WechatInfo and a nested
 * AdxTracking. A few derived accessors parse the price string into fen or yuan and pick the first
 * image or icon. It implements Parcelable, so an instance can be written to an Android Parcel and
 * rebuilt from one. The Parcel constructor reads every field in exactly the order writeToParcel
 * writes it, and the two nested objects travel as nested parcelables.
 */
package com.jaldavan.sdk.core.adx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * ADX 广告响应中的广告物料
 */
public class AdxAd implements Parcelable {
    private String adTitle;
    private String adKey;
    private String brandName;
    private String desc;
    /**
     * Icon URLs as a list. getFirstIconUrl returns element 0, and because the list is parcelled
     * with writeStringList, a null list is still null after a round trip.
     */
    private List<String> icon;
    /**
     * Image URLs as a list. getFirstImageUrl reads element 0, and a null list round-trips through
     * the Parcel as null.
     */
    private List<String> images;
    private String adLogo;
    private int width;
    private int height;
    /**
     * Stored and parcelled as a plain int; this class gives its values no meaning and does not
     * check their range.
     */
    private int creativeType;
    private String html;
    private String htmlUrl;
    private String videoUrl;
    private int videoWidth;
    private int videoHeight;
    private int videoDuration;
    private String videoCoverUrl;
    private String videoCompleteCoverUrl;
    private int videoSize;
    private int videoMinPlayTime;
    private int interactionType;
    private String linkUrl;
    private String deeplinkUrl;
    private String fallbackUrl;
    private String appName;
    private String appPkg;
    private String downloadUrl;
    private int appSize;
    private String appVersion;
    private String appIcon;
    private String appInfoUrl;
    private String appFeature;
    private String devName;
    private String downloadHtmlUrl;
    private String permissionInfo;
    private String privacyUrl;
    private int appId;
    private String quickLink;
    private String quickLanding;
    /**
     * Nested Parcelable written with writeParcelable, so it may be null both before and after
     * parcelling.
     */
    private WechatInfo wechatInfo;
    /**
     * Nested Parcelable holding every tracking URL list for this ad; null until set, and a null
     * value survives parcelling as null.
     */
    private AdxTracking tracking;
    /**
     * Kept as the raw text from the response. getPriceFen and getPriceYuan parse it again on each
     * call instead of caching a number.
     */
    private String price;
    private int ttl;
    /**
     * Parcelled as an int, not a boolean; this class does not limit it to any set of values.
     */
    private int shakeEnabled;
    private float shakeSensitivity;

    // Getters and Setters
    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getIcon() {
        return icon;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in
     * getIcon and getFirstIconUrl.
     */
    public void setIcon(List<String> icon) {
        this.icon = icon;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the given reference, so getFirstImageUrl always reads the caller's current list.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public String getVideoCompleteCoverUrl() {
        return videoCompleteCoverUrl;
    }

    public void setVideoCompleteCoverUrl(String videoCompleteCoverUrl) {
        this.videoCompleteCoverUrl = videoCompleteCoverUrl;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoMinPlayTime() {
        return videoMinPlayTime;
    }

    public void setVideoMinPlayTime(int videoMinPlayTime) {
        this.videoMinPlayTime = videoMinPlayTime;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppInfoUrl() {
        return appInfoUrl;
    }

    public void setAppInfoUrl(String appInfoUrl) {
        this.appInfoUrl = appInfoUrl;
    }

    public String getAppFeature() {
        return appFeature;
    }

    public void setAppFeature(String appFeature) {
        this.appFeature = appFeature;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDownloadHtmlUrl() {
        return downloadHtmlUrl;
    }

    public void setDownloadHtmlUrl(String downloadHtmlUrl) {
        this.downloadHtmlUrl = downloadHtmlUrl;
    }

    public String getPermissionInfo() {
        return permissionInfo;
    }

    public void setPermissionInfo(String permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getQuickLink() {
        return quickLink;
    }

    public void setQuickLink(String quickLink) {
        this.quickLink = quickLink;
    }

    public String getQuickLanding() {
        return quickLanding;
    }

    public void setQuickLanding(String quickLanding) {
        this.quickLanding = quickLanding;
    }

    public WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    public AdxTracking getTracking() {
        return tracking;
    }

    public void setTracking(AdxTracking tracking) {
        this.tracking = tracking;
    }

    /**
     * Returns the unparsed string. For a number, use getPriceFen, which maps null, empty or
     * non-numeric text to -1.
     */
    public String getPrice() {
        return price;
    }

    /**
     * No validation happens here; bad text only shows up later as -1 from getPriceFen or 0 from
     * getPriceYuan.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getShakeEnabled() {
        return shakeEnabled;
    }

    public void setShakeEnabled(int shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    public float getShakeSensitivity() {
        return shakeSensitivity;
    }

    public void setShakeSensitivity(float shakeSensitivity) {
        this.shakeSensitivity = shakeSensitivity;
    }

    /**
     * 获取 price 字段解析为价格（分）
     * @return 价格（分），无效时返回 -1
     */
    public int getPriceFen() {
        // Null or empty text counts as no price and gets the same -1 as text that does not parse.
        if (price == null || price.isEmpty()) {
            return -1;
        }
        try {
            // Double.parseDouble ignores surrounding whitespace and accepts exponent forms such as
            // "1e2", so those count as valid prices.
            double priceYuan = Double.parseDouble(price);
            // Scales yuan to fen and rounds to the nearest whole fen: "12.34" gives 1234.0 and
            // then 1234, and "0.5" gives 50. Math.round returns a long, which is narrowed to int
            // here.
            return (int) Math.round(priceYuan * 100);
        } catch (NumberFormatException e) {
            // Text that Double.parseDouble rejects, such as "abc", ends here as -1 and the
            // exception is not passed on.
            return -1;
        }
    }

    /**
     * 获取 price 字段解析为价格（元）
     * @return 价格（元），无效时返回 0
     */
    public double getPriceYuan() {
        // Goes through the fen value, so the result is rounded to two decimals: "1.239" becomes
        // 123.9, then 124 fen, then 1.24.
        int priceFen = getPriceFen();
        // Only a positive fen count converts back, by dividing by 100.0 (1234 gives 12.34). The -1
        // for invalid text, a zero price and a negative price all come out as 0.
        return priceFen > 0 ? priceFen / 100.0 : 0;
    }

    /**
     * 获取首张图片 URL
     * @return 首张图片 URL
     */
    public String getFirstImageUrl() {
        // Returns null both when the list is absent and when it is empty; if element 0 is itself
        // null, that null is returned unchanged.
        if (images != null && !images.isEmpty()) {
            return images.get(0);
        }
        return null;
    }

    /**
     * 获取首张 icon URL
     * @return 首张 icon URL
     */
    public String getFirstIconUrl() {
        // Same rule as getFirstImageUrl: a null or empty icon list gives null.
        if (icon != null && !icon.isEmpty()) {
            return icon.get(0);
        }
        return null;
    }

    /**
     * Leaves every reference field null and every number 0 until the setters fill them in.
     */
    public AdxAd() {
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them. Any
     * field that is added, removed or moved must change in both methods the same way, or every
     * later read takes the wrong value.
     */
    protected AdxAd(Parcel in) {
        adTitle = in.readString();
        adKey = in.readString();
        brandName = in.readString();
        desc = in.readString();
        // createStringArrayList pairs with writeStringList and returns a new ArrayList, or null
        // where a null list was written.
        icon = in.createStringArrayList();
        images = in.createStringArrayList();
        adLogo = in.readString();
        width = in.readInt();
        height = in.readInt();
        creativeType = in.readInt();
        html = in.readString();
        htmlUrl = in.readString();
        videoUrl = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        videoDuration = in.readInt();
        videoCoverUrl = in.readString();
        videoCompleteCoverUrl = in.readString();
        videoSize = in.readInt();
        videoMinPlayTime = in.readInt();
        interactionType = in.readInt();
        linkUrl = in.readString();
        deeplinkUrl = in.readString();
        fallbackUrl = in.readString();
        appName = in.readString();
        appPkg = in.readString();
        downloadUrl = in.readString();
        appSize = in.readInt();
        appVersion = in.readString();
        appIcon = in.readString();
        appInfoUrl = in.readString();
        appFeature = in.readString();
        devName = in.readString();
        downloadHtmlUrl = in.readString();
        permissionInfo = in.readString();
        privacyUrl = in.readString();
        appId = in.readInt();
        quickLink = in.readString();
        quickLanding = in.readString();
        // Each nested object is read with its own class's loader so that its CREATOR can be found;
        // readParcelable returns null where null was written.
        wechatInfo = in.readParcelable(WechatInfo.class.getClassLoader());
        tracking = in.readParcelable(AdxTracking.class.getClassLoader());
        price = in.readString();
        ttl = in.readInt();
        shakeEnabled = in.readInt();
        shakeSensitivity = in.readFloat();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adTitle);
        dest.writeString(adKey);
        dest.writeString(brandName);
        dest.writeString(desc);
        // writeStringList writes the size first (-1 for a null list) and then each string, which
        // is the layout createStringArrayList expects.
        dest.writeStringList(icon);
        dest.writeStringList(images);
        dest.writeString(adLogo);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(creativeType);
        dest.writeString(html);
        dest.writeString(htmlUrl);
        dest.writeString(videoUrl);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(videoDuration);
        dest.writeString(videoCoverUrl);
        dest.writeString(videoCompleteCoverUrl);
        dest.writeInt(videoSize);
        dest.writeInt(videoMinPlayTime);
        dest.writeInt(interactionType);
        dest.writeString(linkUrl);
        dest.writeString(deeplinkUrl);
        dest.writeString(fallbackUrl);
        dest.writeString(appName);
        dest.writeString(appPkg);
        dest.writeString(downloadUrl);
        dest.writeInt(appSize);
        dest.writeString(appVersion);
        dest.writeString(appIcon);
        dest.writeString(appInfoUrl);
        dest.writeString(appFeature);
        dest.writeString(devName);
        dest.writeString(downloadHtmlUrl);
        dest.writeString(permissionInfo);
        dest.writeString(privacyUrl);
        dest.writeInt(appId);
        dest.writeString(quickLink);
        dest.writeString(quickLanding);
        // flags is forwarded so the nested WechatInfo and AdxTracking are written under the same
        // flags; a null value is written as a null marker.
        dest.writeParcelable(wechatInfo, flags);
        dest.writeParcelable(tracking, flags);
        dest.writeString(price);
        dest.writeInt(ttl);
        dest.writeInt(shakeEnabled);
        dest.writeFloat(shakeSensitivity);
    }

    /**
     * Android's Parcel code looks up this public static CREATOR field by name to rebuild AdxAd
     * objects. It only delegates to the protected constructor.
     */
    public static final Creator<AdxAd> CREATOR = new Creator<AdxAd>() {
        @Override
        public AdxAd createFromParcel(Parcel in) {
            return new AdxAd(in);
        }

        @Override
        public AdxAd[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a Parcel holds an array
            // of AdxAd.
            return new AdxAd[size];
        }
    };
}
