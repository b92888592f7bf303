// Stands in for BokeCC's CCDocViewManager: the room's courseware is a blank whiteboard shown by the plain doc views.
package com.bokecc.ccdocview;

import com.bokecc.ccdocview.model.DocInfo;

public class CCDocViewManager {
    private static CCDocViewManager sInstance;

    public static synchronized CCDocViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new CCDocViewManager();
        }
        return sInstance;
    }

    /** Drawing rights are granted by the teacher, who is not in the stand-in room. */
    public void setOnTalkerAuthDocListener(OnTalkerAuthDocListener listener) {
    }

    /** The teacher turns pages; the stand-in room stays on its one whiteboard page. */
    public void setDocPageChangeListener(OnDocPageChangeListener listener) {
    }

    /** Loads the room's current page, the whiteboard, into the views. */
    public void setDocHistory(DocView docView, DocWebView docWebView) {
        docWebView.onPageLoaded(docView.getWidth(), docView.getHeight());
    }

    public void release() {
        synchronized (CCDocViewManager.class) {
            sInstance = null;
        }
    }

    public interface OnTalkerAuthDocListener {
        void onAuth(String userId, boolean isAuth);

        void onSetTeacherToPage(DocInfo docInfo, int page);

        void onSetTeacherToDoc(DocInfo docInfo, int page);

        void onTeacherToTalkerAuth(int auth);

        void onSetTeacherStatus(String userId, boolean isSelected);
    }

    public interface OnDocPageChangeListener {
        void onDocPageChange(String docId);
    }
}
