package com.jaldavan.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluReleaseListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluErrorConfig;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.loader.LoaderFactory;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 媒体使用的广告对象的基类：持有所在页面和回调监听，按广告类型交给对应的加载器请求广告。
 * 初始化配置开启自动释放（默认开启）时，所在 Activity 销毁后广告对象随之释放。
 */
public abstract class BaseXiluAd<L extends ADXiluAdListener> implements IBaseXiluAd<L>,
        CustomActivityLifecycleCallbacks.ActivityLifecycleCallback {
    /**
     * 默认的广告位总超时时长
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    private final String mKey = UUID.randomUUID().toString();
    private WeakReference<Activity> mActivityRef;
    private WeakReference<Fragment> mFragmentRef;
    private Context mContext;
    private L mListener;
    private int mTimeout = DEFAULT_TIMEOUT;
    private String mOnlySupportPlatform;
    private boolean mReleased;
    private IBaseAdLoader mAdLoader;
    private final List<ADXiluReleaseListener> mReleaseListeners = new ArrayList<>();

    public BaseXiluAd(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        mContext = activity != null ? activity.getApplicationContext() : null;
        followLifecycle();
    }

    public BaseXiluAd(Fragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
        Context context = fragment != null ? fragment.getContext() : null;
        mContext = context != null ? context.getApplicationContext() : null;
        followLifecycle();
    }

    public BaseXiluAd(Context context) {
        if (context instanceof Activity) {
            mActivityRef = new WeakReference<>((Activity) context);
        }
        mContext = context != null ? context.getApplicationContext() : null;
        followLifecycle();
    }

    private void followLifecycle() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        CustomActivityLifecycleCallbacks callbacks = ADSdkManager.getInstance().getActivityLifecycleCallback();
        if (callbacks != null && (config == null || config.isCanAutoReleaseAd())) {
            callbacks.add(this);
        }
    }

    @Override
    public abstract String getAdType();

    @Override
    public String getKey() {
        return mKey;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    @Override
    public int getTimeout() {
        return mTimeout;
    }

    public void setListener(L listener) {
        mListener = listener;
    }

    @Override
    public L getListener() {
        return mListener;
    }

    /**
     * 只请求指定平台的广告，为空时请求全部平台
     */
    public void setOnlySupportPlatform(String platform) {
        mOnlySupportPlatform = platform;
    }

    @Override
    public String getOnlySupportPlatform() {
        return mOnlySupportPlatform;
    }

    @Override
    public Activity getActivity() {
        if (mActivityRef != null) {
            return mActivityRef.get();
        }
        Fragment fragment = mFragmentRef != null ? mFragmentRef.get() : null;
        return fragment != null ? fragment.getActivity() : null;
    }

    @Override
    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : mContext;
    }

    public void loadAd(String posId) {
        loadAd(posId, 1);
    }

    /**
     * 请求广告，结果通过监听回调
     *
     * @param posId 媒体广告位id
     * @param count 请求条数
     */
    public void loadAd(String posId, int count) {
        if (mReleased) {
            ADXiluLogUtil.e(ADXiluErrorConfig.MSG_AD_FAILED_XILU_AD_IS_RELEASED);
            return;
        }
        if (!ADXiluPackageUtil.isMainThread()) {
            onLoadFailed(ADXiluErrorConfig.AD_FAILED_MUST_LOAD_AD_IN_MAIN_THREAD, ADXiluErrorConfig.MSG_AD_FAILED_MUST_LOAD_AD_IN_MAIN_THREAD);
            return;
        }
        if (ADXiluSdk.getInstance().getContext() == null) {
            onLoadFailed(ADXiluErrorConfig.INIT_METHOD_NOT_CALL, ADXiluErrorConfig.MSG_INIT_METHOD_NOT_CALL);
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            onLoadFailed(ADXiluErrorConfig.AD_FAILED_POS_ID_IS_EMPTY, ADXiluErrorConfig.MSG_AD_FAILED_POS_ID_IS_EMPTY);
            return;
        }
        if (getContext() == null) {
            onLoadFailed(ADXiluErrorConfig.AD_FAILED_XILU_AD_IS_RELEASED, ADXiluErrorConfig.MSG_AD_FAILED_XILU_AD_IS_RELEASED);
            return;
        }
        if (mAdLoader != null) {
            mAdLoader.release();
        }
        mAdLoader = LoaderFactory.adLoader(this);
        if (mAdLoader == null) {
            onLoadFailed(ADXiluErrorConfig.AD_FAILED_ADAPTER_IS_NOT_SUPPORT_AD_TYPE, ADXiluErrorConfig.MSG_AD_FAILED_ADAPTER_IS_NOT_SUPPORT_AD_TYPE);
            return;
        }
        mAdLoader.loadAd(posId, count);
    }

    protected IBaseAdLoader getAdLoader() {
        return mAdLoader;
    }

    private void onLoadFailed(int code, String msg) {
        ADXiluLogUtil.e(getAdType() + " 广告请求失败: " + msg);
        if (mListener != null) {
            mListener.onAdFailed(new ADXiluError(code, msg));
        }
    }

    @Override
    public void addReleaseListener(ADXiluReleaseListener listener) {
        if (listener != null && !mReleaseListeners.contains(listener)) {
            mReleaseListeners.add(listener);
        }
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        CustomActivityLifecycleCallbacks callbacks = ADSdkManager.getInstance().getActivityLifecycleCallback();
        if (callbacks != null) {
            callbacks.remove(this);
        }
        if (mAdLoader != null) {
            mAdLoader.release();
            mAdLoader = null;
        }
        for (ADXiluReleaseListener listener : new ArrayList<>(mReleaseListeners)) {
            listener.onRelease(this);
        }
        mReleaseListeners.clear();
        mListener = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == getActivity() && mAdLoader != null) {
            mAdLoader.onResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getActivity() && mAdLoader != null) {
            mAdLoader.onPaused();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == getActivity()) {
            release();
        }
    }
}
