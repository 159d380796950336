package com.lorrilia.mmd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the money tests read off screens besides AppHost: a page of a back stack, popups, waits. */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds (the stub server answers in milliseconds; the
     * lottery's spin alone takes up to about five seconds).
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The view of the fragment added with the tag. */
    public static View page(Activity activity, String tag) {
        Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /** The content of the popup shown last, or null when none is showing. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /**
     * Runs the activity the caller started for a result (the photo picker, which answers failure
     * here) and hands its result back to the caller.
     */
    @SuppressWarnings("unchecked")
    public static void answerForResult(Activity caller) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity started = AppHost.launch((Class<Activity>) Class.forName(request.intent.getComponent().getClassName()), request.intent);
        until(started::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Plays the photo picker's answer (result code 1) to the caller's request for a result. */
    public static void answerForResult(Activity caller, Intent answer) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, 1, answer);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        return AppHost.texts(view);
    }

}
