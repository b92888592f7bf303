// Stand-in for Tencent IM v4's TIMMessageListener: receives messages from other users.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
