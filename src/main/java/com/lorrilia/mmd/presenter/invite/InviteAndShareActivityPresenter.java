/*
 * Shows the invite page in a web view and turns taps on its share links into native shares to QQ,
 * WeChat or SMS. initData creates the QQ listener, installs the link-intercepting client and then
 * requests the share info. When that info arrives, the page URL is loaded and the text after
 * "token=" is kept in shareToken. Every share link is then built from shareToken. onActivityResult
 * sends a contact-pick result to SMS and passes every other result to the Tencent SDK.
 */
package com.lorrilia.mmd.presenter.invite;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.util.IntentHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.QqShareHelper;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.common.util.TokenManager;
import com.lorrilia.mmd.common.util.WxHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.qq.QQLoginListener;
import com.lorrilia.mmd.view.invite.InviteHomeFragment;

public class InviteAndShareActivityPresenter extends ActivityPresenter<InviteHomeFragment> {
    /**
     * Only this request code is treated as a contact-pick result. Every other code goes to the
     * Tencent SDK in onActivityResult.
     */
    private final int contactPickRequestCode = 1;

    /**
     * Set only when the share info request succeeds. Until then it is null, so the concatenated
     * links end in "token=null".
     */
    private String shareToken; // 分享口令
    private QQLoginListener qqShareListener; // QQ分享监听

    @Override
    protected Class<InviteHomeFragment> getDelegateClass() {
        return InviteHomeFragment.class;
    }

    @Override
    public void onBackPressed() {
        delegate.goBackOrFinish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The listener is created before the web view client is installed, so a QQ share or a
        // Tencent result never sees a null listener.
        qqShareListener = new QQLoginListener(QQEnum.QQSHAREFRIEDN);
        delegate.setWebViewClient(new ShareUrlWebViewClient());
        loadShareInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == contactPickRequestCode) {
            if (ObjectUtils.isNotNull(data)) {
                // Element 1 of the returned array is passed as the SMS recipient. A null array
                // shows a retry toast instead.
                String[] contactFromUri = SystemUtils.getContactFromUri(this, data.getData());
                if (ObjectUtils.isNotNull(contactFromUri)) {
                    String text = getString(R.string.share_desc) + "https://invite.example/#/Invitactivitie?token=" + shareToken;
                    IntentHelper.sendSms(this, contactFromUri[1], text);
                } else {
                    delegate.showToast("获取联系人失败，请重试");
                }
            }
        } else {
            // Passes the result to the Tencent SDK, which reports it to qqShareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    private class ShareUrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from navigating. When the user is logged out,
            // every link is blocked and only a toast is shown.
            if (!TokenManager.isLoggedIn()) {
                delegate.showToast(R.string.login_invalid);
                return true;
            }
            String shareUrl = "https://invite.example/#/Invitactivitie?token=" + shareToken;
            // Matching is by substring, tested in this order, so a URL containing several keywords
            // takes the first branch. Each branch returns true even when its helper is null, so
            // these links are never loaded as pages.
            if (url.contains("shareqqfirend")) {
                QqShareHelper qqHelper = QqShareHelper.getInstance();
                if (ObjectUtils.isNotNull(qqHelper)) {
                    qqHelper.shareToQq(InviteAndShareActivityPresenter.this, qqShareListener, shareUrl, getString(R.string.share_title), getString(R.string.share_desc));
                }
                return true;
            } else if (url.contains("sharewxfirend")) {
                WxHelper wxHelper = WxHelper.getInstance();
                if (ObjectUtils.isNotNull(wxHelper)) {
                    // The two WeChat branches differ only in the final flag: true here for a
                    // friend chat, false for moments.
                    wxHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, true);
                }
                return true;
            } else if (url.contains("sharecirclefriends")) {
                WxHelper wxHelper = WxHelper.getInstance();
                if (ObjectUtils.isNotNull(wxHelper)) {
                    wxHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, false);
                }
                return true;
            } else if (url.contains("sendmas")) {
                String text = getString(R.string.share_desc) + "https://invite.example/#/Invitactivitie?token=" + shareToken;
                // Unlike the contact-pick path, this passes an empty recipient.
                IntentHelper.sendSms(InviteAndShareActivityPresenter.this, "", text);
                return true;
            }
            // A URL with none of the keywords gets the web view's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void loadShareInfo() {
        addDisposable(apiService.getInviteShare()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<InviteShare>>(this) {
                    @Override
                    public void onNext(HttpResponse<InviteShare> httpResponse) {
                        handleResponse(httpResponse);
                    }

                    @Override
                    protected void onFailureMessage(int code, String message) {
                        super.onFailureMessage(code, message);
                        // After the superclass has handled the failure, the server's message is
                        // shown as a toast.
                        delegate.showToast(message);
                    }

                    public void handleResponse(HttpResponse<InviteShare> domainResponse) {
                        super.onNext(domainResponse);
                        if (ObjectUtils.isNotNull(domainResponse)) {
                            String shareUrl = domainResponse.getData().getShareUrl();
                            delegate.loadUrl(shareUrl);
                            shareToken = shareUrl.split("token=")[1];
                        }
                    }
                }));
    }

    @Override
    protected int getTitleResId() {
        return R.string.invite_title;
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

}
