/*
 * Presents a refreshable list of RedPacket invite records and lets the user share an invite link
 * through several channels. The list reloads through the inherited refresh machinery, using
 * requestParams as the query map that both createParams and createRequest hand out. Tapping the
 * delegate's error button runs shareInvite, which fetches and caches the invite token once, then
 * opens a bottom share popup. Choosing the QR entry swaps that popup for a centred one whose image
 * is loaded from the server. The popupWindow field always points at the popup opened most
 * recently, and dismissPopup closes only that one.
 */
package com.lorrilia.mmd.presenter.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.common.adpter.MyInviteListAdapter;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.QQHelper;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.common.RefreshListFragmentPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.invite.InviteFriendNewInviteListDelegate;
import com.lorrilia.mmd.view.widget.ShareMethodView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Fills the delegate's list with RedPacket rows and keeps the invite token and the open popup
 * between share requests.
 */
public class InviteFriendNewInviteListFragmentPresenter extends RefreshListFragmentPresenter<InviteFriendNewInviteListDelegate, RedPacket> {

    /**
     * Receives QQ share results. It is created only after the delayed listener setup in
     * initListeners, so it stays null until then.
     */
    private QQResultListener qqListener;
    /**
     * Caches the text after "token=" in the share URL, so later shares skip the network call.
     */
    private String inviteToken;
    /**
     * Reassigned by every showSharePopup and showQrCodePopup call.
     */
    private PopupWindow popupWindow;
    /**
     * Query map kept for the presenter's lifetime; the status key written by setStatusFilter
     * persists across refreshes until overwritten.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected Class<InviteFriendNewInviteListDelegate> getDelegateClass() {
        return InviteFriendNewInviteListDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // The error button starts the share flow; it does not retry the list load.
        delegate.onErrorBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvite();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Runs the inherited listener setup and creates the QQ listener 200 ms later on the main
        // thread; registering it with addDisposable lets the base presenter manage the pending
        // timer.
        addDisposable(Observable.timer(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                InviteFriendNewInviteListFragmentPresenter.super.initListeners();
                qqListener = new QQResultListener(QQEnum.QQSHAREFRIEDN);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Tencent SDK so that qqListener gets the outcome of a QQ share
        // started from onQqGroup.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @NonNull
    @Override
    protected BaseQuickAdapter<RedPacket, BaseViewHolder> createAdapter() {
        return new MyInviteListAdapter(null);
    }

    @NonNull
    @Override
    protected Map<String, String> createParams() {
        // Returns the live field rather than a copy, so a put on the result changes what the next
        // createRequest sends.
        return requestParams;
    }

    @NonNull
    @Override
    protected Flowable<HttpResponse<Page<RedPacket>>> createRequest() {
        // Reads requestParams at the moment the request is built, so a filter set just before
        // onRefresh is included.
        return apiService.getInviteList(requestParams);
    }

    /**
     * 设置状态
     */
    public void setStatusFilter(boolean isActive) {
        // Writes into the shared request map; for example, setStatusFilter(false) sets status to
        // "0" and the refresh that follows requests only those records.
        createParams().put("status", isActive ? "1" : "0");
        onRefresh();
    }

    private void shareInvite() {
        // Only the first share, or a share after an empty token, hits the network; otherwise the
        // cached token is used straight away.
        if (TextUtils.isEmpty(inviteToken)) {
            addDisposable(apiService.getInviteShare()
                    .compose(RxHelper.<HttpResponse<InviteShare>>applySchedulers())
                    .subscribeWith(new ProgressDialogSubscriber<HttpResponse<InviteShare>>(getActivity()){
                        @Override
                        public void onNext(HttpResponse<InviteShare> value) {
                            handleInviteShare(value);
                        }

                        private void handleInviteShare(HttpResponse<InviteShare> httpResponse) {
                            // Calls the parent onNext explicitly because the overriding onNext
                            // delegates here instead of calling super itself.
                            super.onNext(httpResponse);
                            if (ObjectHelper.isNotEmptyCollection(httpResponse)) {
                                String shareUrl = httpResponse.getData().getShareUrl();
                                inviteToken = shareUrl.split("token=")[1];
                                showSharePopup(inviteToken);
                            }
                        }
                    }));
        } else {
            showSharePopup(inviteToken);
        }
    }

