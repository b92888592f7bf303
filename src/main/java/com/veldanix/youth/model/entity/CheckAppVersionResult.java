package com.veldanix.youth.model.entity;

/**
 * Answer of the version check: latest is true when latestVersion is newer than the version asked
 * about.
 */
public class CheckAppVersionResult {
    private boolean latest;
    private AppVersion latestVersion;

    public boolean isLatest() {
        return latest;
    }

    public AppVersion getLatestVersion() {
        return latestVersion;
    }
}
