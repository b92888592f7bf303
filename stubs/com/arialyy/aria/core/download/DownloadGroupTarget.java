// Stand-in for Aria 3.6's DownloadGroupTarget: sets up and controls one download group.
package com.arialyy.aria.core.download;

public class DownloadGroupTarget {
    private final DownloadGroupEntity mEntity;

    DownloadGroupTarget(DownloadGroupEntity entity) {
        mEntity = entity;
    }

    /**
     * File sizes are always learned as each file starts, so this only keeps the call chain.
     */
    public DownloadGroupTarget unknownSize() {
        return this;
    }

    public DownloadGroupTarget setGroupAlias(String alias) {
        mEntity.setAlias(alias);
        return this;
    }

    public DownloadGroupTarget setDirPath(String dirPath) {
        mEntity.setDirPath(dirPath);
        return this;
    }

    public void start() {
        GroupScheduler.get().start(mEntity);
    }

    public void stop() {
        GroupScheduler.get().stop(mEntity);
    }

    /**
     * Downloads every unfinished file again from its first byte.
     */
    public void reStart() {
        GroupScheduler.get().reStart(mEntity);
    }

    public void removeRecord() {
        GroupScheduler.get().remove(mEntity, false);
    }

    public boolean taskExists() {
        return GroupScheduler.get().exists(mEntity);
    }

    public boolean isRunning() {
        return mEntity.state == DownloadGroupEntity.STATE_RUNNING || mEntity.state == DownloadGroupEntity.STATE_PRE;
    }

    public DownloadGroupEntity getEntity() {
        return mEntity;
    }

    public int getPercent() {
        return mEntity.getPercent();
    }

    public int getTaskState() {
        return mEntity.state;
    }

    public long getFileSize() {
        return mEntity.getFileSize();
    }
}
