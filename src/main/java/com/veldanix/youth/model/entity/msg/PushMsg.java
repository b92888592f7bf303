package com.veldanix.youth.model.entity.msg;

/**
 * The extra JSON of a push message: its MessageType code and the id of what it is about.
 */
public class PushMsg {
    private int messageTypeCode;
    private int businessId;

    public int getMessageTypeCode() {
        return messageTypeCode;
    }

    public int getBusinessId() {
        return businessId;
    }
}
