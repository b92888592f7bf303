// Stands in for Gensee's IDocCallBack (shared document events).
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocPageSize(int width, int height);

    void onDocUploadStatus(int docId, int status);

    void onDocJoinConfirm(boolean success);

    void onDocOpened(PduDoc doc);

    void onDocClosed(int docId);

    void onDocRename(int docId, String name);

    void onDocSavedOnServer(int docId, boolean success, boolean update);

    void onDocGotoPage(int docId, int pageId, int step);

    void onDocGotoAnimation(int docId, int pageId, int step);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onPageChanged(int docId, int pageId, int width, int height);

    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

    void onDocRemoveAnno(int docId, int pageId, long annoId);
}
