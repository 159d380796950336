/*
 * Drives the invite-friends page. It shows invite counters, a ranking list and popups for sharing,
 * a QR code, the rules and opening red packets. A one-shot 2 s timer, or a PageRefresh event with
 * position 1, calls refreshData. refreshData clears the current disposables and then requests the
 * rank list, the share token and the invite info. Invite info sets redPacketCount, which decides
 * whether the red packet button opens the dialog. Rank-list and invite-info completions each call
 * decrementCountdown, and onCountdownFinish resets the main activity's pager state. The event bus
 * is registered only between onStart and onStop.
 */
package com.lorrilia.mmd.presenter.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageRefresh;
import com.lorrilia.mmd.bean.invite.Invite;
import com.lorrilia.mmd.bean.invite.InviteRank;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.IntentHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.OpenRedPacketPopup;
import com.lorrilia.mmd.common.util.QqShareHelper;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.common.util.TokenManager;
import com.lorrilia.mmd.common.util.WxHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.qq.QQLoginListener;
import com.lorrilia.mmd.view.invite.InviteFriendFragment;
import com.lorrilia.mmd.view.widget.ShareMethodView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.reactivestreams.Publisher;

public class InviteFriendFragmentPresenter extends FragmentPresenter<InviteFriendFragment> implements View.OnClickListener,
        InviteFriendFragment.OnRankTabItemClickListener {
    private final int defaultRankTab = 2;

    /**
     * Shared by the share, QR-code and about popups. Each new popup overwrites it, so
     * dismissPopupWindow closes only the one opened most recently.
     */
    private PopupWindow popupWindow; // 分享弹窗
    private PopupWindow redPacketPopup; // 红包弹窗
    /**
     * Kept so the red packet request callbacks can show the amount or the empty result on the open
     * dialog.
     */
    private OpenRedPacketPopup redPacketDialog; // 红包弹窗
    /**
     * Null until loadShareToken succeeds. showSharePopup copies it into the URL when the popup is
     * built, so a later token does not change an open popup.
     */
    private String shareToken; // 分享口令
    /**
     * Mirrors the server's red packet count from the last invite info. onClick opens the dialog
     * only when it is above zero. resetStats sets it back to zero.
     */
    private int redPacketCount; // 红包数量
    /**
     * Null until the first rank response arrives. After that, updateRankList replaces it with a
     * new adapter on each response.
     */
    private RankListAdapter rankAdapter; // 排行榜列表适配器
    private QQLoginListener qqShareListener; // QQ分享监听

    @Override
    protected Class<InviteFriendFragment> getDelegateClass() {
        return InviteFriendFragment.class;
    }

    /**
     * 初始化定时器
     */
    protected void initRefreshTimer() {
        // The QQ listener is created here, during initListeners, so it exists before any share
        // button can be tapped or onActivityResult can forward a result.
        qqShareListener = new QQLoginListener(QQEnum.QQSHAREFRIEDN);
        /**
         * 刷新列表
         */
        addDisposable(Observable.timer(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTimerTick(aLong);
                    }

                    public void onTimerTick(Long aLong) {
                        refreshData();
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so PageRefresh events reach onRefresh only while
        // the fragment is started.
        EventBusHelper.registerIfAbsent(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregisterIfRegistered(this);
    }

    @Subscribe
    public void onRefresh(PageRefresh pageRefresh) {
        // Only a non-null event whose getPos() is 1 triggers a refresh. The host's page state is
        // cleared first and restored in onCountdownFinish.
        if (ObjectUtils.isNotNull(pageRefresh) && pageRefresh.getPos() == 1) {
            if (ObjectUtils.isNotNull(getMainActivity())) {
                getMainActivity().clearPageState();
            }
            // Two matches the requests in refreshData whose onFinished calls decrementCountdown, the rank
            // list and invite info. loadShareToken does not call it.
            startCountdown(2);
            refreshData();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Starting the timer here means the first data load happens 2 s after the click listeners
        // are set up.
        initRefreshTimer();
        delegate.setOnClickListeners(this,
                R.id.tv_share,
                R.id.tv_red_packet,
                R.id.tv_friends_register_desc,
                R.id.tv_friends_register,
                R.id.tv_about);
        delegate.setOnRankTabItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if (ObjectUtils.isNotNull(getMainActivity())) {
            getMainActivity().resetPagerState();
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Tabs are zero-based and the rank API's parameter is one-based, so tab 0 loads rank 1.
        loadRankList(position + 1);
    }

    @Override
    public void onClick(View v) {
        // The about popup opens without login. Every other button requires a logged-in user, and
        // otherwise opens the login screen.
        if (v.getId() == R.id.tv_about) {
            showAboutPopup();
        } else {
            if (TokenManager.isLoggedIn()) {
                switch (v.getId()) {
                    case R.id.tv_friends_register:
                    case R.id.tv_friends_register_desc:
                        startActivity(new Intent(getActivity(), RedPacketListActivityPresenter.class));
                        break;
                    case R.id.tv_red_packet:
                        // The value comes from the last invite-info response. If that response has
                        // not arrived, the count is 0 and the toast is shown.
                        if (redPacketCount > 0) {
                            showRedPacketDialog();
                        } else {
                            delegate.showToast("您暂无待领取的红包哦，赶紧去邀请好友吧！");
                        }
                        break;
                    case R.id.tv_share:
                        showSharePopup();
                        break;
                    default:
                        break;
                }
            } else { //没有登陆打开登陆页面
                startActivity(new Intent(getActivity(), RegisterOrLoginActivityPresenter.class));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Tencent SDK, with no request-code check, so QQ share
        // callbacks reach qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    @Override
    protected void onCountdownFinish() {
        super.onCountdownFinish();
        if (ObjectUtils.isNotNull(getMainActivity())) {
            getMainActivity().resetPagerState();
        }
    }

    public void resetStats() {
        delegate.setExperienceCount(0);
        delegate.setFriendsRegisterCount(0);
        // Zeroes redPacketCount together with the displayed count, so a later tap on the red
        // packet button shows the "no red packets" toast.
        delegate.setWaitGetCount(redPacketCount = 0);
    }

    @Nullable
    private MainActivityPresenter getMainActivity() {
        // The cast assumes the host activity is MainActivityPresenter. When the fragment is
        // detached, this returns null and callers skip the page-state calls.
        if (ObjectUtils.isNotNull(getActivity())) {
            return (MainActivityPresenter) getActivity();
        }
        return null;
    }

    /**
     * 取消红包
     */
    private void dismissRedPacketPopup() {
        if (ObjectUtils.isNotNull(redPacketPopup) && redPacketPopup.isShowing()) {
            redPacketPopup.dismiss();
        }
    }

    /**
     * 取消弹窗
     */
    private void dismissPopupWindow() {
        if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新分享信息，邀请信息，排行榜等信息
     */
    private void refreshData() {
        // The earlier subscriptions are cleared before the three new requests are added.
        clearDisposables();
        // Always loads rank 1, whichever tab is currently selected.
        loadRankList(1);
        loadShareToken();
        loadInviteInfo();
    }

    /**
     * 加载邀请信息
     */
    public void loadInviteInfo() {
        addDisposable(apiService.getInviteInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse<Invite>>() {
                    @Override
                    public void onNext(HttpResponse<Invite> httpResponse) {
                        handleResponse(httpResponse);
                    }

                    public void handleResponse(HttpResponse<Invite> domainResponse) {
                        super.onNext(domainResponse);
                        if (ObjectUtils.isNotNull(domainResponse)) {
                            updateInviteStats(domainResponse.getData());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // The decrement is in onFinished rather than onNext, so it is tied to the
                        // request finishing, not to a successful payload.
                        decrementCountdown();
                    }
                }));
    }

    /**
     * 显示红包弹窗
     */
    private void showRedPacketDialog() {
        // A new dialog is built on every tap. redPacketPopup keeps its window so onWallet and
        // onClose can dismiss it.
        redPacketDialog = new OpenRedPacketPopup(getActivity());
        redPacketDialog.setOnRedPacketDialogClickListener(new OpenRedPacketPopup.OpenRedPacketListener() {

            @Override
            public void onWallet() {
                dismissRedPacketPopup();
                startActivity(new Intent(getActivity(), WalletActivityPresenter.class));
            }

            @Override
            public void onClose() {
                dismissRedPacketPopup();
            }

            @Override
            public void onOpen() {
                requestRedPacket();
            }
        });
        redPacketPopup = redPacketDialog.createPopupWindow(delegate.getRootView());
    }


    /**
     * 拆红包
     */
    private void requestRedPacket() {
        // Waits 2 s on the computation scheduler, then makes the open request on the io scheduler.
        // The response is handled on the main thread.
        addDisposable(Flowable.timer(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, Publisher<HttpResponse<RedPacket>>>() {
                    @Override
                    public Publisher<HttpResponse<RedPacket>> apply(Long aLong) throws Exception {
                        return fetchRedPacket(aLong);
                    }

                    /**
                     * 请求红包值
                     */
                    public Publisher<HttpResponse<RedPacket>> fetchRedPacket(Long aLong) {
                        return apiService.openRedPacket();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<HttpResponse<RedPacket>>() {

                    @Override
                    protected void onFailureMessage(int code, String message) {
                        super.onFailureMessage(code, message);
                        /*
                          更新邀请信息
                         */
                        loadInviteInfo();
                        // On failure, the invite info is reloaded so the counter is refreshed, and
                        // then the dialog shows the empty result.
                        redPacketDialog.showNoMoney();
                    }


                    @Override
                    public void onNext(HttpResponse<RedPacket> httpResponse) {
                        handleResponse(httpResponse);
                    }

                    public void handleResponse(HttpResponse<RedPacket> domainResponse) {
                        super.onNext(domainResponse);
                        /**
                         * 请求成功
                         */
                        if (ObjectUtils.areNotNull(redPacketDialog, domainResponse)) {
                            loadInviteInfo();
                            redPacketDialog.showMoney(domainResponse.getData().getPrice());
                        }
                    }
                }));
    }


    /**
     * 加载分享口令
     */
    private void loadShareToken() {
        addDisposable(apiService.getInviteShare()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse<InviteShare>>() {

                    @Override
                    public void onNext(HttpResponse<InviteShare> httpResponse) {
                        handleResponse(httpResponse);
                    }

                    public void handleResponse(HttpResponse<InviteShare> domainResponse) {
                        super.onNext(domainResponse);
                        if (ObjectUtils.isNotNull(domainResponse)) {
                            String shareUrl = domainResponse.getData().getShareUrl();
                            // Same extraction as the activity presenter: "…?token=ab12" yields
                            // "ab12". The token is stored only here, without loading the page.
                            shareToken = shareUrl.split("token=")[1];
                        }
                    }
                }));
    }

    /**
     * 加载对应tab的排行榜
     */
    private void loadRankList(int currentTab) {
        addDisposable(apiService
                .getInviteRank(currentTab)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse<List<InviteRank>>>() {

                    @Override
                    public void onNext(HttpResponse<List<InviteRank>> httpResponse) {
                        handleResponse(httpResponse);
                    }

                    @Override
                    protected void onFailureMessage(int code, String message) {
                        super.onFailureMessage(code, message);
                        delegate.showToast(message);
                    }

                    public void handleResponse(HttpResponse<List<InviteRank>> domainResponse) {
                        super.onNext(domainResponse);
                        if (ObjectUtils.isNotNull(domainResponse)) {
                            updateRankList(domainResponse.getData());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        decrementCountdown();
                    }

                    // Before each rank request, the current rows are replaced by the same number
                    // of placeholder InviteRank("", 0) entries. For example, 10 shown rows become
                    // 10 blanks until the response arrives.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (ObjectUtils.isNotNull(rankAdapter)) {
                            int needFillSize = rankAdapter.getData().size();
                            List<InviteRank> rankList = new ArrayList<>();
                            for (int i = 0; i < needFillSize; i++) {
                                rankList.add(new InviteRank("", 0));
                            }
                            rankAdapter.setNewData(rankList);
                        }
                    }
                }));
    }

    /**
     * 更新邀请信息
     */
    private void updateInviteStats(Invite invite) {
        if (ObjectUtils.isNotNull(invite)) {
            delegate.setExperienceCount(invite.getTotalExp());
            delegate.setFriendsRegisterCount(invite.getRegister());
            delegate.setWaitGetCount(redPacketCount = invite.getRedpacket());
        }
    }

    /**
     * 更新排行榜列表
     */
    private void updateRankList(List<InviteRank> rankList) {
        // The first response creates the adapter from the list as returned, which may be null.
        if (rankAdapter == null) {
            rankAdapter = new RankListAdapter(rankList);
            delegate.setRankAdapter(rankAdapter);
        } else {
            if (rankList == null) {
                rankList = new ArrayList<>();
            }
            /**
             * 前后数据数量不一致，填充为一致
             */
            int needFillSize = rankAdapter.getData().size();
            int currentSize = rankList.size();
            if (needFillSize > currentSize) {
                for (int i = 0; i < needFillSize - currentSize; i++) {
                    rankList.add(new InviteRank("", 0));
                }
            }
            delegate.setRankAdapter(rankAdapter = new RankListAdapter(rankList));
        }
    }

    /**
     * 排行列表适配器
     */
    private class RankListAdapter extends BaseQuickAdapter<InviteRank, BaseViewHolder> {
        RankListAdapter(@Nullable List<InviteRank> data) {
            super(R.layout.item_award_list_result, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InviteRank item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, InviteRank inviteRank) {
            // The rank shown is the adapter position plus one, so position 0 displays "1".
            int position = holder.getAdapterPosition();
            TextView rankView = holder.getView(R.id.tv_title_rank);
            // On first bind, the layout's original text colors are cached in a view tag. Without
            // this, a recycled view that once showed a top-three color would keep it for lower
            // ranks.
            if (rankView.getTag(R.id.tv_title_rank) == null) {
                rankView.setTag(R.id.tv_title_rank, rankView.getTextColors());
            }
            // Positions 0, 1 and 2 get fixed colors. Every other position restores the cached
            // default.
            if (position < 3) {
                String color;
                if (position == 0) {
                    color = "#ff481f";
                } else if (position == 1) {
                    color = "#fdc395";
                } else {
                    color = "#fdcc84";
                }
                holder.setTextColor(R.id.tv_title_rank, Color.parseColor(color));
            } else {
                rankView.setTextColor((ColorStateList) rankView.getTag(R.id.tv_title_rank));
            }
            holder.setText(R.id.tv_title_rank, String.valueOf(position + 1));
            // An empty or null nickname is shown as "无".
            holder.setText(R.id.tv_title_nick, TextUtils.isEmpty(inviteRank.getNickname()) ? "无" : inviteRank.getNickname());
            holder.setText(R.id.tv_title_friend_num, String.valueOf(inviteRank.getScore()));
            // When the entry's isEmpty() is true, its rank, name and score views are hidden, so
            // padded rows show blank.
            holder.setVisible(R.id.tv_title_rank, !inviteRank.isEmpty());
            holder.setVisible(R.id.tv_title_nick, !inviteRank.isEmpty());
            holder.setVisible(R.id.tv_title_friend_num, !inviteRank.isEmpty());
        }
    }

    /**
     * 显示分享方式
     */
    private void showSharePopup() {
        // 按位标记要显示的分享渠道
        int showChannels = 0;
        if (IntentHelper.isWeChatInstalled()) {
            showChannels |= 3;
        }
        if (IntentHelper.isQQInstalled()) {
            showChannels |= 4;
        }
        showChannels |= 8;
        showChannels |= 0x10;
        showChannels |= 0x20;
        // Built once and captured by every channel callback below.
        final String shareUrl = "https://invite.example/#/Invitactivitie?token=" + shareToken;
        popupWindow = new CustomPopupWindow.Builder()
                .setContext(getActivity())
                .setContentView(new ShareMethodView(getActivity()) {

                    @Override
                    protected void onWechatGroup() {
                        super.onWechatGroup();
                        WxHelper wxHelper = WxHelper.getInstance();
                        if (ObjectUtils.isNotNull(wxHelper)) {
                            wxHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, true);
                        }
                        dismissPopupWindow();
                    }

                    @Override
                    protected void onMoments() {
                        super.onMoments();
                        WxHelper wxHelper = WxHelper.getInstance();
                        if (ObjectUtils.isNotNull(wxHelper)) {
                            wxHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, false);
                        }
                        dismissPopupWindow();
                    }

                    @Override
                    protected void onQqGroup() {
                        super.onQqGroup();
                        QqShareHelper qqHelper = QqShareHelper.getInstance();
                        if (ObjectUtils.isNotNull(qqHelper)) {
                            qqHelper.shareToQq(getActivity(), qqShareListener, shareUrl, getString(R.string.share_title), getString(R.string.share_desc));
                        }
                        dismissPopupWindow();
                    }

                    @Override
                    protected void onContacts() {
                        super.onContacts();
                        // Unlike the contact-pick path, the SMS is sent with an empty recipient
                        // and the share text followed by the link.
                        String text = getString(R.string.share_desc) + shareUrl;
                        IntentHelper.sendSms(getActivity(), "", text);
                        dismissPopupWindow();
                    }

                    @Override
                    protected void onQrCode() {
                        super.onQrCode();
                        // The share popup is dismissed before the QR popup is built, because the
                        // QR popup replaces the popupWindow reference.
                        dismissPopupWindow();
                        showQrCodePopup();
                    }

                    @Override
                    protected void onCopyUrl() {
                        super.onCopyUrl();
                        SystemUtils.copyToClipboard(shareUrl);
                        delegate.showToast("复制链接成功,快去分享吧!");
                        dismissPopupWindow();
                    }
                }.setShareTypes(showChannels))
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_share_height))
                .setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build()
                .buildPopupWindow();
    }

    /**
     * 显示邀请二维码
     */
    private void showQrCodePopup() {
        View qrView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_qr_code, null, false);
        ImageView qrImage = (ImageView) qrView.findViewById(R.id.iv_qr);
        ProgressBar progressBar = (ProgressBar) qrView.findViewById(R.id.pb);
        // The QR request starts before its popup is built. The progress bar shows in onStart and
        // hides in onFinished.
        addDisposable(apiService.getInviteQrCode()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        showQrCode(responseBody);
                    }

                    public void showQrCode(ResponseBody responseBody) {
                        // The response stream is decoded and then the body is closed. If decoding
                        // fails, BitmapFactory returns null and the image is cleared.
                        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                        responseBody.close();
                        qrImage.setImageBitmap(bitmap);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        progressBar.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void onFinished() {
                        super.onFinished();
                        progressBar.setVisibility(View.GONE);
                    }
                }));
        popupWindow = new CustomPopupWindow.Builder()
                .setContext(getActivity())
                .setContentView(qrView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_height))
                .setWidth((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_width))
                .setGravity(Gravity.CENTER)
                .build()
                .buildPopupWindow();
    }

    /**
     * 显示邀请说明弹窗
     */
    private void showAboutPopup() {
        View aboutView =
                LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_about, null, false);
        aboutView.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the about popup is closed and the share popup opens in its
                // place. When logged out, the login screen opens and the about popup stays.
                if (TokenManager.isLoggedIn()) {
                    dismissPopupWindow();
                    showSharePopup();
                } else {
                    IntentHelper.openLogin(getActivity());
                }
            }
        });
        // Replaces popupWindow, so a later dismissPopupWindow closes this about popup.
        popupWindow = new CustomPopupWindow.Builder()
                .setContext(getActivity())
                .setContentView(aboutView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_invite_about_height))
                .setWidth((int) getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER)
                .build()
                .buildPopupWindow();
    }
}
