/*
 * Carries the configuration for one ad play: account identifiers, maps of platforms and positions,
 * switches, reporting endpoints, splash and complaint settings, and the list of AdDisplayStrategy
 * rules. It is a plain holder. Each accessor reads or writes one field without validation, and
 * isRequestHeaderCtl is the only one that converts its value. Values come from the nine-argument
 * constructor or from setters, and reference fields stay null until one of those assigns them.
 */
package com.jaldavan.sdk.core.model;

import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;

import java.util.List;
import java.util.Map;

/**
 * downTip, apiInterval, updateTime, adMaterialReport, installListRead, configReloadCount and
 * requestHeaderCtl have no setter, so only the nine-argument constructor fills them. The
 * no-argument constructor leaves them at 0.
 */
public class InitData {

    private int accId; // 聚合子账号
    private String accName; //玩法名称
    private String advAccId; // 聚合父账号
    /**
     * Despite its name, this holds a position object, not a string, and only a setter exists for
     * it.
     */
    private IBasePosInfo posId; // 当前位置的posId对象
    private Map<String, IBasePlatformInfo> platformMap; // 当前玩法下的平台map
    private Map<String, IBasePosInfo> posInfoMap; // 当前玩法下的广告位map
    /**
     * Null until setComplaintConfig runs, so readers of getComplaintConfig must handle a missing
     * value.
     */
    private ComplaintConfig mComplaintConfig;
    private Map<String, String> platformPosIdMap;
    private int downTip; // 应用下载前是否下载提示
    private String packageName; // 应用包名
    private double apiInterval; // 上报日志间隔
    private long updateTime; // 配置的更新时间
    private int adMaterialReport; // 广告素材上报开关
    private int installListRead; // 应用列表读取开关
    private int configReloadCount; // 配置重新拉取次数
    private int logEnable; // 是否是debug模式
    private int requestHeaderCtl; // 广告请求头添加开关
    // 通过包名获取到的应用是否匹配
    private boolean auditMatch;

    private Tracking tracking;
    private SplashLaunch mSplashLaunch;
    // 广告展现策略
    private List<AdDisplayStrategy> mAdDisplayStrategyList;

    /**
     * Leaves every field at its Java default: null references, 0 numbers and false flags.
     */
    public InitData() {
    }

    /**
     * The configUpdateCount argument is stored in configReloadCount, which getConfigReloadCount
     * returns.
     */
    public InitData(int downTip, String packageName, double apiInterval, long updateTime,
                    int adMaterialReport, int installListRead, int configUpdateCount, int requestHeaderCtl,
                    Tracking tracking) {
        this.downTip = downTip;
        this.packageName = packageName;
        this.apiInterval = apiInterval;
        this.updateTime = updateTime;
        this.adMaterialReport = adMaterialReport;
        this.installListRead = installListRead;
        this.configReloadCount = configUpdateCount;
        this.requestHeaderCtl = requestHeaderCtl;
        this.tracking = tracking;
    }

    public int getAccId() {
        return accId;
    }

