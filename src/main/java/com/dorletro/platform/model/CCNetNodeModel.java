package com.dorletro.platform.model;

import java.util.List;

/**
 * BokeCC network nodes: the current one and all that can be switched to.
 */
public class CCNetNodeModel {

    public String loc;
    public String area_code;
    public List<NodeDefaultModel> data;

    public static class NodeDefaultModel {

        public String area_code;
        public String loc;

        public NodeDefaultModel(String area_code, String loc) {
            this.area_code = area_code;
            this.loc = loc;
        }
    }
}
