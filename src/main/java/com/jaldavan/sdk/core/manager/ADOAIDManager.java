/*
 * Resolves the device's OAID, VAID and AAID through one lazily created instance. It reaches an
 * optional adapter class and several optional libraries only through reflection, so none of them
 * has to be present at compile time. init configures the adapter and registers the DeviceID
 * library with the Application, then either restores an OAID from SharedPreferences or runs one
 * fetch. OAID lookups go through fetchOAID, which walks a fixed chain of sources and returns the
 * first non-empty value. fetchAndCacheOAID keeps that value in cachedOAID and on disk, and it sets
 * fetchAttempted so that a failed lookup is not repeated in the same process. AAID and VAID are
 * cached in memory only.
 */
package com.jaldavan.sdk.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.util.ClassUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * OAID获取管理
 * 通过適配器类动态调用，避免类不存在时报错
 * 支持Android_CN_OAID库方式获取OAID
 */
public class ADOAIDManager {
    
    /**
     * Volatile so that double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile ADOAIDManager mInstance;
    /**
     * Set once by the constructor. It gates every reflective adapter call in init, getAAID,
     * getVAID and fetchOAID, so those paths cost nothing when the adapter class is absent.
     */
    private boolean hasClass;
    
    // Android_CN_OAID库相关常量
    private static final String CN_OAID_DEVICEID_CLASS = "com.github.gzuliyujiang.oaid.DeviceID";
    /**
     * Interface that fetchOAIDViaCnOaid implements at runtime with a dynamic proxy, so the library
     * can deliver its asynchronous result without a compile-time dependency.
     */
    private static final String CN_OAID_IGETTER_CLASS = "com.github.gzuliyujiang.oaid.IGetter";
    private static final String CN_OAID_IREGISTER_CALLBACK_CLASS = "com.github.gzuliyujiang.oaid.IRegisterCallback";
    
    // 各SDK / 厂商OAID相关类名
    private static final String MSA_OAID_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String OPPO_OAID_CLASS = "com.heytap.openid.OpenIdManager";
    private static final String VIVO_OAID_CLASS = "com.vivo.identifier.OaidHelper";
    private static final String XIAOMI_OAID_CLASS = "com.miui.deviceid.IdentifierManager";
    
    // 适配器类名（通过反射调用，避免类不存在时报错）
    private static String adapterClassName = "com.jaldavan.sdk.adapter.oaid.OAIDManager";
    
    /**
     * Probes for the adapter class once. If it is missing, hasClass stays false and no adapter
     * method is ever looked up later.
     */
    public ADOAIDManager() {
        // 检查适配器类是否存在（通过反射调用）
        if (ClassUtil.hasClass(adapterClassName)) {
            hasClass = true;
        }
    }
    
    /**
     * The first null check skips the lock on the common path. The second check, inside the lock,
     * stops two racing threads from each creating an instance.
     */
    public static ADOAIDManager getInstance() {
        if (mInstance == null) {
            synchronized (ADOAIDManager.class) {
                if (mInstance == null) {
                    mInstance = new ADOAIDManager();
                }
            }
        }
        return mInstance;
    }
    
    /** 标记是否已经初始化，防止重复调用 */
    private boolean initialized = false;
    
    /**
     * 初始化OAID管理
     */
    public void init() {
        // 防止重复初始化
        if (initialized) {
            return;
        }
        // The flag is set before any work is done, so a failure partway through init is not
        // retried. Any later call returns at the guard above.
        initialized = true;
        
        // If config is null, only the adapter setup is skipped. Registration and the OAID cache or
        // fetch below still run whenever a context is available.
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        
        if (config != null && hasClass) {
            try {
                Class<?> adapterClass = Class.forName(adapterClassName);
                // getInstance is static, so it is invoked with a null receiver. The adapter's
                // singleton is looked up again here rather than kept.
                Object adapterInstance = adapterClass.getMethod("getInstance").invoke(null);
                
                // 设置证书路径
                try {
                    // setCertPath is optional. A missing method is swallowed so that init is still
                    // called on adapters without it, and a null cert path skips the call entirely.
                    java.lang.reflect.Method setCertPathMethod = adapterClass.getMethod("setCertPath", String.class);
                    String certPath = config.getOaidCertPath();
                    if (certPath != null) {
                        setCertPathMethod.invoke(adapterInstance, certPath);
                    }
                } catch (NoSuchMethodException e) {
                    // 方法不存在，忽略
                }
                
                // 初始化适配器
                try {
                    // The parameter types must match exactly, with primitive boolean.class rather
                    // than Boolean.class. The two flags from config are autoboxed when invoke is
                    // called.
                    java.lang.reflect.Method initMethod = adapterClass.getMethod("init", android.content.Context.class, boolean.class, boolean.class);
                    initMethod.invoke(adapterInstance, 
                            ADXiluSdk.getInstance().getContext(), 
                            config.isCanUseOaid(), 
                            config.isDebug());
                } catch (NoSuchMethodException e) {
                    // 方法不存在，忽略
                }
            } catch (Exception e) {
                // Any other reflective failure, such as an exception thrown inside the adapter,
                // ends the adapter setup only. The DeviceID registration and OAID loading below
                // still run.
                ADXiluLogUtil.e("ADOAIDManager", "适配器初始化失败: " + e.getMessage());
            }
        }
        
        // 集成 Android_CN_OAID 库，注册获取 OAID
        android.content.Context ctx = ADXiluSdk.getInstance().getContext();
        // With no context, nothing is fetched at init. getOAID also returns an empty string while
        // the context is null, but it does not mark the fetch as attempted.
        if (ctx != null) {
            // 先注册 Application（确保后续 getOAID 能正确工作）
            registerCnOaid(ctx);
            // 尝试从持久化缓存恢复 OAID（免实时获取）
            if (!loadPersistedOAID(ctx)) {
                // 无缓存，立即尝试一次获取
                fetchAndCacheOAID(ctx);
            }
        }
    }
    
