package com.dorletro.platform.model;

/**
 * Who gagged the chat: the teacher, or the app itself.
 */
public enum GapTypeEnum {
    TEACHER,
    LOCAL
}
