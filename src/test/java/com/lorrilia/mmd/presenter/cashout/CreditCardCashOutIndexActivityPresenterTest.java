package com.lorrilia.mmd.presenter.cashout;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.home.HomeFragmentPresenterTest;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.user.verify.UserVerifyActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreditCardCashOutIndexActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        StubServer.start().set("swing_switch", 1);
    }

    @After
    public void tearDown() throws Exception {
        StubServer.start().resetSettings();
    }

    private static Activity tap(Activity hub, int id) throws Exception {
        hub.findViewById(id).performClick();
        return AppHost.follow(1000);
    }

    @Test
    public void theHomesCashOutBannerOpensTheHubAndItsEntries() throws Exception {
        AppHost.login("13200000070", "secret1");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        AppHost.run(800);
        HomeFragmentPresenterTest.tapBanner(main, 0);
        Activity hub = AppHost.follow(1000);
        assertTrue(hub instanceof CreditCardCashOutIndexActivityPresenter);
        AppHost.run(500);
        assertTrue(AppHost.texts(hub).containsAll(Arrays.asList("信用卡取现", "0.00", "点击进行实名验证，验证后可进行信用卡取现")));
        assertTrue(tap(hub, R.id.tv_right) instanceof TransactionListActivityPresenter);
        assertTrue(tap(hub, R.id.cash_out_index_withdraw_tv) instanceof WithdrawActivityPresenter);
        assertTrue(tap(hub, R.id.cash_out_index_tutorial_tv) instanceof CreditTutorialActivityPresenter);
        // not verified: both the hint and the cash-out lead to the verification
        assertTrue(tap(hub, R.id.cash_out_index_verification_tv) instanceof UserVerifyActivityPresenter);
        assertTrue(tap(hub, R.id.cash_out_index_swipe_tv) instanceof UserVerifyActivityPresenter);
    }

    @Test
    public void underReviewTheCashOutWaits() throws Exception {
        AppHost.login("13200000071", "secret1");
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        // the verification sent, as its screens send it
        RequestHelper.getInstance().getApiService().createRealName("张三", "11010519491231002X", Arrays.asList(
                MultipartBody.Part.createFormData("card_img", "a.png", png),
                MultipartBody.Part.createFormData("card_person_img", "b.png", png))).blockingFirst();
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        AppHost.run(500);
        assertEquals("实名验证认证中", ((TextView) hub.findViewById(R.id.cash_out_index_verification_tv)).getText().toString());
        hub.findViewById(R.id.cash_out_index_swipe_tv).performClick();
        assertEquals(hub.getString(R.string.cash_out_index_need_verify), ShadowToast.getTextOfLatestToast());
    }
}
