/*
 * Screen where a user who signed in through WeChat or QQ enters a phone number to bind to that
 * third-party account. The fragment arguments carry the third-party openid, the login provider and
 * the profile name and avatar. Typing in the phone field enables or disables the next button.
 * Clicking it asks the server whether the phone is already registered and then opens
 * VerifyPhoneFragmentPresenter in the hosting RegisterOrLoginActivityPresenter. The new fragment's
 * arguments say whether the phone is new or existing and which provider was used.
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
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.view.account.BindPhonePage;

/**
 * description 输入绑定手机页面
 */
public class BindPhoneFragmentPresenter extends FragmentPresenter<BindPhonePage>
        implements TextWatcher, View.OnClickListener {
    @Override
    protected Class<BindPhonePage> getDelegateClass() {
        return BindPhonePage.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only the next button and the phone field are wired, so these are the only views that
        // reach onClick and onTextChanged.
        delegate.setOnClickListeners(this, R.id.bt_next);
        delegate.addTextWatchers(this, R.id.et_phone);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = delegate.getPhone();

        // The next button is gated on length alone, with no format check: "12345" keeps it
        // disabled and "123456" enables it.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 6)//不得小于6位
            delegate.enableNext();
        else
            delegate.disableNext();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_next)
            checkPhone();
    }

    private void checkPhone() {
        // Without arguments the click silently does nothing, because the openid and provider
        // needed by the verify page are missing.
        if (null != getArguments()) {
            final String openId = getArguments().getString("argument_key");
            // -1 is the fallback when the provider key is absent, so the check below can tell a
            // missing provider from a real 0 or 1.
            final int type = getArguments().getInt("argument_key_1", -1);//0:微信登陆,1:QQ登陆
            final String phone = delegate.getPhone();
            if (type == -1 || TextUtils.isEmpty(openId)) {
                delegate.showToast("数据丢失");
                return;
            }
            // The phone is looked up on the server; the result decides whether the verify page
            // treats the number as new (0) or already registered (1).
            addDisposable(apiService.getUserValidation(phone)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ProgressSubscriber<HttpResponse<ValidationMsg>>(getActivity(), "正在验证") {
                        @Override
                        public void onNext(HttpResponse<ValidationMsg> httpResponse) {
                            onPhoneChecked(httpResponse);
                        }

                        @Override
                        protected void onFailureMessage(int code, String message) {
                            // A 404 means the number is not registered, so the flow still goes on
                            // to verification as a new phone; any other failure only shows the
                            // server message.
                            if (code == 404) {
                                goToVerifyPhone(openId, phone, 0,type);//此款手机号未存在，前往验证
                            } else
                                delegate.showToast(message);
                        }

                        public void onPhoneChecked(HttpResponse<ValidationMsg> httpResponse) {
                            // The response is passed to the base subscriber before branching on
                            // it.
                            super.onNext(httpResponse);
                            if (httpResponse.isSuccess()) {
                                goToVerifyPhone(openId, phone, 1,type);//手机号已存在
                            } else {
                                // A response that arrives but is not successful is sent through
                                // the 404 branch, so it also opens the verify page as a new phone.
                                onFailureMessage(404,httpResponse.getMessage());
                            }
                        }
                    }));

        }
    }

    //前往手机号验证页面
    private void goToVerifyPhone(String openid, String phone, int type,int account) {
        // The host must be a RegisterOrLoginActivityPresenter; any other activity raises
        // ClassCastException, which is caught below and shown as a toast. A null activity skips
        // navigation.
        try {
            RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
            if (null != activityPresenter) {
                VerifyPhoneFragmentPresenter fragmentPresenter = new VerifyPhoneFragmentPresenter();

                // The verify page reads the phone, the openid, the new-or-existing flag and the
                // provider from this bundle under its own key names.
                Bundle bundle = new Bundle();
                bundle.putString("argument_key_phone", phone);
                bundle.putString("argument_key_openid", openid);//第三方openid
                bundle.putInt("argument_key_type", type);//0:新手机号,1:已有手机号
                bundle.putInt("argument_key_account",account);//0:微信登陆,1:QQ登陆
                // The nickname and avatar received from the previous screen are forwarded under
                // renamed keys so the verify page can use the third-party profile.
                if (ObjectUtils.isNotNull(getArguments())) {
                    bundle.putString("argument_key_name", getArguments().getString("argument_name"));
                    bundle.putString("argument_key_img", getArguments().getString("argument_img"));
                }

                fragmentPresenter.setArguments(bundle);

                // The fragment is shown through the host activity with tag "SEVEN" and the title
                // passed alongside it.
                activityPresenter.showFragment(fragmentPresenter, "SEVEN", "手机号验证");
            }
        } catch (ClassCastException e) {
            delegate.showToast("程序异常");
            e.printStackTrace();
        }
    }
}
