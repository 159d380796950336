/*
 * Robolectric tests of the loan product detail screen, which openDetail launches with a product id
 * and name in its intent. Logged in, the detail lists the product's figures, and apply opens the
 * web screen at the product's apply address with the name as its title. Logged out, apply leads to
 * the login screen, and an unknown id shows the server's message as a toast. The share sheet,
 * found as the latest popup window, lists only contacts and copy link, and copying puts the
 * product's share link on the clipboard, shows a toast and closes the sheet.
 */
package com.lorrilia.mmd.presenter.loans;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.common.WebActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.tencent.smtt.sdk.WebView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoansDetailActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /**
     * Static and package-private, so other tests in this package can call it without an instance;
     * the run after the launch gives the detail time to load before it is read.
     */
    static LoansDetailActivityPresenter openDetail(int id, String name) throws Exception {
        Intent intent = new Intent().putExtra("intent_loans_id", id).putExtra("intent_loans_name", name);
        LoansDetailActivityPresenter detail = AppHost.launch(LoansDetailActivityPresenter.class, intent);
        AppHost.run(500);
        return detail;
    }

    @Test
    public void theDetailShowsTheProductAndApplyOpensItsPageUnderItsName() throws Exception {
        AppHost.login("13200000020", "secret1");
        LoansDetailActivityPresenter detail = openDetail(2, "小鹿花");
        // containsAll checks that the texts AppHost.texts collects are present, not their order.
        assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("小鹿花", "2000-20000", "月利率0.8%",
                "3-12个月", "60分钟", "人工审核", "22-50周岁，有信用卡", "身份证、银行卡", "运营商、征信")));
        detail.findViewById(R.id.tv_enter).performClick();
        Activity web = AppHost.follow(2000);
        assertTrue(web instanceof WebActivityPresenter);
        AppHost.run(500);
        // The URL ends in the product id, 2, and the title is the name passed in, 小鹿花.
        assertEquals("https://loans.example/apply/2", ((WebView) web.findViewById(R.id.web)).getUrl());
        assertEquals("小鹿花", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void applyNeedsALoginAndAnUnknownProductShowsTheServersMessage() throws Exception {
        // There is no login in this test, so apply goes to the login screen.
        LoansDetailActivityPresenter detail = openDetail(1, "闪电借");
        detail.findViewById(R.id.tv_enter).performClick();
        assertTrue(AppHost.follow(1000) instanceof RegisterOrLoginActivityPresenter);
        // Id 99 is not a product on the stub server, and the server's message becomes the latest
        // toast.
        openDetail(99, "无");
        assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareSheetOffersContactsAndTheLinkButNotQqOrWeChat() throws Exception {
        LoansDetailActivityPresenter detail = openDetail(3, "周转宝");
        detail.findViewById(R.id.iv_right).performClick();
        AppHost.run(100);
        // The share sheet is a PopupWindow, so it is read through the application's shadow instead
        // of through the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView methods = popup.getContentView().findViewById(R.id.rv_method);
        List<String> names = new ArrayList<>();
        // findViewHolderForAdapterPosition returns only bound holders, so every item must be laid
        // out for this loop, or a null holder throws.
        for (int i = 0; i < methods.getAdapter().getItemCount(); i++) {
            names.add(((TextView) methods.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_method)).getText().toString());
        }
        // Exactly two entries in this order, so position 1, clicked next, is 复制链接.
        assertEquals(Arrays.asList("通讯录", "复制链接"), names);
        methods.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The shared link carries the product id, 3.
        assertEquals("https://share.example/#/prodetailpage?id=3&speed=0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功,快去分享吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(!popup.isShowing());
    }
}
