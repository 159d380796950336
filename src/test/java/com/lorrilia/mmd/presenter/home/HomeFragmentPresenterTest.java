/*
 * Robolectric tests cover the home page inside MainActivityPresenter: the loan rows, the
 * recommendations, the unread-message badge, the search box, the message icon and the banner.
 * openMain launches the main screen and runs 800 ms so the server data is shown. tapBanner and
 * bannerPager are public static so the web and wrap tests can reach banner targets the same way.
 * next takes the intent of the activity the app started, for cases where the tests check the
 * intent rather than follow the screen. The tests check which screen or tab each banner code leads
 * to, and that a logged-out user is sent to the login screen.
 */
package com.lorrilia.mmd.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.common.WebActivityPresenter;
import com.lorrilia.mmd.presenter.common.WrapActivityPresenter;
import com.lorrilia.mmd.presenter.loans.LoansDetailActivityPresenter;
import com.lorrilia.mmd.presenter.loans.LoansSearchActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.news.PullMessageActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    static MainActivityPresenter openMain() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        // The home's lists and banner fill in from the server after launch, so the looper runs
        // before anything is read.
        AppHost.run(800);
        return main;
    }

    public static ViewPager bannerPager(Activity main) {
        // The banner's first child is its ViewPager.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
    }

    /** Taps the banner page at the given position of the home's banner. */
    public static void tapBanner(Activity main, int position) throws Exception {
        ViewPager pager = bannerPager(main);
        // The adapter repeats the five banners (count 5 × 300), so this moves to the given banner
        // within the current cycle; from item 752, 752 − 752 % 5 + 4 = 754, the fifth banner of
        // that cycle. Passing false skips the smooth scroll, so the page is current at once.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 5 + position, false);
        AppHost.run(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the scroll offset is the page on screen; if none
            // matches, nothing is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void theHomeListsTheLoansRecommendsSomeAndCountsTheUnreadMessages() throws Exception {
        AppHost.login("13200000010", "secret1");
        MainActivityPresenter main = openMain();
        // is_first 1 are listed in the server's order, intro 1 of them recommended (at most four)
        ViewGroup rows = main.findViewById(R.id.ll_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // The rows keep the server's order, and each shows its period, such as 期限：7-30天 for the
        // first.
        assertEquals(Arrays.asList("闪电借", "小鹿花", "周转宝", "安心借", "零钱来"), names);
        assertEquals("期限：7-30天", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_period)).getText().toString());
        RecyclerView recommend = main.findViewById(R.id.rv_recommend);
        // Only three loans are recommended, well under the limit of four.
        assertEquals(3, recommend.getAdapter().getItemCount());
        assertEquals("安心借", ((TextView) recommend.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_recommend_name)).getText().toString());
        // the welcome message is unread; the banner holds the server's five
        TextView unread = main.findViewById(R.id.tv_un_read);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        // Five banners repeated 300 times give the 1500 pages.
        assertEquals(5 * 300, bannerPager(main).getAdapter().getCount());
    }

    @Test
    public void rowsTheSearchBoxAndTheMessageIconOpenTheirScreens() throws Exception {
        AppHost.login("13200000011", "secret1");
        MainActivityPresenter main = openMain();
        ((ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(1).performClick();
        Activity detail = AppHost.follow(1000);
        assertTrue(detail instanceof LoansDetailActivityPresenter);
        // The second row opens the detail of the loan with id 2, passed as intent_loans_id.
        assertEquals(2, detail.getIntent().getIntExtra("intent_loans_id", 0));
        ((RecyclerView) main.findViewById(R.id.rv_recommend)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A recommendation passes the loan's name rather than only its id.
        assertEquals("闪电借", AppHost.follow(1000).getIntent().getStringExtra("intent_loans_name"));
        main.findViewById(R.id.ll_search).performClick();
        assertTrue(AppHost.follow(1000) instanceof LoansSearchActivityPresenter);
        main.findViewById(R.id.iv_msg).performClick();
        assertTrue(AppHost.follow(1000) instanceof PullMessageActivityPresenter);
        // logged out, the messages ask for a login first
        TokenUtils.clearToken();
        main.findViewById(R.id.iv_msg).performClick();
        assertEquals(RegisterOrLoginActivityPresenter.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bannersOpenTheirLinkOrTheScreenTheirCodeNames() throws Exception {
        AppHost.login("13200000012", "secret1");
        MainActivityPresenter main = openMain();
        // the server's last banner comes first: "5", "2", "3", "4", then the web link;
        // "3" turns the main screen to the user tab
        tapBanner(main, 2);
        // Banner code "3" starts no activity; it switches the main pager to item 2, the user tab.
        assertNull(AppHost.follow(200));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        tapBanner(main, 4);
        Intent web = next();
        assertEquals(WebActivityPresenter.class.getName(), web.getComponent().getClassName());
        // The web banner passes its link in intent_url to WebActivityPresenter.
        assertEquals("https://share.example/#/newcomer", web.getStringExtra("intent_url"));
        tapBanner(main, 3);
        assertEquals(ReturnCashActivityPresenter.class.getName(), next().getComponent().getClassName());
        tapBanner(main, 1);
        Intent wrap = next();
        assertEquals(WrapActivityPresenter.class.getName(), wrap.getComponent().getClassName());
        // The wrap banner asks for page 1 through intent_wrap_page.
        assertEquals(1, wrap.getIntExtra("intent_wrap_page", 0));
        // "5", the cash-out: closed on the server, it stays here with a toast; logged out, login
        tapBanner(main, 0);
        // The cash-out banner first asks the server; 500 ms lets that reply arrive before the
        // toast is read.
        AppHost.run(500);
        assertEquals("网络异常无法跳转，请稍后重试", ShadowToast.getTextOfLatestToast());
        // With cash-out closed on the server, no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TokenUtils.clearToken();
        tapBanner(main, 0);
        // Logged out, the same banner goes straight to login.
        assertEquals(RegisterOrLoginActivityPresenter.class.getName(), next().getComponent().getClassName());
    }

    /** The activity the app started last (not launched). */
    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, and the assertion fails when none was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
