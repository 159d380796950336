/*
 * Opens the message detail screen with an id in its intent. It checks that the header, time,
 * description and HTML body match the server's first message. It also checks that an id the server
 * does not know yields the server's error toast. The id is read from the message list API, so the
 * test follows whatever id the server assigned.
 */
package com.lorrilia.mmd.presenter.news;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.news.News;
import com.lorrilia.mmd.common.net.RequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullMessageDetailActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /**
     * The id goes in as a String under intent_id_key. The wait gives the detail request time to
     * answer before the views are read.
     */
    private static Activity open(String id) throws Exception {
        Activity detail = AppHost.launch(PullMessageDetailActivityPresenter.class, new Intent().putExtra("intent_id_key", id));
        AppHost.run(500);
        return detail;
    }

    @Test
    public void theDetailShowsTheMessageAndAnUnknownOneTheServersMessage() throws Exception {
        AppHost.login("13200000043", "secret1");
        News welcome = RequestHelper.getInstance().getApiService().getMessageList(AppHost.form("page", "1"))
                .blockingFirst().getData().getData().get(0);
        Activity detail = open(String.valueOf(welcome.getId()));
        assertEquals("欢迎加入", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
        // The time is compared with the API's createTime string exactly, so the screen shows it
        // without reformatting.
        assertEquals(welcome.getCreateTime(), ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("新手指南", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        // the content goes to the system web view that X5 falls back on here
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.web_content)).getChildAt(0);
        // The body HTML passes through loadDataWithBaseURL unchanged.
        assertEquals("<p>欢迎使用！完成任务墙的任务可以获得经验和粮票，粮票可以参加抽奖。</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        // 999999 is an id with no message, so the screen shows the server's 消息不存在 as a toast.
        open("999999");
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
    }
}
