// Stand-in for Tencent IM v4's TIMMessage: an ordered list of elements, marked as the user's own once sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> mElements = new ArrayList<>();
    boolean mSelf;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        mElements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return mElements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < mElements.size() ? mElements.get(i) : null;
    }

    public boolean isSelf() {
        return mSelf;
    }
}
