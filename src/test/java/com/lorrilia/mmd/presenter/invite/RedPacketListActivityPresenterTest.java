package com.lorrilia.mmd.presenter.invite;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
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
        AppHost.follow(1000).findViewById(R.id.rl_invite).performClick();
        Activity list = AppHost.follow(1000);
        AppHost.run(500);
        List<String> rows = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.tv_phone) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_phone)).getText() + " " + ((TextView) row.findViewById(R.id.tv_state)).getText()
                        + " " + ((TextView) row.findViewById(R.id.tv_money)).getText());
            }
        }
        assertEquals(Arrays.asList("133****0803 未达标 0", "133****0802 达标 5.00"), rows);
    }
}
