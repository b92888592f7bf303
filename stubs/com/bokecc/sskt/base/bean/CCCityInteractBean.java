// Stands in for BokeCC's CCCityInteractBean (one network node).
package com.bokecc.sskt.base.bean;

public class CCCityInteractBean {
    private final String areaCode;
    private final String loc;

    public CCCityInteractBean(String areaCode, String loc) {
        this.areaCode = areaCode;
        this.loc = loc;
    }

    public String getdataareacode() {
        return areaCode;
    }

    public String getdataloc() {
        return loc;
    }
}
