/*
 * Robolectric test of the red packet list, reached from the make-money page's invite block. With
 * one friend who applied and one who did not, each row is reduced to its masked phone, whether its
 * state text is drawn in the app's green, and its commission. Because the state is judged by
 * colour, the test does not depend on the state's wording.
 */
package com.lorrilia.mmd.presenter.invite;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.common.WrapActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedPacketListActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @Test
    public void itListsTheInvitedFriendsWithTheirStateAndCommission() throws Exception {
        InviteFriends.invite("13300000801", "13300000802", "1", "13300000803", "0");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        WrapActivityPresenter.start(main, 1);
        // The wrapping screen's make-money page is used only for its rl_invite block.
        AppHost.follow(1000).findViewById(R.id.rl_invite).performClick();
        Activity list = AppHost.follow(1000);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Screens.until is polled on the child count instead of running for a fixed time.
        Screens.until(() -> rv.getChildCount() >= 3); // the header and the two friends
        // the state's texts are hidden in the app's code: a friend who reached it shows it in green
        int green = ContextCompat.getColor(list, R.color.color_green);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.tv_phone) != null) {
                // Only an exact colour match counts as reached, so 0803, who did not apply, is
                // expected as false with 0, and 0802 as true with 5.00.
                boolean reached = ((TextView) row.findViewById(R.id.tv_state)).getCurrentTextColor() == green;
                rows.add(((TextView) row.findViewById(R.id.tv_phone)).getText() + " " + reached
                        + " " + ((TextView) row.findViewById(R.id.tv_money)).getText());
            }
        }
        assertEquals(Arrays.asList("133****0803 false 0", "133****0802 true 5.00"), rows);
    }
}
