/*
 * Runs the change-password screen. The old, new and confirm fields are watched, and the submit
 * button is enabled only while each holds at least 6 characters. A tap on bt_enter posts all three
 * to changePassword. On success it shows a re-login toast, returns result code 1 and finishes; on
 * failure the server's message is toasted.
 */
package com.lorrilia.mmd.presenter.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.account.UpdatePwdFragment;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class UpdatePwdActivityPresenter extends ActivityPresenter<UpdatePwdFragment>implements TextWatcher,View.OnClickListener {
    @Override
    protected Class<UpdatePwdFragment> getDelegateClass() {
        return UpdatePwdFragment.class;
    }
    @Override
    protected void initData() {
        super.initData();
        // Listeners are attached only after super.initData(), so the delegate's views are set up
        // before wiring.
        delegate.setOnClickListeners(this,new int[]{R.id.bt_enter});
        delegate.addTextWatchers(this,new int[]{R.id.et_new_pwd,R.id.et_old_pwd,R.id.et_confirm_new_pwd});
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit in any of the three fields rechecks the whole form.
        if (isFormFilled())delegate.enableSubmitButton();
        else delegate.disableSubmitButton();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_enter)submitUpdate();
    }
    /**
     * 判断表单是否填写完整
     *
     * @return 填写完整返回true
     */
    private boolean isFormFilled() {
        String oldPwd = delegate.getOldPassword();
        String newPwd = delegate.getNewPassword();
        String confirmNewPwd = delegate.getConfirmPassword();
        // Only emptiness and a minimum length of 6 are checked. Whether new and confirm match is
        // not tested here; both are sent, as new_password and new_password_repeat.
        boolean isOldPwd = !TextUtils.isEmpty(oldPwd) && oldPwd.length() >= 6;
        boolean isNewPwd = !TextUtils.isEmpty(newPwd) && newPwd.length() >= 6;
        boolean isNewConfirmPwd = !TextUtils.isEmpty(confirmNewPwd) && confirmNewPwd.length() >= 6;

        return isOldPwd && isNewPwd && isNewConfirmPwd;
    }

    /**
     * 提交修改
     */
    private void submitUpdate() {

        Map<String, String> params = MapUtils.toMap(
                new String[]{"password", "new_password", "new_password_repeat"},
                new String[]{delegate.getOldPassword(), delegate.getNewPassword(), delegate.getConfirmPassword()});
        // ProgressSubscriber takes this activity and the updating string resource. Both overrides
        // call super before their own handling.
        addDisposable((Disposable) apiService.changePassword(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber(this, R.string.login_updating) {
                    @Override
                    public void onNext(Object o) {
                        onUpdateSuccess((HttpResponse<Object>) o);
                    }

                    @Override
                    protected void onFailureMessage(int responseCode, String responseMessage) {
                        super.onFailureMessage(responseCode,responseMessage);
                        // Every failure, whatever its code, shows the server's message.
                        delegate.showToast(responseMessage);
                    }

                    public void onUpdateSuccess(HttpResponse<Object> response) {
                        super.onNext(response);
                        delegate.showToast("修改成功,请重新登录");
                        // Result code 1 with an empty Intent is set before finish(), for whichever
                        // screen started this one.
                        setResult(1, new Intent());
                        finish();
                    }
                }));
    }
    @Override
    protected int getTitleResId() {
        return R.string.login_update_pwd;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
