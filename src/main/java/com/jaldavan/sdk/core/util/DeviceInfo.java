/*
 * Gathers device, display, hardware and network details as static helpers that read Build fields,
 * system services, /proc/cpuinfo and remote HTTP endpoints. The stable device ID prefers
 * ANDROID_ID, then an ID saved in a file under the app's external or internal files directory, and
 * finally a hashed fallback. The result is cached in a static field for the rest of the process.
 * Carrier lookup goes from getNetworkCarrier to getCarrierFromIp, which races four endpoints
 * through getPublicIpAndCarrier with one three-second overall wait, and then falls back to SIM and
 * network operator data. getAllInfo bundles the GPU, CPU, manufacturer and Vulkan strings, and
 * most helpers swallow failures and return null, "", 0 or a default text.
 */
package com.jaldavan.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, and the only mutable state is the sCachedId cache.
 */
public class DeviceInfo {
    /**
     * Once set, later calls to getStableDeviceId return this value without reading settings or the
     * file again, and nothing in this class resets it.
     */
    private static String sCachedId = null;
    /**
     * Name of the file inside the chosen files directory; it holds only the bare 16-character hex
     * ID, because writeFile writes the string with no newline.
     */
    private static final String ID_FILE = "stable_device_id.uuid";

    // 获取稳定的设备ID
    public static String getStableDeviceId(Context context) {
        // Returning the cached value keeps the ID fixed for the process even if ANDROID_ID or the
        // file changes afterwards.
        if (sCachedId != null) return sCachedId;
        // 获取外部文件路径
        File externalFilesDir = context.getExternalFilesDir(null);
        // 如果外部文件路径不存在，则使用内部文件路径
        if (externalFilesDir == null) {
            // getExternalFilesDir gives null when shared storage is unavailable, so the ID file
            // then lives in app-private internal storage instead.
            externalFilesDir = context.getFilesDir();
        }
        // 创建文件夹下的文件
        File targetFile = new File(externalFilesDir, ID_FILE);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A valid ANDROID_ID always wins over any saved file and is written back, so the file
        // mirrors it for a later launch where ANDROID_ID might be rejected.
        if (isValidAndroidId(androidId)) {
            sCachedId = normalizeId(androidId);
            try {
                // A write failure is only logged; the ID is still cached and returned.
                writeFile(targetFile, sCachedId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sCachedId;
        }
        // Reached only when ANDROID_ID is rejected; a missing, unreadable or malformed file falls
        // through to generating a new ID, which then overwrites the file.
        if (targetFile.exists()) {
            try {
                String savedId = readFile(targetFile).trim();
                if (isValidIdFormat(savedId)) {
                    sCachedId = normalizeId(savedId);
                    return sCachedId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder deviceInfo = new StringBuilder();
        // The seed mixes wall-clock time and nanoTime with Build fields, so two runs on the same
        // device give different IDs; stability across launches comes only from the file that
        // persists the result.
        deviceInfo.append("FALLBACK_SEED:").append(System.currentTimeMillis())
                .append("|BRAND:").append(Build.BRAND)
                .append("|MANUFACTURER:").append(Build.MANUFACTURER)
                .append("|MODEL:").append(Build.MODEL)
                .append("|DEVICE:").append(Build.DEVICE)
                .append("|PRODUCT:").append(Build.PRODUCT)
                .append("|BOARD:").append(Build.BOARD)
                .append("|HARDWARE:").append(Build.HARDWARE)
                .append("|RANDOM:").append(System.nanoTime())
                .append("|");
        // If SHA-256 is unavailable, sha256 returns the raw seed bytes instead; the
        // "FALLBACK_SEED:" prefix alone is 14 bytes, so copying 8 bytes below cannot run past the
        // end.
        byte[] hash = sha256(deviceInfo.toString());
        byte[] shortened = new byte[8];
        // Keeping 8 bytes yields 16 hex characters, the same shape as a valid ANDROID_ID, so
        // isValidIdFormat accepts the saved file on the next launch.
        System.arraycopy(hash, 0, shortened, 0, 8);
        String derivedId = bytesToHexString(shortened);
        try {
            writeFile(targetFile, derivedId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sCachedId = derivedId;
        return derivedId;
    }
    // 判断是否是有效的Android ID
    private static boolean isValidAndroidId(String androidId) {
        // The checks run on the trimmed value, but the caller normalizes the untrimmed original.
        if (androidId == null) return false;
        String id = androidId.trim();
        // Rejects null, any length other than 16, non-hex text, one fixed excluded value, and
        // degenerate repeats checked below.
        if (id.isEmpty() ||
                id.length() != 16 ||
                !id.matches("[0-9a-fA-F]+") ||
                "9774d56d682e549c".equalsIgnoreCase(id) ||
                id.matches("([0-9a-fA-F])\\1*") ||
                id.matches("([0-9a-fA-F]{1,8})\\1+")) {
            return false;
        }
        return true;
    }
    // 规范化ID
    private static String normalizeId(String id) {
        if (id == null) return null;
        // Dashes are removed before trimming, e.g. " ab-cd " becomes " abcd " and then "abcd".
        return id.replace("-", "").trim();
    }
    // SHA-256 哈希
    private static byte[] sha256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // On this path the bytes are not a hash, but the caller still gets more than 8 bytes
            // to copy.
            return input.getBytes(StandardCharsets.UTF_8);
        }
    }
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0-255 so each byte is exactly two
            // lowercase hex digits, e.g. (byte) -1 gives "ff" and 10 gives "0a".
            String hex = String.format("%02x", bytes[i] & 0xff);
            sb.append(hex);
        }
        return sb.toString();
    }

    // 验证ID格式
    private static boolean isValidIdFormat(String id) {
        if (id == null) return false;
        id = id.trim();
        // Same 16-hex-character rule as isValidAndroidId but without the repeated-pattern checks,
        // so generated IDs are accepted whatever their digits.
        return !id.isEmpty() &&
                !id.contains("-") &&
                id.length() == 16 &&
                id.matches("[0-9a-fA-F]+");
    }
    // 读取文件
    private static String readFile(File file) throws IOException {
        long fileSize = file.length();
        // The 1024-byte cap keeps the int cast and buffer small; a valid ID file is 16 bytes.
        if (fileSize > 1024) throw new IOException("File too large");
        byte[] bytes = new byte[(int) fileSize];
        try (FileInputStream fis = new FileInputStream(file)) {
            // A single read may return fewer bytes than asked; any shortfall throws rather than
            // looping. An empty file reads 0 of 0 bytes and returns "", which isValidIdFormat then
            // rejects.
            int bytesRead = fis.read(bytes);
            if (bytesRead != fileSize) {
                throw new IOException("Could not read entire file");
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
    // 写入文件
    private static void writeFile(File file, String content) throws IOException {
        // Opening without append truncates the file, so it only ever holds the latest ID.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 获取设备型号
     * return Build.MODEL String
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
    /**
     * 获取设备品牌
     * return Build.BRAND String
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    /**
     * 获取设备屏幕宽度
     * return int
     */
    public static int getWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the system bar areas and reports pixels for the current
        // orientation, so width and height swap on rotation.
        display.getRealSize(point);
        return point.x;
    }
    /**
     * 获取设备屏幕高度（真实物理尺寸）
     * return int
     */
    public static int getHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /**
     * 将网页端坐标转换为移动端坐标
     */
    public static float[] convertCoordinates(Context context, float x, float y, float originalWidth, float originalHeight) {
        // DisplayMetrics comes from the resources, not getRealSize, so these sizes can differ from
        // getWidth and getHeight.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float deviceWidth = displayMetrics.widthPixels;
        float deviceHeight = displayMetrics.heightPixels;
        // Looks the platform dimension up by name; an id of 0 means it was not found, and no
        // status-bar offset is applied.
        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarId > 0 ? context.getResources().getDimensionPixelSize(statusBarId) : 0;
        // Both axes scale by deviceWidth / originalWidth, e.g. original width 360 on a 1080-pixel
        // device gives factor 3, so (100, 200) with a 72-pixel status bar becomes (300, 528).
        float newX = (x * (deviceWidth / originalWidth));
        float newY = (y * (deviceWidth / originalWidth)) - statusBarHeight;
        return new float[]{newX, newY};
    }
    /**
     * 获取当前屏幕状态栏的高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the decor view's visible frame is used as the status bar height, so it
        // reflects the window's current insets rather than the resource value read in
        // convertCoordinates.
        return frame.top;
    }
    /**
     * 获取GPU信息
     * @return GPU芯片信息
     */
    public static String getGPUInfo() {
        // glGetString needs a current GL context on the calling thread; without one the value can
        // be null, which shows as "Unknown".
        String glesRenderer = getGLString(GLES10.GL_RENDERER);
        return "GPU: " + Build.HARDWARE + " - " + (glesRenderer != null ? glesRenderer : "Unknown");
    }
    /**
     * 获取CPU信息
     * @return CPU架构信息
     */
    public static String getCPUInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("CPU: ");
        String hardware = readCpuInfo("Hardware");
        // Either lookup may be "", so model is "" when neither key appears in /proc/cpuinfo.
        String model = readCpuInfo("model name") + readCpuInfo("Processor");
        String manufacturer;
        // Branches are tried in order and the first match wins, e.g. hardware "MT6765" lowercases
        // to "mt6765", skips the first two tests and becomes MediaTek.
        if (hardware.toLowerCase().contains("qcom") || hardware.toLowerCase().contains("qualcomm")) {
            manufacturer = "Qualcomm";
        } else if (hardware.toLowerCase().contains("hi") || hardware.toLowerCase().contains("kirin")) {
            manufacturer = "HiSilicon";
        } else if (hardware.toLowerCase().contains("mt") || hardware.toLowerCase().contains("mediatek")) {
            manufacturer = "MediaTek";
        } else if (hardware.toLowerCase().contains("samsung")) {
            manufacturer = "Samsung";
        } else if (model.toLowerCase().contains("exynos")) {
            manufacturer = "Samsung Exynos";
        } else {
            manufacturer = "Unknown";
        }
        // The first supported ABI is the device's preferred one, e.g. "arm64-v8a".
        String arch = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "Unknown";
        // Output is like "CPU: MediaTek (arm64-v8a)" for a known vendor, otherwise "CPU:
        // Architecture: arm64-v8a [xyz]", where the bracket part appears only when a Hardware line
        // was found.
        if (!"Unknown".equals(manufacturer)) {
            sb.append(manufacturer).append(" (").append(arch).append(")");
        } else {
            sb.append("Architecture: ").append(arch);
            if (!hardware.isEmpty()) {
                sb.append(" [").append(hardware).append("]");
            }
        }
        return sb.toString();
    }
    /**
     * 获取制造商信息
     * @return 设备制造商
     */
    public static String getManufacturer() {
        return "Manufacturer: " + Build.MANUFACTURER;
    }
    /**
     * 获取Vulkan信息
     * @return Vulkan支持情况
     */
    public static String getVulkanInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Vulkan: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // android.os.SystemProperties is a hidden class, so it is reached by reflection,
                // and any failure falls through to "Not Supported".
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class);
                // Any non-empty ro.hardware.vulkan counts as support; the level text appended next
                // is fixed and is not read from the device.
                String vkSupport = (String) getMethod.invoke(null, "ro.hardware.vulkan");
                if (vkSupport != null && !vkSupport.isEmpty()) {
                    sb.append("Supported");
                    sb.append(" - Level 1.0"); // 简化的等级判断
                    sb.append(" (Vulkan 1.0)");
                    return sb.toString();
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }
        // Reached below API 26, when the property is empty or null, or when reflection throws.
        sb.append("Not Supported");
        return sb.toString();
    }
    /**
     * 获取所有信息
     * @return 包含所有信息的数组
     */
    public static String[] getAllInfo() {
        String gpuInfo = getGPUInfo();
        String cpuInfo = getCPUInfo();
        String manufacturerInfo = getManufacturer();
        String vulkanInfo = getVulkanInfo();
        String vulkanVersionInfo = getVulkanVersion();
        // Position is fixed: GPU, CPU, manufacturer, Vulkan, Vulkan version, so callers index the
        // array by position.
        return new String[] {gpuInfo, cpuInfo, manufacturerInfo, vulkanInfo, vulkanVersionInfo};
    }

    // 辅助方法：安全地获取OpenGL ES字符串
    private static String getGLString(int name) {
        try {
            // Catching Throwable turns any error from the native GL call into null as well as
            // exceptions.
            return GLES10.glGetString(name);
        } catch (Throwable t) {
            return null;
        }
    }
    // 辅助方法：读取CPU信息
    private static String readCpuInfo(String key) {
        // Returns the text after the first colon of the first line containing key as a
        // case-sensitive substring, e.g. "Hardware\t: Foo SoC" gives "Foo SoC". It gives "" on no
        // match or read error, so callers can call toLowerCase without a null check.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains(key)) {
                    String[] parts = line.split(":");
                    if (parts.length > 1) {
                        return parts[1].trim();
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return "";
    }
    // 辅助方法：获取Vulkan版本信息
    private static String getVulkanVersion() {
        // A constant string, not derived from the device.
        return "Vulkan Version: 1.0";
    }
    /**
     * Android设备的制造商
     */
    public static String getVendor() {
        return Build.MANUFACTURER;
    }
    /**
     * 手机操作系统的版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * 获取 User-Agent 信息
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // 推荐方式：直接获取真实设备的浏览器 UserAgent
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // 备选方案：系统属性
            userAgent = System.getProperty("http.agent", "");
        }
        return userAgent;
    }

    /*
     * 获取当前设备IP
     */
    public static String getLocalIpAddress(Context context) {
        // null is returned for a null context, a missing service, no active network or a network
        // that is not connected.
        if (context == null) {
            return null;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return null;
            }

            // Only mobile and Wi-Fi types are handled; any other type reaches the final return
            // null.
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络 - 遍历网络接口找到 IPv4 地址
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = interfaces.nextElement();
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            // Returns the first non-loopback IPv4 address across all interfaces,
                            // in the order NetworkInterface enumerates them.
                            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                return address.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    return null;
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                // WiFi 网络 - 使用 WifiManager 获取 IP
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        int ipInt = wifiInfo.getIpAddress();
                        return (ipInt & 0xFF) + "." +
                                ((ipInt >> 8) & 0xFF) + "." +
                                ((ipInt >> 16) & 0xFF) + "." +
                                ((ipInt >> 24) & 0xFF);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 从多个网站获取公网IP
     * @return 公网IP地址，获取失败返回null
     */
    public static String getPublicIpAddress() {
        // Services are tried one after another, each allowed up to 5 s to connect and 5 s to read,
        // so this blocks. On the Android main thread the network call throws, is caught, and the
        // result is null.
        String[] urls = {
            "https://www.ip138.com/",
            "https://ip111.cn/",
            "https://myip.ipip.net",
            "https://ip.6655.com/ip.aspx"
        };

        String publicIp = null;

        for (String urlStr : urls) {
            try {
                URL myurl = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
                // 设置连接超时时间（毫秒）
                conn.setConnectTimeout(5000);
                // 设置读取超时时间（毫秒）
                conn.setReadTimeout(5000);
                // 设置请求方法为 GET
                conn.setRequestMethod("GET");
                // 设置请求头
                conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
                // 发起连接请求
                conn.connect();
                // 如果连接成功，读取返回数据
                if (conn.getResponseCode() == 200) {
                    // 获取输入流，按 UTF-8 编码读取为字符串
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String tmp = "";
                    StringBuilder sb = new StringBuilder();
                    while ((tmp = in.readLine()) != null)
                        sb.append(tmp);
                    in.close();
                    conn.disconnect();
                    String recvStr = sb.toString();
                    recvStr = recvStr.trim();
                    // 尝试从不同格式的响应中提取 IP 地址
                    // 使用正则表达式匹配 IPv4 地址
                    Pattern pattern = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
                    Matcher matcher = pattern.matcher(recvStr);

                    if (matcher.find()) {
                        publicIp = matcher.group(1);
                        // The first service yielding a match ends the loop; publicIp stays null
                        // when every service fails or has no match.
                        break;  // 成功获取到 IP，退出循环
                    }
                }
            } catch (Exception e) {
                // 继续尝试下一个 URL
            }
        }
        return publicIp;
    }

    /**
     * 获取运营商信息
     * 优先通过IP判断
     * 失败则通过SIM卡读取（快速）
     * @return 运营商编号 (1:电信, 2:移动, 3:联通, 4:铁通, 0:未知)
     */
    public static int getNetworkCarrier(Context context) {
        // 优先通过IP判断（需要联网，最多等待约3秒）
        int carrier = getCarrierFromIp();
        // A non-zero code from the IP lookup is used directly; 0 means no IP was found or the ISP
        // name was not recognized, and the SIM path decides.
        if (carrier != 0) {
            return carrier;
        }
        // 失败则通过SIM卡读取（快速，立即返回）
        return getCarrierFromLocal(context);
    }
    /**
     * 获取公网IP和隐含的运营商信息（一次请求）
     * @return String[2] - [0]: 公网IP, [1]: 运营商编号字符串
     */
    public static String[] getPublicIpAndCarrier() {
        // Returned when no endpoint succeeds in time: no IP and carrier code "0".
        String[] fallback = new String[]{null, "0"};
        String[][] endpoints = {
                {"https://api.ip.sb/ip", "text"},
                {"https://ip9.com.cn/get", "json"},
                {"https://whois.pconline.com.cn/ipJson.jsp?ip=&json=true", "json"},
                {"http://cip.cc", "text"}
        };

        // 使用 CountDownLatch 实现并发赛跑
        final AtomicReference<String[]> resultHolder = new AtomicReference<>(null);
        // A one-shot latch that the first successful task releases; the pool of 4 gives one thread
        // per endpoint, so all requests run at once.
        final CountDownLatch latch = new CountDownLatch(1);
        ExecutorService executor = Executors.newFixedThreadPool(4);

        for (String[] endpoint : endpoints) {
            final String url = endpoint[0];
            final String responseType = endpoint[1];
            executor.submit(() -> {
                String[] result = fetchIpFromSingleUrl(url, responseType);
                // Only a result carrying an IP counts; a text endpoint never sets the carrier, so
                // if it wins the code stays "0" and getNetworkCarrier falls back to the SIM.
                if (result[0] != null) {
                    // 第一个成功的胜出
                    if (resultHolder.compareAndSet(null, result)) {
                        latch.countDown();
                    }
                }
            });
        }
        // shutdown stops new submissions but lets the queued tasks run.
        executor.shutdown();
        // 为了防止网络全挂了死锁，设置最大 3 秒等待（这是全局超时，而不是单个任务超时）
        try {
            // Waits until the first success or 3 s, whichever is sooner; each request has its own
            // 1.5 s connect and read timeouts.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            // 忽略中断
        }
        // Interrupts tasks still running; the holder is read right after, so any result stored
        // later is not returned.
        executor.shutdownNow();
        String[] result = resultHolder.get();
        return result != null ? result : fallback;
    }
    /**
     * 从单个 API 端点获取 IP 和运营商信息
     */
    private static String[] fetchIpFromSingleUrl(String urlStr, String responseType) {
        // Default of no IP and carrier "0", returned unchanged on any failure or non-200 response.
        String[] result = new String[]{null, "0"};
        try {
            URL myurl = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.setRequestMethod("GET");
            if ("json".equals(responseType)) {
                conn.setRequestProperty("Accept", "application/json");
            }
            conn.connect();
            if (conn.getResponseCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String tmp = "";
                StringBuilder sb = new StringBuilder();
                while ((tmp = in.readLine()) != null) {
                    sb.append(tmp);
                }
                in.close();
                String response = sb.toString().trim();
                if ("json".equals(responseType)) {
                    // 解析 JSON 格式
                    // 1. 提取 IP 字段
                    int ipStart = response.indexOf("\"ip\"");
                    if (ipStart > 0) {
                        int startQuote = response.indexOf('"', response.indexOf(':', ipStart) + 1) + 1;
                        int endQuote = response.indexOf('"', startQuote);
                        if (startQuote > 0 && endQuote > startQuote) {
                            String ip = response.substring(startQuote, endQuote);
                            // 验证是否为 IPv4 格式
                            if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                                result[0] = ip;
                            }
                        }
                    }
                    // 2. 提取 ISP 字段（运营商信息）
                    int ispStart = response.indexOf("\"isp\"");
                    if (ispStart > 0) {
                        int startQuote = response.indexOf('"', response.indexOf(':', ispStart) + 1) + 1;
                        int endQuote = response.indexOf('"', startQuote);
                        if (startQuote > 0 && endQuote > startQuote) {
                            String ispName = response.substring(startQuote, endQuote);
                            // 映射运营商名称到编号
                            if (ispName.contains("电信")) {
                                result[1] = "1";
                            } else if (ispName.contains("移动")) {
                                result[1] = "2";
                            } else if (ispName.contains("联通")) {
                                result[1] = "3";
                            } else if (ispName.contains("铁通")) {
                                result[1] = "4";
                            }
                        }
                    }
                } else {
                    // 解析纯文本 IP 格式（兜底方案）
                    if (response.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}.*")) {
                        String[] parts = response.split("[^\\d\\.]");
                        result[0] = parts[0];
                        // 验证是否为 IPv4 格式
                        if (!result[0].matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                            result[0] = null;
                        }
                    }
                }
            }
            // Reached only when no exception was thrown; a failure skips the disconnect and
            // returns the defaults.
            conn.disconnect();
        } catch (Exception ignored) {
        }
        return result;
    }
    /**
     * 通过公网IP获取运营商信息（需要联网）
     */
    private static int getCarrierFromIp() {
        String[] result = getPublicIpAndCarrier();
        // The carrier code is used only when an IP was found; the fetch code only ever stores "0"
        // to "4", so parseInt receives one of those.
        return result[0] != null ? Integer.parseInt(result[1]) : 0;
    }
    
    /**
     * 通过SIM卡信息获取运营商（仅作无网络时的备用方案）
     */
    private static int getCarrierFromLocal(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return 0;
            }

            // 优先读取 SIM 卡 MCC+MNC (46000/46002/46011/46003/46020)
            String operator = tm.getSimOperator();
            // Fewer than 3 characters cannot hold an MCC, so the network operator string is tried
            // instead.
            if (operator == null || operator.length() < 3) {
                // 备用：网络运营商
                operator = tm.getNetworkOperator();
            }
            if (operator != null && operator.length() >= 3) {
                String mcc = operator.substring(0, 3);
                if ("460".equals(mcc)) {
                    // 中国大陆
                    String mnc = operator.substring(3);
                    switch (mnc) {
                        case "00":
                        case "02":
                        case "04":
                        case "07":
                        case "08":
                            return 2; // 移动
                        case "01":
                        case "06":
                        case "09":
                            return 3; // 联通
                        case "03":
                        case "05":
                        case "11":
                        case "12":
                            return 1; // 电信
                        case "20":
                            return 4; // 铁通
                        default:
                            break;
                    }
                }
            }
            // 备用：通过运营商名称判断
            String opname = tm.getSimOperatorName();
            if (opname == null || opname.isEmpty()) {
                opname = tm.getNetworkOperatorName();
            }
            if (opname != null) {
                String lower = opname.toLowerCase();
                if (lower.contains("电信") || lower.contains("china telecom")) return 1;
                if (lower.contains("移动") || lower.contains("china mobile")) return 2;
                if (lower.contains("联通") || lower.contains("china unicom")) return 3;
                if (lower.contains("铁通") || lower.contains("tietong")) return 4;
            }
            // No code or name matched.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
