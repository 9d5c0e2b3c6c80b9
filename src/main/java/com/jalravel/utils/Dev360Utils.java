package com.jalravel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.facebook.react.bridge.ReactApplicationContext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device facts for the 360 ad request. Values that the device does not give are empty strings.
 */
public class Dev360Utils {
    /**
     * These are the values getNetWork returns. Anything other than a connected Wi-Fi or mobile
     * network is NETWORK_UNKNOWN.
     */
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_CELLULAR = 2;

    private final ReactApplicationContext context;

    public Dev360Utils(ReactApplicationContext reactContext) {
        context = reactContext;
    }

    /**
     * The MAC address of the network interface that holds the device's IPv4 address.
     */
    public static String getLocalMacAddressFromIp() {
        try {
            // Takes the first non-loopback IPv4 address in the order the system lists its
            // interfaces.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        // Returns even when that interface has no hardware address, giving ""
                        // instead of trying later interfaces.
                        return mac(networkInterface);
                    }
                }
            }
        } catch (SocketException e) {
            // A socket error leaves the result as "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Wi-Fi MAC address read from the interface, as the system's WifiInfo no longer gives it.
     */
    public String getNewMac() {
        try {
            // The lookup is by the name "wlan0". A device whose Wi-Fi interface is named
            // differently gets "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            return wlan == null ? "" : mac(wlan);
        } catch (SocketException e) {
            return "";
        }
    }

    private static String mac(NetworkInterface networkInterface) throws SocketException {
        // This is null when the interface reports no hardware address.
        byte[] address = networkInterface.getHardwareAddress();
        if (address == null) {
            return "";
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : address) {
            // The & 0xff maps each signed byte to 0 to 255, giving two lowercase digits per byte
            // joined by colons. For example, bytes 0x0a and 0xff give "0a:ff".
            mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
        }
        return mac.toString();
    }

    public int getNetWork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_CELLULAR : NETWORK_UNKNOWN;
    }

    public String getAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns "" instead of null, like the other values here.
        return androidId == null ? "" : androidId;
    }

    public String getUA() {
        // This comes from android.webkit, so it is the system WebView's agent, not the agent of
        // X5WebView.
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The SIM operator as MCC+MNC, e.g. "46000".
     */
    public String getCarrier() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // Returns "" when there is no telephony service or it gives no operator.
        return operator == null ? "" : operator;
    }

    public String getOaId() {
        return OaidManager.getInstance().getOaid();
    }
}
