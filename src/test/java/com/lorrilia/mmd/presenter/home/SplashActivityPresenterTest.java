/*
 * Robolectric tests of the launch path. The splash screen sends a first run to the guide screen,
 * and a later run, marked by first_open set to false in the system preferences, straight to the
 * bookkeeping screen. The stub server's is_bill setting chooses the guide's form: 1 gives one page
 * with its button shown at once, and 0 gives four pages with indicator dots. The last test
 * launches the guide directly in its four-page form and steps its banner pager to check the dots
 * and the button. Server settings are reset after each test, so one test's is_bill does not reach
 * the next.
 */
package com.lorrilia.mmd.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.SharedPreferencesUtils;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.server.StubServer;
import com.ms.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.start().resetSettings();
    }

    @Test
    public void aFirstRunOpensTheGuideAndItsButtonTheBookkeepingScreen() throws Exception {
        StubServer.start().set("is_bill", 1);
        AppHost.launch(SplashActivityPresenter.class, null);
        Activity guide = AppHost.follow(5000);
        assertTrue(guide instanceof ADActivityPresenter);
        // the server's is_bill=1: the guide comes in its one-page bookkeeping mode
        TextView open = guide.findViewById(R.id.tv_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(guide.getString(R.string.open_app_chart), open.getText().toString());
        // Showing the guide has already cleared first_open, since the read returns false against a
        // default of true, so the next launch skips the guide.
        assertFalse(SharedPreferencesUtils.getSysPreferences().getBoolean("first_open", true));

        open.performClick();
        assertTrue(AppHost.follow(1000) instanceof ChartActivityPresenter);
        // The button both opens the bookkeeping screen and finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withIsBillZeroFromTheServerAFirstRunOpensTheFourPageGuide() throws Exception {
        StubServer.start().set("is_bill", 0);
        AppHost.launch(SplashActivityPresenter.class, null);
        Activity guide = AppHost.follow(5000);
        assertTrue(guide instanceof ADActivityPresenter);
        assertEquals(4, ((LinearLayout) guide.findViewById(R.id.ll_indicator)).getChildCount());
        assertEquals(View.GONE, guide.findViewById(R.id.tv_open).getVisibility());
    }

    @Test
    public void aLaterRunGoesStraightToTheBookkeepingScreen() throws Exception {
        // commit writes synchronously, so the flag is stored before the splash screen reads it.
        SharedPreferencesUtils.getSysPreferences().edit().putBoolean("first_open", false).commit();
        AppHost.launch(SplashActivityPresenter.class, null);
        assertTrue(AppHost.follow(5000) instanceof ChartActivityPresenter);
    }

    @Test
    public void theFourPageGuideLightsTheDotOfThePageAndShowsTheButtonOnTheLast() throws Exception {
        // start_type false selects the four-page form without going through the splash screen or
        // the server.
        Intent intent = new Intent().putExtra("start_type", false);
        ADActivityPresenter guide = AppHost.launch(ADActivityPresenter.class, intent);
        LinearLayout dots = guide.findViewById(R.id.ll_indicator);
        View open = guide.findViewById(R.id.tv_open);
        Banner banner = guide.findViewById(R.id.banner);
        // The pager is found as a child of the banner view; if no child were a ViewPager, pager
        // would stay null and the first setCurrentItem would throw a NullPointerException.
        ViewPager pager = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) banner.getChildAt(i);
            }
        }
        assertEquals(4, dots.getChildCount());
        assertEquals(View.GONE, open.getVisibility());
        // Pages 1 to 3 are checked. For page 2, only dot 2 is enabled and dots 0, 1 and 3 are not,
        // and the button stays hidden until page 3, the last.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            // A short run lets the page change settle before the dots and the button are read.
            AppHost.run(50);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == page, dots.getChildAt(i).isEnabled());
            }
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, open.getVisibility());
        }
        assertEquals(guide.getString(R.string.open_app), ((TextView) open).getText().toString());
    }
}
