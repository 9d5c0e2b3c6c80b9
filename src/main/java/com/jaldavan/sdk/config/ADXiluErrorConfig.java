/*
 * Declares negative integer error codes, and most are followed by a MSG_ string of the same name
 * that holds their Chinese message. Codes from -10001 to -10014 cover SDK initialization, codes
 * from -20000 to -20140 cover ad loading and display, and -1003 stands apart. As interface fields
 * they are implicitly public static final compile-time constants, so callers inline the values and
 * must be recompiled when any value changes.
 */
package com.jaldavan.sdk.config;

/**
 * Members are grouped by topic, not by value, and nothing here rejects a repeated number, so check
 * that a value is not already taken before adding a code.
 */
public interface ADXiluErrorConfig {

    //----------------------------------------------------------------------------------------------
    // SDK初始化错误信息
    //----------------------------------------------------------------------------------------------
    //AppId为空
    int APPID_EMPTY = -10001;
    /**
     * Each message sits right after its code and is paired with it by name alone, as APPID_EMPTY
     * with MSG_APPID_EMPTY; nothing at compile time ties the two together.
     */
    String MSG_APPID_EMPTY = "AppId不能为空";

    //SDK初始化必须在主线程
    int INIT_NOT_IN_MAIN_THREAD = -10002;
    String MSG_INIT_NOT_IN_MAIN_THREAD = "SDK初始化必须在主线程";

    //天目平台不能为空
    int ADMOBILETOP_ADAPTER_IS_NULL = -10003;
    String MSG_ADMOBILETOP_ADAPTER_IS_NULL = "天目平台不能为空, 请检查导入和混淆情况";

    //适配器没有初始化
    int ADAPTER_IS_NOT_INITED = -10004;
    String MSG_ADAPTER_IS_NOT_INITED = "没有初始化或者初始化没有成功, 可能没有导入该平台需要的SDK或者混淆配置不正确";

    //OAID必须集成, 如已经集成请检查混淆是否正确
    int INIT_OAID_MUST_COMPILE = -10005;
    String MSG_INIT_OAID_MUST_COMPILE = "OAID必须集成, 如已经集成请检查混淆是否正确";

    //初始化接口数据为空
    int INIT_RESULT_EMPTY = -10006;
    String MSG_INIT_RESULT_EMPTY = "初始化接口数据为空";

    //初始化接口KEY为空
    int INIT_KEY_EMPTY = -10007;
    String MSG_INIT_KEY_EMPTY = "初始化接口KEY为空";

    //初始化接口数据解密失败
    int INIT_RESULT_DECRYPT_FAILED = -10008;
    String MSG_INIT_RESULT_DECRYPT_FAILED = "初始化接口数据解密失败";

    //初始化接口数据解析失败
    int INIT_RESULT_PARSE_FAILED = -10009;
    String MSG_INIT_RESULT_PARSE_FAILED = "初始化接口数据解析失败";

    //平台AdapterSdk支持的ADXiluSdk版本为空
    int INIT_ADAPTER_SUPPORT_XILU_SDK_IS_EMPTY = -10010;
    String MSG_INIT_ADAPTER_SUPPORT_XILU_SDK_IS_EMPTY = "平台AdapterSdk支持的ADXiluSdk版本为空";

    //平台AdapterSdk不支持当前版本的ADXiluSdk
    int INIT_ADAPTER_SUPPORT_VERSION_HAS_NOT_CONTAINS = -10011;
    String MSG_INIT_ADAPTER_SUPPORT_VERSION_HAS_NOT_CONTAINS = "平台AdapterSdk不支持当前版本的ADXiluSdk";

    //没有调用初始化方法
    int INIT_METHOD_NOT_CALL = -10012;
    String MSG_INIT_METHOD_NOT_CALL = "没有调用初始化方法";

    //请求的初始化数据为空
    int INIT_DATA_IS_NULL = -10013;
    String MSG_INIT_DATA_IS_NULL = "请求的初始化数据为空";

    //OAID适配器必须集成, 如已经集成请检查混淆是否正确
    int INIT_OAID_ADAPTER_MUST_COMPILE = -10014;
    String MSG_INIT_OAID_ADAPTER_MUST_COMPILE = "OAID适配器必须集成, 如已经集成请检查混淆是否正确";

    //----------------------------------------------------------------------------------------------
    // SDK内部错误信息
    //----------------------------------------------------------------------------------------------
    //必须在主线程获取广告
    int AD_FAILED_MUST_LOAD_AD_IN_MAIN_THREAD = -20000;
    /**
     * -20000 opens the internal group, while the other codes in it start at -20100, so -20003 to
     * -20099 are unused.
     */
    String MSG_AD_FAILED_MUST_LOAD_AD_IN_MAIN_THREAD = "必须在主线程获取广告";

    //广告容器不能为空
    int AD_FAILED_CONTAINER_IS_EMPTY = -20001;
    String MSG_AD_FAILED_CONTAINER_IS_EMPTY = "广告容器不能为空";

