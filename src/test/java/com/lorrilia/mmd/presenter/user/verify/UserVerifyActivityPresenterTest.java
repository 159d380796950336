/*
 * Walks from the cash-out hub to the real-name screen and checks both of its pages. The first page
 * refuses a non-Chinese name and then a short ID number, each with a toast, and stays on the first
 * page. The second page refuses to submit until both ID card photos are present. A failed photo
 * pick is then answered, and the stub server's status for the user must still be 0, meaning
 * nothing was sent.
 */
package com.lorrilia.mmd.presenter.user.verify;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 实名认证: the name and ID number are checked, then both ID card photos are required. */
@RunWith(RobolectricTestRunner.class)
public class UserVerifyActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the app is set up against the stub server before any login.
        AppHost.attachApplication();
    }

    @Test
    public void theDetailsAreCheckedAndNothingIsSentWithoutThePhotos() throws Exception {
        AppHost.login("13400000191", "secret1");
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        // The hub shows the verification prompt only after its data loads, so the click waits for
        // that text.
        Screens.until(() -> AppHost.texts(hub).contains("点击进行实名验证，验证后可进行信用卡取现"));
        hub.findViewById(R.id.cash_out_index_verification_tv).performClick();
        Activity verify = AppHost.follow(1000);
        assertTrue(verify instanceof UserVerifyActivityPresenter);

        View info = Screens.page(verify, "FIRST");
        // Next stays disabled while both fields are empty.
        assertFalse(info.findViewById(R.id.tv_next).isEnabled());
        // Each row holds a name, an ID number and the toast it must cause: a Latin name with a
        // valid 18-digit number, then a Chinese name with a 17-digit number.
        String[][] refused = {{"Zhang", "110101199001011234", "请输入正确的中文姓名"}, {"张三", "11010119900101123", "请输入正确的身份证号码"}};
        for (String[] details : refused) {
            ((EditText) info.findViewById(R.id.et_name)).setText(details[0]);
            ((EditText) info.findViewById(R.id.et_card)).setText(details[1]);
            info.findViewById(R.id.tv_next).performClick();
            assertEquals(details[2], ShadowToast.getTextOfLatestToast());
            // A refused entry must not add the second page.
            assertNull(Screens.page(verify, "SECOND"));
        }
        ((EditText) info.findViewById(R.id.et_card)).setText("110101199001011234");
        info.findViewById(R.id.tv_next).performClick();
        // The second page is added asynchronously, hence the wait.
        Screens.until(() -> Screens.page(verify, "SECOND") != null);

        View prove = Screens.page(verify, "SECOND");
        prove.findViewById(R.id.tv_submit).performClick();
        // Submitting with no photos only shows a toast.
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());
        prove.findViewById(R.id.iv_card_1).performClick();
        // Answers the photo picker that the card tap started; the screen takes the answer as a
        // failed pick, as the toast shows.
        Screens.answerForResult(verify);
        assertEquals("选择照片失败", ShadowToast.getTextOfLatestToast());
        // MoneyDesk reads 1 as under review and 2 as passed, so 0 means no verification reached
        // the server.
        assertEquals(0, MoneyDesk.realNameStatus("13400000191"));
    }
}
