// Stand-in for Tencent IM v4's TIMElem: one element of a message.
package com.tencent.imsdk;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
