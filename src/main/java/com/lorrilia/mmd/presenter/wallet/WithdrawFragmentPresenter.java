/*
 * Runs the withdrawal request screen. It loads the balance and the offered amounts and payout
 * methods, checks the user's choices, and then leads the user through bottom popups to bind a
 * payout account and confirm the withdrawal. A confirm tap first asks the server for the account
 * bound to the chosen method; if that fails, handlePayType either opens the ALIPAY bind form or
 * only toasts. A successful bind leads into the confirm popup, and a confirmed withdrawal posts
 * WithdrawSucceed so the host activity and the wallet list react. selectedAccount carries the
 * typed account between the bind and confirm popups, and popupWindow holds whichever popup was
 * shown last.
 */
package com.lorrilia.mmd.presenter.wallet;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.pay.WithdrawSucceed;
import com.lorrilia.mmd.bean.user.BindAccount;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.bean.user.WechatAuth;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.bean.wallet.WithdrawInfo;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.wallet.WithdrawDelegate;
import com.lorrilia.mmd.view.widget.ApplyWithdrawView;
import com.lorrilia.mmd.view.widget.BindWithdrawAccountView;

import io.reactivex.Flowable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawFragmentPresenter extends FragmentPresenter<WithdrawDelegate>
        implements View.OnClickListener
{

    /**
     * Holds only the most recently shown popup; dismissPopup acts on this one alone.
     */
    private PopupWindow popupWindow;
    /**
     * Account typed into the bind form. It is empty when nothing was typed in this attempt, which
     * hides the confirm popup's back button; onClick and a successful withdrawal reset it.
     */
    private String selectedAccount;

    @Override
    protected Class<WithdrawDelegate> getDelegateClass()
    {
        return WithdrawDelegate.class;
    }

    @Override
    protected void initData()
    {
        super.initData();
        delegate.setOnClickListeners(this, R.id.tv_enter);
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
        EventBusUtils.register(this);
        // Loaded once at start; the amounts and methods it fills are what onClick later reads back
        // through the delegate.
        loadWithdrawInfo();
    }

    @Override
    public void onDestroy()
    {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    public void dismissPopup()
    {
        // popupWindow is null until the first popup is shown, so this does nothing before then.
        if (ObjectHelper.isNotEmptyCollection(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_enter:
                if (!TokenUtils.hasToken()) {
                    delegate.showToastRes(R.string.login_invalid);
                    return;
                }
                // The checks run in order and stop at the first missing choice: amount, then
                // method, then the agreement box.
                if (TextUtils.isEmpty(delegate.getSelectedPriceKey())) {
                    delegate.showToast("请选择您所需要提现的金额");
                }
                else if (TextUtils.isEmpty(delegate.getSelectedMethod())) {
                    delegate.showToast("请选择提现方式");
                }
                else if (!delegate.isAgreementChecked()) {
                    delegate.showToast("请同意阅读条款");
                }
                else {
                    // only a notice, the bound account is still loaded
                    if (TextUtils.equals(delegate.getSelectedMethod(), "0") && !RouteUtils.isWeChatInstalled()) {
                        delegate.showToast("您没有安装微信");
                    }
                    // Cleared so the confirm popup for this attempt hides its back button unless
                    // the user goes through the bind form.
                    selectedAccount = "";
                    loadBindAccount();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeChatSucceed(WechatAuth wechatAuth)
    {
        if (ObjectHelper.isNotEmptyCollection(wechatAuth)) {
            bindWechat(wechatAuth.getCode());
        }
        // Removing the sticky event stops a later registration, such as reopening this screen,
        // from binding again with the same code.
        EventBusUtils.removeStickyEvent(wechatAuth);
    }

    private void loadWithdrawInfo()
    {
        // concat subscribes to the withdraw-info request only after the wallet-info request
        // completes, so the responses arrive in that order; one subscriber takes both and tells
        // them apart by the type of their data.
        addDisposable(Flowable.concat(apiService.getWalletInfo(), apiService.getWithdrawInfo())
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object o)
                    {
                        handleResponse((HttpResponse) o);
                    }

                    private void handleResponse(HttpResponse response)
                    {
                        // super refers to the anonymous ProgressDialogSubscriber, so its base
                        // onNext still runs for each of the two responses.
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            Object data = response.getData();
                            if (data instanceof WalletInfo) {
                                delegate.setBalance(((WalletInfo) data).getBalance());
                            }
                            else if (data instanceof WithdrawInfo) {
                                delegate.setMoneyOptions(((WithdrawInfo) data).getPrices());
                                delegate.setMethodOptions(((WithdrawInfo) data).getPayType());
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }
                }));
    }

    private void loadBindAccount()
    {
        // The method key is read from the delegate at call time, so it reflects the current
        // selection.
        addDisposable(apiService
                .getBindPayAccount(ParamsUtils.buildMap(new String[]{"pay_type"}
                        , new String[]{delegate.getSelectedMethod()}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<BindAccount>>(getActivity()) {
                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        String selectedMethod = delegate.getSelectedMethod();
                        // Any failure to fetch the bound account is treated as no account bound:
                        // method "1" opens the bind form and method "0" only toasts.
                        handlePayType(selectedMethod);
                    }

                    @Override
                    public void onNext(HttpResponse<BindAccount> response)
                    {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            BindAccount data = response.getData();
                            String selectedMethod = delegate.getSelectedMethod();
                            // Method "0" is shown as WECHAT and any other value as ALIPAY.
                            showApplyPopup("0".equals(selectedMethod)
                                            ? PayMethodEnum.WECHAT : PayMethodEnum.ALIPAY
                                    , data.getAccount(), data.getName(), delegate.getSelectedMoney());
                        }
                    }
                }));
    }

    private void submitWithdraw()
    {
        addDisposable(apiService
                .applyWithdraw(ParamsUtils.buildMap(new String[]{"pay_type", "price_type"}
                        , new String[]{delegate.getSelectedMethod(), delegate.getSelectedPriceKey()}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity()) {
                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        // Code 402 sends the user into the bind flow as if no account were bound;
                        // other errors toast the server message.
                        if (code == 402) {
                            String selectedMethod = delegate.getSelectedMethod();
                            handlePayType(selectedMethod);
                        }
                        else {
                            delegate.showToast(message);
                        }
                    }

                    @Override
                    public void onNext(HttpResponse response)
                    {
                        super.onNext(response);
                        // Reset so the next attempt starts with no remembered account.
                        selectedAccount = "";
                        delegate.showToast("提现成功");
                        dismissPopup();
                        // The host activity pops this screen on this event, and the wallet
                        // fragment reloads its balance and history.
                        EventBusUtils.post(new WithdrawSucceed());
                    }
                }));
    }

    private void handlePayType(String selectedMethod)
    {
        // Only "0" and "1" are handled; for any other method nothing happens.
        if (TextUtils.equals("0", selectedMethod)) {
            delegate.showToast("暂不支持微信提现");
        }
        else if (TextUtils.equals("1", selectedMethod)) {
            dismissPopup();
            showBindPopup(PayMethodEnum.ALIPAY);
        }
    }

    private void showBindPopup(@NonNull final PayMethodEnum payMethod)
    {
        // A new form is built on each call; only its account field is prefilled, from
        // selectedAccount.
        final BindWithdrawAccountView bindView = new BindWithdrawAccountView(getActivity());
        bindView
                .setPayMethod(payMethod)
                .setAccount(selectedAccount)
                .setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dismissPopup();
                    }
                })
                .setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String account = bindView.getAccount();
                        // Remembered so that the confirm popup shows its back button and a return
                        // to this form fills in the same account.
                        selectedAccount = account;
                        if (payMethod == PayMethodEnum.ALIPAY) {
                            bindAlipay(account);
                        }
                        else if (payMethod == PayMethodEnum.WECHAT) {
                            bindWechat(account);
                        }
                    }
                })
                .setOnGetCodeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Sends the code without a progress dialog; a failure only toasts.
                        sendVerifyCode();
                    }
                });
        // Assigning here replaces the field, so a popup still showing can no longer be closed
        // through dismissPopup; the callers that reach here from a popup dismiss it first.
        popupWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(bindView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_bind_height))
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build().show();
    }

    private void showApplyPopup(@NonNull final PayMethodEnum payMethod,
                                String account, String name, String money)
    {
        ApplyWithdrawView applyView = new ApplyWithdrawView(getActivity());
        // Back returns to the bind form, so it is offered only when an account was typed there in
        // this attempt.
        if (TextUtils.isEmpty(selectedAccount)) {
            applyView.hideBackButton();
        }
        applyView
                .setPayMethod(payMethod)
                .setPhoneAndName(account, name)
                .setMoney(money)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dismissPopup();
                        // Builds a fresh bind form with selectedAccount prefilled instead of
                        // reusing the old view.
                        showBindPopup(payMethod);
                    }
                })
                .setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dismissPopup();
                    }
                })
                .setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Submits the amount and method still selected on the screen, not values
                        // held by this popup.
                        submitWithdraw();
                    }
                });
        popupWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(applyView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_bind_height))
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build().show();
    }

    private void bindAlipay(final String account)
    {
        addDisposable(apiService
                .bindAlipayAccount(ParamsUtils.buildMap(new String[]{"alipay_account"}, new String[]{account}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity()) {
                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }

                    @Override
                    public void onNext(HttpResponse response)
                    {
                        super.onNext(response);
                        dismissPopup();
                        // Shows the account just typed, with an empty name.
                        showApplyPopup(PayMethodEnum.ALIPAY, account, "", delegate.getSelectedMoney());
                    }
                }));
    }

    private void bindWechat(String code)
    {
        addDisposable(apiService
                .bindWechatAccount(ParamsUtils.buildMap(new String[]{"code"}, new String[]{code}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity()) {
                    @Override
                    public void onNext(HttpResponse response)
                    {
                        super.onNext(response);
                        dismissPopup();
                        // The WECHAT confirm popup is shown without an account or a name.
                        showApplyPopup(PayMethodEnum.WECHAT, "", "", delegate.getSelectedMoney());
                    }

                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }
                }));
    }

    private void sendVerifyCode()
    {
        addDisposable(apiService
                .sendWithdrawPhoneCode()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<ValidationMsg>>() {
                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }

                    @Override
                    public void onNext(HttpResponse<ValidationMsg> response)
                    {
                        super.onNext(response);
                        delegate.showToast("发送成功");
                    }
                }));
    }
}
