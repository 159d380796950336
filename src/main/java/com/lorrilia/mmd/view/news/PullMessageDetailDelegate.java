/*
 * Fills the message-detail screen. Header, time and description go into plain text views, while
 * the content string is rendered as HTML in a nested-scroll web view.
 */
package com.lorrilia.mmd.view.news;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.NestedScrollWebView;

public class PullMessageDetailDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    public void setHeader(String header) {
        TextView tvHeader = get(R.id.tv_header);
        tvHeader.setText(header);
    }

    public void setTime(String time) {
        TextView tvTime = get(R.id.tv_time);
        tvTime.setText(time);
    }

    public void setDesc(String desc) {
        TextView tvDesc = get(R.id.tv_desc);
        tvDesc.setText(desc);
    }

    public void setContent(String content) {
        NestedScrollWebView webView = get(R.id.web_content);
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_common_bg));
        // With a null base URL the string is loaded as UTF-8 HTML under about:blank, so relative
        // links inside the content have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pull_message_detail;
    }
}
