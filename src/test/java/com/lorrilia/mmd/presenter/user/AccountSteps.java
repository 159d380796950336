package com.lorrilia.mmd.presenter.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;



import static org.junit.Assert.assertTrue;

/** Steps a user takes in the login, me tab and settings tests. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * Starts as AppHost does, and also drops the screens of earlier tests from the event bus: they
     * were never destroyed, and would answer this test's login and logout events.
     */
    public static void attachApplication() throws Exception {
        AppHost.attachApplication();
    }

    /** Unregisters every subscriber of the event bus (after a test, for the tests that follow). */
    public static void dropScreens() throws Exception {
        AppHost.dropScreens();
    }

    /** The view of the fragment with this tag. */
    public static View page(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    public static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Taps an enabled view and lets the app and the server answer. */
    public static void tap(View page, int id) throws Exception {
        assertTrue(page.findViewById(id).isEnabled());
        page.findViewById(id).performClick();
        AppHost.run(500);
    }

    /** Taps a tab of the main screen and returns its page. */
    public static View tab(MainActivityPresenter main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        AppHost.run(500);
        return page(main, "android:switcher:" + R.id.pager + ":" + index);
    }

    /** Opens the main screen of the logged-in user on its me tab. */
    public static View meTab() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        AppHost.run(500);
        return tab(main, 2);
    }
}
