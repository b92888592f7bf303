// Stands in for BokeCC's CCCityListSet (the network nodes dispatch offers, and the current one).
package com.bokecc.sskt.base.bean;

import java.util.List;

public class CCCityListSet {
    private final String loc;
    private final String areaCode;
    private final List<CCCityInteractBean> liveListSet;

    public CCCityListSet(String loc, String areaCode, List<CCCityInteractBean> liveListSet) {
        this.loc = loc;
        this.areaCode = areaCode;
        this.liveListSet = liveListSet;
    }

    public List<CCCityInteractBean> getLiveListSet() {
        return liveListSet;
    }

    public String getloc() {
        return loc;
    }

    public String getareacode() {
        return areaCode;
    }
}