    /**
     * 注册 Android_CN_OAID 库到 Application
     */
    private void registerCnOaid(android.content.Context context) {
        // Best-effort registration: every failure is logged and swallowed, so init always
        // continues to the cache and fetch steps.
        try {
            if (!ClassUtil.hasClass(CN_OAID_DEVICEID_CLASS)) {
                return;
            }
            ADXiluLogUtil.d("ADOAIDManager", "注册 Android_CN_OAID 库...");
            java.lang.Class<?> deviceIDClass = java.lang.Class.forName(CN_OAID_DEVICEID_CLASS);
            
            // 调用 register 方法（只传 Application）
            try {
                // register takes an Application. The lookup happens before the instance check, so
                // a missing method is caught by the inner handler and logged at debug level.
                java.lang.reflect.Method registerMethod = deviceIDClass.getMethod("register", android.app.Application.class);
                
                // register is only called when the application context really is an Application.
                // Otherwise the method does nothing and logs nothing.
                if (context.getApplicationContext() instanceof android.app.Application) {
                    android.app.Application app = (android.app.Application) context.getApplicationContext();
                    registerMethod.invoke(null, app);
                    ADXiluLogUtil.d("ADOAIDManager", "Android_CN_OAID 注册成功");
                }
            } catch (Exception e) {
                ADXiluLogUtil.d("ADOAIDManager", "register(Application)失败: " + e.getMessage());
            }
            
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "Android_CN_OAID 注册失败: " + e.getMessage());
        }
    }
    
    /** 标记本进程内是否已尝试获取过 OAID */
    private boolean fetchAttempted = false;
    
    /** 缓存的 OAID 值，首次成功后复用 */
    private String cachedOAID = null;
    /** 缓存的 VAID 值 */
    private String cachedVAID = null;

    /** 缓存的 AAID 值 */
    private String cachedAAID = null;
    
    /** OAID 持久化 key */
    private static final String OAID_SP_NAME = "adx_device_ids";
    /**
     * persistOAID writes and loadPersistedOAID reads this key in the private preferences file
     * named by OAID_SP_NAME. A stored empty string is treated the same as no entry.
     */
    private static final String OAID_SP_KEY = "oaid";
    
    /**
     * 获取 AAID
     * 通过适配器类获取，失败时尝试 MSA SDK
     */
    public String getAAID() {
        // An empty cached value counts as a miss. Unlike the OAID path, a failed AAID lookup is
        // therefore retried on every call, including the 200 ms wait in the fallback.
        if (!TextUtils.isEmpty(cachedAAID)) {
            return cachedAAID;
        }
        
        if (hasClass) {
            try {
                Class<?> adapterClass = Class.forName(adapterClassName);
                Object adapterInstance = adapterClass.getMethod("getInstance").invoke(null);
                // The adapter's getAAID result is converted with toString. A non-null empty string
                // is cached and returned, but because the check above uses isEmpty, the next call
                // asks again.
                Object result = adapterClass.getMethod("getAAID").invoke(adapterInstance);
                if (result != null) {
                    cachedAAID = result.toString();
                    return cachedAAID;
                }
            } catch (Exception e) {
                // 失败则 fallback
            }
        }
        
        // Fallback: 尝试通过 MSA SDK 获取
        android.content.Context ctx = ADXiluSdk.getInstance().getContext();
        if (ctx != null) {
            // Runs only when the adapter is absent, fails, or returns null. Its result is cached
            // only if it is non-empty.
            String aaid = fetchAAIDViaMsaSdk(ctx);
            if (!TextUtils.isEmpty(aaid)) {
                cachedAAID = aaid;
                return cachedAAID;
            }
        }
        
        // Callers always get a non-null string. An empty string means no source produced an AAID.
        return "";
    }
    
    /**
     * 通过 MSA SDK 获取 AAID（备用方案）
     */
    private String fetchAAIDViaMsaSdk(android.content.Context context) {
        try {
            // If either class is missing, the ClassNotFoundException handler below logs at debug
            // level and the method returns null.
            java.lang.Class<?> msaClass = java.lang.Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            java.lang.Class<?> idListenerClass = java.lang.Class.forName("com.bun.miitmdid.interfaces.IdListener");
            
            // 使用独立的获取和回调逻辑，不复用fetchOAIDViaMsaSdk的InitSDK调用
            final String[] aaidHolder = new String[1];
            // The proxy implements IdListener at runtime. Results are written into a one-element
            // array because an anonymous class can only capture effectively final locals. The
            // handler returns null for every method.
            Object listener = Proxy.newProxyInstance(
                    idListenerClass.getClassLoader(),
                    new Class[]{idListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            // onAAIDGetComplete supplies the AAID in its first argument. For
                            // onOAIDGetComplete the third argument is used instead, and only when
                            // at least three arguments arrive; otherwise the holder is left
                            // unchanged.
                            if ("onAAIDGetComplete".equals(methodName) && args != null && args.length > 0) {
                                aaidHolder[0] = args[0].toString();
                                ADXiluLogUtil.d("ADOAIDManager", "MSA SDK AAID获取成功: " + aaidHolder[0]);
                            } else if ("onOAIDGetComplete".equals(methodName) && args != null && args.length > 0) {
                                // onOAIDGetComplete 时取第三个参数作为AAID
                                Object idInfoObj = args.length > 2 ? args[2] : null;
                                if (idInfoObj != null) {
                                    aaidHolder[0] = idInfoObj.toString();
                                }
                            }
                            return null;
                        }
                    });
            
            try {
                // Static getAAID(Context, IdListener). If it does not exist, only a debug log is
                // written and the holder stays null.
                java.lang.reflect.Method getAAIDMethod = msaClass.getMethod("getAAID", Context.class, idListenerClass);
                // After the call the thread sleeps a fixed 200 ms. A callback that arrives later
                // is not seen by this call, and the method returns whatever the holder contains at
                // that moment.
                getAAIDMethod.invoke(null, context, listener);
                
                // 等待回调
                Thread.sleep(200);
            } catch (NoSuchMethodException e) {
                // 没有独立的AAID获取方法，仅记录日志
                ADXiluLogUtil.d("ADOAIDManager", "MSA SDK无getAAID方法，尝试通过InitSDK获取");
            }
            
            // May be null if no callback arrived within the wait.
            return aaidHolder[0];
        } catch (ClassNotFoundException e) {
            ADXiluLogUtil.d("ADOAIDManager", "MSA SDK未集成，无法获取AAID");
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "MSA SDK获取AAID失败: " + e.getMessage());
        }
        // Reached only after an exception, so the caller sees null rather than an empty string.
        return null;
    }
    
    /**
     * 获取VAID
     * 通过适配器类获取
     */
    public String getVAID() {
        // 如果已经缓存，直接返回
        if (!TextUtils.isEmpty(cachedVAID)) {
            // Same cache rule as AAID: an empty value is a miss, so a failed VAID lookup is
            // retried on every call.
            return cachedVAID;
        }
        
        // 尝试通过适配器类获取
        if (hasClass) {
            try {
                Class<?> adapterClass = Class.forName(adapterClassName);
                Object adapterInstance = adapterClass.getMethod("getInstance").invoke(null);
                // The adapter is the only VAID source; there is no fallback chain as there is for
                // OAID and AAID.
                Object vaidResult = adapterClass.getMethod("getVAID").invoke(adapterInstance);
                if (vaidResult != null) {
                    String vaid = vaidResult.toString();
                    cachedVAID = vaid;
                    return vaid;
                }
            } catch (Exception e) {
                // VAID获取失败不影响SDK功能
            }
        }
        
        // Empty string when the adapter is absent, throws, or returns null.
        return "";
    }
    
    /**
     * 获取OAID
     * 优先从缓存获取，无缓存时立即尝试获取
     */
    public String getOAID() {
        // 优先返回内存缓存
        if (!TextUtils.isEmpty(cachedOAID)) {
            // Lock-free fast path for the common case, once an OAID has been loaded or fetched.
            return cachedOAID;
        }
        
        android.content.Context ctx = ADXiluSdk.getInstance().getContext();
        // No attempt is recorded here, so a later call made once a context exists can still fetch.
        if (ctx == null) {
            return "";
        }
        
        // The cache is checked again under the lock because another thread may have filled it
        // while this one waited.
        synchronized (fetchLock) {
            if (!TextUtils.isEmpty(cachedOAID)) {
                return cachedOAID;
            }
            // After a failed fetch, fetchAndCacheOAID leaves cachedOAID as an empty string, which
            // the check above treats as a miss. This flag then makes every later call return an
            // empty string without fetching again for the rest of the process.
            if (fetchAttempted) {
                return "";
            }
            
            // 尝试从持久化缓存恢复
            if (loadPersistedOAID(ctx)) {
                return cachedOAID;
            }
            
            // 没有缓存，立即尝试获取一次
            fetchAndCacheOAID(ctx);
            // Normalises null to an empty string, so this method never returns null.
            return TextUtils.isEmpty(cachedOAID) ? "" : cachedOAID;
        }
    }
    
    /** 并发控制锁 */
    private final Object fetchLock = new Object();
    
    /**
     * 尝试获取 OAID 并缓存（带进程内去重）
     */
    private void fetchAndCacheOAID(android.content.Context context) {
        // Java monitors are reentrant, so this nested synchronized block is fine when getOAID
        // already holds fetchLock. init calls this method without holding the lock.
        synchronized (fetchLock) {
            // Returns early only after a successful fetch. A prior failure does not stop this
            // method itself; repeat attempts are stopped by getOAID's fetchAttempted check and by
            // init running only once.
            if (fetchAttempted && !TextUtils.isEmpty(cachedOAID)) {
                return;
            }
            // The fetch runs while holding the lock and can block for several seconds, for example
            // up to about 3 s in fetchOAIDViaCnOaid plus 200 ms in the MdidSdkHelper path.
            // Concurrent getOAID callers wait here meanwhile.
            String oaid = fetchOAID(context);
            // Set whatever the outcome, so this process records the attempt even when every source
            // failed.
            fetchAttempted = true;
            if (!TextUtils.isEmpty(oaid)) {
                cachedOAID = oaid;
                // Only successful values are persisted. A failure leaves storage untouched, so the
                // next process start tries again.
                persistOAID(context, oaid);
                ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功并已持久化缓存");
            } else {
                cachedOAID = "";
                ADXiluLogUtil.w("ADOAIDManager", "OAID获取失败，本进程内不再重试，下次冷启动重试");
            }
        }
    }
    
    /**
     * 从持久化缓存加载 OAID
     */
    private boolean loadPersistedOAID(android.content.Context context) {
        try {
            // MODE_PRIVATE keeps the preferences file readable only by this app's user ID.
            android.content.SharedPreferences sp = context.getSharedPreferences(OAID_SP_NAME, android.content.Context.MODE_PRIVATE);
            String persisted = sp.getString(OAID_SP_KEY, "");
            if (!TextUtils.isEmpty(persisted)) {
                cachedOAID = persisted;
                // Marking the fetch as attempted keeps getOAID from running a live fetch when a
                // stored value exists.
                fetchAttempted = true;
                ADXiluLogUtil.d("ADOAIDManager", "使用持久化缓存的OAID（免实时获取）");
                return true;
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "读取持久化OAID缓存失败: " + e.getMessage());
        }
        // False when the entry is missing or empty, or when reading throws. The caller then falls
        // back to fetchAndCacheOAID.
        return false;
    }
    
    /**
     * 持久化 OAID
     */
    private void persistOAID(android.content.Context context, String oaid) {
        try {
            android.content.SharedPreferences sp = context.getSharedPreferences(OAID_SP_NAME, android.content.Context.MODE_PRIVATE);
            // apply writes asynchronously. The value is already in cachedOAID, so readers in this
            // process do not depend on the write finishing.
            sp.edit().putString(OAID_SP_KEY, oaid).apply();
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "持久化OAID失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取OAID（按优先级尝试多种方式）
     * 1. 适配器类
     * 2. Android_CN_OAID库
     * 3. MSA SDK（独立集成，作为备用方案）
     * 4. 各厂商Provider（无需SDK，直接查询ContentProvider）
     * 5. 各厂商原生API（反射调用）
     * 6. 系统属性/Settings（部分设备可能存储OAID）
     */
    private String fetchOAID(android.content.Context context) {
        // 方式1: 通过适配器获取
        if (hasClass) {
            // Each source below is tried only if the previous ones produced nothing non-empty; the
            // first non-empty value wins.
            String adapterOAID = fetchOAIDViaAdapter();
            if (!TextUtils.isEmpty(adapterOAID)) {
                ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(适配器): " + adapterOAID);
                return adapterOAID;
            }
        }
        
        // 方式2: 通过Android_CN_OAID库获取
        // 先同步调用 DeviceID.getOAID()，再异步调用 DeviceID.getOAID(context, getter)
        String cnOaid = fetchOAIDViaCnOaid(context);
        // fetchOAIDViaCnOaid returns null when the library is absent, so this step is also skipped
        // cheaply.
        if (!TextUtils.isEmpty(cnOaid)) {
            ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(Android_CN_OAID): " + cnOaid);
            return cnOaid;
        }
        
        // 方式3: 通过MSA SDK获取（如果已独立集成MSA SDK，作为备用方案）
        if (ClassUtil.hasClass("com.bun.miitmdid.core.MdidSdkHelper")) {
            // This helper returns its value by reading cachedOAID, which its callback writes. On
            // this path cachedOAID can therefore be set before fetchAndCacheOAID assigns it.
            String msaOAID = fetchOAIDViaMsaSdk(context);
            if (!TextUtils.isEmpty(msaOAID)) {
                ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(MSA SDK): " + msaOAID);
                return msaOAID;
            }
        }
        
        // 方式4: 从各厂商OAID Provider获取（无需集成SDK，直接查询ContentProvider）
        String providerOAID = fetchOAIDFromContentProvider(context);
        // Content providers are queried before the reflective manufacturer APIs, so a provider
        // value takes precedence.
        if (!TextUtils.isEmpty(providerOAID)) {
            ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(ContentProvider): " + providerOAID);
            return providerOAID;
        }
        
        // 方式5: 通过各厂商原生API获取（反射调用）
        String manufacturerOAID = fetchOAIDViaManufacturerApi(context);
        // Only one manufacturer branch runs, chosen from Build.MANUFACTURER.
        if (!TextUtils.isEmpty(manufacturerOAID)) {
            ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(厂商API): " + manufacturerOAID);
            return manufacturerOAID;
        }
        
        // 方式6: 从系统属性读取（部分设备可能存储OAID）
        String systemOAID = fetchOAIDFromDeviceConfig(context);
        // System properties are checked after all the API-based sources.
        if (!TextUtils.isEmpty(systemOAID)) {
            ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(系统属性): " + systemOAID);
            return systemOAID;
        }
        
        // 方式7: 从Settings读取（部分设备可能存储OAID）
        String settingsOAID = fetchOAIDFromSettings(context);
        // Settings is the last source. Its value is accepted as an OAID only if it is non-empty.
        if (!TextUtils.isEmpty(settingsOAID)) {
            ADXiluLogUtil.d("ADOAIDManager", "OAID获取成功(Settings): " + settingsOAID);
            return settingsOAID;
        }
        
        ADXiluLogUtil.w("ADOAIDManager", "OAID获取失败，设备可能不支持或用户关闭了个性化广告推荐");
        ADXiluLogUtil.w("ADOAIDManager", "小米设备请检查: 设置 → 隐私保护 → 广告服务 → 开启\"个性化广告推荐\"");
        // An empty string here makes fetchAndCacheOAID record the failure, which stops further
        // live fetches in this process.
        return "";
    }
    
    /**
     * 通过Android_CN_OAID库获取OAID
     * 使用反射调用，避免类不存在时报错
     */
    private String fetchOAIDViaCnOaid(android.content.Context context) {
        try {
            // 检查Android_CN_OAID库是否集成
            if (!ClassUtil.hasClass(CN_OAID_DEVICEID_CLASS)) {
                ADXiluLogUtil.d("ADOAIDManager", "Android_CN_OAID库未集成");
                return null;
            }
            
            ADXiluLogUtil.d("ADOAIDManager", "Android_CN_OAID库已集成，开始获取OAID...");
            
            // 通过反射获取DeviceID类
            java.lang.Class<?> deviceIDClass = java.lang.Class.forName(CN_OAID_DEVICEID_CLASS);
            // Resolved up front because both the proxy and the asynchronous getOAID lookup below
            // need the interface type.
            java.lang.Class<?> iGetterClass = java.lang.Class.forName(CN_OAID_IGETTER_CLASS);
            
            // 先尝试同步获取（如果已注册且已获取到OAID，直接返回）
            try {
                // The static no-argument getOAID returns a value only if the library already holds
                // one. An exception or an empty result falls through to the asynchronous path.
                java.lang.reflect.Method getOAIDMethod = deviceIDClass.getMethod("getOAID");
                Object result = getOAIDMethod.invoke(null);
                if (result != null && !TextUtils.isEmpty(result.toString())) {
                    ADXiluLogUtil.d("ADOAIDManager", "同步获取OAID成功: " + result.toString());
                    return result.toString();
                }
            } catch (Exception e) {
                ADXiluLogUtil.d("ADOAIDManager", "同步获取OAID失败，尝试异步: " + e.getMessage());
            }
            
            // 同步获取不到时异步获取
            // 使用数组来让 final 变量可以在内部类中修改
            final String[] result = new String[1];
            // Filled by the proxy's error callback. The wait loop stops as soon as either holder
            // is non-null.
            final java.lang.Exception[] error = new java.lang.Exception[1];
            
            // 创建IGetter回调代理
            Object getter = java.lang.reflect.Proxy.newProxyInstance(
                    iGetterClass.getClassLoader(),
                    new java.lang.Class[]{iGetterClass},
                    new java.lang.reflect.InvocationHandler() {
                        // onOAIDGetComplete writes its first argument as the result, and
                        // onOAIDGetError stores its first argument as the error. Every other
                        // method returns null.
                        @Override
                        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            if ("onOAIDGetComplete".equals(methodName) && args != null && args.length > 0) {
                                result[0] = args[0].toString();
                                ADXiluLogUtil.d("ADOAIDManager", "异步获取OAID成功: " + result[0]);
                            } else if ("onOAIDGetError".equals(methodName) && args != null && args.length > 0) {
                                error[0] = (java.lang.Exception) args[0];
                                ADXiluLogUtil.w("ADOAIDManager", "异步获取OAID失败: " + args[0]);
                            }
                            return null;
                        }
                    }
            );
            
            // 调用getOAID异步方法
            java.lang.reflect.Method getOAIDMethod = deviceIDClass.getMethod("getOAID", android.content.Context.class, iGetterClass);
            // The static getOAID(Context, IGetter) delivers its result through the proxy. This
            // thread then polls for it.
            getOAIDMethod.invoke(null, context, getter);
            
            // 等待回调（最多3秒）
            int maxWait = 30; // 30 * 100ms = 3秒
            int waitCount = 0;
            // Polls every 100 ms and stops on a result, an error, or 30 iterations, so the worst
            // case is 30 × 100 = 3000 ms. For example, a callback at 250 ms is first seen at the
            // check after the third sleep, about 300 ms in.
            while (result[0] == null && error[0] == null && waitCount < maxWait) {
                Thread.sleep(100);
                waitCount++;
            }
            
            // A callback that arrives after the loop ends is ignored by this call, and the method
            // returns null.
            if (result[0] != null) {
                return result[0];
            }
            
            if (error[0] != null) {
                ADXiluLogUtil.w("ADOAIDManager", "OAID获取错误: " + error[0].getMessage());
            }
            
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "Android_CN_OAID获取OAID失败: " + e.getMessage());
        }
        // Null covers timeout, a reported error, and any reflective exception.
        return null;
    }
    
    /**
     * 通过适配器获取OAID
     * 使用反射调用，避免编译时依赖
     */
    private String fetchOAIDViaAdapter() {
        // The class and singleton are resolved again on every call; nothing from init is reused.
        try {
            Class<?> adapterClass = Class.forName(adapterClassName);
            Object adapterInstance = adapterClass.getMethod("getInstance").invoke(null);
            Object oaidObj = adapterClass.getMethod("getOAID").invoke(adapterInstance);
            // A non-null result is converted with toString, even if empty. fetchOAID treats an
            // empty string as failure.
            return oaidObj != null ? oaidObj.toString() : null;
        } catch (Exception e) {
            ADXiluLogUtil.d("ADOAIDManager", "适配器获取OAID失败: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 通过MSA SDK获取OAID
     * 使用反射调用，避免类不存在时报错
     */
    private String fetchOAIDViaMsaSdk(android.content.Context context) {
        try {
            Class<?> mdidSdkHelperClass = Class.forName(MSA_OAID_CLASS);
            // This IGetter lives in a different package from the interface used by
            // fetchOAIDViaCnOaid, so a separate proxy is needed.
            Class<?> iGetterClass = Class.forName("com.bun.miitmdid.interfaces.IGetter");
            
            ADXiluLogUtil.d("ADOAIDManager", "MSA SDK已集成，开始初始化...");
            
            // 创建IGetter的代理对象
            Object iGetter = Proxy.newProxyInstance(
                iGetterClass.getClassLoader(),
                new Class[]{iGetterClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        if ("onOAIDGetComplete".equals(methodName)) {
                            if (args != null && args.length > 0) {
                                String oaid = args[0].toString();
                                // The callback writes straight into the shared cachedOAID field
                                // rather than a local, which is how the value reaches the return
                                // statement below.
                                cachedOAID = oaid;
                                ADXiluLogUtil.d("ADOAIDManager", "MSA SDK OAID获取成功: " + oaid);
                            }
                        } else if ("onOAIDGetError".equals(methodName)) {
                            ADXiluLogUtil.w("ADOAIDManager", "MSA SDK OAID获取失败: " + (args != null && args.length > 0 ? args[0] : ""));
                        }
                        return null;
                    }
                });
            
            // InitSDK(Context, boolean, IGetter) is invoked statically with true as its boolean
            // argument.
            Method initSDKMethod = mdidSdkHelperClass.getMethod("InitSDK", Context.class, boolean.class, iGetterClass);
            
            // 调用InitSDK方法（异步回调）
            initSDKMethod.invoke(null, context, true, iGetter);
            
            // 等待回调
            Thread.sleep(200);
            
            // Returns whatever cachedOAID holds after the fixed 200 ms wait. The value may be null
            // or empty if the callback was slower or reported an error.
            return cachedOAID;
        } catch (ClassNotFoundException e) {
            ADXiluLogUtil.d("ADOAIDManager", "MSA SDK未集成（com.bun.miitmdid.core.MdidSdkHelper类不存在）");
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "MSA SDK获取OAID失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * 通过各厂商原生API获取OAID（反射调用）
     * 包括：小米、华为、OPPO、vivo等
     */
    private String fetchOAIDViaManufacturerApi(android.content.Context context) {
        // The lowercased manufacturer name is matched by substring, and the branches are tested in
        // order. Only the first matching branch runs, so a name that matches the first branch's
        // short substring never reaches the later branches.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        ADXiluLogUtil.d("ADOAIDManager", "设备厂商: " + manufacturer);
        
        String oaid = null;
        // Each fetcher catches its own failures. This handler covers anything left over, and it
        // leaves oaid null.
        try {
            // 小米设备
            if (manufacturer.contains("xiaomi") || manufacturer.contains("mi")) {
                ADXiluLogUtil.d("ADOAIDManager", "尝试小米OAID获取...");
                oaid = fetchXiaomiOAID(context);
                if (oaid != null) {
                    ADXiluLogUtil.d("ADOAIDManager", "小米OAID获取成功: " + oaid);
                }
            }
            
            // OPPO设备
            else if (manufacturer.contains("oppo") || manufacturer.contains("heytap")) {
                ADXiluLogUtil.d("ADOAIDManager", "尝试OPPO OAID获取...");
                oaid = fetchOppoOAID(context);
                if (oaid != null) {
                    ADXiluLogUtil.d("ADOAIDManager", "OPPO OAID获取成功: " + oaid);
                }
            }
            
            // vivo设备
            else if (manufacturer.contains("vivo")) {
                ADXiluLogUtil.d("ADOAIDManager", "尝试vivo OAID获取...");
                oaid = fetchVivoOAID(context);
                if (oaid != null) {
                    ADXiluLogUtil.d("ADOAIDManager", "vivo OAID获取成功: " + oaid);
                }
            }
            
            // 华为/荣耀设备
            else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                ADXiluLogUtil.d("ADOAIDManager", "尝试华为OAID获取...");
                oaid = fetchHuaweiOAID(context);
                if (oaid != null) {
                    ADXiluLogUtil.d("ADOAIDManager", "华为OAID获取成功: " + oaid);
                }
            }
            
            else {
                ADXiluLogUtil.w("ADOAIDManager", "未知厂商，无法通过厂商API获取OAID");
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "厂商API获取OAID失败: " + e.getMessage());
        }
        // Null for an unknown manufacturer or a failed fetch. A non-null value here can still be
        // empty.
        return oaid;
    }
    
    /**
     * 小米设备OAID获取
     * 使用反射方式，避免直接引用IdentifierManager类导致ClassNotFoundException
     */
    private String fetchXiaomiOAID(android.content.Context context) {
        try {
            // Three lookups are tried in order: static getOAID(Context), then getInstance(Context)
            // followed by getOAID(), then a nested class's getInstance(Context) followed by
            // getId(). If the class itself is missing, the method logs a warning and returns null.
            Class<?> identifierManagerClass = Class.forName("com.miui.deviceid.IdentifierManager");
            ADXiluLogUtil.d("ADOAIDManager", "小米IdentifierManager类存在");
            
            // 方式1：使用静态方法 getOAID(Context)
            try {
                Method getOAIDMethod = identifierManagerClass.getMethod("getOAID", Context.class);
                Object oaid = getOAIDMethod.invoke(null, context);
                if (oaid != null) {
                    ADXiluLogUtil.d("ADOAIDManager", "方式1成功: getOAID(Context)");
                    return oaid.toString();
                }
            } catch (Exception e) {
                ADXiluLogUtil.d("ADOAIDManager", "方式1失败: " + e.getClass().getSimpleName() + " - " + e.getMessage());
            }
            
            // 方式2：获取实例后调用 getOAID()
            Object instance = null;
            try {
                Method getInstanceMethod = identifierManagerClass.getMethod("getInstance", Context.class);
                instance = getInstanceMethod.invoke(null, context);
                if (instance != null) {
                    ADXiluLogUtil.d("ADOAIDManager", "获取实例成功");
                }
            } catch (Exception e) {
                ADXiluLogUtil.d("ADOAIDManager", "获取实例失败: " + e.getClass().getSimpleName() + " - " + e.getMessage());
            }
            // The second lookup is skipped when getInstance failed or returned null.
            if (instance != null) {
                try {
                    Method getOAIDInstanceMethod = identifierManagerClass.getMethod("getOAID");
                    Object oaid = getOAIDInstanceMethod.invoke(instance);
                    if (oaid != null) {
                        ADXiluLogUtil.d("ADOAIDManager", "方式2成功: getInstance().getOAID()");
                        return oaid.toString();
                    }
                } catch (Exception e) {
                    ADXiluLogUtil.d("ADOAIDManager", "方式2失败: " + e.getClass().getSimpleName() + " - " + e.getMessage());
                }
            }
            
            // 方式3：尝试通过反射获取内部类OAID
            try {
                // The $ form is the binary name that Class.forName needs for a nested class.
                Class<?> oaidClass = Class.forName("com.miui.deviceid.IdentifierManager$OAID");
                ADXiluLogUtil.d("ADOAIDManager", "内部类OAID存在");
                Method getInstanceMethod = oaidClass.getMethod("getInstance", Context.class);
                Object oaidInstance = getInstanceMethod.invoke(null, context);
                if (oaidInstance != null) {
                    Method getIdMethod = oaidClass.getMethod("getId");
                    Object oaid = getIdMethod.invoke(oaidInstance);
                    if (oaid != null) {
                        ADXiluLogUtil.d("ADOAIDManager", "方式3成功: IdentifierManager$OAID.getId()");
                        return oaid.toString();
                    }
                }
            } catch (Exception e) {
                ADXiluLogUtil.d("ADOAIDManager", "方式3失败: " + e.getClass().getSimpleName() + " - " + e.getMessage());
            }
            
        } catch (ClassNotFoundException e) {
            ADXiluLogUtil.w("ADOAIDManager", "小米IdentifierManager类不存在，设备可能不支持OAID");
            // Returns null directly. The generic handler below covers any other failure of the
            // outer block.
            return null;
        } catch (Exception e) {
            ADXiluLogUtil.e("ADOAIDManager", "小米OAID获取失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * OPPO设备OAID获取
     */
    private String fetchOppoOAID(android.content.Context context) {
        try {
            // Tries the static getOAID(Context) first, then getInstance(Context) followed by the
            // instance method getOAID(). Each failure falls through silently.
            Class<?> openIdManagerClass = Class.forName("com.heytap.openid.OpenIdManager");
            
            // 尝试调用 getOAID(Context)
            try {
                Method getOAIDMethod = openIdManagerClass.getMethod("getOAID", Context.class);
                Object oaid = getOAIDMethod.invoke(null, context);
                if (oaid != null) {
                    return oaid.toString();
                }
            } catch (Exception e) {
                // 继续尝试实例方式
            }
            
            // 尝试实例方式
            try {
                Method getInstanceMethod = openIdManagerClass.getMethod("getInstance", Context.class);
                Object instance = getInstanceMethod.invoke(null, context);
                if (instance != null) {
                    Method getOAIDInstanceMethod = openIdManagerClass.getMethod("getOAID");
                    Object oaid = getOAIDInstanceMethod.invoke(instance);
                    if (oaid != null) {
                        return oaid.toString();
                    }
                }
            } catch (Exception e) {
                // 继续
            }
            
        } catch (Exception e) {
            ADXiluLogUtil.d("ADOAIDManager", "OPPO OAID获取失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * vivo设备OAID获取
     */
    private String fetchVivoOAID(android.content.Context context) {
        try {
            Class<?> oaidHelperClass = Class.forName("com.vivo.identifier.OaidHelper");
            
            try {
                // Needs a public no-argument constructor. Any failure here falls through to the
                // static attempt.
                Object oaidHelper = oaidHelperClass.getDeclaredConstructor().newInstance();
                Method getOAIDMethod = oaidHelperClass.getMethod("getOAID", Context.class);
                Object oaid = getOAIDMethod.invoke(oaidHelper, context);
                if (oaid != null) {
                    return oaid.toString();
                }
            } catch (Exception e) {
                // 继续尝试静态方式
            }
            
            // 尝试静态方式
            try {
                // Method.invoke with a null receiver only succeeds when getOAID is static.
                // Otherwise it throws, which is caught here.
                Method getOAIDMethod = oaidHelperClass.getMethod("getOAID", Context.class);
                Object oaid = getOAIDMethod.invoke(null, context);
                if (oaid != null) {
                    return oaid.toString();
                }
            } catch (Exception e2) {
                // 继续
            }
        } catch (Exception e) {
            ADXiluLogUtil.d("ADOAIDManager", "vivo OAID获取失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * 华为设备OAID获取
     */
    private String fetchHuaweiOAID(android.content.Context context) {
        // 方式1：尝试使用Oaid类
        try {
            // Each of the two lookups has its own try block, so a missing first class does not
            // prevent the second attempt.
            Class<?> oaidClass = Class.forName("com.huawei.hms.ads.identifier.Oaid");
            Method getOaidMethod = oaidClass.getMethod("getOaid", Context.class);
            Object oaid = getOaidMethod.invoke(null, context);
            if (oaid != null) {
                return oaid.toString();
            }
        } catch (Exception e) {
            // 继续尝试方式2
        }
        
        // 方式2：尝试使用AdvertisingIdClient
        try {
            Class<?> advertisingIdClientClass = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
            Method getAdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = getAdInfoMethod.invoke(null, context);
            if (adInfo != null) {
                // getOaid is looked up on the runtime class of the returned object, since that
                // type is not known at compile time.
                Method getOaidMethod = adInfo.getClass().getMethod("getOaid");
                Object oaid = getOaidMethod.invoke(adInfo);
                if (oaid != null) {
                    return oaid.toString();
                }
            }
        } catch (Exception e) {
            // 忽略
        }
        
        // Null when neither lookup produced a non-null value; failures are not logged.
        return null;
    }
    
    /**
     * 从系统属性获取OAID（反射调用）
     */
    private String fetchOAIDFromDeviceConfig(android.content.Context context) {
        try {
            // 尝试通过SystemProperties获取（某些厂商可能存储OAID）
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            
            // 尝试多个可能的属性key
            String[] possibleKeys = {
                "ro.miui.oaid",
                "ro.oaid",
                "persist.oaid",
                "ro.sys.oaid"
            };
            
            // Keys are checked in array order. The first value that is neither empty nor the
            // literal "unknown" is returned.
            for (String key : possibleKeys) {
                String oaid = (String) getMethod.invoke(null, key);
                if (!TextUtils.isEmpty(oaid) && !oaid.equals("unknown")) {
                    ADXiluLogUtil.d("ADOAIDManager", "从系统属性获取OAID成功: " + key + " = " + oaid);
                    return oaid;
                }
            }
        } catch (Exception e) {
            // 属性获取失败不影响功能
            ADXiluLogUtil.d("ADOAIDManager", "设备配置读取OAID失败: " + e.getMessage());
        }
        // Null when no key matched or the reflective access failed.
        return null;
    }
    
    /**
     * 从Settings获取OAID
     */
    private String fetchOAIDFromSettings(android.content.Context context) {
        try {
            // 尝试通过Settings.System获取（某些设备可能存储OAID）
            android.content.ContentResolver resolver = context.getContentResolver();
            // The same three keys are used for both settings tables.
            String[] possibleKeys = {
                "oaid",
                "OAID",
                "advertising_id"
            };
            
            // All keys are checked in Settings.System before any in Settings.Secure, so a System
            // value wins even if Secure also has one.
            for (String key : possibleKeys) {
                String value = android.provider.Settings.System.getString(resolver, key);
                if (!TextUtils.isEmpty(value)) {
                    ADXiluLogUtil.d("ADOAIDManager", "Settings.System获取OAID成功: " + key + " = " + value);
                    return value;
                }
            }
            
            // 尝试Settings.Secure（某些设备可能存储OAID）
            for (String key : possibleKeys) {
                String value = android.provider.Settings.Secure.getString(resolver, key);
                if (!TextUtils.isEmpty(value)) {
                    ADXiluLogUtil.d("ADOAIDManager", "Settings.Secure获取OAID成功: " + key + " = " + value);
                    return value;
                }
            }
        } catch (Exception e) {
            // Settings获取失败不影响功能
            ADXiluLogUtil.d("ADOAIDManager", "Settings获取失败: " + e.getMessage());
        }
        // Null when neither table has a non-empty value for any key.
        return null;
    }
    
    /**
     * 从各厂商OAID Provider获取（无需SDK）
     */
    private String fetchOAIDFromContentProvider(android.content.Context context) {
        // 方式1：尝试小米idprovider
        try {
            // Three providers are tried in order, each in its own try block so one failure does
            // not skip the others. Each cursor is closed in a finally block, including on early
            // return.
            android.content.ContentResolver resolver = context.getContentResolver();
            android.net.Uri uri = android.net.Uri.parse("content://com.miui.idprovider");
            android.database.Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 for a missing column. The uniform_id column is
                        // preferred, and the oaid column is checked only if uniform_id is absent
                        // or empty.
                        int index = cursor.getColumnIndex("uniform_id");
                        if (index >= 0) {
                            String oaid = cursor.getString(index);
                            if (!TextUtils.isEmpty(oaid)) {
                                ADXiluLogUtil.d("ADOAIDManager", "小米idprovider获取OAID成功: " + oaid);
                                return oaid;
                            }
                        }
                        // 尝试直接读取oaid字段
                        index = cursor.getColumnIndex("oaid");
                        if (index >= 0) {
                            String oaid = cursor.getString(index);
                            if (!TextUtils.isEmpty(oaid)) {
                                ADXiluLogUtil.d("ADOAIDManager", "小米idprovider(oaid字段)获取成功: " + oaid);
                                return oaid;
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ADXiluLogUtil.d("ADOAIDManager", "小米idprovider获取失败: " + e.getMessage());
        }
        
        // 方式2：尝试小米deviceid.provider
        try {
            android.content.ContentResolver resolver = context.getContentResolver();
            android.net.Uri uri = android.net.Uri.parse("content://com.miui.deviceid.provider/oaid");
            android.database.Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the oaid column of the first row is read.
                        int index = cursor.getColumnIndex("oaid");
                        if (index >= 0) {
                            String oaid = cursor.getString(index);
                            if (!TextUtils.isEmpty(oaid)) {
                                ADXiluLogUtil.d("ADOAIDManager", "小米deviceid.provider获取OAID成功: " + oaid);
                                return oaid;
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ADXiluLogUtil.d("ADOAIDManager", "小米deviceid.provider获取失败: " + e.getMessage());
        }
        
        // 方式3：尝试通用Provider URI
        try {
            android.content.ContentResolver resolver = context.getContentResolver();
            android.net.Uri uri = android.net.Uri.parse("content://com.oaid.provider");
            android.database.Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Reads column 0 of the first row, whatever that column is called.
                        String oaid = cursor.getString(0);
                        if (!TextUtils.isEmpty(oaid)) {
                            ADXiluLogUtil.d("ADOAIDManager", "通用Provider获取OAID成功: " + oaid);
                            return oaid;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ADXiluLogUtil.d("ADOAIDManager", "通用Provider获取失败: " + e.getMessage());
        }
        
        // Null when every provider was absent, empty, or failed.
        return null;
    }
}
