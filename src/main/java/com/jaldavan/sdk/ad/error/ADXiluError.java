package com.jaldavan.sdk.ad.error;

import org.json.JSONObject;

/**
 * 广告错误信息。toString 输出 JSON（code、msg，以及来源平台和平台广告位），
 * 出错流程里把它当作消息传递时，接收方可以从中解析回错误码。
 */
public class ADXiluError {
    private final int code;
    private final String msg;
    private String platform;
    private String platformPosId;

    public ADXiluError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * 创建带有来源平台信息的错误
     */
    public static ADXiluError createError(String platform, String platformPosId, int code, String msg) {
        // Fields are assigned directly because there are no setters. Errors built with the
        // constructor keep platform null.
        ADXiluError error = new ADXiluError(code, msg);
        error.platform = platform;
        error.platformPosId = platformPosId;
        return error;
    }

    public int getCode() {
        return code;
    }

    /**
     * 出错的平台广告位，不是平台返回的错误时为 null
     */
    public String getPlatformPosId() {
        return platformPosId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            // Null platform fields are left out of the JSON, so readers must treat both keys as
            // optional.
            if (platform != null) {
                json.put("platform", platform);
            }
            if (platformPosId != null) {
                json.put("platformPosId", platformPosId);
            }
        } catch (Exception e) {
            // JSONObject.put declares JSONException; the fallback is "code:msg", e.g. code 5 with
            // msg "x" gives "5:x".
            return code + ":" + msg;
        }
        return json.toString();
    }
}
