/*
 * Robolectric tests of the make-money page, shown as page 1 of WrapActivityPresenter started over
 * the main screen. With two invited friends, only one of whom applies, the page shows the invite
 * count, a commission equal to the stub server's invite_commission, the first packet ready to open
 * and the second not lit. Opening the first packet pays the first red packet price once. The
 * second test follows the links: both money views open the wallet, the invite block opens the red
 * packet list, and an unlit packet's 去邀请 offers the share sheet.
 */
package com.lorrilia.mmd.presenter.invite;

import android.app.Activity;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.common.WrapActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MakeMoneyFragmentPresenterTest {

    private Activity page;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /** The make-money page, page 1 of the wrapping screen that the home and me tab banners open. */
    private void openPage() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        // Page index 1 selects the make-money page of the wrapping screen.
        WrapActivityPresenter.start(main, 1);
        page = AppHost.follow(1000);
        AppHost.run(800);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void itShowsTheInvitesAndAPacketOpensOnce() throws Exception {
        InviteFriends.invite("13300000701", "13300000702", "1", "13300000703", "0");
        openPage();
        assertEquals("2", text(R.id.tv_invite_num));
        assertEquals(StubServer.start().setting("invite_commission").getAsString(), text(R.id.tv_money_num));
        // One friend applied, so only the first packet is lit and the second reads 红包未点亮.
        assertEquals(Arrays.asList("点击开红包", "红包未点亮"), Arrays.asList(text(R.id.tv_red_packet_1), text(R.id.tv_red_packet_2)));
        page.findViewById(R.id.tv_red_packet_1).performClick();
        Popups.last().findViewById(R.id.iv_open).performClick();
        AppHost.run(2500);
        String price = StubServer.start().setting("red_packet_prices").getAsJsonArray().get(0).getAsString();
        assertEquals(Arrays.asList(price + "元", "收入囊中"), Popups.texts().subList(1, 3));
        assertEquals("红包已领取", text(R.id.tv_red_packet_1));
        // The balance after the first opening; the second tap below must leave it unchanged.
        double balance = StubServer.start().account("13300000701").balance;
        page.findViewById(R.id.tv_red_packet_1).performClick();
        AppHost.run(2500);
        assertEquals(Arrays.asList(price + "元", "收入囊中"), Popups.texts().subList(1, 3));
        assertEquals(balance, StubServer.start().account("13300000701").balance, 0.001);
    }

    @Test
    public void itsLinksOpenTheWalletTheInviteListAndTheShareSheet() throws Exception {
        AppHost.login("13300000711", "secret1");
        openPage();
        // Both the money block and its go arrow lead to the wallet, and each is followed before
        // the next click.
        for (int id : new int[]{R.id.rl_money, R.id.tv_money_num_go}) {
            page.findViewById(id).performClick();
            assertTrue(AppHost.follow(1000) instanceof WalletActivityPresenter);
        }
        page.findViewById(R.id.rl_invite).performClick();
        assertTrue(AppHost.follow(1000) instanceof RedPacketListActivityPresenter);
        // a packet not lit yet asks to invite, which offers the share sheet
        page.findViewById(R.id.tv_red_packet_3).performClick();
        Popups.click("去邀请");
        AppHost.run(100);
        assertEquals(Arrays.asList("通讯录", "二维码", "复制链接"), Popups.texts());
    }
}
