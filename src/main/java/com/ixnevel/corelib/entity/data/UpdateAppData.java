/*
 * Plain bean for an app update record: id, mobile system, app id, latest version, download URL and
 * description, all held as strings behind getters and setters. It has no SerializedName
 * annotations and is not Parcelable. Gson would therefore match JSON keys to the field names
 * exactly as spelled, such as latest_version and down_url.
 */
package com.ixnevel.corelib.entity.data;

public class UpdateAppData {
    private String id;
    private String mobil_sys;
    private String app_id;
    private String latest_version;
    private String down_url;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobil_sys() {
        return mobil_sys;
    }

    public void setMobil_sys(String mobil_sys) {
        this.mobil_sys = mobil_sys;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
