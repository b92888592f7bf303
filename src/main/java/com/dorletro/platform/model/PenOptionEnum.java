/*
 * The pen actions passed to ClassroomBaseCourseManager.onPenOption.
 */
package com.dorletro.platform.model;

public enum PenOptionEnum {
    PEN,
    ERASER,
    DELECT,
    RECALL
}
