/*
 * Sends log messages to Android logcat and can also append them to a text file, all through one
 * shared instance that init creates. The static Info and Error helpers forward to that instance.
 * info, error and debug filter each message by level, then either log it under a tag built from
 * the caller, or, when writing is on, log it under the fixed tag and append a timestamped line
 * naming the caller to the file. setIsWrite must be called after init, and only takes effect when
 * both storage permissions are granted. It locates the file and rotates it when it is over 10 MB,
 * and write repeats that size check before each append.
 */
package com.jaldavan.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class Logger {

    private static String MY_TAG = "kpcore";
    /**
     * Levels are cumulative because each method tests level >= its threshold. The default
     * LEVEL_ERROR lets only error() through; after setLevel(2), info and error emit but debug does
     * not.
     */
    public static int LEVEL_ERROR = 1, LEVEL_INFO = 2, LEVEL_DEBUG = 3;

    private File logFile;
    private Context mContext;
    private SimpleDateFormat logSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, and the file is rotated only once its size is strictly
     * greater than this.
     */
    private final int LOG_MAX_SIZE = 10 * 1024 * 1024; // 最大为10 M
    private int level = Logger.LEVEL_ERROR;
    /**
     * Besides turning on file output, this flag changes the logcat tag and the string format that
     * getFunctionInfo returns.
     */
    private boolean write = false;

    private static Logger instance;

    public Logger(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A non-null tag replaces MY_TAG on every call, even when an instance already exists. The
     * double-checked lock creates the instance only once. A null context leaves it null, so Info
     * then stays silent and Error falls back to plain logcat.
     */
    public static void init(Context mContext, String tag) {
        if (tag != null) {
            MY_TAG = tag;
        }

        Log.i(MY_TAG, "Log init");

        if (instance == null && mContext != null) {
            synchronized (Logger.class) {
                if (instance == null && mContext != null) {
                    instance = new Logger(mContext);
                }
            }
        } else {
            Log.i(MY_TAG, "Log has been init ...");
        }
    }

    public static Logger getLogger() {
        return instance;
    }

    public static void Info(String msg) {
        if (instance != null) {
            instance.info(msg);
        }
    }

    public static void Error(String msg) {
        if (instance != null) {
            instance.error(msg);
        } else {
            Log.e(MY_TAG, msg);
        }
    }

    public void setLevel(int level) {
        this.level = level;
        Log.i(MY_TAG, "Log level " + level);
    }

    /**
     * Returns without touching write when there is no instance or when the permission check fails,
     * so file output stays off in those cases.
     */
    public void setIsWrite(boolean val) {

        if (instance == null || instance.mContext == null) {
            return;
        }
        if (!instance.checkPermission(instance.mContext)) {
            return;
        }
        this.write = val;

        instance.logFile = instance.getLogFile();

        if (instance.logFile != null) {
            Log.i(MY_TAG, "LogFilePath is: " + instance.logFile.getPath());
            // 如果日志文件大小大于最大限制时重置日志
            long fileLen = instance.getFileSize(instance.logFile);

            // Both sizes go through Formatter only for display. The rotation decision below
            // compares raw byte counts.
            Log.d(MY_TAG, "Log max size is: " + android.text.format.Formatter.formatFileSize(instance.mContext, LOG_MAX_SIZE));
            Log.i(MY_TAG, "log now size is: " + android.text.format.Formatter.formatFileSize(instance.mContext, fileLen));

            // 当前的日志大小
            if (LOG_MAX_SIZE < fileLen) {
                // 重置
                instance.resetLogFile();
            }
        }
    }

    /**
     * The level and write fields of this object are used, but caller info and file output go
     * through the static instance.
     */
    public void info(String msg) {
        try {
            if (level >= Logger.LEVEL_INFO) {
                if (write) {
                    Log.i(MY_TAG, msg);
                    // The file line looks like "[yyyy-MM-dd HH:mm:ss full.ClassName method Line:n]
                    // - msg".
                    write(instance.getFunctionInfo() + " - " + msg);
                } else {
                    // Without writing, the tag is MY_TAG plus the last class-name segment with its
                    // dot. For example, tag "kpcore" and caller com.x.Foo give "kpcore.Foo".
                    Log.i(instance.getFunctionInfo(), msg);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while building caller info or logging falls back to a plain
            // error-level line under MY_TAG.
            Log.e(MY_TAG, msg);
        }
    }

    public void error(String msg) {
        try {
            if (level >= Logger.LEVEL_ERROR) {
                if (write) {
                    Log.e(MY_TAG, msg);
                    write(instance.getFunctionInfo() + " - " + msg);
                } else {
                    Log.e(instance.getFunctionInfo(), msg);
                }
            }
        } catch (Exception e) {
            Log.e(MY_TAG, msg);
        }
    }

    public void debug(String msg) {
        try {
            if (level >= Logger.LEVEL_DEBUG) {
                if (write) {
                    Log.d(MY_TAG, msg);
                    write(instance.getFunctionInfo() + " - " + msg);
                } else {
                    Log.d(instance.getFunctionInfo(), msg);
                }
            }
        } catch (Exception e) {
            Log.e(MY_TAG, msg);
        }
    }

    /**
     * It is synchronized so that concurrent appends and rotations on the instance do not
     * interleave. It does nothing until setIsWrite has resolved logFile.
     */
    private synchronized void write(String msg) {
        if (mContext == null || instance == null) {
            Log.e(MY_TAG, "Initialization failure !!!");
            return;
        }

        if (logFile == null || !logFile.exists()) {
            Log.e(MY_TAG, "Initialization failure !!!");
            return;
        }

        // The size is checked before every append, so the file can grow past the limit by at most
        // one message before it is rotated.
        long fileLen = instance.getFileSize(instance.logFile);
        if (LOG_MAX_SIZE < fileLen) {
            instance.resetLogFile();
        }

        // FileWriter opens in append mode, and try-with-resources closes it after each message.
        // Lines end with CRLF.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
            writer.write(msg);
            writer.write("\r\n");
            writer.flush();
        } catch (Exception e) {
            Log.e(MY_TAG, "Write failure !!! " + e.toString());
        }
    }

    /**
     * 重置日志文件到起始位置
     */
    private void resetLogFile() {
        Log.i(MY_TAG, "Reset Log File ... ");

        // Rotation keeps a single older generation. It deletes any previous lastLog.txt, renames
        // logs.txt to that name, and recreates an empty logs.txt.
        File fi = new File(logFile.getParent() + "/lastLog.txt");
        if (fi.exists()) {
            fi.delete();
        }
        logFile.renameTo(fi);
        try {
            logFile.createNewFile();
        } catch (Exception e) {
            Log.e(MY_TAG, "Create log file failure !!! " + e.toString());
        }
    }

    /**
     * 获取日志文件的大小
     */
    private long getFileSize(File f) {
        // Returns 0 when the file is missing or cannot be opened, which never triggers rotation.
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f);) {
                size = fis.available();
            } catch (Exception e) {
                Log.e(MY_TAG, e.toString());
            }
        }
        return size;
    }

    /**
     * 获取日志文件
     */
    private File getLogFile() {
        File myPath;
        // Uses the app-specific external directory "Log" while media is mounted, and otherwise
        // files/Log in internal storage. The file name is logs.txt in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            myPath = new File(mContext.getExternalFilesDir("Log").getPath() + "/");
        } else {
            myPath = new File(mContext.getFilesDir().getPath() + "/Log/");
        }

        if (!myPath.exists()) {
            myPath.mkdir();
        }
        File fi = new File(myPath.getPath() + "/logs.txt");

        if (!fi.exists()) {
            try {
                fi.createNewFile();
            } catch (Exception e) {
                Log.e(MY_TAG, "Create log file failure !!! " + e.toString());
            }
        }
        return fi;
    }

    /**
     * 获取被调用日志记录方法的信息
     */
    private String getFunctionInfo() {
        // Walks the stack from the top and returns the first frame that is not native, not from
        // Thread and not from Logger. The static Info and Error wrappers are skipped too, so the
        // frame found is the code that called the logger.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // 遍历堆栈信息
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(Logger.class.getName())) {
                continue;
            }
            if (write) {
                return "[" + logSDF.format(new Date()) + " " + st.getClassName() + " " + st.getMethodName() + " Line:" + st.getLineNumber() + "]";
            } else {
                String val = st.getClassName();
                if (val != null) {
                    val = val.substring(val.lastIndexOf("."));
                }
                return MY_TAG + val;
            }
        }
        // Reached only when every frame was filtered out, and the callers then pass null as tag or
        // prefix.
        return null;
    }

    /**
     * 检测是否有读取权限
     *
     * @return true 有读取和写入权限 false 无
     */
    private boolean checkPermission(Context context) {
        // Both READ and WRITE external storage must be granted. If either is missing, it returns
        // false and logs both flags.
        if (context == null)
            return false;
        PackageManager pm = context.getPackageManager();
        if (pm == null)
            return false;
        boolean hasReadPermission = (pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean hasWritePermission = (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!(hasReadPermission && hasWritePermission)) {
            Log.i("LogUtils", "无读取权限" + hasReadPermission + ":" + hasWritePermission);
            return false;
        }
        return true;
    }
}
