// Stands in for BokeCC's PicToken (upload token for chat pictures).
package com.bokecc.sskt.base.bean;

public class PicToken {
}
