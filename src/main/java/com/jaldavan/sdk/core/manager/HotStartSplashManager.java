package com.jaldavan.sdk.core.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.util.DateUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 热启动开屏的开关和每日展示上限，来自初始化配置的 splashLaunch。
 * App 从后台回来时（{@link CustomActivityLifecycleCallbacks} 回调），把预加载好的开屏盖在当前页面上展示，
 * 结束后为下一次热启动再预加载。
 */
public class HotStartSplashManager implements CustomActivityLifecycleCallbacks.HotStartCallback {
    /**
     * Stores the date of the last display and that day's display count.
     */
    private static final String SP_FILE = "xilu_sdk_hot_start";
    private static final String KEY_DATE = "display_date";
    private static final String KEY_COUNT = "display_count";

    private static final HotStartSplashManager INSTANCE = new HotStartSplashManager();

    /**
     * 热启动展示的开屏广告位：最近一次预加载的广告位
     */
    private volatile String mPosId;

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
        // A limit of 0 or less means no limit. For example, limit 3 with 3 displays today means
        // the limit is reached.
        return limit > 0 && getTodayCount() >= limit;
    }

    /**
     * 开屏展示一次，计入今天的次数
     */
    public void onAdDisplayed() {
        SPManager sp = SPManager.getInstance();
        String today = DateUtil.formatDate(DateUtil.currentMillis());
        // getTodayCount returns 0 once the stored date is not today, so the first display of a new
        // day writes count 1 together with today's date.
        sp.putLongByFile(SP_FILE, KEY_COUNT, getTodayCount() + 1);
        sp.putStringByFile(SP_FILE, KEY_DATE, today);
    }

    private long getTodayCount() {
        SPManager sp = SPManager.getInstance();
        String today = DateUtil.formatDate(DateUtil.currentMillis());
        // Days are compared by their formatted date strings. Any other date counts as zero
        // displays, whatever count is stored.
        if (!today.equals(sp.getStringByFile(SP_FILE, KEY_DATE))) {
            return 0;
        }
        return sp.getLongByFile(SP_FILE, KEY_COUNT, 0);
    }

    public int getHotDiffSlot() {
        InitData.SplashLaunch launch = getSplashLaunch();
        return launch != null ? launch.getHotDiffSlot() : 0;
    }

    public void setPosId(String posId) {
        mPosId = posId;
    }

    /**
     * 在后台停留不少于 hotTime 秒后回到前台：有预加载好的开屏就展示，没有就预加载给下一次
     */
    @Override
    public void onHotStart(Activity activity, long backgroundInterval) {
        InitData.SplashLaunch launch = getSplashLaunch();
        String posId = mPosId;
        // hotTime is in seconds and is compared against the interval times 1000. For example,
        // hotTime 5 needs an interval of at least 5000. Nothing happens until a posId has been set
        // by a preload.
        if (launch == null || TextUtils.isEmpty(posId) || backgroundInterval < launch.getHotTime() * 1000L) {
            return;
        }
        HotStartSplashPreloadManager preloadManager = HotStartSplashPreloadManager.getInstance();
        HotStartSplashPreloadManager.PreloadCache cache = preloadManager.getValidCache(posId);
        if (cache == null || !(cache.adInfo instanceof ADXiluSplashAdInfo)) {
            ADXiluLogUtil.d("HotStartSplashManager", "热启动没有可展示的预加载开屏: posId=" + posId);
            // With nothing ready, this return only starts a preload; the ad is shown on a later
            // return.
            preloadManager.startPreloadBid(posId, activity, true);
            return;
        }
        // The cache entry is removed before showing, so the same ad cannot be shown twice.
        preloadManager.removeCache(posId);
        show(activity, posId, cache.adInfo, cache.adapterListener);
    }

    /**
     * 在页面最上层铺一层，展示缓存的开屏；回调从预加载时的监听转到这里
     */
    @SuppressWarnings("unchecked")
    private void show(final Activity activity, final String posId, final ADXiluAdInfo adInfo,
                      ADXiluAdapterBaseAdListener adapterListener) {
        // The white, clickable layer covers the page and swallows touches while the splash is up.
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.WHITE);
        overlay.setClickable(true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ADXiluSplashAd ad = new ADXiluSplashAd(activity);
        ad.setHotStartMode(true);
        ADXiluSplashAdListener listener = new ADXiluSplashAdListener() {
            // Close and failure can both arrive. The flag makes cleanup and the next preload run
            // only once.
            private boolean mFinished;

            private void finish() {
                if (mFinished) {
                    return;
                }
                mFinished = true;
                ADXiluViewUtil.removeSelfFromParent(overlay);
                ad.release();
                HotStartSplashPreloadManager.getInstance().startPreloadBid(posId, activity, true);
            }

            @Override
            public void onAdExpose(ADXiluAdInfo info) {
                // The day's count goes up on exposure, not when show is called.
                onAdDisplayed();
            }

            @Override
            public void onAdClose(ADXiluAdInfo info) {
                finish();
            }

            @Override
            public void onAdFailed(ADXiluError error) {
                finish();
            }

            @Override
            public void onAdReceive(ADXiluAdInfo info) {
            }

            @Override
            public void onAdClick(ADXiluAdInfo info) {
            }

            @Override
            public void onAdSkip(ADXiluAdInfo info) {
            }

            @Override
            public void onReward(ADXiluAdInfo info) {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }
        };
        ad.setListener(listener);
        // Callbacks are moved away from the listener used during preload so that they reach this
        // one and trigger finish.
        if (adapterListener != null) {
            adapterListener.setAdListener(listener);
        }
        if (adInfo instanceof ADXiluBaseAdInfo) {
            ((ADXiluBaseAdInfo) adInfo).setAdListener(listener);
        }
        ad.getContainer().setPosId(posId);
        ad.getContainer().render(adInfo, true, ad);
        // The cast holds because onHotStart only passes ADXiluSplashAdInfo.
        ad.setAdXiluSplashAdInfo((ADXiluSplashAdInfo) adInfo);
        ad.showSplash(overlay);
    }
}
