/*
 * Stand-in for the Kaer SDK's version record (not served by any registry), written from
 * KaerReadClient.getVersionInfo.
 */
package com.cyrelio.sdk;

public class VersionInfo {
    private String versionName;
    private int versionCode;
    private String versionDetail;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionDetail(String versionDetail) {
        this.versionDetail = versionDetail;
    }
}
