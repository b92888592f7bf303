/*
 * Declares a single callback, backFromModifyEnam, for implementers to receive.
 */
package com.veldanix.youth.ui.mine.person;

public interface OnPersonEventListenr {

    void backFromModifyEnam();
}
