/* Stand-in for NewbieGuide (not served by the registry): a plain stand-in written from this app's callers. */
package com.app.hubert.guide.core;

/** A guide being shown. This stand-in draws no overlay; it only tracks whether the guide is shown. */
public class Controller {
    private final String label;
    private boolean showing;

    Controller(String label) {
        this.label = label;
    }

    void show() {
        showing = true;
    }

    public void remove() {
        showing = false;
    }
}
