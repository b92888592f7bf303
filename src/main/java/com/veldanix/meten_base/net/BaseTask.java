package com.veldanix.meten_base.net;

public interface BaseTask {

    /** Stops the running request; its listener is not called afterwards. */
    void cancel();
}
