/*
 * Shared constants: the SDK version, int status codes grouped by operation, video quality names,
 * key codes, screen orientations and generic error codes; nothing here uses them.
 */
package com.jaldavan.sdk.shell;

public class Constants {
    /**
     * SUPPORTED_SDK_VERSIONS is built from this value, so changing it also changes that
     * one-element array.
     */
    public static final String SDK_VERSION = "1.0.4";
    public static final String[] SUPPORTED_SDK_VERSIONS = {SDK_VERSION};


    // 初始化相关
    public static final int INIT_SDK_SUCCESS = 1101;
    /**
     * Each status group shares its first two digits, and the code ending in 01 marks success, as
     * 1101 does for init.
     */
    public static final int INIT_SDK_ERROR = 1102;
    public static final int INIT_SDK_NOT_INIT = 1103;

    // 申请设备相关
    public static final int APPLY_DEVICE_SUCCESS = 1201;
    public static final int APPLY_DEVICE_ERROR = 1202;
    public static final int APPLY_DEVICE_BUSY = 1203;

    // 排队相关
    public static final int QUEUE_ENTER_SUCCESS = 1501;
    public static final int QUEUE_APPLY_DEVICE_SUCCESS = 1502;
    public static final int QUEUE_UPDATE_INFO = 1503;
    public static final int QUEUE_ENTER_ERROR = 1504;
    public static final int QUEUE_EXIT_SUCCESS = 1506;
    public static final int QUEUE_UPDATE_ERROR = 1507;


    // 开始游戏相关
    public static final int GAME_START_SUCCESS = 1301;
    public static final int GAME_START_ERROR = 1302;
    public static final int GAME_PALYING_ERROR = 1303;
    public static final int GAME_AVAILABLE_TIMEOUT = 1304;

    // 释放设备相关
    public static final int DEVICE_RELEASE_SUCCESS = 1401;
    public static final int DEVICE_CONNECT_LOST = 1402;


    /**
     * Quality levels are Strings, so compare them with equals rather than ==.
     */
    public static final String DEVICE_VIDEO_QUALITY_SD = "GRADE_LEVEL_SD";
    public static final String DEVICE_VIDEO_QUALITY_HD = "GRADE_LEVEL_HD";
    public static final String DEVICE_VIDEO_QUALITY_FHD = "GRADE_LEVEL_FHD";
    public static final String DEVICE_VIDEO_QUALITY_FLUENCY = "GRADE_LEVEL_FLUENCY";
    public static final String DEVICE_VIDEO_QUALITY_AUTO = "GRADE_LEVEL_AUTO";


    // 按键码
    public static final int PAD_KEY_HOME = 0x01;
    public static final int PAD_KEY_BACK = 0x02;
    public static final int PAD_KEY_MENU = 0x03;

    /**
     * 屏幕方向设置
     */
    public static final int SCREEN_ROTATION_PORTRAIT = 0; // 竖屏
    public static final int SCREEN_ROTATION_LANDSCAPE = 1; // 横屏


    /**
     * Generic errors use the 4xxx range, which keeps them apart from the 1xxx operation codes.
     */
    public static final int ERROR_SDK_PARAMS = 4001;
    public static final int ERROR_GAME_INFO = 4002;
    public static final int ERROR_NETWORK = 4003;
    public static final int ERROR_CALL_API = 4004;


    /**
     * 0xffff is 65535, which lies outside both the 1xxx and 4xxx ranges.
     */
    public static final int ERROR_OTHER = 0xffff;
}
