/* Stand-in for NewbieGuide (not served by the registry): a plain stand-in written from this app's callers. */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/** Entry point: NewbieGuide.with(activity) starts a guide builder. */
public class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
