// Stand-in for Aria 3.6's group-download settings.
package com.arialyy.aria.core.config;

public class DGroupConfig {
    private int maxTaskNum = 2;

    public int getMaxTaskNum() {
        return maxTaskNum;
    }

    /**
     * Groups that may download at once; the others wait in a queue.
     */
    public DGroupConfig setMaxTaskNum(int maxTaskNum) {
        this.maxTaskNum = Math.max(1, maxTaskNum);
        return this;
    }
}
