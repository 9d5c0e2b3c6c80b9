/*
 * Turns the ADX platform's JSON text into an AdxResponse model, returning null when the text is
 * empty or cannot be parsed. parse logs the raw text, builds a JSONObject and passes it to
 * parseResponse, which reads the top-level fields and sends each element of the ads array to
 * parseAd. parseAd fills one AdxAd from flat fields and hands nested objects to parseWechatInfo
 * and parseTracking, which in turn calls parseVideoTracking. Fields holding URLs go through
 * cleanUrl, directly or via optStringClean and parseStringList, to strip surrounding whitespace
 * and quote characters. Missing keys fall back to defaults, so only malformed JSON or a non-object
 * ads element raises a JSONException, which parse catches, reports and turns into null.
 */
package com.jaldavan.sdk.core.adx.parser;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.adx.model.AdxAd;
import com.jaldavan.sdk.core.adx.model.AdxResponse;
import com.jaldavan.sdk.core.adx.model.AdxTracking;
import com.jaldavan.sdk.core.adx.model.AdxVideoTracking;
import com.jaldavan.sdk.core.adx.model.WechatInfo;
import com.jaldavan.sdk.core.api.ErrorReportApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ADX 响应解析器
 * 将 ADX 平台返回的 JSON 响应解析为 AdxResponse 模型
 */
public class AdxResponseParser {

    private static final String TAG = "AdxResponseParser";

    /**
     * 解析 ADX 响应 JSON 字符串
     *
     * @param jsonString ADX 响应的 JSON 字符串
     * @return 解析后的 AdxResponse 对象，解析失败返回 null
     */
    public static AdxResponse parse(String jsonString) {
        // Null or empty input returns null without any error report. A whitespace-only string
        // passes this check and fails in the JSONObject constructor instead, so it does get
        // reported.
        if (jsonString == null || jsonString.isEmpty()) {
            ADXiluLogUtil.w(TAG, "ADX响应为空");
            return null;
        }
        try {
            // 输出原始 ADX 返回数据
            ADXiluLogUtil.d(TAG, "========== ADX 原始响应 ==========");
            // The full response, including every URL it contains, is written to the debug log.
            ADXiluLogUtil.d(TAG, jsonString);
            ADXiluLogUtil.d(TAG, "========== ADX 原始响应结束 ==========");

            // Throws JSONException if the text is not a JSON object, for example a top-level
            // array, which sends control to the catch branch.
            JSONObject root = new JSONObject(jsonString);
            return parseResponse(root);
        } catch (JSONException e) {
            ADXiluLogUtil.e(TAG, "ADX响应解析失败: " + e.getMessage());
            e.printStackTrace();
            // 上报解析错误
            if (ADXiluSdk.getInstance() != null && ADXiluSdk.getInstance().getContext() != null) {
                ErrorReportApi.reportErrorQuick(
                        ADXiluSdk.getInstance().getContext(),
                        "loading",
                        -1,  // ADX 解析错误使用固定值
                        "ADX响应解析失败: " + e.getMessage(),
                        "xilu",
                        "ADX",  // ADX adserPlatform 固定值
                        "",  // 解析失败，adId 为空
                        null
                );
            }
            // Callers get null both for empty input and for malformed JSON, so they must check for
            // it.
            return null;
        }
    }

    /**
     * 解析 ADX 响应根对象
     */
    private static AdxResponse parseResponse(JSONObject root) throws JSONException {
        AdxResponse response = new AdxResponse();

        // 解析基础字段
        response.setCode(root.optInt("code", -1));
        // code defaults to -1 when absent or not numeric; msg and requestId default to "".
        response.setMsg(root.optString("msg", ""));
        response.setRequestId(root.optString("requestId", ""));

        ADXiluLogUtil.d(TAG, "ADX响应解析: code=" + response.getCode()
                + ", msg=" + response.getMsg() + ", requestId=" + response.getRequestId());

        // 解析 ads 数组
        JSONArray adsArray = root.optJSONArray("ads");
        // When "ads" is missing, not an array or empty, setAds is never called, so the response
        // keeps whatever default AdxResponse gives it rather than an empty list.
        if (adsArray != null && adsArray.length() > 0) {
            List<AdxAd> ads = new ArrayList<>();
            for (int i = 0; i < adsArray.length(); i++) {
                // getJSONObject throws on a non-object element, which aborts the whole parse, not
                // just this ad, and parse then returns null.
                JSONObject adObject = adsArray.getJSONObject(i);
                AdxAd ad = parseAd(adObject);
                if (ad != null) {
                    ads.add(ad);
                }
            }
            // Ads keep the order the server sent them in.
            response.setAds(ads);
            ADXiluLogUtil.d(TAG, "ADX响应解析: 广告数量=" + ads.size());
        } else {
            ADXiluLogUtil.d(TAG, "ADX响应解析: 无广告");
        }

        return response;
    }

