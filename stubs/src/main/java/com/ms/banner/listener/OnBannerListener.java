/* Stand-in for the banner library com.ms.banner (not served by the registry): a small working replacement written from this app's callers. */
package com.ms.banner.listener;

public interface OnBannerListener {

    /** A page was tapped; position is the index into the banner's data. */
    void onBannerClick(int position);
}
