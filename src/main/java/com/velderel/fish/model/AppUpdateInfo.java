/*
 * Holds the app update description: public version name and internal version number, a forced
 * update flag, remark and tip texts, download addresses and a splash advertisement with its
 * product id. All state sits in private fields reached only through getter and setter pairs, which
 * store and return values unchanged, so nothing checks that the force flag stays within 0 and 1.
 * toString joins most fields into one line.
 */
package com.velderel.fish.model;

/**
 * app版本升级实体
 */
public class AppUpdateInfo {
    private String advertise_url;//闪屏广告地址
    /**
     * Kept as an int flag rather than a boolean; callers compare it against 1 to decide whether an
     * update is forced.
     */
    private int android_force_update;//Android版本是否强制更新	0：不强制更新    1：强制更新
    private String android_version;//当前版本（对外）
    /**
     * Numeric build number, kept apart from the display string so that versions can be compared as
     * integers.
     */
    private int android_version_num;//当前版本号（对内）
    private String version_remark;// 版本备注
    private String update_tips;// 版本升级提示
    private String android_download_url;//下载地址
    /**
     * An id of 0 marks the splash advertisement as having no linked product.
     */
    private int advertise_product_id;//广告商品id（0：没有广告商品）
    private String android_download_oss;//android下载oss地址

    public String getAndroid_download_oss() {
        return android_download_oss;
    }

    public void setAndroid_download_oss(String android_download_oss) {
        this.android_download_oss = android_download_oss;
    }

    public int getAdvertise_product_id() {
        return advertise_product_id;
    }

    public void setAdvertise_product_id(int advertise_product_id) {
        this.advertise_product_id = advertise_product_id;
    }

    public String getAdvertise_url() {
        return advertise_url;
    }

    public void setAdvertise_url(String advertise_url) {
        this.advertise_url = advertise_url;
    }

    public int getAndroid_force_update() {
        return android_force_update;
    }

    public void setAndroid_force_update(int android_force_update) {
        this.android_force_update = android_force_update;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getVersion_remark() {
        return version_remark;
    }

    public void setVersion_remark(String version_remark) {
        this.version_remark = version_remark;
    }

    public String getUpdate_tips() {
        return update_tips;
    }

    public void setUpdate_tips(String update_tips) {
        this.update_tips = update_tips;
    }

    public int getAndroid_version_num() {
        return android_version_num;
    }

    public void setAndroid_version_num(int android_version_num) {
        this.android_version_num = android_version_num;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public void setAndroid_download_url(String android_download_url) {
        this.android_download_url = android_download_url;
    }

    /**
     * String fields are wrapped in single quotes and int fields are not. A null field prints as
     * the text null, so a missing version shows android_version='null'.
     */
    @Override
    public String toString() {
        return "AppUpdateInfo{" +
                "advertise_url='" + advertise_url + '\'' +
                ", android_force_update=" + android_force_update +
                ", android_version='" + android_version + '\'' +
                ", android_version_num=" + android_version_num +
                ", version_remark='" + version_remark + '\'' +
                ", update_tips='" + update_tips + '\'' +
                ", android_download_url='" + android_download_url + '\'' +
                ", advertise_product_id=" + advertise_product_id +
                '}';
    }
}
