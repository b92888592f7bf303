package com.veldanix.meten_base.utils;

/**
 * TimerTaskManager2 with a period of the caller's choosing.
 */
public class TimerTaskManager3 extends TimerTaskManager2 {

    public TimerTaskManager3(long periodMs) {
        super(periodMs);
    }
}
