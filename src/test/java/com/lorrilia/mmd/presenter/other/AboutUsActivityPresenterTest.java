/*
 * Launches the about screen directly and checks its version line and upgrade button against the
 * StubServer's version settings. With the defaults, the screen shows v1.0, raises no toast on
 * start, and the button only toasts that the app is up to date. After version and version_code are
 * raised, a new launch shows v2.0, and the button opens a popup titled with that version. tearDown
 * closes the screens and resets the settings, so the raised version does not reach other tests.
 */
package com.lorrilia.mmd.presenter.other;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.user.AccountSteps;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us (nothing in the app opens it; started directly): the upgrade check against the server. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityPresenterTest {

    @After
    public void tearDown() throws Exception {
        AccountSteps.dropScreens();
        StubServer.start().resetSettings();
    }

    @Test
    public void theUpgradeCheckOffersTheServersNewerVersionOnly() throws Exception {
        AccountSteps.attachApplication();
        AboutUsActivityPresenter about = AppHost.launch(AboutUsActivityPresenter.class, null);
        AppHost.run(500);
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_new_version)).getText().toString());
        // The check made at start stays silent. The "latest" toast appears only after the button
        // is pressed.
        assertNull(ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.tv_upgrade).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        StubServer.start().set("version", 2);
        StubServer.start().set("version_code", "2.0");
        // A new instance is launched because the first one already loaded the old version
        // settings.
        about = AppHost.launch(AboutUsActivityPresenter.class, null);
        AppHost.run(500);
        assertEquals("v2.0", ((TextView) about.findViewById(R.id.tv_new_version)).getText().toString());
        about.findViewById(R.id.tv_upgrade).performClick();
        // The upgrade offer is a PopupWindow, found through the application's shadow rather than
        // the dialog shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("发现新版本2.0", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
    }
}