    private void showSharePopup(String token) {
        // bit flags of the share entries shown by ShareMethodView
        int shareType = 0;
        // Each installed app adds its bits: WeChat present and QQ absent gives 1|2|8|16|32 = 59;
        // both present gives 63. The last three bits are set unconditionally.
        if (RouteUtils.isWeChatInstalled()) {
            shareType |= 1;
            shareType |= 2;
        }
        if (RouteUtils.isQQInstalled()) {
            shareType |= 4;
        }
        shareType |= 8;
        shareType |= 0x10;
        shareType |= 0x20;
        // Built once per popup and captured by every share callback below, so all channels share
        // the same link.
        final String inviteUrl = "https://invite.example/#/Invitactivitie?token=" + token + "&speed=0";
        popupWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(new ShareMethodView(getActivity()) {
                    @Override
                    protected void onWechatGroup() {
                        super.onWechatGroup();
                        WeChatHelper weChatHelper = WeChatHelper.getInstance();
                        // Each channel handler shares first, then closes the popup, even when the
                        // helper check fails and nothing is shared.
                        if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
                            // Same call as onMoments except the final flag, true here and false
                            // there.
                            weChatHelper.shareWebpage(inviteUrl, getString(R.string.share_title), getString(R.string.share_desc),
                                    R.drawable.ic_red_packet, true);
                        }
                        dismissPopup();
                    }

                    @Override
                    protected void onMoments() {
                        super.onMoments();
                        WeChatHelper weChatHelper = WeChatHelper.getInstance();
                        if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
                            weChatHelper.shareWebpage(inviteUrl, getString(R.string.share_title), getString(R.string.share_desc),
                                    R.drawable.ic_red_packet, false);
                        }
                        dismissPopup();
                    }

                    @Override
                    protected void onQqGroup() {
                        super.onQqGroup();
                        QQHelper qqHelper = QQHelper.getInstance();
                        if (ObjectHelper.isNotEmptyCollection(qqHelper)) {
                            // Passes the field as it stands, so a tap before the 200 ms setup
                            // finishes would hand over a null listener.
                            qqHelper.shareToQQ(getActivity(), qqListener, inviteUrl, getString(R.string.share_title), getString(R.string.share_desc));
                        }
                        dismissPopup();
                    }

                    @Override
                    protected void onContacts() {
                        super.onContacts();
                        String smsBody = getString(R.string.share_desc) + inviteUrl;
                        // Empty recipient lets the user pick contacts; the body is the share
                        // description followed directly by the link.
                        RouteUtils.sendSms(getActivity(), "", smsBody);
                        dismissPopup();
                    }

                    @Override
                    protected void onQrCode() {
                        super.onQrCode();
                        // Must run before showQrCodePopup, because that call replaces popupWindow
                        // and the share popup could then no longer be dismissed through the field.
                        dismissPopup();
                        showQrCodePopup();
                    }

                    @Override
                    protected void onCopyUrl() {
                        super.onCopyUrl();
                        SystemUtils.copyToClipboard(inviteUrl);
                        delegate.showToast("\u590d\u5236\u94fe\u63a5\u6210\u529f,\u5feb\u53bb\u5206\u4eab\u5427!");
                        dismissPopup();
                    }
                }.setShareTypes(shareType))
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_share_height))
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build().show();
    }

    private void showQrCodePopup() {
        // Inflated without a parent; the popup below supplies the window it is shown in.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_qr_code, null, false);
        final ImageView qrCodeView = (ImageView) view.findViewById(R.id.iv_qr);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
        // The request starts before the popup is built, and the image fills in whenever the
        // response arrives.
        addDisposable(apiService.getInviteQrCode().compose(RxHelper.<ResponseBody>applySchedulers())
            .subscribeWith(new ErrorHandleSubscriber<ResponseBody>(){
                @Override
                public void onNext(final ResponseBody value) {
                    showQrCode(value);
                }

                @Override
                protected void onRequestStart() {
                    super.onRequestStart();
                    // Spinner is shown when the request begins and hidden in onFinish.
                    progressBar.setVisibility(View.VISIBLE);
                }

                private void showQrCode(ResponseBody body) {
                    try {
                        InputStream is = body.byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        qrCodeView.setImageBitmap(bitmap);
                    } finally {
                        // Closes the response body even when decoding throws, releasing the
                        // underlying connection.
                        body.close();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progressBar.setVisibility(View.GONE);
                }
            }));
        // Shown immediately, centred, with its fixed size taken from dimension resources, while
        // the QR image is still loading.
        popupWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(view)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_height))
                .setWidth((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_width))
                .setGravity(Gravity.CENTER)
                .build().show();
    }

    private void dismissPopup() {
        // Skips a popup that is already hidden, so repeated calls do nothing.
        if (ObjectHelper.isNotEmptyCollection(popupWindow) && popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
