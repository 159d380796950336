/*
 * Shows one message's detail. onPostCreate reads the id passed as the "intent_id_key" string
 * extra, and when the id is non-empty, loadDetail fetches it behind a progress dialog. A
 * successful response goes to showNews, which fills the delegate's header, time, summary and
 * content. A failure only shows the server message as a toast.
 */
package com.lorrilia.mmd.presenter.news;

import android.text.TextUtils;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.news.News;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.news.PullMessageDetailDelegate;

public class PullMessageDetailActivityPresenter extends ActivityPresenter<PullMessageDetailDelegate> {

    @Override protected Class<PullMessageDetailDelegate> getDelegateClass() { return PullMessageDetailDelegate.class; }

    @Override protected void onPostCreate() {
        super.onPostCreate();
        if (ObjectHelper.isNotEmptyCollection(getIntent())) {
            String id = getIntent().getStringExtra("intent_id_key");
            // A missing or empty id skips the request, and the screen stays unfilled.
            if (!TextUtils.isEmpty(id)) loadDetail(id);
        }
    }

    //系统消息详情
    private void loadDetail(String id) {
        addDisposable(apiService.getMessageDetail(id)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this) {
                    @Override public void onNext(Object o) { handleDetail((HttpResponse<News>) o); }

                    public void handleDetail(HttpResponse<News> response) {
                        super.onNext(response);
                        // showNews runs only when the response passes the non-empty check, and
                        // showNews checks the News object again.
                        if (ObjectHelper.isNotEmptyCollection(response)) showNews(response.getData());
                    }

                    @Override protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        delegate.showToast(message);
                    }
                }));
    }

    //显示消息内容
    private void showNews(News news) {
        if (ObjectHelper.isNotEmptyCollection(news)) {
            delegate.setHeader(news.getMessage().getTitle());
            // The time is shown as createTime returns it. The list screen instead formats
            // createdAt.
            delegate.setTime(news.getCreateTime());
            delegate.setDesc(news.getMessage().getOneWord());
            delegate.setContent(news.getMessage().getContent());
        }
    }

    @Override protected int getTitleResId() { return R.string.news_title; }

    @Override protected boolean showHomeAsUp() { return true; }
}
