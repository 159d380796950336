/*
 * Presenter for the user settings page. It fills the page from the cached user, sends clicks on
 * five rows to logout, photo picking, nickname, password and account binding, and handles what
 * those screens return. Event bus registration follows onStart and onStop, so sticky ChangeHeadImg
 * and ClickChangeNick events arrive whenever the fragment starts. A picked photo comes back
 * through onActivityResult under request code 3 and is uploaded as multipart. The returned URL
 * updates the header and is rebroadcast as sticky events. The popupWindow field is shared by the
 * picker, its cancel callback, the result handler and the avatar event, so each of them can close
 * the popup.
 */
package com.lorrilia.mmd.presenter.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeHeadImg;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeHeadImgEvent;
import com.lorrilia.mmd.bean.eventbus.setting.ClickChangeNick;
import com.lorrilia.mmd.bean.other.HeadImg;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PickPhotoDialog;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.common.util.IntentHelper;
import com.lorrilia.mmd.common.util.UserCache;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.LoginHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.bind.BindAccountActivityPresenter;
import com.lorrilia.mmd.presenter.user.UpdatePwdActivityPresenter;
import com.lorrilia.mmd.view.setting.UserSettingPage;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingUserInfoFragmentPresenter extends FragmentPresenter<UserSettingPage> implements View.OnClickListener {

    @Override
    protected Class<UserSettingPage> getDelegateClass() {
        return UserSettingPage.class;
    }

    @Override
    protected void initData() {
        super.initData();
        loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means sticky events posted while another
        // screen was on top are delivered as soon as this fragment starts again.
        EventBusHelper.registerIfAbsent(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregisterIfRegistered(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only these five ids reach onClick, so a new clickable row needs its id added here and a
        // matching case in the switch.
        delegate.setOnClickListeners(this, R.id.tv_exit, R.id.rl_header, R.id.rl_nickname, R.id.rl_pwd, R.id.rl_bind);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                showLogoutDialog();
                break;
            case R.id.rl_header:
                showPhotoPicker();
                break;
            case R.id.rl_nickname:
                openChangeNick();
                break;
            case R.id.rl_pwd:
                openChangePassword();
                break;
            case R.id.rl_bind:
                openBindAccount();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is treated as success for both child screens: request 2 is the password
        // change and request 3 is the photo picker.
        if (resultCode == 1) {
            if (requestCode == 2) {
                // After a password change the session is dropped and other screens are told
                // through the sticky "user_check_login" string. The login screen is then opened
                // with the same activity reference that finish() was just called on.
                LoginHelper.logout();
                EventBusHelper.postSticky("user_check_login");
                getActivity().finish();
                IntentHelper.openLogin(getActivity());
            } else if (requestCode == 3) {
                dismissPopup();
                // The picker hands back a local file path under "intent_response_url".
                // uploadHeadImg ignores an empty path.
                uploadHeadImg(data.getStringExtra("intent_response_url"));
            }
        }
        // This is checked separately from the success branch, so a pick that returns -1 shows a
        // failure toast while any other code stays silent.
        if (requestCode == 3 && resultCode == -1) {
            delegate.showToast("选择照片失败");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeHeadImg(ChangeHeadImg source) {
        // uploadHeadImg posts this same event while this fragment is registered, so it also runs
        // right after each successful upload, setting the header a second time and closing any
        // picker popup still open.
        delegate.setHeader(source.getUrl());
        dismissPopup();
    }

    /**
     * The task wall posts ClickChangeNick before opening settings. It is removed first so the
     * nickname screen opens once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void performClickChangeNick(ClickChangeNick value) {
        if (ObjectUtils.isNotNull(value)) {
            EventBusHelper.removeStickyEvent(value);
            openChangeNick();
        }
    }

    public void setNickname(String nickname) {
        delegate.setNickname(nickname);
    }

    /**
     * Holds the popup built by the latest showPhotoPicker call. It stays null until the header row
     * is first tapped, which is why dismissPopup checks for null.
     */
    private PopupWindow popupWindow;

    private void dismissPopup() {
        if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void loadUserInfo() {
        // With no cached user the page keeps whatever header, nickname and phone it shows by
        // default.
        User user = UserCache.getUser();
        if (ObjectUtils.isNotNull(user)) {
            delegate.setHeader(user.getHeadImg());
            delegate.setNickname(user.getNickName());
            delegate.setPhone(user.getPhone());
        }
    }

    private void showPhotoPicker() {
        // Request code 3 routes the picker's result to the upload branch in onActivityResult.
        // cancel is overridden so that closing the picker also closes the popup that holds it.
        PickPhotoDialog photoDialog = new PickPhotoDialog(this, 3) {
            @Override
            public void cancel() {
                super.cancel();
                dismissPopup();
            }
        }.setCropEnabled(true);
        // Each tap builds a new popup and overwrites the field. Width -1 is the Android
        // MATCH_PARENT value, so the popup spans the screen at the bottom, with its height taken
        // from a dimension resource.
        popupWindow = new CustomPopupWindow.Builder()
                .setContext(getActivity())
                .setContentView(photoDialog.createPopupView())
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_photo_pick_height))
                .setWidth(-1).setGravity(Gravity.BOTTOM)
                .build().buildPopupWindow();
    }

    private void openChangePassword() {
        // Request code 2 sends this screen's result to the logout branch in onActivityResult.
        startActivityForResult(new Intent(getActivity(), UpdatePwdActivityPresenter.class), 2);
    }

    private void openBindAccount() {
        // No result is expected back from the binding screen.
        startActivity(new Intent(getActivity(), BindAccountActivityPresenter.class));
    }

    public void openChangeNick() {
        // The cast assumes the host activity is SettingActivityPresenter, and any other host would
        // throw ClassCastException.
        if (ObjectUtils.isNotNull(getActivity())) {
            SettingActivityPresenter home = (SettingActivityPresenter) getActivity();
            SettingChangeNickFragmentPresenter fragment = new SettingChangeNickFragmentPresenter();
            Bundle argument = new Bundle();
            // The nickname currently shown on the page is passed under "argument_nick", so the
            // edit screen starts from it.
            argument.putString("argument_nick", delegate.getNickname());
            fragment.setArguments(argument);
            home.showFragment(fragment, "SECOND", getString(R.string.setting_nickname), getString(R.string.submit));
        }
    }

    private void showLogoutDialog() {
        new MaterialDialog.Builder(getActivity())
                .content("确定退出当前账号吗?")
                .negativeText(R.string.cancel).positiveText(R.string.enter)
                .positiveColorRes(R.color.colorAccent).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Unlike the password branch, this path finishes the activity without opening the
                // login screen.
                LoginHelper.logout();
                EventBusHelper.postSticky("user_check_login");
                getActivity().finish();
            }
        }).show();
    }

    private void uploadHeadImg(String url) {
        // A null or empty path skips the upload with no message.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The file goes in a single form part named "file" carrying its own file name, and
            // only the built parts list is passed to apiService.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), requestBody);
            addDisposable(apiService.uploadHeadImg(builder.build().parts())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ProgressSubscriber<HttpResponse<HeadImg>>(getActivity()) {
                        @Override
                        public void onNext(HttpResponse<HeadImg> response) {
                            super.onNext(response);
                            // The success toast below is shown even when the response is null,
                            // because only the header update and the events depend on this check.
                            if (ObjectUtils.isNotNull(response)) {
                                String headImg = response.getData().getHeadImg();
                                delegate.setHeader(headImg);
                                // The same URL is posted under two event types, one to this bus
                                // helper and one to the other.
                                EventBusHelper.postSticky(new ChangeHeadImg(headImg));
                                // The me tab of the main screen waits for this one.
                                EventBusUtils.postSticky(new ChangeHeadImgEvent(headImg));
                            }
                            delegate.showToast("修改成功");
                        }

                        @Override
                        protected void onFailureMessage(int code, String msg) {
                            super.onFailureMessage(code, msg);
                            // The message from the failure callback is shown to the user as it is
                            // given.
                            delegate.showToast(msg);
                        }
                    }));
        }
    }
}