    /**
     * 解析单个广告素材
     */
    private static AdxAd parseAd(JSONObject adObject) throws JSONException {
        // Every field is read with an opt call and a default, so missing keys never throw. Strings
        // default to "" and numbers to 0.
        AdxAd ad = new AdxAd();

        // 基础字段
        ad.setAdTitle(adObject.optString("adTitle", ""));
        ad.setAdKey(adObject.optString("adKey", ""));
        ad.setBrandName(adObject.optString("brandName", ""));
        ad.setDesc(adObject.optString("desc", ""));

        // 图标列表
        ad.setIcon(parseStringList(adObject.optJSONArray("icon")));

        // Images 字段：先尝试小写 images，没有再尝试大写 Images
        JSONArray imagesArray = adObject.optJSONArray("images");
        // The lowercase key wins when both keys are present. "Images" is read only when "images"
        // is absent or not an array.
        if (imagesArray == null) {
            imagesArray = adObject.optJSONArray("Images");
        }
        ad.setImages(parseStringList(imagesArray));

        // URL fields go through optStringClean, while plain text fields such as title, desc and
        // html are stored exactly as sent.
        ad.setAdLogo(optStringClean(adObject, "adLogo"));

        // 尺寸与创意类型
        ad.setWidth(adObject.optInt("width", 0));
        ad.setHeight(adObject.optInt("height", 0));
        ad.setCreativeType(adObject.optInt("creativeType", 0));

        // H5 字段
        ad.setHtml(adObject.optString("html", ""));
        ad.setHtmlUrl(optStringClean(adObject, "htmlUrl"));

        // 视频字段
        ad.setVideoUrl(cleanUrl(adObject.optString("videoUrl", "")));
        ad.setVideoWidth(adObject.optInt("videoWidth", 0));
        ad.setVideoHeight(adObject.optInt("videoHeight", 0));
        ad.setVideoDuration(adObject.optInt("videoDuration", 0));
        ad.setVideoCoverUrl(optStringClean(adObject, "videoCoverUrl"));
        ad.setVideoCompleteCoverUrl(optStringClean(adObject, "videoCompleteCoverUrl"));
        ad.setVideoSize(adObject.optInt("videoSize", 0));
        ad.setVideoMinPlayTime(adObject.optInt("videoMinPlayTime", 0));

        // 交互类型
        ad.setInteractionType(adObject.optInt("interactionType", 0));

        // 链接
        ad.setLinkUrl(optStringClean(adObject, "linkUrl"));
        ad.setDeeplinkUrl(optStringClean(adObject, "deeplinkUrl"));
        ad.setFallbackUrl(optStringClean(adObject, "fallbackUrl"));

        // App 信息
        ad.setAppName(adObject.optString("appName", ""));
        ad.setAppPkg(adObject.optString("appPkg", ""));
        ad.setDownloadUrl(optStringClean(adObject, "downloadUrl"));
        ad.setDownloadHtmlUrl(optStringClean(adObject, "downloadHtmlUrl"));
        ad.setAppSize(adObject.optInt("appSize", 0));
        ad.setAppVersion(adObject.optString("appVersion", ""));
        ad.setAppIcon(optStringClean(adObject, "appIcon"));
        ad.setAppInfoUrl(optStringClean(adObject, "appInfoUrl"));
        ad.setAppFeature(adObject.optString("appFeature", ""));
        ad.setDevName(adObject.optString("devName", ""));
        ad.setPermissionInfo(adObject.optString("permissionInfo", ""));
        ad.setPrivacyUrl(optStringClean(adObject, "privacyUrl"));
        ad.setAppId(adObject.optInt("appId", 0));

        // 快应用
        ad.setQuickLink(optStringClean(adObject, "quickLink"));
        ad.setQuickLanding(optStringClean(adObject, "quickLanding"));

        // 微信小程序
        JSONObject wechatObj = adObject.optJSONObject("wechatInfo");
        // wechatInfo and tracking are set only when present as JSON objects; otherwise they are
        // left at AdxAd's defaults.
        if (wechatObj != null) {
            ad.setWechatInfo(parseWechatInfo(wechatObj));
        }

        // 监测链接
        JSONObject trackingObj = adObject.optJSONObject("tracking");
        if (trackingObj != null) {
            ad.setTracking(parseTracking(trackingObj));
        }

        // 价格与有效期
        ad.setPrice(adObject.optString("price", ""));
        ad.setTtl(adObject.optInt("ttl", 0));

        // 摇一摇
        ad.setShakeEnabled(adObject.optInt("shakeEnabled", 0));
        // The value is read as a double and narrowed to float. A missing or non-numeric value
        // gives 0.
        ad.setShakeSensitivity((float) adObject.optDouble("shakeSensitivity", 0));

        // The log reads values back through getters, so getFirstImageUrl reflects AdxAd's own
        // logic over the images list set above.
        ADXiluLogUtil.d(TAG, "ADX广告素材: adKey=" + ad.getAdKey()
                + ", creativeType=" + ad.getCreativeType()
                + ", interactionType=" + ad.getInteractionType()
                + ", price=" + ad.getPrice()
                + ", width=" + ad.getWidth() + "x" + ad.getHeight()
                + ", firstImageUrl=" + ad.getFirstImageUrl()
                + ", videoUrl=" + ad.getVideoUrl()
                + ", linkUrl=" + ad.getLinkUrl()
                + ", deeplinkUrl=" + ad.getDeeplinkUrl()
                + ", brandName=" + ad.getBrandName()
                + ", appPkg=" + ad.getAppPkg()
                + ", shakeEnabled=" + ad.getShakeEnabled()
                + ", shakeSensitivity=" + ad.getShakeSensitivity());

        return ad;
    }

