/*
 * Tests of the sign-in screen, opened from the activity centre tab's sign-in button by openSignIn.
 * The first test signs in, checks the award screen against today's entry in the stub server's
 * activity.json and the account balance, then returns to the sign-in screen. The second opens two
 * sign-in screens so that one stays out of date, signs in on the other, and expects the server's
 * refusal when the stale one is tapped.
 */
package com.lorrilia.mmd.presenter.active;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.other.GetAwardActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /** Opens the sign-in screen from the activity centre tab's sign-in button. */
    private Activity openSignIn() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        AppHost.run(300);
        main.findViewById(R.id.tv_sign_in).performClick();
        // The screen opened by the button is the sign-in screen returned to the caller.
        Activity signIn = AppHost.follow(1000);
        AppHost.run(500);
        return signIn;
    }

    @Test
    public void signingInShowsTheDaysRewardAndThenTheTotals() throws Exception {
        AppHost.login("13300000301", "secret1");
        Activity signIn = openSignIn();
        signIn.findViewById(R.id.tv_sign_in_click_sign).performClick();
        Activity award = AppHost.follow(1000);
        assertTrue(award instanceof GetAwardActivityPresenter);
        award.findViewById(R.id.tv_open).performClick();
        // today's reward of the server's catalogue (Sunday first); cash only when there is some
        JsonObject reward = StubServer.start().readJson("activity.json").getAsJsonObject().getAsJsonArray("sign_in")
                .get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1).getAsJsonObject();
        // A price of "0" means no cash rows: five texts are then expected, and seven when there is
        // cash.
        String cash = reward.get("price").getAsString();
        List<String> shown = new ArrayList<>(Arrays.asList("签到成功", "经验", "+" + reward.get("exp").getAsString(),
                "粮票", "+" + reward.get("food_coupon").getAsString()));
        if (!cash.equals("0")) {
            shown.addAll(Arrays.asList("现金", "+" + cash));
        }
        assertEquals(shown, AppHost.texts(award));
        // The check assumes the account held no cash before this sign-in, so the balance equals
        // the day's price within 0.001.
        assertEquals(Double.parseDouble(cash), StubServer.start().account("13300000301").balance, 0.001);
        // back from the award: the totals replace the button
        award.onBackPressed();
        // The back press alone does not hand a result to the sign-in screen here, so the test
        // delivers the cancelled result to it.
        shadowOf(signIn).receiveResult(award.getIntent(), Activity.RESULT_CANCELED, null);
        AppHost.run(500);
        // After the award, the sign button is hidden and the totals are shown instead.
        assertEquals(View.GONE, signIn.findViewById(R.id.tv_sign_in_click_sign).getVisibility());
        assertTrue(AppHost.texts(signIn).containsAll(Arrays.asList("已累计签到", "已连续签到")));
    }

    @Test
    public void aSecondSignInOfTheDayIsRefusedWithTheServersMessage() throws Exception {
        AppHost.login("13300000302", "secret1");
        Activity stale = openSignIn();
        // Both screens are opened before signing in, so the first still shows its button.
        Activity signIn = openSignIn();
        signIn.findViewById(R.id.tv_sign_in_click_sign).performClick();
        // Follows the award screen the sign-in opens, so it does not count as opened by a later
        // step.
        AppHost.follow(1000);
        stale.findViewById(R.id.tv_sign_in_click_sign).performClick();
        AppHost.run(500);
        // The refusal's text comes from the server and is shown as a toast.
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // A newly opened sign-in screen already knows today is done and hides the button.
        assertEquals(View.GONE, openSignIn().findViewById(R.id.tv_sign_in_click_sign).getVisibility());
    }
}
