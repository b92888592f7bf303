/*
 * Callbacks that a login host implements to move to find-password and reset-password and to
 * receive the result of a reset.
 */
package com.veldanix.youth.ui.login;

public interface OnNavigationListener {

    void navigationToFindPassword(String phone);

    void navigationToRestPassword(String phone, String code);

    void resetPasswordSucceed(String phone, String password);
}
