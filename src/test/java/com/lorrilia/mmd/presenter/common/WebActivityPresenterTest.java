/*
 * A Robolectric test taps the home banner at position 4 and checks the screen it opens. That
 * screen must be WebActivityPresenter, load the banner's link after a short delay, show the
 * user_active_detail title, and hide layout_header.
 */
package com.lorrilia.mmd.presenter.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.home.HomeFragmentPresenterTest;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @Test
    public void aBannersPageLoadsItsLinkUnderItsTitleWithoutTheHeader() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        // 800 ms lets the home load its banners before one is tapped.
        AppHost.run(800);
        HomeFragmentPresenterTest.tapBanner(main, 4);
        Activity web = AppHost.follow(1000);
        assertTrue(web instanceof WebActivityPresenter);
        // the page loads after a short delay
        AppHost.run(500);
        // The loaded address is the link the banner carries, the same one
        // HomeFragmentPresenterTest finds in the started intent.
        assertEquals("https://share.example/#/newcomer", ((WebView) web.findViewById(R.id.web)).getUrl());
        assertEquals(web.getString(R.string.user_active_detail), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The header layout is GONE, not just invisible, so it takes no space above the page.
        assertEquals(View.GONE, web.findViewById(R.id.layout_header).getVisibility());
    }
}
