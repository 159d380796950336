/* Stand-in for NewbieGuide (not served by the registry): a plain stand-in written from this app's callers. */
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/** Collects the label and the pages of a guide. */
public class Builder {
    final Activity activity;
    String label;
    boolean alwaysShow;
    final List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    /** Builds the controller and shows the guide (no overlay is drawn by this stand-in). */
    public Controller show() {
        Controller controller = new Controller(label);
        controller.show();
        return controller;
    }
}
