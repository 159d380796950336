/* Stand-in for NewbieGuide (not served by the registry): a plain stand-in written from this app's callers. */
package com.app.hubert.guide.model;

/** A highlighted area of a guide page. */
public interface HighLight {

    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
