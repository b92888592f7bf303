package com.veldanix.youth.ui.picturebook.reading;

/**
 * Told when the audio of the shown page has played to its end.
 */
public interface OnReadCompleteListener {
    void readComplete();
}
