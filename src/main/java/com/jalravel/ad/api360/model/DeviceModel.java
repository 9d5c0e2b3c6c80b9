package com.jalravel.ad.api360.model;

/**
 * The device part of the 360 ad request. network is one of Dev360Utils.NETWORK_*; the *Md5 fields
 * hold the MD5 of the field before them.
 */
public class DeviceModel {
    /**
     * Several fields have setters but no getters; they are written for the request and not read
     * back in Java.
     */
    private String deviceId;
    private int screenWidth;
    private int screenHeight;
    private int network;
    private String ip;
    /**
     * The setters do not hash anything, so callers must set each value and its Md5 together and
     * keep them in step.
     */
    private String ipMd5;
    private String mac;
    private String macMd5;
    private String androidId;
    private String androidIdMd5;
    private String brand;
    private String model;
    private String os;
    private String osVersion;
    private String userAgent;
    /**
     * boot_mark keeps its snake_case name. If the object is serialized by field name, renaming it
     * changes the request key.
     */
    private String boot_mark;
    /**
     * carrier, like the other strings, stays null unless a caller sets it.
     */
    private String carrier;
    private String oaid;
    private String oaidMd5;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpMd5(String ipMd5) {
        this.ipMd5 = ipMd5;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMacMd5(String macMd5) {
        this.macMd5 = macMd5;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidIdMd5() {
        return androidIdMd5;
    }

    public void setAndroidIdMd5(String androidIdMd5) {
        this.androidIdMd5 = androidIdMd5;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setBoot_mark(String boot_mark) {
        this.boot_mark = boot_mark;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOaidMd5(String oaidMd5) {
        this.oaidMd5 = oaidMd5;
    }
}
