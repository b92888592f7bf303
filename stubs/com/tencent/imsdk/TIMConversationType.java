// Stand-in for Tencent IM v4's TIMConversationType: the conversation kinds the classroom opens.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
