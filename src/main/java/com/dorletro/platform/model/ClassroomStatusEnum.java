/*
 * Declares a classroom status enum type with no constants.
 */
package com.dorletro.platform.model;

public enum ClassroomStatusEnum {
}
