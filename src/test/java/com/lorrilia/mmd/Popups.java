package com.lorrilia.mmd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The popup windows (PopupWindow) showing now, as the window manager holds them, newest last. */
public final class Popups {

    private Popups() {
    }

    public static List<View> showing() {
        List<View> popups = new ArrayList<>();
        Object manager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.getClass().getSimpleName().startsWith("Popup")) {
                popups.add(view);
            }
        }
        return popups;
    }

    /** The newest popup showing, or null. */
    public static View last() {
        List<View> popups = showing();
        return popups.isEmpty() ? null : popups.get(popups.size() - 1);
    }

    /** The visible texts of the newest popup (none when no popup shows). */
    public static List<String> texts() {
        return last() == null ? new ArrayList<String>() : AppHost.texts(last());
    }

    /** Taps the view of the newest popup that shows the text (or holds a view that does). */
    public static void click(String text) {
        View view = find(last(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
