// Stand-in for Aria 3.6's SubTaskListener: base of the generated proxies that receive a group's file events.
package com.arialyy.aria.core.scheduler;

public abstract class SubTaskListener<TASK, SUB_ENTITY> {
    public abstract void onSubTaskStop(TASK task, SUB_ENTITY subEntity);

    public abstract void onSubTaskFail(TASK task, SUB_ENTITY subEntity, Exception e);

    public abstract void setListener(Object obj);
}
