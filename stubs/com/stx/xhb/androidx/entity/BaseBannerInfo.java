// Stand-in for XBanner's BaseBannerInfo: one item of a banner's data.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    /** The image the banner shows for this item when no image loader is set. */
    Object getXBannerUrl();
}
