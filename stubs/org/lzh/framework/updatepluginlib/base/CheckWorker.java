// Stand-in for UpdatePlugin's CheckWorker: the app's request for the newest version, run off the main thread.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.CheckEntity;

public abstract class CheckWorker {

    /**
     * Returns the response body for the UpdateParser.
     */
    protected abstract String check(CheckEntity entity) throws Exception;

    public final String run(CheckEntity entity) throws Exception {
        return check(entity);
    }
}
