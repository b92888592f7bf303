// Stand-in for Aria 3.6's DownloadEntity: one file of a download group.
package com.arialyy.aria.core.download;

public class DownloadEntity {
    final String url;
    String filePath;
    /** -1 while unknown. */
    volatile long fileSize = -1;
    volatile long currentProgress;
    volatile boolean complete;

    DownloadEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
