/*
 * Gets the initer class names either from the cached set or from a fresh package scan, then
 * instantiates and runs the matching ones under a class-wide lock.
 */
package com.jaldavan.sdk.shell.initer;

import android.content.Context;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import java.util.Set;

/**
 * Discovers generated classes in com.jaldavan.sdk.initer.auto and runs each ILibIniter once per
 * process.
 */
class InitCenter {
    private static boolean hasInit = false;

    public synchronized static void init(Context context, boolean debuggable) {
        if (hasInit) {
            ADXiluLogUtil.i("Initer::", "hasInit return");
            return;
        }
        try {
            Set<String> classMap;
            // Short-circuit: in debug builds isNewVersion is never called, so no version is staged
            // and updateVersion below records nothing unless a version was staged earlier in the
            // process.
            if (!debuggable && !PackageUtils.isNewVersion(context)) {
                classMap = PackageUtils.get(context, PackageUtils.INITCOMPONENTS_MAP);
            } else {
                classMap = ClassUtils.getFileNameByPackageName(context, "com.jaldavan.sdk.initer.auto");
                // An empty scan is not cached, so any set stored earlier stays unchanged.
                if (!classMap.isEmpty()) {
                    PackageUtils.put(context, PackageUtils.INITCOMPONENTS_MAP, classMap);
                }
                PackageUtils.updateVersion(context);
            }

            ADXiluLogUtil.i("Initer::", "classMap : " + classMap);
            if (classMap != null && classMap.size() > 0) {
                for (String className : classMap) {
                    if (className.startsWith("com.jaldavan.sdk.initer.auto._InitImpl")) {
                        // Needs a public no-arg constructor. Any exception ends the loop with
                        // hasInit still false, so the next call reruns every initer, including
                        // ones that already ran.
                        Object object = Class.forName(className).getConstructor().newInstance();
                        if (object instanceof ILibIniter) {
                            ((ILibIniter) object).init(context, debuggable);
                        }
                        ADXiluLogUtil.i("Initer::", object.toString());
                    }
                }
            }
            hasInit = true;
        } catch (Exception e) {
            ADXiluLogUtil.e("Initer::", e.getMessage());
            e.printStackTrace();
        }
    }
}
