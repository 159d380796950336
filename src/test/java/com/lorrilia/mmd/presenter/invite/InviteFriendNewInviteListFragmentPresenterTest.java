/*
 * Robolectric tests of the 我的邀请 list inside the invite screen. After one friend who applies and
 * one who does not are invited, the list shows both friends with masked phones, state and amount,
 * and checking cb_valid filters it down to the friend who met the target. Back then returns to the
 * 邀请好友 title and hides the box. With no invites the list is empty, and its enter button offers the
 * share sheet.
 */
package com.lorrilia.mmd.presenter.invite;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendNewInviteListFragmentPresenterTest {

    /**
     * Shared by the helpers: openMyInvites sets it, and rows reads from it.
     */
    private Activity invite;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /** Opens 我的邀请 of the invite screen, opened from the activity centre tab's 去赚钱. */
    private void openMyInvites() throws Exception {
        invite = InviteFriends.openInvite();
        invite.findViewById(R.id.include_4).performClick();
        AppHost.run(800);
    }

    /** The rows: phone, state and amount. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = invite.findViewById(R.id.rv_content);
        // Only the children the RecyclerView has laid out are read, so rows lists what is on
        // screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without tv_phone, such as a header or an empty view, are skipped.
            if (row.findViewById(R.id.tv_phone) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_phone)).getText() + " " + ((TextView) row.findViewById(R.id.tv_state)).getText()
                        + " " + ((TextView) row.findViewById(R.id.tv_price)).getText());
            }
        }
        return rows;
    }

    @Test
    public void myInvitesListTheFriendsAndTheValidOnesOnly() throws Exception {
        InviteFriends.invite("13300000621", "13300000622", "1", "13300000623", "0");
        openMyInvites();
        assertEquals("我的邀请", ((TextView) invite.findViewById(R.id.tv_title)).getText().toString());
        // The friend registered later, 0623, comes first; the friend who reached the target shows
        // 达标 with 5.00, and the other shows 未达标 with 0.
        assertEquals(Arrays.asList("133****0623 未达标 0", "133****0622 达标 5.00"), rows());
        ((CheckBox) invite.findViewById(R.id.cb_valid)).setChecked(true);
        // Time is run after checking the box so that the filtered list is shown before rows are
        // read.
        AppHost.run(500);
        assertEquals(Collections.singletonList("133****0622 达标 5.00"), rows());
        invite.onBackPressed();
        AppHost.run(300);
        assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, invite.findViewById(R.id.cb_valid).getVisibility());
    }

    @Test
    public void withNoInvitesItOffersToInvite() throws Exception {
        AppHost.login("13300000631", "secret1");
        openMyInvites();
        assertEquals(Collections.emptyList(), rows());
        invite.findViewById(R.id.tv_enter).performClick();
        AppHost.run(300);
        assertEquals(Arrays.asList("通讯录", "二维码", "复制链接"), Popups.texts());
    }
}
