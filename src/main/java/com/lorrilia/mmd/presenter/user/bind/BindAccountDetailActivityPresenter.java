/*
 * Shows one bound account and lets the user unbind it. onPostCreate reads the name, image URL and
 * type from the intent and turns the type into the integer accountType. It then picks a logo and
 * method text for the delegate. Clicking tv_unbind opens a confirmation dialog whose positive
 * button uses the same accountType to choose a request. A successful request sets result 1 and
 * finishes the activity, so onPostCreate must run before any click.
 */
package com.lorrilia.mmd.presenter.user.bind;

import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.LoginMethodEnum;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.user.bind.BindAccountDetailDelegate;

import java.io.Serializable;

public class BindAccountDetailActivityPresenter extends ActivityPresenter<BindAccountDetailDelegate> implements View.OnClickListener {

    /**
     * Set once in onPostCreate to 0 to 3, or to -1 for an unknown type; with -1 no switch case
     * matches, so the default logo stays and confirming the dialog sends nothing.
     */
    private int accountType;
    /**
     * Shown as the account text and reused in the unbind dialog's content.
     */
    private String name;
    private String imageUrl;

    @Override
    protected Class<BindAccountDetailDelegate> getDelegateClass() {
        return BindAccountDetailDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only tv_unbind is registered, so onClick needs to handle just that id.
        delegate.setOnClickListeners(this, R.id.tv_unbind);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        name = getIntent().getStringExtra("intent_name");
        imageUrl = getIntent().getStringExtra("intent_img");
        delegate.setAccountText(name);
        // The extra may hold either enum; the instanceof checks decide the range, so
        // PayMethodEnum.WECHAT gives 2, any other PayMethodEnum gives 3, LoginMethodEnum.WECHAT
        // gives 0, and a missing extra (null fails instanceof) gives -1.
        Serializable serializable = getIntent().getSerializableExtra("intent_type");

        // 0/1: login accounts (WeChat/QQ), 2/3: pay accounts (WeChat/other)
        if (serializable instanceof PayMethodEnum) {
            accountType = serializable == PayMethodEnum.WECHAT ? 2 : 3;
        } else if (serializable instanceof LoginMethodEnum) {
            accountType = serializable == LoginMethodEnum.WECHAT ? 0 : 1;
        } else {
            accountType = -1;
        }

        String method = "";
        // Stays the launcher icon when accountType is -1 because no case below overrides it.
        int res = R.mipmap.ic_launcher;

        switch (accountType) {
            case 0:
                method = "";
                res = R.drawable.ic_bind_wechat;
                break;
            case 1:
                method = "QQ";
                res = R.drawable.ic_bind_qq;
                break;
            case 2:
                method = "";
                res = R.drawable.ic_bind_wechat;
                break;
            case 3:
                method = "";
                res = R.drawable.ic_bind_alipay;
                break;
        }

        delegate.setLogoRes(res);
        delegate.setMethodText(method);
        delegate.loadIcon(imageUrl);
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_withdraw_account_manage;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_unbind) {
            showUnbindDialog();
        }
    }

    private void showUnbindDialog() {
        String name1 = "";
        switch (accountType) {
            case 0:
                name1 = name + "";
                break;
            case 1:
                name1 = name + "";
                break;
            case 2:
                name1 = name + "";
                break;
            case 3:
                name1 = name + "";
                break;
        }

        // Only the positive button has a callback, so cancelling makes no request.
        new MaterialDialog.Builder(this)
                .content("" + name1)
                .negativeText(R.string.cancel)
                .positiveText(R.string.enter)
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // accountType is read when the button is pressed, not when the dialog is
                        // built.
                        switch (accountType) {
                            case 0:
                                // Login accounts send their own type number as the "type"
                                // parameter, 0 or 1.
                                unbindByType(0);
                                break;
                            case 1:
                                unbindByType(1);
                                break;
                            case 2:
                                unbindEmpty();
                                break;
                            case 3:
                                unbindAccount();
                                break;
                        }
                    }
                }).show();
    }

    private void unbindEmpty() {
        //do nothing
    }

    private void unbindAccount() {
        // Pay account type 3 takes this path and sends cancelWithdraw with no parameters.
        addDisposable(apiService.cancelWithdraw()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber emits a raw Object, so it is cast here; handleResponse
                        // calls super.onNext first so the base ProgressDialogSubscriber handling
                        // runs before the toast, result and finish.
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse response) {
                        super.onNext(response);
                        delegate.showToast("");
                        // Result 1 tells the calling screen that the binding changed.
                        setResult(1);
                        finish();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // After the base failure handling the message is shown and the activity
                        // stays open, so the user can retry.
                        super.onFailure(code, msg);
                        delegate.showToast(msg);
                    }
                }));
    }

    private void unbindByType(int type) {
        // buildMap pairs keys and values by position, so type 1 becomes the single entry "type" →
        // "1".
        addDisposable(apiService.unbindPersonal(ParamsUtils.buildMap(new String[]{"type"}, new String[]{String.valueOf(type)}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        delegate.showToast(msg);
                    }

                    public void handleResponse(HttpResponse response) {
                        super.onNext(response);
                        delegate.showToast("");
                        setResult(1);
                        finish();
                    }
                }));
    }
}
