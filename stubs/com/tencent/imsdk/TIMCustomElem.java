// Stand-in for Tencent IM v4's TIMCustomElem: a message element carrying the app's own bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {

    private byte[] mData = new byte[0];

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        mData = data != null ? data : new byte[0];
    }

    public byte[] getData() {
        return mData;
    }

    /** The classroom sets no extension on what it sends. */
    public byte[] getExt() {
        return new byte[0];
    }
}
