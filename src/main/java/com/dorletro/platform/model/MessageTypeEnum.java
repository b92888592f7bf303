/*
 * The kind of a chat message; ChatMsgModel defaults it to TEXT.
 */
package com.dorletro.platform.model;

public enum MessageTypeEnum {
    TEXT,
    IMAGE
}