    public void setAccId(int accId) {
        this.accId = accId;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAdvAccId() {
        return advAccId;
    }

    public void setAdvAccId(String advAccId) {
        this.advAccId = advAccId;
    }

    public void setPosId(IBasePosInfo posId) {
        this.posId = posId;
    }

    public int getDownTip() {
        return downTip;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Map<String, IBasePlatformInfo> getPlatformMap() {
        return platformMap;
    }

    public void setPlatformMap(Map<String, IBasePlatformInfo> platformMap) {
        this.platformMap = platformMap;
    }

    /**
     * Returns posInfoMap, the map supplied by setPosInfoMap, under a different name.
     */
    public Map<String, IBasePosInfo> getPosIdMap() {
        return posInfoMap;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * True only for exactly 1, so 0, 2 or any negative value all read as off.
     */
    public boolean isRequestHeaderCtl() {
        return requestHeaderCtl == 1;
    }

    public boolean isAuditMatch() {
        return auditMatch;
    }

    public Map<String, String> getPlatformPosIdMap() {
        return platformPosIdMap;
    }

    public void setPosInfoMap(Map<String, IBasePosInfo> posInfoMap) {
        this.posInfoMap = posInfoMap;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    public int getLogEnable() {
        return logEnable;
    }

    public int getConfigReloadCount() {
        return configReloadCount;
    }

    public void setAuditMatch(boolean auditMatch) {
        this.auditMatch = auditMatch;
    }

    /**
     * Returns the stored list reference itself, so later changes a caller makes to that list are
     * seen by every other reader.
     */
    public List<AdDisplayStrategy> getDisplayStrategy() {
        return mAdDisplayStrategyList;
    }

    public void setDisplayStrategy(List<AdDisplayStrategy> adDisplayStrategyList) {
        this.mAdDisplayStrategyList = adDisplayStrategyList;
    }

    public void setPlatformPosIdMap(Map<String, String> platformPosIdMap) {
        this.platformPosIdMap = platformPosIdMap;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    /**
     * apiUrl, apiAdSlotId and apiAdAppId are independent strings that stay null until their
     * setters run.
     */
    private String apiUrl;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    private String apiAdSlotId;

    public String getApiAdSlotId() {
        return apiAdSlotId;
    }

    public void setApiAdSlotId(String apiAdSlotId) {
        this.apiAdSlotId = apiAdSlotId;
    }

    private String apiAdAppId;

    public String getApiAdAppId() {
        return apiAdAppId;
    }

    public void setApiAdAppId(String apiAdAppId) {
        this.apiAdAppId = apiAdAppId;
    }

    /**
     * Groups three endpoint string lists. Their fields are package-private, so code in this
     * package can assign them directly as well as through the setters.
     */
    public static class Tracking {
        List<String> defaultEndpoint;
        List<String> eventEndpoint;
        List<String> errorEndpoint;

        public List<String> getDefaultEndpoint() {
            return defaultEndpoint;
        }

        public void setDefaultEndpoint(List<String> defaultEndpoint) {
            this.defaultEndpoint = defaultEndpoint;
        }

        public List<String> getEventEndpoint() {
            return eventEndpoint;
        }

        public void setEventEndpoint(List<String> eventEndpoint) {
            this.eventEndpoint = eventEndpoint;
        }

        public List<String> getErrorEndpoint() {
            return errorEndpoint;
        }

        public void setErrorEndpoint(List<String> errorEndpoint) {
            this.errorEndpoint = errorEndpoint;
        }
    }


    public SplashLaunch getSplashLaunch() {
        return mSplashLaunch;
    }

    public void setSplashLaunch(SplashLaunch splashLaunch) {
        this.mSplashLaunch = splashLaunch;
    }

    public ComplaintConfig getComplaintConfig() {
        return mComplaintConfig;
    }

    public void setComplaintConfig(ComplaintConfig complaintConfig) {
        this.mComplaintConfig = complaintConfig;
    }

    /**
     * Stores four int values with no logic and no checks, all 0 until set.
     */
    public static class SplashLaunch {
        private int hotStart;
        private int hotTime;
        private int hotDiffSlot;
        private int hotDailyLimit;

        public int getHotStart() {
            return hotStart;
        }

        public void setHotStart(int hotStart) {
            this.hotStart = hotStart;
        }

        public int getHotTime() {
            return hotTime;
        }

        public void setHotTime(int hotTime) {
            this.hotTime = hotTime;
        }

        public int getHotDiffSlot() {
            return hotDiffSlot;
        }

        public void setHotDiffSlot(int hotDiffSlot) {
            this.hotDiffSlot = hotDiffSlot;
        }

        public int getHotDailyLimit() {
            return hotDailyLimit;
        }

        public void setHotDailyLimit(int hotDailyLimit) {
            this.hotDailyLimit = hotDailyLimit;
        }
    }

    /**
     * Starts with skip 1, feedback 1 and blockTime 0, and null names and position. An instance
     * left without setter calls reports these values.
     */
    public static class ComplaintConfig{
        private int skip = 1;
        private int feedback = 1;
        private int blockTime = 0;
        private String skipName;
        private String feedbackName;
        private String position;

        public String getSkipName() {
            return skipName;
        }

        public void setSkipName(String skipName) {
            this.skipName = skipName;
        }

        public String getFeedbackName() {
            return feedbackName;
        }

        public void setFeedbackName(String feedbackName) {
            this.feedbackName = feedbackName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getSkip() {
            return skip;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public int getFeedback() {
            return feedback;
        }

        public void setFeedback(int feedback) {
            this.feedback = feedback;
        }

        public int getBlockTime() {
            return blockTime;
        }

        public void setBlockTime(int blockTime) {
            this.blockTime = blockTime;
        }
    }
}
