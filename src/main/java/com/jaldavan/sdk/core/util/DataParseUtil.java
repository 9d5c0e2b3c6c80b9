package com.jaldavan.sdk.core.util;

import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.model.AdDisplayStrategy;
import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.model.PlatformInfo;
import com.jaldavan.sdk.core.model.PlatformPosInfo;
import com.jaldavan.sdk.core.model.PosInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析初始化接口的 ads 配置。键名与 InitData 的字段同名：
 * <pre>
 * platformMap   {平台: {appId, appKey, priority}}
 * posInfoMap    {媒体广告位id: {id, groupId, adType, api, reward, price, frequencyMode, hasFrequency,
 *                compelRefresh, compelRefreshTime, hbBidFloor, hbFallbackCtl, requestMode,
 *                srcParallelReqCount, biddingTimeout, singleSourceTimeout, totalTimeout,
 *                platformPosIdList: [{id, platform, platformPosId, ecpm, priority, bidType,
 *                renderType, adType, contentSize, screenOrientation, adSize: {width, height}}]}}
 * displayStrategy [{posId, displayPer, triggerNum, triggerTime, reviewTime}]
 * splashLaunch  {hotStart, hotTime, hotDiffSlot, hotDailyLimit}
 * complaintConfig {skip, feedback, blockTime, skipName, feedbackName, position}
 * tracking      {defaultEndpoint, eventEndpoint, errorEndpoint}
 * 以及 accId、accName、advAccId、downTip、packageName、apiInterval、updateTime、adMaterialReport、
 * installListRead、configReloadCount、logEnable、requestHeaderCtl、auditMatch、apiUrl、apiAdSlotId、apiAdAppId
 * </pre>
 * platformMap 和 posInfoMap 必须有，类型不对时抛出 JSONException。
 */
public class DataParseUtil {
    private static final String TAG = "DataParseUtil";

    /**
     * @param uuid    本次配置的标识（请求id，或读取本地缓存时的 appId），只用于日志
     * @param isLocal 配置来自本地缓存
     */
    public static InitData parse(String uuid, JSONObject ads, boolean isLocal) throws JSONException {
        // Missing keys give the opt defaults: 0, or "" for optString without a default.
        InitData initData = new InitData(ads.optInt("downTip"), ads.optString("packageName"),
                ads.optDouble("apiInterval", 0), ads.optLong("updateTime"), ads.optInt("adMaterialReport"),
                ads.optInt("installListRead"), ads.optInt("configReloadCount"), ads.optInt("requestHeaderCtl"),
                parseTracking(ads.optJSONObject("tracking")));
        initData.setAccId(ads.optInt("accId"));
        initData.setAccName(ads.optString("accName"));
        initData.setAdvAccId(ads.optString("advAccId"));
        initData.setLogEnable(ads.optInt("logEnable"));
        initData.setAuditMatch(ads.optBoolean("auditMatch"));
        // These three use a null default, so a missing key gives null here instead of "".
        initData.setApiUrl(ads.optString("apiUrl", null));
        initData.setApiAdSlotId(ads.optString("apiAdSlotId", null));
        initData.setApiAdAppId(ads.optString("apiAdAppId", null));

        Map<String, IBasePlatformInfo> platformMap = new HashMap<>();
        // getJSONObject throws if platformMap is missing or not an object, which fails the whole
        // parse.
        JSONObject platforms = ads.getJSONObject("platformMap");
        for (Iterator<String> it = platforms.keys(); it.hasNext(); ) {
            String platform = it.next();
            JSONObject p = platforms.getJSONObject(platform);
            // appId is required (getString throws). appKey becomes "" and priority 0 when missing.
            platformMap.put(platform, new PlatformInfo(platform, p.getString("appId"), p.optString("appKey"), p.optInt("priority")));
        }
        initData.setPlatformMap(platformMap);

        Map<String, IBasePosInfo> posInfoMap = new HashMap<>();
        Map<String, String> platformPosIdMap = new HashMap<>();
        JSONObject positions = ads.getJSONObject("posInfoMap");
        for (Iterator<String> it = positions.keys(); it.hasNext(); ) {
            String posId = it.next();
            PosInfo posInfo = parsePosInfo(posId, positions.getJSONObject(posId), isLocal);
            posInfoMap.put(posId, posInfo);
            for (IBasePlatformPosInfo platformPosInfo : posInfo.getPlatformPosIdList()) {
                // Reverse lookup from platform position id to media position. If two positions
                // share a platformPosId, the one iterated last wins, and JSON key order is not
                // fixed.
                platformPosIdMap.put(platformPosInfo.getPlatformPosId(), posId);
            }
        }
        initData.setPosInfoMap(posInfoMap);
        initData.setPlatformPosIdMap(platformPosIdMap);

        List<AdDisplayStrategy> strategies = new ArrayList<>();
        JSONArray strategyArray = ads.optJSONArray("displayStrategy");
        // displayStrategy is optional. When it is missing, an empty list is set rather than null.
        for (int i = 0; strategyArray != null && i < strategyArray.length(); i++) {
            JSONObject s = strategyArray.getJSONObject(i);
            // Every strategy needs a posId; one without it throws and fails the whole parse.
            strategies.add(new AdDisplayStrategy(s.getString("posId"), s.optInt("displayPer"), s.optInt("triggerNum"),
                    s.optLong("triggerTime"), s.optDouble("reviewTime", 0)));
        }
        initData.setDisplayStrategy(strategies);

        JSONObject launch = ads.optJSONObject("splashLaunch");
        // Without splashLaunch nothing is set here. isEnabled in HotStartSplashManager reads a
        // null launch as off.
        if (launch != null) {
            InitData.SplashLaunch splashLaunch = new InitData.SplashLaunch();
            splashLaunch.setHotStart(launch.optInt("hotStart"));
            splashLaunch.setHotTime(launch.optInt("hotTime"));
            splashLaunch.setHotDiffSlot(launch.optInt("hotDiffSlot"));
            splashLaunch.setHotDailyLimit(launch.optInt("hotDailyLimit"));
            initData.setSplashLaunch(splashLaunch);
        }

        JSONObject complaint = ads.optJSONObject("complaintConfig");
        if (complaint != null) {
            InitData.ComplaintConfig complaintConfig = new InitData.ComplaintConfig();
            // Skip and feedback default to 1 (on) when their keys are missing. A missing
            // complaintConfig object instead leads to a reset in ADSdkManager.
            complaintConfig.setSkip(complaint.optInt("skip", 1));
            complaintConfig.setFeedback(complaint.optInt("feedback", 1));
            complaintConfig.setBlockTime(complaint.optInt("blockTime", 0));
            complaintConfig.setSkipName(complaint.optString("skipName", null));
            complaintConfig.setFeedbackName(complaint.optString("feedbackName", null));
            complaintConfig.setPosition(complaint.optString("position", null));
            initData.setComplaintConfig(complaintConfig);
        }
        ADXiluLogUtil.d(TAG, "parse " + uuid + (isLocal ? " (local)" : "") + ": platforms=" + platformMap.keySet()
                + ", positions=" + posInfoMap.keySet());
        return initData;
    }

