// Stands in for Gensee's InitParam (what a room is joined with).
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    private long userId;
    private String domain;
    private String number;
    private String nickName;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setK(String k) {
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** The stand-in has no room server to check a password against. */
    public void setJoinPwd(String joinPwd) {
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setServiceType(ServiceType serviceType) {
    }

    public long getUserId() {
        return userId;
    }

    public String getDomain() {
        return domain;
    }

    public String getNumber() {
        return number;
    }

    public String getNickName() {
        return nickName;
    }
}
