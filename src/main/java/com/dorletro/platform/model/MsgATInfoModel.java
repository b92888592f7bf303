package com.dorletro.platform.model;

import java.util.List;

/**
 * A BokeCC chat text: {"msg", "publish", "us"}. publish 0 is a hidden signal, 1 shown, 2 a like.
 */
public class MsgATInfoModel {

    public String msg;
    public int publish;
    public List<MsgATUserInfoModel> us;
}
