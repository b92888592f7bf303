package com.dorletro.platform.model.websocket;

/**
 * Body of NTF_USER_ACCOUNT_INFO: the local user's id and IM/TRTC signature.
 */
public class AccountInfoModel {

    public String userId;
    public String userSignExternal;
}
