// Stands in for Gensee's GSDocViewGx (shows the shared document and its annotations): a plain view.
package com.gensee.view;

import android.content.Context;
import android.view.View;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.doc.OnAnnoEraseUserIdListener;

public class GSDocViewGx extends View {
    public GSDocViewGx(Context context) {
        super(context);
    }

    public void setCtrlMode(CtrlMode mode) {
    }

    public void setStrokeWidth(LINE_SIZE size) {
    }

    public void setPaintColor(int color) {
    }

    public void setAnnoMakeType(DrawMode mode) {
    }

    public void setOnAnnoEraseUserIdListener(OnAnnoEraseUserIdListener listener) {
    }

    public void undo(long userId) {
    }
}