    //广告对象已被释放或者传入的Activity或Fragment为空
    int AD_FAILED_XILU_AD_IS_RELEASED = -20002;
    String MSG_AD_FAILED_XILU_AD_IS_RELEASED = "广告对象已被释放或者传入的Activity或Fragment为空";

    //获取广告超时
    int AD_FAILED_TIME_OUT = -20100;
    String MSG_AD_FAILED_TIME_OUT = "获取广告超时";

    //所有三方广告位均没有获取到广告，请结合descList排查原因
    int AD_FAILED_ALL_PLATFORM_NO_AD = -20101;
    String MSG_AD_FAILED_ALL_PLATFORM_NO_AD = "所有三方广告位均没有获取到广告，请结合descList排查原因";

    //获取广告时发生未知异常
    int AD_FAILED_GET_AD_EXCEPTION = -20102;
    String MSG_AD_FAILED_GET_AD_EXCEPTION = "获取广告时发生未知异常";

    //PosId不能为空
    int AD_FAILED_POS_ID_IS_EMPTY = -20103;
    String MSG_AD_FAILED_POS_ID_IS_EMPTY = "PosId不能为空";

    //初始化数据为空，可能是没有本地缓存的初始化数据并且初始接口请求失败
    int AD_FAILED_INIT_DATA_IS_EMPTY = -20104;
    String MSG_AD_FAILED_INIT_DATA_IS_EMPTY = "初始化数据为空，可能是没有本地缓存的初始化数据并且初始接口请求失败";

    //AppId和包名不匹配
    int AD_FAILED_PACKAGE_NAME_MISMATCH = -20105;
    String MSG_AD_FAILED_PACKAGE_NAME_MISMATCH = "AppId和包名不匹配";

    //没有找到当前PosId的配置信息，主要有以下三种情况 :
    //1、初始化失败，本地没有初始化配置信息并且远程拉取初始化配置失败了，请检查网络或AppId是否正确；
    //2、传入的PosId有误；
    //3、如果前两条均正常，请后台检查该PosId是否配置并开启了三方平台的广告位信息
    int AD_FAILED_AD_FAILED_PLATFORM_POS_IDS_EMPTY = -20106;
    /**
     * Though built with + and \n this stays a compile-time constant, and it prints as four lines:
     * a heading and the three numbered causes listed in the comment above.
     */
    String MSG_AD_FAILED_AD_FAILED_PLATFORM_POS_IDS_EMPTY = "没有找到当前PosId的配置信息，主要有以下三种情况 :" + "\n" +
            "1、初始化失败，本地没有初始化配置信息并且远程拉取初始化配置失败了，请检查网络或AppId是否正确；"+ "\n" +
            "2、传入的PosId有误；" + "\n" +
            "3、如果前两条均正常，请后台检查该PosId是否配置并开启了三方平台的广告位信息";

    //该PosId对应的广告类型不匹配
    int AD_FAILED_POS_ID_MISMATCH = -20108;
    /**
     * -20108 is declared before -20107 below; callers match on the value, so the order of
     * declarations has no effect.
     */
    String MSG_AD_FAILED_POS_ID_MISMATCH = "该PosId对应的广告类型不匹配";

    //平台的广告位信息为空
    int AD_FAILED_PLATFORM_POS_ID_EMPTY = -20107;
    String MSG_AD_FAILED_PLATFORM_POS_ID_EMPTY = "平台的广告位信息为空";

    //当前应用包名为空
    int AD_FAILED_PACKAGE_NAME_IS_EMPTY = -20120;
    String MSG_AD_FAILED_PACKAGE_NAME_IS_EMPTY = "当前应用包名为空";

    //暂不支持当前广告类型
    int AD_FAILED_ADAPTER_IS_NOT_SUPPORT_AD_TYPE = -20109;
    String MSG_AD_FAILED_ADAPTER_IS_NOT_SUPPORT_AD_TYPE = "暂不支持当前广告类型";

    //广告信息为空
    int AD_FAILED_AD_IS_EMPTY = -20110;
    String MSG_AD_FAILED_AD_IS_EMPTY = "返回的广告数据为空";

    //不支持激励广告
    int AD_FAILED_NOT_SUPPORT_REWARD_AD = -20111;
    String MSG_AD_FAILED_NOT_SUPPORT_REWARD_AD = "不支持激励广告";

    //本轮并发请求失败
    int AD_FAILED_PARALLEL_LOADER = -20134;
    /**
     * -20134 is placed here by topic, between -20111 and -20112, not in numeric order.
     */
    String MSG_AD_FAILED_PARALLEL_LOADER = "本轮并发请求失败";

    //已达到展示上限
    int AD_FAILED_ATTAIN_FREQUENCY = -20112;
    String MSG_AD_FAILED_ATTAIN_FREQUENCY = "已达到展示上限";

    //初始化配置信息拉取失败并需要阻止广告加载
    int AD_FAILED_INIT_REQUEST_IS_FAILED_NEED_PREVENT = -20113;
    /**
     * The message ends with " : ", which leaves room for a caller to append the detail of the
     * failed request.
     */
    String MSG_AD_FAILED_INIT_REQUEST_IS_FAILED_NEED_PREVENT = "初始化配置信息拉取失败并需要阻止广告加载 : ";

