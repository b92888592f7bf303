// Stand-in for Aria 3.6's NormalTaskListener: base of the generated proxies that receive a task's events.
package com.arialyy.aria.core.scheduler;

public abstract class NormalTaskListener<TASK> {
    public abstract void onWait(TASK task);

    public abstract void onTaskPre(TASK task);

    public abstract void onTaskResume(TASK task);

    public abstract void onTaskStart(TASK task);

    public abstract void onTaskStop(TASK task);

    public abstract void onTaskCancel(TASK task);

    public abstract void onTaskFail(TASK task, Exception e);

    public abstract void onTaskComplete(TASK task);

    public abstract void onTaskRunning(TASK task);

    /**
     * obj is the registered object whose methods the proxy calls.
     */
    public abstract void setListener(Object obj);
}
