/*
 * Hands the network layer the current token, read from Authorization afresh on every call.
 */
package com.veldanix.youth.model.account;

import com.veldanix.meten_base.net.Authorization;
import com.veldanix.meten_base.net.GetAccountInfo;

public class GetAccountInfoImp implements GetAccountInfo {

    @Override
    public String getToken() {
        return Authorization.getToken();
    }
}
