// Stands in for BokeCC's DocView (the drawing layer over a courseware page): a plain transparent view.
package com.bokecc.ccdocview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
    private boolean whiteboard;

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDocWebViewSetVisibility(DocWebView docWebView) {
    }

    public void setWhiteboard(int width, int height, boolean isDoc) {
        whiteboard = true;
    }

    public boolean isWhiteboard() {
        return whiteboard;
    }

    public void rotate(boolean landscape) {
    }

    public void setGestureAction(boolean enable) {
    }

    public void setTouchInterceptor(boolean intercept, int mode) {
    }

    /**
     * These drawing calls do nothing in this stub. In BokeCC's DocView they change the strokes
     * drawn on the whiteboard.
     */
    public void setStrokeWidth(float width) {
    }

    public void setColor(int color, int textColor) {
    }

    public void setEraser(boolean eraser) {
    }

    public void clear() {
    }

    public void undo() {
    }
}
