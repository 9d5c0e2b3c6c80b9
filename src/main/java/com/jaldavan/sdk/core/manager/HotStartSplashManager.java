package com.jaldavan.sdk.core.manager;

import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.util.DateUtil;

/**
 * 热启动开屏的开关和每日展示上限，来自初始化配置的 splashLaunch
 */
public class HotStartSplashManager {
    private static final String SP_FILE = "xilu_sdk_hot_start";
    private static final String KEY_DATE = "display_date";
    private static final String KEY_COUNT = "display_count";

    private static final HotStartSplashManager INSTANCE = new HotStartSplashManager();

    public static HotStartSplashManager getInstance() {
        return INSTANCE;
    }

    private InitData.SplashLaunch getSplashLaunch() {
        InitData initData = ADSdkManager.getInstance().getInitData();
        return initData != null ? initData.getSplashLaunch() : null;
    }

    /**
     * 配置开启了热启动开屏（hotStart 为 1）
     */
    public boolean isEnabled() {
        InitData.SplashLaunch launch = getSplashLaunch();
        return launch != null && launch.getHotStart() == 1;
    }

    /**
     * 为热启动预加载开屏：热启动开屏开启时才预加载
     */
    public boolean isPreloadEnabled() {
        return isEnabled();
    }

    /**
     * 今天的开屏展示次数是否已达到配置的上限（上限为 0 表示不限）
     */
    public boolean isDailyLimitReached() {
        InitData.SplashLaunch launch = getSplashLaunch();
        int limit = launch != null ? launch.getHotDailyLimit() : 0;
        return limit > 0 && getTodayCount() >= limit;
    }

    /**
     * 开屏展示一次，计入今天的次数
     */
    public void onAdDisplayed() {
        SPManager sp = SPManager.getInstance();
        String today = DateUtil.formatDate(DateUtil.a());
        sp.putLongByFile(SP_FILE, KEY_COUNT, getTodayCount() + 1);
        sp.putStringByFile(SP_FILE, KEY_DATE, today);
    }

    private long getTodayCount() {
        SPManager sp = SPManager.getInstance();
        String today = DateUtil.formatDate(DateUtil.a());
        if (!today.equals(sp.getStringByFile(SP_FILE, KEY_DATE))) {
            return 0;
        }
        return sp.getLongByFile(SP_FILE, KEY_COUNT, 0);
    }

    public int getHotDiffSlot() {
        InitData.SplashLaunch launch = getSplashLaunch();
        return launch != null ? launch.getHotDiffSlot() : 0;
    }
}
