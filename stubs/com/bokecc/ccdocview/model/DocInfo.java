// Stands in for BokeCC's DocInfo (a courseware document of the room).
package com.bokecc.ccdocview.model;

public class DocInfo {
}
