/*
 * Callback that receives the schedule binding id when a lesson's entry button is tapped.
 */
package com.veldanix.youth.ui.lesson.online;

public interface OnEntryListener {
    void entry(int bind);
}
