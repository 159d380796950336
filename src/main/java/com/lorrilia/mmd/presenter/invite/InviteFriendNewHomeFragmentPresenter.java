/*
 * Drives the invite home page: it loads packet prices and then the user's invite totals and packet
 * states, runs a daily countdown, and opens popups for the rules, red packets, sharing and a QR
 * code. loadData chains two requests, the second starting only after the first reply, and stores
 * the packet rows in details, which onPacketClick and openRedPacket later index by position. Every
 * popup is stored in the single popupWindow field, so dismissPopup closes only the one stored
 * last. The countdown runs between onStart and onStop, and share actions reuse a token cached
 * after the first fetch.
 */
package com.lorrilia.mmd.presenter.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.invite.MakeMoney;
import com.lorrilia.mmd.bean.invite.PacketPrice;
import com.lorrilia.mmd.bean.invite.RandomMoney;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.QQHelper;
import com.lorrilia.mmd.common.utils.RedPacketViewHolder;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.invite.InviteFriendNewHomeDelegate;
import com.lorrilia.mmd.view.widget.ShareMethodView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.time.DateUtils;
import org.reactivestreams.Publisher;

public class InviteFriendNewHomeFragmentPresenter extends FragmentPresenter<InviteFriendNewHomeDelegate>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, InviteFriendNewHomeDelegate.OnInfoClickListener, InviteFriendNewHomeDelegate.OnPacketClickListener {

    /**
     * Each new popup overwrites this field, and dismissPopup acts only on it, so callers that
     * replace a showing popup dismiss it first.
     */
    private PopupWindow popupWindow;
    /**
     * Cut from the server's share URL on first use; while it is non-empty, showShareDialog skips
     * the request.
     */
    private String shareToken;
    /**
     * The red-packet dialog built last; openRedPacket's callbacks act on whichever holder is
     * stored here when the reply arrives.
     */
    private RedPacketViewHolder redPacketViewHolder;
    /**
     * Built once in initListeners, then passed both to the QQ share call and to onActivityResult
     * so the share outcome reaches the same listener.
     */
    private QQResultListener qqResultListener;
    /**
     * Disposed in onStop and before each restart, so at most one countdown ticks at a time.
     */
    private Disposable countdownDisposable;
    /**
     * Packet rows from the last getMakeMoney reply, indexed by packet position; null until a load
     * succeeds, which is why readers check both null and size.
     */
    private List<MakeMoney.Detail> details;

    @Override
    protected Class<InviteFriendNewHomeDelegate> getDelegateClass() {
        return InviteFriendNewHomeDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener must exist before any share can start, and loadData then fills the page on
        // first show.
        qqResultListener = new QQResultListener(QQEnum.QQSHAREFRIEDN);
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Only tv_rule is routed to onClick; the info and packet areas report through their own
        // listener interfaces.
        delegate.setOnClickListeners(this, new int[]{R.id.tv_rule});
        delegate.setOnInfoClickListener(this);
        delegate.setOnPacketClickListener(this);
        delegate.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting on each onStart recomputes the time left, so the countdown is correct after
        // the page has been hidden.
        startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer here keeps it from updating the delegate while the fragment is not
        // started.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // 规则说明
        if (v.getId() == R.id.tv_rule) {
            showRulePopup();
        }
    }

    @Override
    public void onInviteInfoClick() {
        // The cast is guarded because the fragment only knows how to push the list when hosted by
        // the invite activity.
        if (getActivity() instanceof InviteFriendNewActivityPresenter) {
            InviteFriendNewActivityPresenter parent = (InviteFriendNewActivityPresenter) getActivity();
            // The tag "SECOND" must match the activity's SECOND constant, or the checkbox filter
            // and title switch will not find this fragment.
            parent.addFragmentWithTitle(new InviteFriendNewInviteListFragmentPresenter(), "SECOND", "我的邀请");
            parent.setBottomBarVisible(true);
        }
    }

    @Override
    public void onCommissionInfoClick() {
        // Commission info opens the wallet screen rather than a fragment.
        startActivity(new Intent(getActivity(), WalletActivityPresenter.class));
    }

