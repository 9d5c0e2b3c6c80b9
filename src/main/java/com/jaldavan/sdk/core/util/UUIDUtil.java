package com.jaldavan.sdk.core.util;

import java.util.UUID;

/**
 * 随机 id：去掉连字符的 UUID，截取或补足到指定长度
 */
public class UUIDUtil {

    /**
     * Each UUID adds 32 hex characters. A length of 0 gives an empty string; a negative length
     * throws.
     */
    public static String uuid(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.substring(0, length);
    }
}
