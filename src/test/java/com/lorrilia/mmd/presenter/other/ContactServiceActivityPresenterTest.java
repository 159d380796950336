/*
 * Opens contact service from the me tab and checks what it does with the contacts the StubServer
 * returns. It checks the labelled texts, copying the QQ value to the clipboard, and a chooser with
 * one item per hotline. The hotline value is comma-separated. With the customservice endpoint
 * down, the copy and call buttons show nothing, copy nothing and leave the screen open.
 * AccountSteps sets up the app and closes screens, and the StubServer settings are reset after
 * each test.
 */
package com.lorrilia.mmd.presenter.other;

import android.content.ClipboardManager;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.user.AccountSteps;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Contact service, opened from the me tab: the contacts the server serves. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceActivityPresenterTest {

    @After
    public void tearDown() throws Exception {
        AccountSteps.dropScreens();
        StubServer.start().resetSettings();
    }

    @Test
    public void theServersContactsShowAndCopyAndSeveralHotlinesAreOffered() throws Exception {
        AccountSteps.attachApplication();
        AppHost.login("13100000501", "secret1");
        AccountSteps.meTab().findViewById(R.id.module_service).performClick();
        ContactServiceActivityPresenter contact = (ContactServiceActivityPresenter) AppHost.follow(1000);
        AppHost.run(500);
        // The hotline line shows the server's value as is: two numbers joined by a comma.
        assertTrue(AppHost.texts(contact).containsAll(Arrays.asList(
                "客服微信：mmd_kefu", "客服QQ：800000000", "客服热线：400-000-0000,021-00000000", "服务时间：工作日 9:00-18:00")));

        contact.findViewById(R.id.tv_copy_2).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // tv_copy_2 copies only the value, without the label.
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        contact.findViewById(R.id.tv_phone).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The comma-separated hotline value is split into chooser items, in order:
        // "400-000-0000,021-00000000" gives two items.
        assertEquals(Arrays.asList("400-000-0000", "021-00000000"), choose.getItems());
    }

    @Test
    public void withoutTheServersContactsTheCopyAndCallButtonsDoNothing() throws Exception {
        AccountSteps.attachApplication();
        // The endpoint is taken down before the screen opens, so the screen's first contacts
        // request fails.
        StubServer.start().set("down", Collections.singletonList("api/v1/customservice"));
        AppHost.login("13100000502", "secret1");
        AccountSteps.meTab().findViewById(R.id.module_service).performClick();
        ContactServiceActivityPresenter contact = (ContactServiceActivityPresenter) AppHost.follow(1000);
        AppHost.run(500);
        // Clears any toast from the failed load, so the null check below covers only the three
        // taps.
        ShadowToast.reset();

        contact.findViewById(R.id.tv_copy_1).performClick();
        contact.findViewById(R.id.tv_copy_2).performClick();
        contact.findViewById(R.id.tv_phone).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        assertFalse(contact.isFinishing());
    }
}
