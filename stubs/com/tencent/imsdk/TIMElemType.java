// Stand-in for Tencent IM v4's TIMElemType: the element kinds the classroom sends.
package com.tencent.imsdk;

public enum TIMElemType {
    Custom
}
