/*
 * Runs a cash-out screen. It fetches a list of preset amounts, lets the user choose one of three
 * presets or type a custom amount, and then leads them through a password check, payment password
 * entry, a choice of payment method, order creation and a handoff to the Alipay or WeChat helper.
 * The fields price and payNumber hold the current choice and are read when the order is built.
 * Until priceList has loaded, every click is turned into a reload. The payment result comes back
 * as a sticky PaySucceed event, which opens the success screen for a result; that result finishes
 * this screen. In guide mode, an overlay over the pay button and a help popup are added to the
 * flow.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.google.gson.Gson;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.bean.other.WxPayRequest;
import com.lorrilia.mmd.common.callback.CallBack;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.AlipayHelper;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PayHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.dialog.InputPriceCashOutDialogFragment;
import com.lorrilia.mmd.dialog.InputPwdDialogFragment;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.payment.PaymentPasswordActivityPresent;
import com.lorrilia.mmd.view.cashout.SwipeCardCashOutDelegate;
import com.lorrilia.mmd.view.widget.PayMethodView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwipeCardCashOutActivityPresenter extends ActivityPresenter<SwipeCardCashOutDelegate>
        implements View.OnClickListener {
    /**
     * Request code used only for the success screen; onActivityResult finishes this activity when
     * a result carries this code.
     */
    private final int requestCode = 99;
    /**
     * Amount as text, set by a preset button or by the custom input dialog. It is parsed with
     * Double.valueOf for the pay method view, sent as "price" in the order, and passed to the
     * success screen.
     */
    private String price;
    /**
     * Preset amounts from the server. Null until the first load succeeds, and onClick relies on
     * that null to block selection.
     */
    private List<String> priceList;
    /**
     * Selection slot sent as "pay_number": 1 to 3 for the preset buttons and 4 for a custom
     * amount.
     */
    private int payNumber;
    /**
     * Holds whichever popup was shown last, either the help popup or the payment method popup;
     * dismissPopup and isPopupShowing act only on this one.
     */
    private PopupWindow popWindow;
    /**
     * Cached after the server reports a password as set, so later pay clicks skip the check;
     * nothing in this class sets it back to false.
     */
    private boolean hasPassword = false;
    /**
     * Read from the launch intent; it chooses between the help popup and the direct password
     * dialog at pay time.
     */
    private boolean guideMode;
    /**
     * Kept so the click listener on the highlight can remove the overlay.
     */
    private Controller guideController;

    @Override
    protected Class<SwipeCardCashOutDelegate> getDelegateClass() {
        return SwipeCardCashOutDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();

        // Every button registered here is dispatched in onClick below.
        delegate.setOnClickListeners(this, R.id.swipe_card_cash_out_1_tv,
                R.id.swipe_card_cash_out_2_tv, R.id.swipe_card_cash_out_3_tv,
                R.id.swipe_card_cash_out_other_tv,
                R.id.swipe_card_cash_out_pay_tv);
    }

    @Override
    protected void onPostCreate() {
        delegate.resetAmountButtons();

        // Loaded each time the activity reaches onPostCreate; onClick also retries the load if it
        // has not succeeded.
        loadPriceList();

        if (getIntent() != null) {
            guideMode = getIntent().getBooleanExtra(INTENT_IS_GUIDE, false);
            if (guideMode) {
                showPayButtonGuide();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to while the screen
        // is started. Because the subscriber is sticky, a result posted while the screen was
        // stopped still arrives on the next register.
        EventBusUtils.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's request code is checked; the result code is ignored, so returning
        // from the success screen in any way finishes this screen.
        if (this.requestCode == requestCode) {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        // Any click, including pay, is swallowed and starts a reload while the list is missing, so
        // no amount can be chosen from a null list.
        if (null == priceList) {
            loadPriceList();
            return;
        }

        final int id = v.getId();
        switch (id) {
            case R.id.swipe_card_cash_out_1_tv: {
                // Each preset case requires the server list to hold more than that index; for
                // example, the third button reads priceList.get(2).
                delegate.highlightAmount(0);
                price = priceList.get(0);
                payNumber = 1;
                break;
            }
            case R.id.swipe_card_cash_out_2_tv: {
                delegate.highlightAmount(1);
                price = priceList.get(1);
                payNumber = 2;
                break;
            }
            case R.id.swipe_card_cash_out_3_tv: {
                delegate.highlightAmount(2);
                price = priceList.get(2);
                payNumber = 3;
                break;
            }
            case R.id.swipe_card_cash_out_other_tv:
                // The custom amount is stored through the dialog callback, not here.
                showPriceInputDialog();
                break;
            case R.id.swipe_card_cash_out_pay_tv:
                onPayClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Shows an overlay that circles the pay button as an oval, using the given layout.
     * alwaysShow(true) makes it appear every time guide mode starts, and tapping the highlight
     * removes it through guideController.
     */
    private void showPayButtonGuide() {
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    /**
                     * 点击帮助View本身，也移除帮助
                     * @param v
                     */
                    @Override
                    public void onClick(final View v) {
                        if (null != guideController) {
                            guideController.remove();
                        }
                    }
                })
                .build();

        guideController = NewbieGuide.with(this)
                .setLabel("step_pay_btn")      //设置引导层标示区分多个引导层
                .alwaysShow(true)               //总是显示
                .addGuidePage(GuidePage.newInstance()
                        .setBackgroundColor(Color.parseColor(""))
                        .addHighLightWithOptions(
                                // 引导头View
                                delegate.getView(R.id.swipe_card_cash_out_pay_tv),
                                HighLight.Shape.OVAL, 0, 50,
                                options)
                        .setLayoutRes(R.layout.guide_cash_out_step_pay_btn))
                .show();
    }

    /**
     * 弹出帮助框
     */
    private void showGuidePopup() {
        // Both buttons open the password dialog first and then dismiss. At that moment popWindow
        // still points to this help popup, because the dialog only replaces it after a password is
        // entered, so dismissPopup closes the right window.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_guide_pay, null);
        contentView.findViewById(R.id.iv_enter)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showPasswordInputDialog();
                        dismissPopup();
                    }
                });
        contentView.findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showPasswordInputDialog();
                        dismissPopup();
                    }
                });
        popWindow = new PopWindowController.Builder()
                .setContext(this)
                .setContentView(contentView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_guide_pay_height))
                .setWidth((int) getResources().getDimension(R.dimen.pop_guide_pay_width))
                .setGravity(Gravity.CENTER)
                .setFocusable(false)
                .build()
                .show();
    }

    /**
     * Errors only show a toast, which leaves priceList null. On success the list is stored and its
     * texts are put on the amount buttons.
     */
    private void loadPriceList() {
        addDisposable(apiService.getCashOutPriceList()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<List<String>>>(this) {
                    @Override
                    protected void onError(final int code, final String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onNext(final HttpResponse<List<String>> response) {
                        super.onNext(response);

                        priceList = response.getData();
                        delegate.setAmountTexts(priceList);
                    }
                }));
    }

    /**
     * The first click goes through checkPasswordSet, which on success goes on the same way as the
     * branch below. Later clicks go straight to the help popup in guide mode or to the password
     * dialog otherwise.
     */
    private void onPayClicked() {
        if (!hasPassword) {
            checkPasswordSet();
            return;
        }

        if (guideMode) {
            showGuidePopup();
        } else {
            showPasswordInputDialog();
        }
    }

    /**
     * Status 0 counts as a password being set: the result is cached and the pay flow continues.
     * Any other status offers to set one. Nothing happens unless ObjectHelper reports the response
     * as non-empty.
     */
    private void checkPasswordSet() {
        addDisposable(apiService.checkPayPassword()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<Object>>(this) {
                    @Override
                    public void onNext(final HttpResponse<Object> response) {
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            if (0 == response.getStatus()) {
                                hasPassword = true;
                                if (guideMode) {
                                    showGuidePopup();
                                } else {
                                    showPasswordInputDialog();
                                }
                            } else {
                                showSetPasswordDialog();
                            }
                        }
                    }

                    @Override
                    protected void onError(final int code, final String message) {
                        ToastUtils.showToast(message);
                    }
                }));
    }

    /**
     * The positive button opens the password setup screen with mode 1 and leaves this screen open.
     * hasPassword stays false, so the next pay click checks again.
     */
    private void showSetPasswordDialog() {
        new MaterialDialog.Builder(this)
                .content("")
                .positiveText("")
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                        startActivity(PaymentPasswordActivityPresent.createIntent(
                                SwipeCardCashOutActivityPresenter.this,
                                1));
                    }
                })
                .show();
    }

    /**
     * showIfNotShowing keeps repeated clicks from stacking dialogs. The entered password is
     * captured in the pay method view and becomes the "password" field of the order. That view is
     * shown as a full-width popup at the bottom.
     */
    private void showPasswordInputDialog() {
        InputPwdDialogFragment.newInstance(2)
                .setCallback(new CallBack<String>() {
                    @Override
                    public void onResult(final String result) {
                        final String password = result;
                        popWindow = new PopWindowController.Builder()
                                .setContext(SwipeCardCashOutActivityPresenter.this)
                                .setContentView(createPayMethodView(password))
                                .setParentView(delegate.getRootView())
                                .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setGravity(Gravity.BOTTOM)
                                .build()
                                .show();
                    }
                })
                .showIfNotShowing(getSupportFragmentManager());
    }

    /**
     * The dialog opens with the current price filled in. On confirmation, slot 3 is highlighted,
     * the amount is shown on the pay button and payNumber becomes 4.
     */
    private void showPriceInputDialog() {
        InputPriceCashOutDialogFragment.newInstance(price)
                .setCallback(new CallBack<String>() {
                    @Override
                    public void onResult(final String result) {
                        delegate.highlightAmount(3);
                        delegate.setPayButtonText(result);
                        price = result;
                        payNumber = 4;
                    }
                })
                .showIfNotShowing(getSupportFragmentManager());
    }

    /**
     * Closing only dismisses the popup. Choosing a method dismisses it before submitting, so a
     * slow order request runs with the popup already gone.
     */
    private PayMethodView createPayMethodView(final String password) {
        return new PayHelper(this)
                .createPayMethodView(0, Double.valueOf(price))
                .setOnClickCloseListener(new PayMethodView.OnClickCloseListener() {
                    @Override
                    public void onClose() {
                        dismissPopup();
                    }
                })
                .setOnClickEnterListener(new PayMethodView.OnClickEnterListener() {
                    @Override
                    public void onEnter(final PayMethod method) {
                        dismissPopup();

                        submitOrder(method.getValue(), password);
                    }
                });
    }

    /**
     * pay_type is a binary flag: payType 3 becomes "1" and any other value becomes "0"; for
     * example, payType 1 sends "0". The response data is a pay string, routed by the same payType
     * test to Alipay or WeChat.
     */
    private void submitOrder(final int payType, final String password) {
        final Map<String, String> map = new HashMap<>();
        map.put("pay_type", String.valueOf(payType == 3 ? 1 : 0)); // 1：支付宝
        map.put("password", password);
        map.put("pay_number", String.valueOf(payNumber));
        map.put("price", price);

        addDisposable(apiService.createCashOutOrder(map)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<String>>(SwipeCardCashOutActivityPresenter.this) {
                    @Override
                    public void onNext(final HttpResponse<String> response) {
                        final String payString = response.getData();
                        if (payType == 3) {
                            payByAlipay(payString);
                        } else {
                            payByWeChat(payString);
                        }
                    }
                }));
    }

    /**
     * The server string is decrypted first, and an empty result stops here with a toast. The
     * helper's pay call returns a disposable that is tied to this presenter.
     */
    private void payByAlipay(final String payString) {
        final String signedPayString = EncryptionUtils.decrypt(payString);
        if (TextUtils.isEmpty(signedPayString)) {
            delegate.showToast("");
            return;
        }

        final AlipayHelper alipayHelper = AlipayHelper.getInstance();
        if (ObjectHelper.isNotEmptyCollection(alipayHelper)) {
            addDisposable(alipayHelper.pay(this, signedPayString));
        } else {
            delegate.showToast("");
        }
    }

    /**
     * The decrypted string is parsed as JSON into a WxPayRequest. Any exception from parsing or
     * from the helper call is caught and only shows a toast.
     */
    private void payByWeChat(final String payString) {
        final String signedPayString = EncryptionUtils.decrypt(payString);
        if (TextUtils.isEmpty(signedPayString)) {
            delegate.showToast("");
            return;
        }

        try {
            final WxPayRequest payRequest = new Gson()
                    .fromJson(signedPayString, WxPayRequest.class);
            final WeChatHelper weChatHelper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
                weChatHelper.pay(payRequest);
            } else {
                delegate.showToast("");
            }
        } catch (final Exception ignored) {
            delegate.showToast("");
        }
    }

    /**
     * The sticky event is removed first so it is not delivered again on the next onStart. On
     * success, the success screen gets the paid price and is started for the result code that
     * finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPaySucceed(final PaySucceed paySucceed) {
        EventBusUtils.removeStickyEvent(paySucceed);

        if (paySucceed.isSucceed()) {
            startActivityForResult(PaySuccessActivityPresenter.createIntent(this, price), requestCode);
        } else {
            delegate.showToast("");
        }
    }

    public boolean isPopupShowing() {
        return ObjectHelper.isNotEmptyCollection(popWindow) && popWindow.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Intent key read in onPostCreate to turn on guide mode.
     */
    public static final String INTENT_IS_GUIDE = "intent_is_guide";

    /**
     * 跳转，guide：是否是新手引导
     * @param context
     * @param guide
     * @return
     */
    public static Intent createIntent(final Context context, final boolean guide) {
        final Intent intent = new Intent(context, SwipeCardCashOutActivityPresenter.class);
        intent.putExtra(INTENT_IS_GUIDE, guide);
        return intent;
    }

    @Override
    protected int getTitleResId() {
        return R.string.swipe_card_cash_out_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
