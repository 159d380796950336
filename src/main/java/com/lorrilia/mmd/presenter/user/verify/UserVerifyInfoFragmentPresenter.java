/*
 * Collects a real name and an ID card number and checks them before moving on. Typing in either
 * field runs afterTextChanged, which enables the next button only while both fields are non-empty.
 * Tapping next checks the name against a pattern and the number by its length, and a toast reports
 * the first failed check. Otherwise the hosting UserVerifyActivityPresenter adds the photo step,
 * tagged "SECOND" and built from both values.
 */
package com.lorrilia.mmd.presenter.user.verify;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.user.verify.UserVerifyInfoDelegate;

import java.util.regex.Pattern;

/**
 * First verification step: the real name and the ID card number, checked here before the photo
 * step opens with them.
 */
public class UserVerifyInfoFragmentPresenter extends FragmentPresenter<UserVerifyInfoDelegate>
        implements View.OnClickListener, TextWatcher {

    @Override
    protected Class<UserVerifyInfoDelegate> getDelegateClass() {
        return UserVerifyInfoDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.tv_next);
        delegate.addTextWatchers(this, R.id.et_name, R.id.et_card);
    }

    @Override
    public void onClick(View v) {
        String name = delegate.getName();
        String cardNumber = delegate.getCardNumber();
        if (!Pattern.matches("^[\\u4e00-\\u9fa5]+$", name)) {
            delegate.showToast("请输入正确的中文姓名");
        } else if (cardNumber.length() != 15 && cardNumber.length() != 18) {
            delegate.showToast("请输入正确的身份证号码");
        } else {
            ((UserVerifyActivityPresenter) getActivity()).addFragment(
                    UserVerifyProveFragmentPresenter.newInstance(name, cardNumber), "SECOND");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read afresh on every edit, so clearing either one disables the button
        // again.
        if (!TextUtils.isEmpty(delegate.getName()) && !TextUtils.isEmpty(delegate.getCardNumber())) {
            delegate.enableNextButton();
        } else {
            delegate.disableNextButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
