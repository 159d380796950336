/*
 * Presenter for the password step of login. The phone number comes from the fragment argument
 * "ARGUMENT_KEY" and the password from the view. The login button turns on only once the password
 * has at least six characters. A successful login passes the response data to PushHelper, starts a
 * startup request, tells the host activity to finish with success and shows a toast. The
 * forgot-password link opens a FindPwdFragmentPresenter in the same host, carrying the same phone
 * number.
 */
package com.lorrilia.mmd.presenter.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PushHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.view.account.LoginFragment;

import java.util.Map;

public class LoginFragmentPresenter extends FragmentPresenter<LoginFragment> implements TextWatcher, View.OnClickListener {

    @Override
    protected Class<LoginFragment> getDelegateClass() {
        return LoginFragment.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.bt_login, R.id.tv_forget_pwd);
        // Only the password field is watched, so typing elsewhere never changes the button state.
        delegate.addTextWatchers(this, R.id.et_pwd);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = delegate.getPassword();
        // The text is read from the view, not from s. For example, five characters keep the button
        // disabled, and six enable it. An empty or null value disables it.
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
            delegate.enableLoginButton();
        } else {
            delegate.disableLoginButton();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_forget_pwd:
                goToFindPwd();
                break;
            default:
                break;
        }
    }

    private void login() {
        // Without arguments no request is sent, and the user only sees an error toast.
        if (getArguments() != null) {
            // If the key is absent, phoneNo is null and goes into the request map as it is.
            String phoneNo = getArguments().getString("ARGUMENT_KEY");
            Map<String, String> map = MapUtils.toMap(new String[]{"phone", "password"}, new String[]{phoneNo, delegate.getPassword()});
            addDisposable(apiService.login(map)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ProgressSubscriber<HttpResponse<ValidationMsg>>(getActivity(), "正在登录") {

                        @Override
                        public void onNext(HttpResponse<ValidationMsg> response) {
                            // A null response ends the handling silently: no toast and no
                            // navigation.
                            if (!ObjectUtils.isNotNull(response)) {
                                return;
                            }
                            PushHelper.onLoginSuccess(response.getData());
                            // The startup request is started before the host activity finishes. It
                            // is tracked with this presenter's other subscriptions.
                            loadConfig();
                            // The host activity must be a RegisterOrLoginActivityPresenter for
                            // this cast. The null check covers a detached fragment.
                            RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
                            if (activityPresenter != null) {
                                activityPresenter.finishWithSuccess();
                            }
                            delegate.showToast("登录成功");
                        }

                        @Override
                        protected void onFailureMessage(int code, String message) {
                            // Only shows the server's message. This override does not call the
                            // superclass handler.
                            delegate.showToast(message);
                        }
                    }));
        } else {
            delegate.showToast("程序异常");
        }
    }

    private void goToFindPwd() {
        RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
        if (activityPresenter != null) {
            // Without arguments the link does nothing.
            if (getArguments() != null) {
                String phoneNo = getArguments().getString("ARGUMENT_KEY");
                FindPwdFragmentPresenter presenter = new FindPwdFragmentPresenter();
                Bundle bundle = new Bundle();
                bundle.putString("ARGUMENT_KEY", phoneNo);
                presenter.setArguments(bundle);
                // The new presenter gets its own Bundle with the phone number under the same key.
                // The host shows it under the tag "FIVE" with the given title.
                activityPresenter.showFragment(presenter, "FIVE", "找回密码");
            }
        }
    }

    private void loadConfig() {
        // The response is received but not used here. onNext only forwards it to the superclass.
        addDisposable(apiService.startup()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse>() {

                    @Override
                    public void onNext(HttpResponse response) {
                        super.onNext(response);
                    }
                }));
    }
}
