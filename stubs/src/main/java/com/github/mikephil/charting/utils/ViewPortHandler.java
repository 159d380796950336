/* Stand-in for MPAndroidChart v3 (not served by the registry): a plain stand-in written from this app's callers; it keeps what it is given and draws nothing. */
package com.github.mikephil.charting.utils;

/** The chart's drawing area; nothing is drawn here, so it holds no state. */
public class ViewPortHandler {
}
