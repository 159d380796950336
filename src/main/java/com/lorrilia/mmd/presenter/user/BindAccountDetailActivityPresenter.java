/*
 * Detail screen for one bound account, opened by BindAccountActivityPresenter with the method
 * enum, name and avatar as extras. init turns the enum into the slot index the list screen uses (0
 * WeChat login, 1 QQ login, 2 WeChat pay, 3 Alipay) and picks the label and logo from it. Tapping
 * unbind asks for confirmation and then makes the server call for that slot. A successful unbind
 * sets result 1 and closes the screen.
 */
package com.lorrilia.mmd.presenter.user;

import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.type.LoginMethodEnum;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.account.BindAccountDetailPage;

import java.io.Serializable;

public class BindAccountDetailActivityPresenter extends ActivityPresenter<BindAccountDetailPage> implements View.OnClickListener {

    private String accountName;
    private String imageUrl;
    /**
     * Slot index taken from intent_type, or -1 when that extra is missing or of another type. It
     * drives the label, the logo, the dialog text and which unbind call runs.
     */
    private int bindType;

    @Override
    protected Class<BindAccountDetailPage> getDelegateClass() {
        return BindAccountDetailPage.class;
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
        delegate.setOnClickListeners(this, R.id.tv_unbind);
    }

    @Override
    protected void init() {
        super.init();
        accountName = getIntent().getStringExtra("intent_name");
        imageUrl = getIntent().getStringExtra("intent_img");
        delegate.setAccount(accountName);
        Serializable serializable = getIntent().getSerializableExtra("intent_type");
        if (serializable instanceof PayMethodEnum) {
            // Any PayMethodEnum other than WECHAT, such as ALIPAY, becomes slot 3; in the same
            // way, any LoginMethodEnum other than WECHAT becomes slot 1.
            bindType = (serializable == PayMethodEnum.WECHAT ? 2 : 3);
        } else if (serializable instanceof LoginMethodEnum) {
            bindType = (serializable == LoginMethodEnum.WECHAT ? 0 : 1);
        } else {
            bindType = -1;
        }

        String method = "";
        // For bindType -1 the launcher icon and an empty method label remain.
        int logo = R.mipmap.ic_launcher;
        switch (bindType) {
            case 0:
            case 2:
                method = "微信";
                logo = R.drawable.ic_bind_wechat;
                break;
            case 1:
                method = "QQ";
                logo = R.drawable.ic_bind_qq;
                break;
            case 3:
                method = "支付宝";
                logo = R.drawable.ic_bind_alipay;
                break;
            default: break;
        }
        delegate.setLogo(logo);
        delegate.setMethod(method);
        delegate.loadIcon(imageUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_unbind) {
            showUnbindDialog();
        }
    }

    private void showUnbindDialog() {
        // With bindType -1 the text stays empty, so the dialog shows only the prefix.
        String text = "";
        switch (bindType) {
            case 0:
            case 2:
                text = accountName + "微信账号吗?";
                break;
            case 1:
                text = accountName + "QQ账号吗?";
                break;
            case 3:
                text = accountName + "支付宝账号吗?";
                break;
            default: break;
        }
        new MaterialDialog.Builder(this)
                .content("确定解绑" + text)
                .negativeText(R.string.cancel)
                .positiveText(R.string.enter)
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Slots 0 and 1 send their own index as the type, slot 3 removes the
                        // Alipay binding, slot 2 goes to onUnbindDone, and -1 does nothing.
                        switch (bindType) {
                            case 0:
                                unbindByType(0);
                                break;
                            case 1:
                                unbindByType(1);
                                break;
                            case 2:
                                onUnbindDone();
                                break;
                            case 3:
                                unbindThirdParty();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Calls unbindAlipayAccount, which takes no parameters. On success, result 1 is set before
     * finishing and the caller reloads its slots; on failure the screen stays open and shows the
     * server's message.
     */
    private void unbindThirdParty() {
        addDisposable(apiService.unbindAlipayAccount()
                .compose(RxSchedulers.<HttpResponse, HttpResponse>applySchedulers())
                .subscribeWith(new ProgressSubscriber(this) {
                    public void onNext(Object value) {
                        HttpResponse response = (HttpResponse) value;
                        super.onNext(response);
                        delegate.showToast("解绑成功");
                        setResult(1);
                        finish();
                    }
                    @Override
                    protected void onFailureMessage(int errorCode, String errorMessage) {
                        super.onFailureMessage(errorCode, errorMessage);
                        delegate.showToast(errorMessage);
                    }
                }));
    }

    /**
     * type is the slot index, 0 for WeChat login or 1 for QQ login, the same values bindThirdParty
     * sends when binding.
     */
    private void unbindByType(int type) {
        addDisposable(apiService.unbindLoginAccount(MapUtils.toMap(new String[]{"type"}, new String[]{String.valueOf(type)}))
                .compose(RxSchedulers.<HttpResponse, HttpResponse>applySchedulers())
                .subscribeWith(new ProgressSubscriber(this) {
                    public void onNext(Object value) {
                        HttpResponse response = (HttpResponse) value;
                        super.onNext(response);
                        delegate.showToast("解绑成功");
                        setResult(1);
                        finish();
                    }
                    @Override
                    protected void onFailureMessage(int errorCode, String errorMessage) {
                        super.onFailureMessage(errorCode, errorMessage);
                        delegate.showToast(errorMessage);
                    }
                }));
    }

    private void onUnbindDone() {
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_withdraw_account_manage;
    }
}
