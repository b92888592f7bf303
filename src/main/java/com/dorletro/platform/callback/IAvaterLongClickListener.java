/*
 * Receives the user whose avatar was long-pressed in a list.
 */
package com.dorletro.platform.callback;

import com.dorletro.platform.model.ClassmateModel;

public interface IAvaterLongClickListener {

    void onLongClick(ClassmateModel classmateModel);
}
