package com.jaldavan.sdk.shell.initer;

import android.content.Context;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * 扫描应用 apk 的 dex，列出某个包下的全部类名
 */
class ClassUtils {

    static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        // Only the APK at sourceDir is opened; classes in split APKs are not listed.
        DexFile dexFile = new DexFile(context.getApplicationInfo().sourceDir);
        try {
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                // This is a plain prefix match, so "com.a" also matches "com.ab.X". Pass a
                // trailing dot to limit it to one package.
                if (className.startsWith(packageName)) {
                    classNames.add(className);
                }
            }
        } finally {
            dexFile.close();
        }
        return classNames;
    }
}