    @Override
    public void onPacketClick(View v, int position) {
        // The packet view's tag picks the action: "can" opens an unopened packet, "already" shows
        // the amount received, and any other tag opens the share menu.
        String tag = v.getTag().toString();
        switch (tag) {
            case "can":
                showRedPacketDialog(position);
                break;
            case "already":
                // Guarded by size, so a position beyond the loaded rows shows nothing instead of
                // reading out of range.
                if (ObjectHelper.isNotNull(details) && details.size() > position) {
                    MakeMoney.Detail detail = details.get(position);
                    redPacketViewHolder = new RedPacketViewHolder(getActivity());
                    // The price arrives as text and is parsed, e.g. "1.5" becomes 1.5 for the
                    // dialog.
                    redPacketViewHolder.showMoney(Double.valueOf(detail.getPrice()));
                    redPacketViewHolder.setOnRedPacketDialogClickListener(new RedPacketViewHolder.OnRedPacketDialogClickListener() {
                        @Override
                        public void onEnterClicked() {
                            dismissPopup();
                        }

                        @Override
                        public void onOpenClicked() {
                        }
                    });
                    // The old popup is closed before the field is overwritten; afterwards it could
                    // no longer be dismissed through popupWindow.
                    dismissPopup();
                    popupWindow = redPacketViewHolder.createPopup(delegate.getRootView());
                }
                break;
            default:
                showShareDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Tencent SDK so a QQ share started from this fragment reports to
        // qqResultListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqResultListener);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        // The spinner shown here is hidden in the subscriber's onFinish hook.
        delegate.showRefreshing();
        // The price reply updates the three packet amounts, then the chain moves to the io
        // scheduler for the second request and back to the main thread before its reply touches
        // views.
        addDisposable(apiService.getPacketPrice().compose(RxHelper.applySchedulers())
                .doOnNext(new Consumer<HttpResponse<PacketPrice>>() {
                    @Override
                    public void accept(HttpResponse<PacketPrice> response) throws Exception {
                        handlePacketPrice(response);
                    }

                    public void handlePacketPrice(HttpResponse<PacketPrice> response) {
                        PacketPrice data = response.getData();
                        // The three prices map in order to the delegate's three packet slots.
                        delegate.setPacketMoney(data.getPrice1(), data.getPrice2(), data.getPrice3());
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<PacketPrice>, Publisher<HttpResponse<MakeMoney>>>() {
                    @Override
                    public Publisher<HttpResponse<MakeMoney>> apply(HttpResponse<PacketPrice> response) throws Exception {
                        return loadMakeMoney(response);
                    }

                    public Publisher<HttpResponse<MakeMoney>> loadMakeMoney(HttpResponse<PacketPrice> response) {
                        // The price reply itself is ignored; it only starts this second request,
                        // so a missing first reply means no second request.
                        return apiService.getMakeMoney();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<MakeMoney>>() {
                    @Override
                    public void onNext(HttpResponse<MakeMoney> response) {
                        handleMakeMoney(response);
                    }

                    public void handleMakeMoney(HttpResponse<MakeMoney> response) {
                        // The parent's onNext runs first, before this reply's data is read.
                        super.onNext(response);
                        MakeMoney data = response.getData();
                        delegate.setInfoValues(data.getRegister(), data.getCommision());
                        // details is assigned inside the call, so the stored rows always match the
                        // states just drawn.
                        delegate.updatePacketStates(data.getRedpacket(), data.getOpenRed(), details = data.getDetail());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish is the hook that clears the spinner started at the top of
                        // loadData.
                        delegate.hideRefreshing();
                    }
                })
        );
    }

    // 红包倒计时
    private void startCountdown() {
        // Disposing the old timer first means that a restart from inside the tick leaves only the
        // new one running.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        // 星期
        final int week = 7 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // 一共倒计时
        final long seconds = 60 * 60 * 24 - DateUtils.getFragmentInSeconds(Calendar.getInstance(), Calendar.DATE);

        // week is 7 minus DAY_OF_WEEK (Sunday 1 gives 6, Saturday 7 gives 0), and seconds is what
        // is left of the day: at 22:00:00, 86400 - 79200 = 7200. The range emits 1 to seconds, the
        // first at once and then one a second.
        addDisposable(
                countdownDisposable = Flowable.intervalRange(1, seconds, 0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                handleTick(aLong);
                            }

                            public void handleTick(Long aLong) {
                                // The last value is reached at midnight, and startCountdown then
                                // recomputes week and a full day.
                                if (aLong == seconds) {
                                    startCountdown();
                                } else {
                                    // Worked example with seconds 7200 and tick 1: time 7199 gives
                                    // second 59, minute 119, hour 1, then minute 59, shown as
                                    // 1:59:59.
                                    long time = seconds - aLong;
                                    long second = time % 60;
                                    long minute = time / 60;
                                    // Hours stay under 24 because time never exceeds a day, so the
                                    // % 60 never takes effect.
                                    int hour = (int) (minute / 60 % 60);
                                    minute %= 60;
                                    delegate.setCountdown(week, hour, (int) minute, (int) second);
                                }
                            }
                        })
        );
    }

    private void showRulePopup() {
        // The view is kept final so the money request below can write into it after it has been
        // built.
        final View rulePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_friend_rule, null);
        rulePopupView.findViewById(R.id.iv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // Built now but shown only in onFinish below, so the popup appears once the request has
        // ended.
        final PopWindowController popWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(rulePopupView)
                .setParentView(delegate.getRootView())
                .setWidth(-1)
                .setHeight((int) getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER)
                .build();

        addDisposable(apiService.getRandomMoney().compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<RandomMoney>>() {
                    @Override
                    public void onNext(HttpResponse<RandomMoney> response) {
                        handleRandomMoney(response);
                    }

                    public void handleRandomMoney(HttpResponse<RandomMoney> response) {
                        // The parent's onNext runs before the amount is written into tv_money.
                        super.onNext(response);
                        RandomMoney data = response.getData();
                        ((TextView) rulePopupView.findViewById(R.id.tv_money)).setText(data.getPrice() + "元佣金");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The shown popup is stored so the close button's dismissPopup can find
                        // it.
                        popupWindow = popWindow.show();
                    }
                })
        );
    }

    private void dismissPopup() {
        // Checking isShowing lets this be called freely before any popup exists or after one was
        // closed.
        if (ObjectHelper.isNotNull(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showRedPacketDialog(final int position) {
        // A fresh holder per dialog; the field is replaced, so earlier holders are no longer
        // reachable from callbacks.
        redPacketViewHolder = new RedPacketViewHolder(getActivity());
        redPacketViewHolder.setOnRedPacketDialogClickListener(new RedPacketViewHolder.OnRedPacketDialogClickListener() {
            @Override
            public void onOpenClicked() {
                // Opening captures the clicked position so the request claims that packet's row.
                openRedPacket(position);
            }

            @Override
            public void onEnterClicked() {
                dismissPopup();
            }
        });
        // Any showing popup is closed before the new dialog takes the field.
        dismissPopup();
        popupWindow = redPacketViewHolder.createPopup(delegate.getRootView());
    }

    private void openRedPacket(final int position) {
        // The claim request starts two seconds after the tap, moves to io for the call, then
        // returns to the main thread for the reply.
        addDisposable(
                Flowable.timer(2, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<Long, Publisher<HttpResponse<RedPacket>>>() {
                            @Override
                            public Publisher<HttpResponse<RedPacket>> apply(Long aLong) throws Exception {
                                return requestRedPacket(aLong);
                            }

                            public Publisher<HttpResponse<RedPacket>> requestRedPacket(Long aLong) {
                                // Falls back to id 0 when details is null or too short for the
                                // position.
                                int id = ObjectHelper.isNotNull(details) && details.size() > position ? details.get(position).getId() : 0;
                                return apiService.receiveRedPacket(String.valueOf(id));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ErrorHandleSubscriber<HttpResponse<RedPacket>>() {
                            @Override
                            public void onNext(HttpResponse<RedPacket> response) {
                                handleRedPacket(response);
                            }

                            @Override
                            protected void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                                // Codes 1003 and 1004 show a toast and stop the opening animation;
                                // any other code shows a result of 0.
                                if (code == 1004 || code == 1003) {
                                    delegate.showToast("别着急，网络卡卡卡卡卡卡卡住了");
                                    redPacketViewHolder.stopOpenAnimation();
                                } else {
                                    redPacketViewHolder.showResult(0);
                                }
                                // Both failure paths reload the page so packet states match the
                                // server.
                                loadData();
                            }

                            public void handleRedPacket(HttpResponse<RedPacket> response) {
                                super.onNext(response);
                                // Both the holder and the reply must be present before the price
                                // is read.
                                if (ObjectHelper.areNotNull(redPacketViewHolder, response)) {
                                    String money = response.getData().getPrice();
                                    // The page reloads first, then the dialog shows the parsed
                                    // amount, e.g. "2.00" as 2.0.
                                    loadData();
                                    redPacketViewHolder.showResult(Double.valueOf(money));
                                }
                            }
                        })
        );
    }

    private void showShareDialog() {
        // Only the first share fetches the token; later shares reuse the cached one.
        if (TextUtils.isEmpty(shareToken)) {
            addDisposable(
                    apiService.getInviteShare()
                            .compose(RxHelper.applySchedulers())
                            .subscribeWith(new ProgressDialogSubscriber<HttpResponse<InviteShare>>(getActivity()) {
                                @Override
                                public void onNext(HttpResponse<InviteShare> response) {
                                    handleShareInfo(response);
                                }

                                public void handleShareInfo(HttpResponse<InviteShare> response) {
                                    super.onNext(response);
                                    if (ObjectHelper.isNotNull(response)) {
                                        String shareUrl = response.getData().getShareUrl();
                                        // Keeps the text after "token=", e.g. ".../s?token=abc"
                                        // gives "abc".
                                        shareToken = shareUrl.split("token=")[1];
                                        showShareMenu(shareToken);
                                    }
                                }
                            })
            );
        } else {
            showShareMenu(shareToken);
        }
    }

    private void showShareMenu(String token) {
        // 分享方式标志位
        int type = RouteUtils.isWeChatInstalled() ? 3 : 0;
        // The type is a bit mask: 3 with WeChat, plus 4 with QQ, plus 8, 0x10 and 0x20 always;
        // both apps give 0x3F, neither gives 0x38.
        type = RouteUtils.isQQInstalled() ? (type | 4) : type;
        type |= 8 | 0x10 | 0x20;
        // The cached token is embedded into the link that every share option uses.
        final String shareUrl = "https://share.example/#/Invitactivitie?token=" + token + "&speed=0";
        popupWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(new ShareMethodView(getActivity()) {
                    @Override
                    protected void onWechatGroup() {
                        super.onWechatGroup();
                        WeChatHelper weChatHelper = WeChatHelper.getInstance();
                        if (ObjectHelper.isNotNull(weChatHelper)) {
                            // The WeChat group and moments handlers differ only in the last flag:
                            // true here, false in onMoments.
                            weChatHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, true);
                        }
                        // Each share handler closes the menu after starting its share.
                        dismissPopup();
                    }

                    @Override
                    protected void onMoments() {
                        super.onMoments();
                        WeChatHelper weChatHelper = WeChatHelper.getInstance();
                        if (ObjectHelper.isNotNull(weChatHelper)) {
                            weChatHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, false);
                        }
                        dismissPopup();
                    }

                    @Override
                    protected void onQqGroup() {
                        super.onQqGroup();
                        QQHelper qqHelper = QQHelper.getInstance();
                        if (ObjectHelper.isNotNull(qqHelper)) {
                            qqHelper.shareToQQ(getActivity(), qqResultListener, shareUrl, getString(R.string.share_title), getString(R.string.share_desc));
                        }
                        dismissPopup();
                    }

                    @Override
                    protected void onContacts() {
                        super.onContacts();
                        String content = getString(R.string.share_desc) + shareUrl;
                        // An empty recipient leaves the number to the user; the message is the
                        // share description followed by the link.
                        RouteUtils.sendSms(getActivity(), "", content);
                        dismissPopup();
                    }

                    @Override
                    protected void onQrCode() {
                        super.onQrCode();
                        // The menu is dismissed before showQrCode stores its popup; afterwards
                        // dismissPopup would close the new QR popup instead.
                        dismissPopup();
                        showQrCode();
                    }

                    @Override
                    protected void onCopyUrl() {
                        super.onCopyUrl();
                        // The link is copied first, then the toast confirms it.
                        SystemUtils.copyToClipboard(shareUrl);
                        delegate.showToast("复制链接成功,快去分享吧!");
                        dismissPopup();
                    }
                }.setShareTypes(type))
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_share_height))
                .setWidth(-1)
                .setGravity(Gravity.BOTTOM)
                .build()
                .show();
    }

    private void showQrCode() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_qr_code, null, false);
        final ImageView qrView = (ImageView) view.findViewById(R.id.iv_qr);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
        // The QR image is fetched as a raw body, not as an HttpResponse.
        addDisposable(apiService.getInviteQrCode().compose(RxHelper.applySchedulers()).subscribeWith(new ErrorHandleSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                handleQrBody(responseBody);
            }

            @Override
            protected void onRequestStart() {
                super.onRequestStart();
                // The progress bar covers the wait until onFinish hides it.
                progressBar.setVisibility(View.VISIBLE);
            }

            public void handleQrBody(ResponseBody responseBody) {
                InputStream inputStream = responseBody.byteStream();
                // The stream is decoded into a bitmap before the body is closed, since closing
                // first would leave nothing to read.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                responseBody.close();
                qrView.setImageBitmap(bitmap);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar.setVisibility(View.GONE);
            }
        }));
        // The popup opens at once with the progress bar, and the request fills in the image when
        // it arrives.
        popupWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(view)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_height))
                .setWidth((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_width))
                .setGravity(Gravity.CENTER)
                .build()
                .show();
    }
}
