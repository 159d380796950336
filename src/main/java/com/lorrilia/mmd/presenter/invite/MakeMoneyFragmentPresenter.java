/*
 * Drives an invite-and-earn screen. On setup and on each login event it reloads the packet price
 * limit, the share token and the invite stats through apiService, and keeps the results in fields
 * that later clicks read. When a token exists, clicks open the wallet or packet list screens, a
 * share popup built from shareToken, or a red packet popup whose behaviour depends on the button's
 * tag and the details list. Only one popup is tracked at a time in popupWindow, so each new popup
 * is preceded by dismissPopup or simply replaces the reference. Between onStart and onStop a
 * two-second timer feeds the delegate pairs of randomly built notice lines whose amounts use
 * maxPrice and whose times walk forward from noticeTimestamp.
 */
package com.lorrilia.mmd.presenter.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.invite.MakeMoney;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.bean.other.Price;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.DateUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.QQHelper;
import com.lorrilia.mmd.common.utils.RandomUtils;
import com.lorrilia.mmd.common.utils.RedPacketViewHolder;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.invite.MakeMoneyDelegate;
import com.lorrilia.mmd.view.widget.ShareMethodView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Publisher;

/**
 * 赚钱
 */
@Deprecated
public class MakeMoneyFragmentPresenter extends FragmentPresenter<MakeMoneyDelegate>
    implements View.OnClickListener {

  /**
   * Set from the make-money response; while it is still 0, the random notice amounts range from 0
   * to priceCeiling.
   */
  private double maxPrice             = 0d;
  /**
   * The other bound for notice amounts: with maxPrice 250 the amounts fall between 100 and 250,
   * and with maxPrice 40 they fall between 40 and 100.
   */
  private double priceCeiling         = 100d;
  /**
   * Non-null only while the notice ticker runs. onStart tests it so the ticker isn't started
   * twice, and onStop resets it to null so the next onStart restarts it; it is held here rather
   * than passed to addDisposable.
   */
  private Disposable noticeTimer;
  /**
   * Shared by the QQ share call and onActivityResult, so a QQ result reaches the same listener
   * that started the share.
   */
  private QQResultListener  qqResultListener;
  private RedPacketViewHolder redPacketViewHolder;
  /**
   * Text after "token=" in the server share link. It stays empty until loadShareUrl succeeds, and
   * while it is empty the share buttons show a toast instead of a popup.
   */
  private String            shareToken;
  /**
   * Packet details from the last make-money response; the three red packet buttons index into it
   * with 0, 1 and 2.
   */
  private List<MakeMoney.Detail> details;
  /**
   * The one popup currently tracked; each new popup overwrites it, so dismissPopup can only close
   * the latest one.
   */
  private PopupWindow popupWindow;
  /**
   * Moving time base for notice dates; each tick advances it by at most 4000 ms.
   */
  private long noticeTimestamp;

  @Override
  protected Class<MakeMoneyDelegate> getDelegateClass() {
    return MakeMoneyDelegate.class;
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    EventBusUtils.register(this);
    // The toolbar is installed only when the host is an ActivityPresenter; other hosts get no
    // action bar setup.
    if (getActivity() instanceof ActivityPresenter) {
      ActivityPresenter activity = (ActivityPresenter) (this.getActivity());
      activity.setSupportActionBar((Toolbar) delegate.get(R.id.toolbar));
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
        //去除默认Title显示
        actionBar.setDisplayShowTitleEnabled(false);
        //设置默认的返回键
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }
    // Created before refreshData so the listener already exists when a later QQ share or activity
    // result uses it.
    qqResultListener = new QQResultListener(QQEnum.QQSHAREFRIEDN);
    refreshData();
  }

  @Override
  public void onStart() {
    super.onStart();
    //通知消息开启
    if (noticeTimer == null) {
      startNoticeTimer();
    }
  }

  @Override
  public void onStop() {
    //清除消息
    if (noticeTimer != null) {
      delegate.stopNotices();
      noticeTimer.dispose();
      noticeTimer = null;
    }
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // After unregistering, login events no longer reach refreshData once the fragment is
    // destroyed.
    EventBusUtils.unregister(this);
    super.onDestroy();
  }

  /**
   * Sticky: a LoginInEvent posted before register in initListeners is delivered on registration,
   * so refreshData may run again right after the call in initListeners.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(LoginInEvent event) {
    refreshData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards every activity result to the Tencent SDK with qqResultListener; super isn't called,
    // so no other result handling happens here.
    Tencent.onActivityResultData(requestCode, resultCode, data, qqResultListener);
  }
  @Override
  protected void initData() {
    super.initData();
    // All eight ids route to onClick below.
    delegate.setOnClickListeners(this, R.id.tv_right, R.id.rl_money, R.id.rl_invite,
        R.id.tv_go_invite, R.id.tv_money_num_go, R.id.tv_red_packet_1, R.id.tv_red_packet_2,
        R.id.tv_red_packet_3);
  }

  @Override
  public void onClick(View view) {
    // Without a token every click, including the wallet and list buttons, opens login instead.
    if (TokenUtils.hasToken()) {
      switch (view.getId()) {
        case R.id.tv_right:     //分享
        case R.id.tv_go_invite: //立即邀请
          if (TokenUtils.hasToken()) {
            // shareToken is filled asynchronously by loadShareUrl; until then a toast is shown.
            if (!TextUtils.isEmpty(shareToken)) {
              // Any open popup is closed before popupWindow is replaced by the share popup.
              dismissPopup();
              showSharePopup();
            } else {
              delegate.showToast("\u8bf7\u7b49\u5f85\u9875\u9762\u52a0\u8f7d\u5b8c\u6210\uff0c\u6216\u8005\u5237\u65b0\u91cd\u8bd5");
            }
          }
          break;
        case R.id.tv_money_num_go:
        case R.id.rl_money:
          startActivity(new Intent(getActivity(), WalletActivityPresenter.class));
          break;
        case R.id.rl_invite:
          startActivity(new Intent(getActivity(), RedPacketListActivityPresenter.class));
          break;
        case R.id.tv_red_packet_1:
          // Packet buttons 1 to 3 map to indexes 0 to 2 in details.
          handleRedPacketClick(view, 0);
          break;
        case R.id.tv_red_packet_2:
          handleRedPacketClick(view, 1);
          break;
        case R.id.tv_red_packet_3:
          handleRedPacketClick(view, 2);
          break;
      }
    } else {
      RouteUtils.openLogin(getActivity());
    }
  }
  /**
   * 获取我要赚钱信息显示
   */
  public void loadMakeMoneyInfo() {
    addDisposable(
        apiService.getMakeMoney().compose(RxHelper.applySchedulers()).subscribeWith(new ErrorHandleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleMakeMoney((HttpResponse<MakeMoney>)o);
          }

          public void handleMakeMoney(HttpResponse<MakeMoney> response) {
            super.onNext(response);
            if (ObjectHelper.isNotEmptyCollection(response)) {
              MakeMoney makeMoney = response.getData();
              // Stored for buildNoticeText, so the range of notice amounts changes once this
              // response arrives.
              maxPrice = makeMoney.getMaxPrice();
              delegate.setInviteStats(makeMoney.getRegister(), makeMoney.getCommision());
              // The list passed to updatePacketStates is also kept in details, so later button
              // indexes refer to the packet states the delegate just showed.
              delegate.updatePacketStates(makeMoney.getRedpacket(), makeMoney.getOpenRed(),
                  details = makeMoney.getDetail());
            }
          }
        })
    );
  }
  /**
   * 刷新数据
   */
  private void refreshData() {
    clearDisposables();
    loadPrice();
    // The price limit is loaded for everyone; the share link and invite stats are loaded only when
    // a token exists.
    if (TokenUtils.hasToken()) {
      loadShareUrl();
      loadMakeMoneyInfo();
    }
  }
  /**
   * 取消弹框
   */
  private void dismissPopup() {
    if (ObjectHelper.isNotEmptyCollection(popupWindow) && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
  /**
   * 获取发红包最大金额
   */
  private void loadPrice() {
    addDisposable(apiService.getPrice().compose(RxHelper.applySchedulers()).subscribeWith(new ErrorHandleSubscriber() {
      @Override
      public void onNext(Object o) {
        handlePrice((HttpResponse<Price>)o);
      }

      public void handlePrice(HttpResponse<Price> response) {
        super.onNext(response);
        if (ObjectHelper.isNotEmptyCollection(response)) {
          delegate.setMaxPacketMoney(response.getData().getPrice());
        }
      }
    }));
  }
  /**
   * 获取分享连接
   */
  private void loadShareUrl() {
    addDisposable(apiService.getInviteShare().compose(RxHelper.applySchedulers()).subscribeWith(new ErrorHandleSubscriber() {
      @Override
      public void onNext(Object o) {
        handleShareUrl((HttpResponse<InviteShare>)o);
      }

      public void handleShareUrl(HttpResponse<InviteShare> response) {
        super.onNext(response);
        if (ObjectHelper.isNotEmptyCollection(response)) {
          String url = response.getData().getShareUrl();
          // Example: a link ending in "?token=abc" gives "abc". Anything after the token, such as
          // "&x=1", is kept as well, because element 1 runs up to any second "token=".
          shareToken = url.split("token=")[1];
        }
      }
    }));
  }
  /**
   * 展开分享弹框
   */
  private void showSharePopup() {
    // Bits combine as 3 for WeChat, 4 for QQ, and 8, 0x10 and 0x20 always; with both apps
    // installed the value is 63, and with neither it is 56.
    int shareTypes = 0;      // 分享方式位标记
    if (RouteUtils.isWeChatInstalled()) {
      shareTypes |= 3;
    }
    if (RouteUtils.isQQInstalled()) {
      shareTypes |= 4;
    }
    shareTypes |= (8
        | 0x10
        | 0x20);
    // The share link is rebuilt from shareToken with "&speed=0" appended; every share option below
    // uses this same string.
    final String shareUrl =
        "https://share.example/#/Invitactivitie?token=" + shareToken + "&speed=0";
    popupWindow = new PopWindowController.Builder()
        .setContext(getActivity())
        .setContentView(new ShareMethodView(getActivity()) {
          @Override
          protected void onWechatGroup() {
            super.onWechatGroup();
            WeChatHelper wxHelper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(wxHelper)) {
              // The two WeChat options differ only in the final boolean: true here, false in
              // onMoments.
              wxHelper.shareWebpage(shareUrl,
                  getString(R.string.share_title),
                  getString(R.string.share_desc),
                  R.drawable.ic_red_packet, true);
            }
            // Each option ends by closing the share popup, whether or not the helper check passed.
            dismissPopup();
          }
          @Override
          protected void onMoments() {
            super.onMoments();
            WeChatHelper wxHelper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(wxHelper)) {
              wxHelper.shareWebpage(shareUrl,
                  getString(R.string.share_title),
                  getString(R.string.share_desc),
                  R.drawable.ic_red_packet, false);
            }
            dismissPopup();
          }
          @Override
          protected void onQqGroup() {
            super.onQqGroup();
            QQHelper qqHelper = QQHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(qqHelper)) {
              qqHelper.shareToQQ(getActivity(), qqResultListener, shareUrl,
                  getString(R.string.share_title),
                  getString(R.string.share_desc));
            }
            dismissPopup();
          }
          @Override
          protected void onContacts() {
            super.onContacts();
            String desc = getString(R.string.share_desc) + shareUrl;
            // Opens the SMS route with an empty recipient and, as the body, the description
            // followed by the link.
            RouteUtils.sendSms(getActivity(), "", desc);
            dismissPopup();
          }
          @Override
          protected void onQrCode() {
            super.onQrCode();
            // The share popup is dismissed before showQrCodePopup reassigns popupWindow; otherwise
            // its reference would be lost while it stays on screen.
            dismissPopup();
            showQrCodePopup();
          }
          @Override
          protected void onCopyUrl() {
            super.onCopyUrl();
            SystemUtils.copyToClipboard(shareUrl);
            delegate.showToast("\u590d\u5236\u94fe\u63a5\u6210\u529f,\u5feb\u53bb\u5206\u4eab\u5427!");
            dismissPopup();
          }
        }.setShareTypes(shareTypes))
        .setParentView(delegate.getRootView())
        .setHeight((int) getResources().getDimension(R.dimen.pop_for_share_height))
        .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        .setGravity(Gravity.BOTTOM)
        .build()
        .show();
  }
  /**
   * 显示二维码对话框
   */
  private void showQrCodePopup() {
    // Inflated without a parent because the popup, not a layout, hosts it.
    View contentView = LayoutInflater.from(getActivity())
        .inflate(R.layout.pop_invite_qr_code, null, false);
    ImageView  qrImage = (ImageView) contentView.findViewById(R.id.iv_qr);
    ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.pb);
    // The popup below is shown at once while the image loads; the progress bar is visible from
    // request start until onFinish.
    addDisposable(apiService.getInviteQrCode().compose(RxHelper.applySchedulers())
        .subscribeWith(new ErrorHandleSubscriber() {
          @Override
          public void onNext(Object o) {
            showQrBitmap((ResponseBody)o);
          }
          @Override
          protected void onRequestStart() {
            super.onRequestStart();
            progress.setVisibility(View.VISIBLE);
          }

          public void showQrBitmap(ResponseBody body) {
              // Decodes the whole response stream into a bitmap, then closes the body to release
              // the OkHttp connection before the image is set.
              Bitmap  bitmap = BitmapFactory.decodeStream(body.byteStream());
              body.close();
              qrImage.setImageBitmap(bitmap);
          }
          @Override
          public void onFinish() {
            super.onFinish();
            progress.setVisibility(View.GONE);
          }
        }));
    popupWindow = new PopWindowController.Builder()
        .setContext(getActivity())
        .setContentView(contentView)
        .setParentView(delegate.getRootView())
        .setHeight((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_height))
        .setWidth((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_width))
        .setGravity(Gravity.CENTER)
        .build()
        .show();
  }
  /**
   * 通知栏轮播
   */
  private void startNoticeTimer() {
    long now = System.currentTimeMillis();
    // Starting point between 120 and 30 seconds before now, so the first notices show times
    // slightly in the past.
    noticeTimestamp = RandomUtils.randomLong(now - 120000L, now - 30000L);
    // Emits at once and then every 2 seconds; the texts are built on the computation scheduler and
    // handed to the delegate on the main thread.
    noticeTimer = Observable.interval(0L, 2L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())
        .map(new Function<Long, ArrayList<String>>() {
          @Override
          public ArrayList<String> apply(Long tick) throws Exception {
            return buildNotices(tick);
          }
          private ArrayList<String> buildNotices(Long tick) {
            ArrayList<String> result  = new ArrayList<>();
            String            current = buildNoticeText();
            String            next    = buildNoticeText();
            // Example: a base of 10:00:00.000 may give cur 10:00:01.200 and move 10:00:02.900.
            // move becomes the new base, so the first line shows the later time and the second
            // line the earlier one.
            long cur  = RandomUtils.randomLong(noticeTimestamp, noticeTimestamp + 2000L);
            long move = RandomUtils.randomLong(cur, cur + 2000L);
            noticeTimestamp = move;
            result.add(current + DateUtils.formatDate(move, "yyyy/MM/dd HH:mm"));
            result.add(next + DateUtils.formatDate(cur, "yyyy/MM/dd HH:mm"));
            return result;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ArrayList<String>>() {
          @Override
          public void accept(ArrayList<String> texts) throws Exception {
            handleNotices(texts);
          }

          public void handleNotices(ArrayList<String> texts) {
            delegate.showNotices(texts);
          }
        });
  }
  /**
   * 构建消息
   */
  private String buildNoticeText() {
    StringBuilder info = new StringBuilder();
    String phone = RandomUtils.randomMaskedPhone();
    // The bounds are ordered with min and max so the range is valid whichever of maxPrice and
    // priceCeiling is larger.
    double money = RandomUtils.randomDouble(
        Math.min(maxPrice, priceCeiling),
        Math.max(maxPrice, priceCeiling));
    DecimalFormat decimalFormat=new DecimalFormat("0.00");
    String moneyText     = decimalFormat.format(money);
    // Whole amounts drop their decimals: 37 formats as "37.00" and becomes "37", while 12.5 stays
    // "12.50".
    String moneyFormater = moneyText.contains(".00") ? moneyText.replace(".00", "") : moneyText;
    info.append("\u606d\u559c ").append(phone).append("\u5f00\u51fa ").append(moneyFormater).append("\u5143 \u7ea2\u5305 ");
    return info.toString();
  }
  /**
   * 红包点击
   * @param view 点击的控件
   * @param index 索引
   */
  private void handleRedPacketClick(View view, final int index) {
    // The button's tag decides the action: "can" opens the receive dialog, "already" shows the
    // stored amount, and any other tag shows the invite prompt.
    String viewTag = view.getTag().toString();
    switch (viewTag) {
      case "can":           //点击打开对话框
        showRedPacketDialog(index);
        break;
      case "already":       //展开自身
        // The stored amount is shown only when details has an entry at this index; otherwise the
        // click does nothing.
        if (ObjectHelper.isNotEmptyCollection(details) && details.size() > index) {
          MakeMoney.Detail packet = details.get(index);
          redPacketViewHolder = new RedPacketViewHolder(getActivity());
          redPacketViewHolder.showMoney(Double.valueOf(packet.getPrice()));
          redPacketViewHolder.setOnRedPacketDialogClickListener(
              new RedPacketViewHolder.OnRedPacketDialogClickListener() {
                @Override
                public void onOpenClicked() { }
                @Override
                public void onEnterClicked() {
                  dismissPopup();
                }
              });
          // Closes the current popup before popupWindow is replaced by the packet popup.
          dismissPopup();
          popupWindow = redPacketViewHolder.createPopup(delegate.getRootView());
        }
        break;
      default:
        // 展开分享框,邀请好友
        showNoticeSharePopup();
        break;
    }
  }
  /**
   * 显示红包对话框
   * @param index 红包索引
   */
  private void showRedPacketDialog(final int index) {
    // A fresh holder is created per dialog; receiveRedPacket later reads redPacketViewHolder, so
    // it drives whichever dialog was created last.
    redPacketViewHolder = new RedPacketViewHolder(getActivity());
    redPacketViewHolder.setOnRedPacketDialogClickListener(
        new RedPacketViewHolder.OnRedPacketDialogClickListener() {
          @Override
          public void onOpenClicked() {
            receiveRedPacket(index);
          }
          @Override
          public void onEnterClicked() {
            dismissPopup();
          }
        });
    popupWindow = redPacketViewHolder.createPopup(delegate.getRootView());
  }
  /**
   * 领取红包
   * @param index 红包索引
   */
  private void receiveRedPacket(final int index) {
    // The receive request starts 2 seconds after the open button is clicked and runs on the io
    // scheduler; the result is handled on the main thread.
    addDisposable(Flowable.timer(2, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.io())
        .flatMap(new Function<Long, Publisher<HttpResponse<RedPacket>>>() {
          @Override
          public Publisher<HttpResponse<RedPacket>> apply(Long tick) throws Exception {
            return requestReceive(tick);
          }
          public Publisher<HttpResponse<RedPacket>> requestReceive(Long tick) {
            int redId = 0;
            // The id is read when flatMap runs, 2 seconds after the click, so it uses whatever
            // details holds then; with no entry at index, the id sent is 0.
            if (ObjectHelper.isNotEmptyCollection(details) && details.size() > index) {
              redId = details.get(index).getId();
            }
            return apiService.receiveRedPacket(String.valueOf(redId));
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ErrorHandleSubscriber() {
          @Override
          public void onNext(Object o) {
                handleReceive((HttpResponse<RedPacket>) o);
          }
          @Override
          protected void onError(int code, String message) {
            super.onError(code, message);
            // Codes 1003 and 1004 stop the opening animation and show a toast; any other error
            // shows a result of 0.0.
            if (code == 1004 || code == 1003) {
              delegate.showToast("\u522b\u7740\u6025\uff0c\u7f51\u7edc\u5361\u5361\u5361\u5361\u5361\u5361\u5361\u4f4f\u4e86");
              redPacketViewHolder.stopOpenAnimation();
            } else {
              redPacketViewHolder.showResult(0.0);
            }
            // Stats are reloaded after failure as well as success, so the packet states and
            // details follow the server.
            loadMakeMoneyInfo();
          }
          public void handleReceive(HttpResponse<RedPacket> response) {
            super.onNext(response);
            if (ObjectHelper.areNotNull(redPacketViewHolder, response)) {
              // The price arrives as a String and is parsed with Double.valueOf before it is
              // displayed.
              String price = response.getData().getPrice();
              loadMakeMoneyInfo(); //重新加载数据
              redPacketViewHolder.showResult(Double.valueOf(price));
            }
          }
        }));
  }
  /**
   * 展开分享弹框
   */
  private void showNoticeSharePopup() {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // The invite button in this layout leads on to the main share popup, with the same empty-token
    // toast as onClick.
    View view = inflater.inflate(R.layout.pop_notice_share, null);
    view.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closed first so that popupWindow can then be reassigned to the share popup.
        dismissPopup();
        if (!TextUtils.isEmpty(shareToken)) {
          showSharePopup();
        } else {
          delegate.showToast("\u8bf7\u7b49\u5f85\u9875\u9762\u52a0\u8f7d\u5b8c\u6210\uff0c\u6216\u8005\u5237\u65b0\u91cd\u8bd5");
        }
      }
    });
    popupWindow = new PopWindowController.Builder()
        .setContext(getActivity())
        .setContentView(view)
        .setParentView(delegate.getRootView())
        .setHeight((int) getResources().getDimension(R.dimen.invite_notice_share_height))
        .setWidth((int) getResources().getDimension(R.dimen.invite_notice_share_width))
        .setGravity(Gravity.CENTER)
        .build()
        .show();
  }
}
