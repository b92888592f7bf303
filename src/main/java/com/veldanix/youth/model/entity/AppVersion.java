package com.veldanix.youth.model.entity;

/**
 * A released app version. updateMode 2 is a forced update, 0 one the user may ignore.
 */
public class AppVersion {
    private int versionCode;
    private String version;
    private String content;
    private int updateMode;
    private String packageMd5;
    private String apk;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    /**
     * The download address of the apk.
     */
    public String getApk() {
        return apk;
    }
}
