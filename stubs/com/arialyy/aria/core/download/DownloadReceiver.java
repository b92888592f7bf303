// Stand-in for Aria 3.6's DownloadReceiver: one object's handle on group downloads and their events.
package com.arialyy.aria.core.download;

import java.util.List;

public class DownloadReceiver {
    private final Object mObj;

    public DownloadReceiver(Object obj) {
        mObj = obj;
    }

    /**
     * Events reach the object through its generated classes named after it plus
     * $$DownloadGroupListenerProxy and $$DGSubListenerProxy.
     */
    public void register() {
        GroupScheduler.get().register(mObj);
    }

    public void unRegister() {
        GroupScheduler.get().unRegister(mObj);
    }

    public DownloadGroupTarget loadGroup(List<String> urls) {
        return new DownloadGroupTarget(GroupScheduler.get().load(urls));
    }

    /**
     * Forgets every group; removeFile also deletes their files.
     */
    public void removeAllTask(boolean removeFile) {
        GroupScheduler.get().removeAll(removeFile);
    }

    public void stopAllTask() {
        GroupScheduler.get().stopAll();
    }
}
