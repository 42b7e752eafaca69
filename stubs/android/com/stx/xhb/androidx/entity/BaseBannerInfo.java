/* Stand-in for XBanner (com.stx.xhb.androidx, not served here): only the members the app calls; pages in an androidx ViewPager. */
package com.stx.xhb.androidx.entity;

/**
 * One banner page's model.
 */
public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
