/* Stand-in for the banner library com.ms.banner (not served by the registry): a small working replacement written from this app's callers. */
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder> {

    VH createViewHolder();
}
