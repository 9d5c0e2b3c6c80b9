package com.jaldavan.sdk.core.util;

/**
 * 反射工具：按类名判断类是否存在、创建对象，以及找到各平台的适配器初始化类
 * com.jaldavan.sdk.adapter.&lt;platform&gt;.ADXiluIniter
 */
public class ClassUtil {
    /**
     * The platform name is inserted as is. For example, "tianmu" becomes
     * com.jaldavan.sdk.adapter.tianmu.ADXiluIniter.
     */
    private static final String ADAPTER_INITER = "com.jaldavan.sdk.adapter.%s.ADXiluIniter";

    public static boolean hasClass(String className) {
        try {
            // forName also runs the class's static initialisation.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 用无参构造创建对象，类不存在或创建失败时返回 null
     */
    public static Object newObject(String className) {
        try {
            // getConstructor only finds a public no-argument constructor. Without one the result
            // is null.
            return Class.forName(className).getConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getAdIniterObject(String platform) {
        return newObject(String.format(ADAPTER_INITER, platform));
    }

    public static boolean hasTianmuAdapter() {
        return hasClass(String.format(ADAPTER_INITER, "tianmu"));
    }
}