    private static PosInfo parsePosInfo(String posId, JSONObject o, boolean isLocal) throws JSONException {
        PosInfo posInfo = new PosInfo(o.optLong("id"), o.optLong("groupId"), posId, o.optInt("api"), o.optInt("reward"),
                o.optString("adType"), isLocal, o.optInt("price"), o.optInt("frequencyMode"), o.optInt("compelRefresh"),
                o.optInt("compelRefreshTime"), o.optDouble("hbBidFloor", 0), o.optDouble("hbFallbackCtl", 0),
                o.optString("requestMode"), o.optInt("srcParallelReqCount"));
        posInfo.setTimeout(o.optInt("biddingTimeout"), o.optInt("singleSourceTimeout"), o.optInt("totalTimeout"));
        posInfo.setHasFrequency(o.optBoolean("hasFrequency"));
        List<IBasePlatformPosInfo> list = new ArrayList<>();
        boolean hasBidType = false;
        // Each position must have a platformPosIdList, otherwise this throws. An empty array is
        // accepted.
        JSONArray array = o.getJSONArray("platformPosIdList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject p = array.getJSONObject(i);
            JSONObject size = p.optJSONObject("adSize");
            // platform and platformPosId are required for each entry. adSize is optional and
            // becomes null when missing.
            PlatformPosInfo platformPosInfo = new PlatformPosInfo(p.optLong("id"), p.getString("platform"),
                    p.getString("platformPosId"), p.optDouble("ecpm", 0), p.optInt("priority"), p.optInt("bidType"),
                    p.optInt("renderType"), p.optString("adType"), p.optInt("contentSize"), p.optInt("screenOrientation"),
                    size != null ? new ADXiluAdSize(size.optInt("width"), size.optInt("height")) : null);
            // True if any entry bids. For example, bidType values 0 and 1 give true.
            hasBidType |= platformPosInfo.isBidType();
            list.add(platformPosInfo);
        }
        posInfo.setPlatformPosIdList(list);
        posInfo.setHasBidType(hasBidType);
        return posInfo;
    }

    private static InitData.Tracking parseTracking(JSONObject o) {
        // A missing tracking object gives null. Inside it, a missing endpoint key gives an empty
        // list.
        if (o == null) {
            return null;
        }
        InitData.Tracking tracking = new InitData.Tracking();
        tracking.setDefaultEndpoint(toList(o.optJSONArray("defaultEndpoint")));
        tracking.setEventEndpoint(toList(o.optJSONArray("eventEndpoint")));
        tracking.setErrorEndpoint(toList(o.optJSONArray("errorEndpoint")));
        return tracking;
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element is read as a string with optString.
            list.add(array.optString(i));
        }
        return list;
    }
}
