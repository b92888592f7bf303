// Stand-in for XBanner's SimpleBannerInfo: a base class for banner items.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
}