    //打底广告信息不能为空
    int AD_FAILED_AD_FAILED_DEFAULT_AD_EMPTY = -20114;
    String MSG_AD_FAILED_AD_FAILED_DEFAULT_AD_EMPTY = "打底广告信息不能为空";

    //所有三方竞价广告位均没有获取到广告
    int AD_FAILED_ALL_PLATFORM_BID_NO_AD = -20115;
    String MSG_AD_FAILED_ALL_PLATFORM_BID_NO_AD = "所有三方竞价广告位均没有获取到广告";

    //本次请求没有命中概率，自动跳过
    int AD_FAILED_PLATFORM_NO_HIT = -20116;
    String MSG_AD_FAILED_PLATFORM_NO_HIT = "本次请求没有命中概率，自动跳过";

    //当前广告源开启了强刷新功能，禁止参与竞价，请在ADXilu后台关闭该功能后重试
    int AD_FAILED_PLATFORM_ALREADY_OPEN_COMPEL_REFRESH = -20117;
    String MSG_AD_FAILED_PLATFORM_ALREADY_OPEN_COMPEL_REFRESH = "当前广告源开启了强刷新功能，禁止参与竞价，请在ADXilu后台关闭该功能后重试";

    //竞价广告C2S模式加载器初始化异常
    int AD_FAILED_ADAPTER_IS_C2S_BID_INIT_ERROR = -20118;
    String MSG_AD_FAILED_ADAPTER_IS_C2S_BID_INIT_ERROR = "竞价广告C2S模式加载器初始化异常";

    //当前平台广告位没有竞价权限
    int AD_FAILED_PLATFORM_IS_NO_BID_PERMISSION = -20119;
    String MSG_AD_FAILED_PLATFORM_IS_NO_BID_PERMISSION = "当前平台广告位没有竞价权限";

    //瀑布流预加载模式加载器初始化异常
    int AD_FAILED_ADAPTER_PRE_LOAD_AD_ERROR = -20121;
    String MSG_AD_FAILED_ADAPTER_PRE_LOAD_AD_ERROR = "瀑布流预加载模式加载器初始化异常";

    //广告对象没有准备好
    int AD_NOT_READY_YET = -20123;
    String MSG_AD_NOT_READY_YET = "广告还未准备好，请在onAdReceive回调后再展示广告";

    //广告源获取广告超时
    int AD_FAILED_AD_SOURCE_TIMEOUT = -20122;
    /**
     * This is a String.format pattern taking two integer arguments, the ad source timeout and then
     * the slot's total timeout, both in milliseconds. Formatting it with 3000 and 5000 gives
     * "...3000ms,...5000ms". Non-integer arguments throw IllegalFormatConversionException. The
     * constant after it holds the same text without numbers and has no code of its own.
     */
    String MSG_AD_FAILED_AD_SOURCE_TIMEOUT = "广告源获取广告超时,当前广告源超时时长：%1$dms,广告位总超时时长：%2$dms";

    //广告源获取广告超时
    String MSG_AD_FAILED_AD_SOURCE_TIMEOUT2 = "广告源获取广告超时";

    //开屏广告出现未知异常
    int AD_SPLASH_UNKNOWN_ERROR = -20124;
    String MSG_AD_SPLASH_UNKNOWN_ERROR = "开屏广告出现未知异常";

    //开屏广告出现未知异常
    int AD_SPLASH_UNKNOWN_ERROR2 = -20125;
    /**
     * -20125 and -20126 share the comment above and have no MSG_ constant in this interface.
     */
    int AD_SPLASH_UNKNOWN_ERROR3 = -20126;

    //开屏广告父布局为空或不可见
    int AD_PARENT_LAYOUT_IS_EMPTY_OR_INVISIBLE = -20130;
    String MSG_AD_PARENT_LAYOUT_IS_EMPTY_OR_INVISIBLE = "开屏父布局为空或不可见";

    //开屏广告错误信息为空
    int AD_SPLASH_ERROR_IS_NULL = -20131;
    String MSG_AD_SPLASH_ERROR_IS_NULL = "开屏广告错误信息为空";

    //开屏广告对象为空
    int AD_SPLASH_INFO_IS_NULL = -20132;
    String MSG_AD_SPLASH_INFO_IS_NULL = "开屏广告对象为空";

    //开屏广告展示超时
    int AD_SPLASH_DISPLAY_TIMEOUT = -20133;
    String MSG_AD_SPLASH_DISPLAY_TIMEOUT = "开屏广告展示超时";

    //请求过期
    int AD_REQUEST_EXPIRED = -1003;
    /**
     * -1003 lies outside both ranges used by the other codes in this interface.
     */
    String MSG_AD_REQUEST_EXPIRED = "请求过期";

    //投诉冷却中，暂不请求开屏广告
    int AD_FAILED_COMPLAINT_BLOCK = -20140;
    /**
     * -20140 is the highest code here, and its message says splash ads are not requested while the
     * complaint cooldown lasts.
     */
    String MSG_AD_FAILED_COMPLAINT_BLOCK = "投诉冷却中，暂不请求开屏广告";
}
