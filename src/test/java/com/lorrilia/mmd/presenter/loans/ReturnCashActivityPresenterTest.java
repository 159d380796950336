/*
 * Tests the return-cash screen against the StubServer and MoneyDesk. The 立即申请返现 button on page
 * FIRST asks for the account's claim status. The answer decides what follows: a dialog, the
 * verification screen, the form, or a toast. apply taps that button and waits for its progress
 * dialog. submit walks the form page, the photo pickers and the proof page through to page FOUR.
 * photo writes the PNG files the pages read back. The first test changes server state between
 * taps, so each apply sees the account as the step before left it, and the steps must keep their
 * order.
 */
package com.lorrilia.mmd.presenter.loans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.user.verify.UserVerifyActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Return cash: the server's claim status decides what 立即申请返现 does; the form needs the photos
 * (shown from their files, which Robolectric decodes in its native graphics mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturnCashActivityPresenterTest {

    /**
     * The app's own API client. Tests use it to file a loan application for the logged-in account
     * without going through screens.
     */
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        api = RequestHelper.getInstance().getApiService();
    }

    /** Taps 立即申请返现 and waits for the status request (its progress dialog) to end. */
    private static String apply(Activity returnCash) throws Exception {
        // Reset first, so the returned text is null unless this tap's status answer raised a
        // toast, rather than an older toast.
        ShadowToast.reset();
        Screens.page(returnCash, "FIRST").findViewById(R.id.tv_next).performClick();
        // The latest dialog right after the click is taken as the status request's progress
        // dialog. Once it stops showing, the answer has been handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.until(() -> !progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theActivityCentreOpensItAndTheClaimStatusDecidesTheButton() throws Exception {
        AppHost.login("13400000201", "secret1");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        // cv_return may not exist until tab 1's content is built, so the wait checks for null
        // before isShown.
        Screens.until(() -> main.findViewById(R.id.cv_return) != null && main.findViewById(R.id.cv_return).isShown());
        main.findViewById(R.id.cv_return).performClick();
        Activity returnCash = AppHost.follow(1000);
        assertTrue(returnCash instanceof ReturnCashActivityPresenter);
        // The pool title appearing in the activity's texts marks page FIRST as loaded.
        Screens.until(() -> AppHost.texts(returnCash).contains("第1期返现奖金池"));

        apply(returnCash);
        // With no loan yet, the tap opens this dialog. The reference is kept because its positive
        // button is pressed at the end of the test.
        MaterialDialog noLoan = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您当前还未申请过贷款，请先申请贷款", noLoan.getContentView().getText().toString());
        // A loan now exists but there is no real-name record, so the next tap opens the
        // verification screen instead.
        api.applyLoans("1").blockingFirst();
        apply(returnCash);
        assertTrue(AppHost.follow(1000) instanceof UserVerifyActivityPresenter);

        // After MoneyDesk.realName(…, 2) for this phone, the tap leads into the form. submit fills
        // it in, and the next apply gets the 已提交 toast.
        MoneyDesk.realName("13400000201", 2);
        apply(returnCash);
        submit(returnCash);
        assertEquals("您已提交资料，耐心等待审核", apply(returnCash));
        // Approving the review changes the status toast to the reward message.
        MoneyDesk.reviewCashback("13400000201", true);
        assertEquals("您已获得该奖励，可前往“我的钱包”查看款项", apply(returnCash));
        // The dialog kept from the first tap still works. Its positive button finishes the
        // activity with RESULT_FIRST_USER.
        noLoan.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(returnCash.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(returnCash).getResultCode());
    }

    /** A photo as the picker hands it back: a PNG file. */
    private static String photo(String name) throws Exception {
        // Files go in the application's cache directory, so calls with the same name overwrite
        // each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // A new 8 by 8 RGB BufferedImage is all black, which is enough for the page to decode and
        // show.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Picks both ID card photos from the disk. */
    private static void pickCardPhotos(Activity returnCash, View form) throws Exception {
        // For each card slot: tap it, wait for the popup offering tv_disk, choose that option,
        // then answer the started picker with a file path under intent_response_url. Each file
        // name includes the view id, so the two photos are separate files.
        for (int card : new int[]{R.id.iv_card_1, R.id.iv_card_2}) {
            form.findViewById(card).performClick();
            Screens.until(() -> Screens.popup() != null && Screens.popup().findViewById(R.id.tv_disk) != null);
            Screens.popup().findViewById(R.id.tv_disk).performClick();
            Screens.answerForResult(returnCash, new Intent().putExtra("intent_response_url", photo("card" + card)));
        }
    }

    /** Picks both card photos and fills the form, then adds three screenshots on the proof page and submits them. */
    private static void submit(Activity returnCash) throws Exception {
        View form = Screens.page(returnCash, "SECOND");
        pickCardPhotos(returnCash, form);
        // The fields are filled only after both card views carry a tag, which is how the test
        // tells that a picked photo has been taken in.
        Screens.until(() -> form.findViewById(R.id.iv_card_1).getTag() != null && form.findViewById(R.id.iv_card_2).getTag() != null);
        int[] fields = {R.id.et_platform, R.id.et_name, R.id.et_card, R.id.et_phone};
        String[] values = {"闪电借", "张三", "110101199001011234", "13400000201"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // tv_next enables only once both photos and all four fields are present. The second test
        // shows it stays disabled with the fields alone.
        Screens.until(() -> form.findViewById(R.id.tv_next).isEnabled());
        form.findViewById(R.id.tv_next).performClick();
        Screens.until(() -> Screens.page(returnCash, "THIRD") != null);
        View prove = Screens.page(returnCash, "THIRD");
        RecyclerView tiles = prove.findViewById(R.id.rv_prove);
        // The proof list first holds a single tile. Tapping it starts the screenshot picker that
        // answerForResult answers below.
        Screens.until(() -> tiles.getChildCount() == 1);
        tiles.getChildAt(0).performClick();
        ArrayList<String> screenshots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            screenshots.add(photo("screenshot" + i));
        }
        // Three paths go back under intent_response_urls, so the list grows from 1 to 4 tiles, and
        // only then is btn_upload enabled.
        Screens.answerForResult(returnCash, new Intent().putStringArrayListExtra("intent_response_urls", screenshots));
        Screens.until(() -> tiles.getChildCount() == 4 && prove.findViewById(R.id.btn_upload).isEnabled());
        prove.findViewById(R.id.btn_upload).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screens.until(() -> Screens.page(returnCash, "FOUR") != null);
    }

    @Test
    public void theFormWaitsForBothPhotosPickedAfterTheFieldsAndPickingOneFailsHere() throws Exception {
        AppHost.login("13400000202", "secret1");
        api.applyLoans("1").blockingFirst();
        MoneyDesk.realName("13400000202", 2);
        Activity returnCash = AppHost.launch(ReturnCashActivityPresenter.class, null);
        apply(returnCash);
        View form = Screens.page(returnCash, "SECOND");
        // Reaching page SECOND also shows the app bar.
        assertTrue(form != null && returnCash.findViewById(R.id.appbar).isShown());
        int[] fields = {R.id.et_platform, R.id.et_name, R.id.et_card, R.id.et_phone};
        String[] values = {"闪电借", "张三", "110101199001011234", "13400000202"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // All four fields are filled but no photo is picked yet, so tv_next stays disabled.
        assertFalse(form.findViewById(R.id.tv_next).isEnabled());

        form.findViewById(R.id.iv_card_1).performClick();
        Screens.until(() -> Screens.popup() != null && Screens.popup().findViewById(R.id.tv_disk) != null);
        Screens.popup().findViewById(R.id.tv_disk).performClick();
        // Answering the picker with no intent is a failed pick. It shows the 选择照片失败 toast and
        // leaves the form as it was.
        Screens.answerForResult(returnCash);
        assertEquals("选择照片失败", ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.tv_next).isEnabled());
        pickCardPhotos(returnCash, form);
        Screens.until(() -> form.findViewById(R.id.tv_next).isEnabled());

        // With input on the form, back asks before discarding it instead of leaving at once.
        returnCash.onBackPressed();
        assertEquals("返回则不保存当前输入内容,确定返回吗?", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