    /**
     * 解析微信小程序信息
     */
    private static WechatInfo parseWechatInfo(JSONObject obj) throws JSONException {
        WechatInfo info = new WechatInfo();
        // 兼容 appid 与 appId
        info.setAppId(obj.optString("appid", obj.optString("appId", "")));
        info.setUserName(obj.optString("userName", ""));
        info.setPath(obj.optString("path", ""));
        // 兼容 extData 与 extraData
        info.setExtraData(obj.optString("extData", obj.optString("extraData", "")));
        info.setUrlSchema(obj.optString("urlSchema", ""));
        return info;
    }

    /**
     * 解析监测链接
     */
    private static AdxTracking parseTracking(JSONObject obj) throws JSONException {
        AdxTracking tracking = new AdxTracking();

        // 基础监测
        tracking.setAdImpUrl(parseStringList(obj.optJSONArray("adImpUrl")));
        tracking.setAdClickUrl(parseStringList(obj.optJSONArray("adClickUrl")));

        // 深度链接
        tracking.setDpSuccessUrl(parseStringList(obj.optJSONArray("dpSuccessUrl")));
        tracking.setDpFailUrl(parseStringList(obj.optJSONArray("dpFailUrl")));
        tracking.setDpTry(parseStringList(obj.optJSONArray("dpTry")));
        tracking.setActive(parseStringList(obj.optJSONArray("active")));

        // 下载监测
        tracking.setAdDownStartUrl(parseStringList(obj.optJSONArray("adDownStartUrl")));
        tracking.setAdDownFinUrl(parseStringList(obj.optJSONArray("adDownFinUrl")));
        tracking.setAdDownInstallStartUrl(parseStringList(obj.optJSONArray("adDownInstallStartUrl")));
        tracking.setAdDownInstallUrl(parseStringList(obj.optJSONArray("adDownInstallUrl")));

        // 关闭/跳过
        tracking.setAdCloseUrl(parseStringList(obj.optJSONArray("adCloseUrl")));
        tracking.setAdSkipUrl(parseStringList(obj.optJSONArray("adSkipUrl")));

        // 视频监测
        JSONObject videoTrackingObj = obj.optJSONObject("videoTracking");
        // The nested videoTracking object is parsed separately. The top-level startUrl through
        // play75Url below are stored on the tracking object itself, so both sets can coexist.
        if (videoTrackingObj != null) {
            tracking.setVideoTracking(parseVideoTracking(videoTrackingObj));
        }

        // 顶层视频播放监测
        tracking.setStartUrl(parseStringList(obj.optJSONArray("startUrl")));
        tracking.setEndUrl(parseStringList(obj.optJSONArray("endUrl")));
        tracking.setPlay25Url(parseStringList(obj.optJSONArray("play25Url")));
        tracking.setPlay50Url(parseStringList(obj.optJSONArray("play50Url")));
        tracking.setPlay75Url(parseStringList(obj.optJSONArray("play75Url")));

        return tracking;
    }

