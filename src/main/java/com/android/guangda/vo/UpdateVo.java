/*
 * Carries one app update entry as plain strings that are set and read through paired accessors,
 * with no parsing or checks; each field stays null until its setter is called.
 */
package com.android.guangda.vo;

public class UpdateVo {
    private String id;
    private String appName;
    private String shortName;
    private String packageName;

    /**
     * Capitalized, unlike its neighbours; setAppUrl assigns it without this because the parameter
     * appUrl differs only in case, and getAppUrl reads it back.
     */
    private String AppUrl;
    private String appImgPath;

    private String btntext;
    /**
     * Stored as a String, so callers compare its text rather than a boolean; the class puts no
     * rule on which values are allowed.
     */
    private String forcedUpdate;

    private String state;
    private String plant;
    /**
     * The version is also text, so any ordering or comparison of versions is left to the caller;
     * nothing here parses it.
     */
    private String version;
    private String zdorsd;
    private String summary;
    private String sort;

    public String getAppImgPath() {
        return appImgPath;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public String getBtntext() {
        return btntext;
    }

    public String getForcedUpdate() {
        return forcedUpdate;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlant() {
        return plant;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSort() {
        return sort;
    }

    public String getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getVersion() {
        return version;
    }

    public String getZdorsd() {
        return zdorsd;
    }

    public void setAppImgPath(String appImgPath) {
        this.appImgPath = appImgPath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    public void setForcedUpdate(String forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZdorsd(String zdorsd) {
        this.zdorsd = zdorsd;
    }

}
