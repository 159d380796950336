/*
 * Robolectric tests of the invite screen's home page, opened through InviteFriends. With two
 * invited friends who both apply for a loan, one test checks the three slots and the two counters.
 * It then checks that the week's first red packet pays the first of the stub server's prices into
 * the wallet once, and that a second tap only shows the amount. The other test, with a user who
 * invited no one, checks the commission in the rules popup, the link copied to the clipboard, the
 * QR code, and that the commission block opens the wallet.
 */
package com.lorrilia.mmd.presenter.invite;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendNewHomeFragmentPresenterTest {

    /**
     * Set by each test before slot is called, because slot reads from it.
     */
    private Activity invite;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /**
     * include is the id of one included slot layout; its own tv_invite is returned, so the same
     * child id can be read separately for each slot.
     */
    private TextView slot(int include) {
        return invite.findViewById(include).findViewById(R.id.tv_invite);
    }

    @Test
    public void aRedPacketOfTheWeekOpensOnce() throws Exception {
        InviteFriends.invite("13300000601", "13300000602", "1", "13300000603", "1");
        invite = InviteFriends.openInvite();
        // Both friends applied, so they fill the first two slots with 达成, and the third slot, with
        // no friend in it, reads 邀请.
        assertEquals(Arrays.asList("达成", "达成", "邀请"), Arrays.asList(slot(R.id.include_1).getText().toString(),
                slot(R.id.include_2).getText().toString(), slot(R.id.include_3).getText().toString()));
        // Two qualifying friends give a count of 2 and a commission of 10, which is also the
        // balance before the packet is opened.
        assertEquals("2", ((TextView) invite.findViewById(R.id.include_4).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("10", ((TextView) invite.findViewById(R.id.include_5).findViewById(R.id.tv_num)).getText().toString());
        slot(R.id.include_1).performClick();
        Popups.last().findViewById(R.id.iv_open).performClick();
        AppHost.run(2500);
        // the week's first packet: the first of the server's prices, into the wallet beside the two commissions
        String price = StubServer.start().setting("red_packet_prices").getAsJsonArray().get(0).getAsString();
        assertEquals(Arrays.asList("恭喜发财，大吉大利", price + "元", "收入囊中"), Popups.texts());
        assertEquals("已领取", slot(R.id.include_1).getText().toString());
        double balance = StubServer.start().account("13300000601").balance;
        // The packet adds its price on top of the two commissions: for example, a first price of
        // 1.5 would give 10 + 1.5 = 11.5.
        assertEquals(10 + Double.parseDouble(price), balance, 0.001);
        Popups.click("收入囊中");
        assertTrue(Popups.showing().isEmpty());
        // an opened packet only shows its amount
        slot(R.id.include_1).performClick();
        AppHost.run(2500);
        // subList(1, 3) compares only the amount and the button, leaving out the first text, and
        // the balance check below shows that no second payment was made.
        assertEquals(Arrays.asList(price + "元", "收入囊中"), Popups.texts().subList(1, 3));
        assertEquals(balance, StubServer.start().account("13300000601").balance, 0.001);
    }

    @Test
    public void theRulesShowTheCommissionAndAnOpenSlotSharesTheInviteLink() throws Exception {
        AppHost.login("13300000611", "secret1");
        invite = InviteFriends.openInvite();
        invite.findViewById(R.id.tv_rule).performClick();
        AppHost.run(300);
        assertEquals(Arrays.asList("邀请规则", StubServer.start().setting("invite_commission").getAsString() + "元佣金"),
                Popups.texts().subList(0, 2));
        // The expected link is built from the stub account's id with the mmd prefix, which is the
        // same token form that InviteFriends splits off after token=.
        String link = "https://share.example/#/Invitactivitie?token=mmd" + StubServer.start().account("13300000611").id + "&speed=0";
        // This user invited no one, so every slot is open and offers the share sheet; 复制链接 puts
        // the link on the clipboard.
        slot(R.id.include_1).performClick();
        AppHost.run(300);
        Popups.click("复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        slot(R.id.include_3).performClick();
        AppHost.run(100);
        Popups.click("二维码");
        AppHost.run(500);
        // The QR popup's image must hold an actual bitmap; a missing drawable or bitmap ends this
        // line with an exception instead of an assertion failure.
        assertNotNull(((BitmapDrawable) ((ImageView) Popups.last().findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
        // the commission opens the wallet
        invite.findViewById(R.id.include_5).performClick();
        assertTrue(AppHost.follow(1000) instanceof WalletActivityPresenter);
    }
}
