/*
 * Reads the first line of the kernel file /proc/sys/kernel/random/boot_id and returns at most its
 * first 36 characters. It returns an empty string when the file is missing or cannot be read.
 */
package com.jalravel.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemMark {
    /**最好在子线程使用*/
    public static String getBootMark(){
        FileInputStream fn = null;
        String bootMark = "";
        try {
            File file = new File("/proc/sys/kernel/random/boot_id");
            if(!file.exists()) return bootMark;
            try {
                fn = new FileInputStream(file);
                // On an empty file readLine gives null and trim throws. The outer Throwable catch
                // absorbs that and leaves bootMark empty.
                bootMark = new BufferedReader(new InputStreamReader(fn)).readLine().trim();
            } catch (IOException e) {
            } finally {
                if(fn != null){
                    try {
                        fn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // A value shorter than 36 characters throws here and is returned unchanged; a longer
            // one is cut to 36.
            bootMark = bootMark.substring(0,36);
        } catch (Throwable e) {
        }
        return bootMark;
    }
}
