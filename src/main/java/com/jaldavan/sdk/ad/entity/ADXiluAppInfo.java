/*
 * Plain mutable holder for an app's descriptive details: name, developer, version, ICP filing
 * text, three page URLs and a file size. Each field is private, with a getter and setter that read
 * or assign it directly and do no validation. Any string field may therefore be null, and the
 * setters may be called in any order.
 */
package com.jaldavan.sdk.ad.entity;

/**
 * 应用信息数据类
 */
public class ADXiluAppInfo {

    /**
     * 应用名
     */
    private String name;

    /**
     * 开发者名称
     */
    private String developer;

    /**
     * 应用版本
     */
    private String version;

    /**
     * ICP 备案信息
     */
    private String icp;

    /**
     * 隐私协议页面 URL
     */
    private String privacyUrl;

    /**
     * 权限列表页面 URL
     */
    private String permissionsUrl;

    /**
     * 功能介绍页面 URL
     */
    private String descriptionUrl;

    /**
     * 文件大小
     */
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    /**
     * Size is a primitive long, so an instance whose setter was never called reports 0 here rather
     * than null; no unit is enforced.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getIcp() {
        return icp;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }
}