    /**
     * 解析视频监测信息
     */
    private static AdxVideoTracking parseVideoTracking(JSONObject obj) throws JSONException {
        AdxVideoTracking tracking = new AdxVideoTracking();
        tracking.setStartUrl(parseStringList(obj.optJSONArray("startUrl")));
        tracking.setEndUrl(parseStringList(obj.optJSONArray("endUrl")));
        tracking.setPlay25Url(parseStringList(obj.optJSONArray("play25Url")));
        tracking.setPlay50Url(parseStringList(obj.optJSONArray("play50Url")));
        tracking.setPlay75Url(parseStringList(obj.optJSONArray("play75Url")));
        return tracking;
    }

    /**
     * 解析字符串数组为 List，自动清理URL
     */
    private static List<String> parseStringList(JSONArray array) {
        // Returns null rather than an empty list, and the same happens at the end when every entry
        // cleans to empty. Callers must null-check.
        if (array == null || array.length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is cleaned and blanks are dropped. For example, ["  ", "`x`"] becomes
            // ["x"].
            String url = cleanUrl(array.optString(i, ""));
            if (!url.isEmpty()) {
                list.add(url);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * 清理URL字符串，去除首尾空白与引号
     */
    private static String cleanUrl(String url) {
        // Always returns a non-null string, so callers can call isEmpty without a null check.
        if (url == null || url.isEmpty()) {
            return "";
        }
        // Trimming first keeps outer whitespace from blocking the quote stripping below.
        String cleaned = url.trim();
        // 去除首尾的引号和反引号
        while (cleaned.length() > 0) {
            // Strips any run of leading backticks, ASCII single or double quotes, or curly single
            // or double quotes. Example: " `\"abc\"` " is trimmed to "`\"abc\"`", then this loop
            // removes ` and " to leave "abc\"`".
            char c = cleaned.charAt(0);
            if (c == '`' || c == '\'' || c == '\u2018' || c == '\u2019' || c == '"' || c == '\u201C' || c == '\u201D') {
                cleaned = cleaned.substring(1);
            } else {
                break;
            }
        }
        while (cleaned.length() > 0) {
            // Trailing quotes are removed independently of the leading ones, so mismatched pairs
            // also go. Continuing the example, "abc\"`" becomes "abc", and "'abc\"" also becomes
            // "abc".
            char c = cleaned.charAt(cleaned.length() - 1);
            if (c == '`' || c == '\'' || c == '\u2018' || c == '\u2019' || c == '"' || c == '\u201C' || c == '\u201D') {
                cleaned = cleaned.substring(0, cleaned.length() - 1);
            } else {
                break;
            }
        }
        // The second trim removes whitespace that sat inside the quotes. For example, "\" abc \""
        // becomes "abc".
        return cleaned.trim();
    }

    /**
     * 安全获取URL字符串并清理
     */
    private static String optStringClean(JSONObject obj, String key) {
        // Missing keys give "", never null.
        return cleanUrl(obj.optString(key, ""));
    }
}
