// Stand-in for UpdatePlugin's CheckNotifier: the app's dialog that offers the update.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

public abstract class CheckNotifier {
    protected Update update;
    private UpdateBuilder mBuilder;

    public final void attach(UpdateBuilder builder, Update update) {
        mBuilder = builder;
        this.update = update;
    }

    /**
     * The dialog to show over activity, or null when the notifier shows nothing.
     */
    public abstract Dialog create(Activity activity);

    public final void sendDownloadRequest() {
        mBuilder.download(update);
    }

    public final void sendUserCancel() {
        mBuilder.userCancel();
    }

    public final void sendUserIgnore() {
        mBuilder.userIgnore(update);
    }
}
