/*
 * Runs the settings screen, opened from the me tab, against the StubServer. It covers the user
 * info page, the nickname page with its validation and back confirmation, the avatar picker, and
 * logout. open logs in and keeps both the me tab view and the settings activity in fields. This
 * lets each test check that a change reaches the server account, the settings pages and the me
 * tab. Pages are looked up by name through AccountSteps.page, which returns null once a page has
 * closed.
 */
package com.lorrilia.mmd.presenter.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.user.AccountSteps;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.lorrilia.mmd.presenter.user.AccountSteps.page;
import static com.lorrilia.mmd.presenter.user.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the me tab: the user's info, the nickname, the avatar and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityPresenterTest {

    private StubServer server;
    /**
     * The me tab view, kept because nickname and logout changes must show up there as well.
     */
    private View me;
    private SettingActivityPresenter settings;

    /** Logs the user in and opens settings from the me tab. */
    private void open(String phone) throws Exception {
        AppHost.login(phone, "secret1");
        me = AccountSteps.meTab();
        me.findViewById(R.id.module_setting).performClick();
        settings = (SettingActivityPresenter) AppHost.follow(1000);
        // Gives the user info request time to fill page FIRST.
        AppHost.run(300);
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        AccountSteps.attachApplication();
        server = StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AccountSteps.dropScreens();
    }

    @Test
    public void theUserInfoPageShowsTheUserAndANewNicknameIsStoredAndShownOnTheMeTab() throws Exception {
        open("13100000401");
        assertEquals("用户0401", text(page(settings, "FIRST"), R.id.tv_nickname));
        // The phone is masked in the middle: 13100000401 shows as 131****0401.
        assertEquals("131****0401", text(page(settings, "FIRST"), R.id.tv_phone));

        settings.findViewById(R.id.rl_nickname).performClick();
        AppHost.run(300);
        assertEquals("用户0401", text(page(settings, "SECOND"), R.id.et_nick));
        type(page(settings, "SECOND"), R.id.et_nick, "新昵称");
        // tv_right saves the nickname. The server account then holds it, page SECOND closes, and
        // both page FIRST and the me tab show it.
        settings.findViewById(R.id.tv_right).performClick();
        AppHost.run(500);
        assertEquals("新昵称", server.account("13100000401").nickName);
        assertNull(page(settings, "SECOND"));
        assertEquals("新昵称", text(page(settings, "FIRST"), R.id.tv_nickname));
        assertEquals("新昵称", text(me, R.id.tv_phone));
    }

    @Test
    public void aNicknameMustChangeAndHoldOnlyHanziLettersOrDigits() throws Exception {
        open("13100000402");
        settings.findViewById(R.id.rl_nickname).performClick();
        AppHost.run(300);
        // Saving the unchanged name only toasts, and the account keeps 用户0402.
        settings.findViewById(R.id.tv_right).performClick();
        assertEquals("昵称没有变化哦!", ShadowToast.getTextOfLatestToast());
        // "a b!" holds a space and a "!", so it fails the hanzi, letters or digits rule, and the
        // server name stays as it was.
        type(page(settings, "SECOND"), R.id.et_nick, "a b!");
        settings.findViewById(R.id.tv_right).performClick();
        AppHost.run(300);
        assertEquals("请输入12字内的中文、英文或阿拉伯数字", ShadowToast.getTextOfLatestToast());
        assertEquals("用户0402", server.account("13100000402").nickName);

        // going back with an unsaved change asks first
        settings.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("返回将不保存您的修改内容,是否确定返回?", dialog.getContentView().getText().toString());
        // Confirming closes only the nickname page. The activity stays open on page FIRST.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.run(300);
        assertNull(page(settings, "SECOND"));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void theAvatarPickerFailsHereAndAPickedPhotoIsUploaded() throws Exception {
        open("13100000403");
        settings.findViewById(R.id.rl_header).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_disk).performClick();
        Activity pick = AppHost.follow(1000);
        assertTrue(pick instanceof PickPhotoActivity);
        AppHost.run(300);
        // The picker finishes by itself in this environment. Its result code and intent are handed
        // back to settings by hand.
        assertTrue(pick.isFinishing());
        shadowOf(settings).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("选择照片失败", ShadowToast.getTextOfLatestToast());
        // A failed pick uploads nothing, so the account still has no headImg.
        assertNull(server.account("13100000403").headImg);

        // a second pick, answered as the picker answers a cropped photo
        popup.findViewById(R.id.tv_disk).performClick();
        // This time the started intent is taken without running the picker. It is answered with
        // result code 1 and a PNG path under intent_response_url.
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(second, 1, new Intent().putExtra("intent_response_url", photo.getPath()));
        AppHost.run(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The uploaded avatar is stored as a URL under the server's files/head- path.
        assertTrue(server.account("13100000403").headImg.startsWith(server.url() + "files/head-"));
    }

    @Test
    public void logoutEndsTheLoginAndTheMeTabAsksForLogin() throws Exception {
        open("13100000404");
        settings.findViewById(R.id.tv_exit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号吗?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.run(500);
        assertTrue(settings.isFinishing());
        // Logout removes the token and resets the me tab: the login prompt shows and ll_cash turns
        // INVISIBLE.
        assertFalse(TokenUtils.hasToken());
        assertEquals("立即登录", text(me, R.id.tv_phone));
        assertEquals(View.INVISIBLE, me.findViewById(R.id.ll_cash).getVisibility());

        me.findViewById(R.id.module_history).performClick();
        // Once logged out, a me tab module such as history opens the login screen instead.
        assertTrue(AppHost.follow(1000) instanceof RegisterOrLoginActivityPresenter);
    }
}
