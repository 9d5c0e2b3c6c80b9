package com.jaldavan.sdk.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要，输出小写十六进制；失败时返回 null
 */
public class MD5Util {

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            // An MD5 digest is always 16 bytes, so the result is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives 0..255, so each byte becomes exactly two digits, e.g. -1 becomes
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
