/*
 * Sells the next member level. The current level comes from the fragment arguments or, when marked
 * unknown, from a user-info request; the page then shows it and the price of level + 1. With a
 * login token, a tv_up click loads the wallet balance and opens a bottom pay popup. Choosing a
 * method sends payLevel, and the response either completes at once or hands decrypted data to
 * WeChat or Alipay. Results from those apps arrive as sticky PaySucceed events while the fragment
 * is started. Success posts a sticky LevelPaySucceed and finishes the host activity.
 */
package com.lorrilia.mmd.presenter.user.level;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.pay.LevelPaySucceed;
import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.bean.other.PayMsg;
import com.lorrilia.mmd.bean.other.WxPayRequest;
import com.lorrilia.mmd.bean.user.LevelUp;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.common.adpter.ModuleListAdapter;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.LevelEnum;
import com.lorrilia.mmd.common.utils.AlipayHelper;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.PayHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.user.level.LevelUpLvDelegate;
import com.lorrilia.mmd.view.widget.PayMethodView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LevelUpLvFragmentPresenter extends FragmentPresenter<LevelUpLvDelegate> implements View.OnClickListener {

    /**
     * Current level index, 0 for LV1 up to LVMAX; -1 means unknown. The price request and the
     * payment both use level + 1.
     */
    private int level;
    /**
     * Replaced by each showPayPopup response, success or failure; it stays null until the first
     * popup is built.
     */
    private PopupWindow payPopup;

    @Override
    protected Class<LevelUpLvDelegate> getDelegateClass() {
        return LevelUpLvDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The same four modules, in the same order, as on the intro page.
        ModuleListAdapter moduleListAdapter = new ModuleListAdapter(new ArrayList<ModuleListAdapter.Module>() {
            {
                add(new ModuleListAdapter.Module(R.drawable.ic_level_exclusive, "", "", ""));
                add(new ModuleListAdapter.Module(R.drawable.ic_level_recommend, "", "", ""));
                add(new ModuleListAdapter.Module(R.drawable.ic_level_credit, "", "", ""));
                add(new ModuleListAdapter.Module(R.drawable.ic_level_service, "", "", ""));
            }
        });
        delegate.setServiceAdapter(moduleListAdapter);


        // If the arguments fail this check, level keeps its default 0, so the check below still
        // requests the price for level 1.
        if (ObjectHelper.isNotEmptyCollection(getArguments())) {
            //load user level if lv is empty
            level = getArguments().getInt("", -1);
            if (level == -1) {
                loadUserLevel();
            } else {
                // Maps 0 to LV1, 1 to LV2 and 2 to LV3; any other value, such as 3, goes to LVMAX.
                delegate.showLevel(level == 0 ? LevelEnum.LV1 : level == 1 ? LevelEnum.LV2 : level == 2 ? LevelEnum.LV3 : LevelEnum.LVMAX);
            }
        }

        //load next level price
        if (level != -1) {
            loadNextLevelPrice();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart lets a sticky PaySucceed posted while the page was stopped, for
        // example during an external payment, be delivered on return; onStop unregisters it again.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(this, R.id.tv_up);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_up) {
            // Without a token no wallet request is made, and the login-invalid message is shown
            // instead.
            if (TokenUtils.hasToken()) {
                showPayPopup();
            } else {
                delegate.showToastRes(R.string.login_invalid);
            }
        }
    }

    /**
     * 接收支付成功的消息
     *
     * @param paySucceed 支付成功的消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed paySucceed) {
        // Removing the sticky event first stops it from being delivered again at the next onStart
        // registration.
        EventBusUtils.removeStickyEvent(paySucceed);
        if (paySucceed.isSucceed()) {
            finishWithLevelPaySucceed();
        } else {
            delegate.showToast("");
        }
    }

    /**
     * 控制支付弹窗显示与隐藏
     */
    public boolean isPopupShowing() {
        // The ObjectHelper check comes first, so isShowing is never called before a popup exists.
        return ObjectHelper.isNotEmptyCollection(payPopup) && payPopup.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            payPopup.dismiss();
        }
    }

    /**
     * 加载用户的等级信息
     */
    private void loadUserLevel() {
        addDisposable(apiService.getUserInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUser((HttpResponse<User>) o);
                    }

                    public void handleUser(HttpResponse<User> response) {
                        // The user is saved locally before the level is shown. level is assigned
                        // before loadNextLevelPrice because that method reads level + 1.
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            User user = response.getData();
                            if (ObjectHelper.isNotEmptyCollection(user)) {
                                UserUtils.saveUser(user);
                                int lv = user.getLv();
                                delegate.showLevel(lv == 0 ? LevelEnum.LV1 : lv == 1 ? LevelEnum.LV2 : lv == 2 ? LevelEnum.LV3 : LevelEnum.LVMAX);
                                level = lv;
                                loadNextLevelPrice();
                            }
                        }
                    }
                }));
    }

    /**
     * 向服务器请求下一个等级的的价格信息
     */
    private void loadNextLevelPrice() {
        // The next level is sent as a string, so level 2 requests the price of "3".
        addDisposable(apiService.getLevelPrice(String.valueOf(level + 1))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object o) {
                        handleLevelPrice((HttpResponse<LevelUp>) o);
                    }

                    public void handleLevelPrice(HttpResponse<LevelUp> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            LevelUp levelUp = response.getData();
                            // createPayView later reads this value back through
                            // delegate.getUpgradePrice as the amount to pay.
                            delegate.setUpgradePrice(levelUp.getPrice());
                        }
                    }
                }));

    }

    /**
     * 显示支付弹窗
     */
    private void showPayPopup() {

        // The balance is fetched before the popup is built so the pay view can show it.
        addDisposable(apiService.getWalletInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {

                    @Override
                    public void onNext(Object o) {
                        handleWalletInfo((HttpResponse<WalletInfo>) o);
                    }

                    public void handleWalletInfo(HttpResponse<WalletInfo> walletInfoHttpResponse) {
                        super.onNext(walletInfoHttpResponse);
                        if (ObjectHelper.isNotEmptyCollection(walletInfoHttpResponse)) {
                            double balance = walletInfoHttpResponse.getData().getBalance();
                            payPopup = new PopWindowController.Builder()
                                    .setContext(getActivity())
                                    .setContentView(createPayView(balance))
                                    .setParentView(delegate.getRootView())
                                    .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                    .setWidth(-1)
                                    .setGravity(Gravity.BOTTOM)
                                    .build()
                                    .show();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // On failure the popup still opens, with a balance of 0.00, so the flow
                        // can continue.
                        payPopup = new PopWindowController.Builder()
                                .setContext(getActivity())
                                .setContentView(createPayView(0.00))
                                .setParentView(delegate.getRootView())
                                .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                .setWidth(-1)
                                .setGravity(Gravity.BOTTOM)
                                .build()
                                .show();
                    }
                }));



    }

    /**
     * 创建支付布局方法
     *
     * @param balance 余额
     * @return 创建好的布局
     */
    private PayMethodView createPayView(double balance) {
        return new PayHelper(getActivity())
                .createPayMethodViewWithBalance(0, delegate.getUpgradePrice(), balance)
                .setOnClickCloseListener(new PayMethodView.OnClickCloseListener() {
                    @Override
                    public void onClose() {
                        dismissPopup();
                    }
                }).setOnClickEnterListener(new PayMethodView.OnClickEnterListener() {
                    @Override
                    public void onEnter(PayMethod payMethod) {

                        // The popup is closed before the request. The paid level is always one
                        // above the current one, so level 0 pays for 1.
                        dismissPopup();
                        int payLv = level + 1;
                        requestPay(payMethod.getValue(), payLv);
                    }
                });
    }


    private void requestPay(final int payType, int lv) {
        // Values are paired with keys by position: the level first, then the pay type.
        Map<String, String> paras = ParamsUtils.buildMap(
                new String[]{"",
                        ""},
                new String[]{String.valueOf(lv),
                        String.valueOf(payType)});

        addDisposable((Disposable) apiService.payLevel(paras)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity(), "") {

                    @Override
                    public void onNext(Object o) {
                        handlePayResponse((HttpResponse<PayMsg>) o);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        delegate.showToast(msg);
                    }

                    public void handlePayResponse(HttpResponse<PayMsg> response) {
                        super.onNext(response);
                        // getData is used without a check, so a response without data fails here.
                        String returnMsg = response.getData().getReturnMsg();
                        // payType is the chosen PayMethod's value: 1 treats this response as a
                        // completed payment, 2 and 3 hand off to WeChat and Alipay, and any other
                        // value does nothing further.
                        switch (payType) {
                            case 1:
                                finishWithLevelPaySucceed();
                                break;
                            case 2:
                                startWeChatPay(returnMsg);
                                break;
                            case 3:
                                startAlipay(returnMsg);
                                break;
                        }
                    }
                }));

    }

    private void startAlipay(String returnMsg) {
        // returnMsg holds encrypted payment data; if decryption yields nothing the user gets a
        // toast and the payment stops.
        String decrypt = EncryptionUtils.decrypt(returnMsg);
        if (TextUtils.isEmpty(decrypt)) {
            delegate.showToast("");
            return;
        }

        AlipayHelper alipayHelper = AlipayHelper.getInstance();
        if (ObjectHelper.isNotEmptyCollection(alipayHelper)) {
            // The Disposable returned by pay is kept with the others, so it is disposed along with
            // this presenter's subscriptions.
            addDisposable(alipayHelper
                    .pay(getActivity(), decrypt));
        } else {
            delegate.showToast("");
        }

    }

    /**
     * 启动微信支付
     *
     * @param returnMsg 支付时用到的微信config
     */
    private void startWeChatPay(String returnMsg) {
        String decrypt = EncryptionUtils.decrypt(returnMsg);
        if (TextUtils.isEmpty(decrypt)) {
            delegate.showToast("");
            return;
        }

        try {
            // A parse failure here, or an exception from the pay call, is caught below and shown
            // only as a toast.
            WxPayRequest wxPayRequest = new Gson().fromJson(decrypt, WxPayRequest.class);

            WeChatHelper weChatHelper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
                weChatHelper.pay(wxPayRequest);
            } else {
                delegate.showToast("");
            }
        } catch (Exception e) {
            delegate.showToast("");
        }

    }

    /**
     * 支付成功之后回到上个页面，并显示支付成功提示
     */
    private void finishWithLevelPaySucceed() {
        // Runs only while attached to an activity. The event is posted sticky so a screen that
        // registers later still gets it, and finishing the host activity also closes the intro
        // fragment.
        if (ObjectHelper.isNotEmptyCollection(getActivity())) {
            delegate.showToast("");
            EventBusUtils.postSticky(new LevelPaySucceed());
            getActivity().finish();
        }
    }


}
