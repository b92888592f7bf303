// Stand-in for Aria 3.6's AriaManager: holds the group-download settings.
package com.arialyy.aria.core;

import com.arialyy.aria.core.config.DGroupConfig;

public class AriaManager {
    private static final AriaManager INSTANCE = new AriaManager();
    private final DGroupConfig mDGroupConfig = new DGroupConfig();

    public static AriaManager getInstance() {
        return INSTANCE;
    }

    public DGroupConfig getDGroupConfig() {
        return mDGroupConfig;
    }
}
