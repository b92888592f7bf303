// Stand-in for UpdatePlugin's UpdateParser: turns the check response into an Update, or null for none.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public abstract class UpdateParser {
    public abstract Update parse(String httpResponse) throws Exception;
}
