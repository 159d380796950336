/* Stand-in for the banner library com.ms.banner (not served by the registry): a small working replacement written from this app's callers. */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/** Makes and fills one page; the banner asks for a new holder per page. */
public interface BannerViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
