/*
 * Edits the user's nickname inside the settings screen. initData fills the field from the
 * argument_nick argument and keeps that value as originalNick. The host activity calls
 * submitNickname from its right-hand text and isNicknameUnchanged before leaving. A changed name
 * that passes validation is sent to the server; on success two sticky events carry the new name,
 * and the settings activity uses one of them to return to the user info page.
 */
package com.lorrilia.mmd.presenter.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeNick;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeNickEvent;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.setting.ChangeNickPage;

import java.util.regex.Pattern;

/**
 * Change nickname page.
 */

public class SettingChangeNickFragmentPresenter extends FragmentPresenter<ChangeNickPage> implements View.OnClickListener{
    /**
     * Stays null when no arguments were passed, and the unchanged check then compares the field
     * against null.
     */
    private String originalNick;

    @Override
    protected Class<ChangeNickPage> getDelegateClass() {
        return ChangeNickPage.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this,R.id.iv_clear);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_clear){
            delegate.setNick("");
        }
    }


    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if(ObjectUtils.isNotNull(arguments)){
            originalNick = arguments.getString("argument_nick");
            delegate.setNick(originalNick);
        }
    }

    public void submitNickname(){
        // Submitting the original text sends nothing and only shows a toast.
        if(!isNicknameUnchanged()){
            String nickname = delegate.getNick();
            // Allows one or more CJK ideographs, Latin letters or digits and nothing else:
            // "Tom123" passes, "Tom 1" fails on the space, and an empty field fails because of the
            // +.
            boolean isValid = Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$",nickname);
            if(!isValid){
                delegate.showToast("请输入12字内的中文、英文或阿拉伯数字");
                return;
            }
            addDisposable(
                    apiService.updateNickname(MapUtils.toMap(new String[]{"nickname"},new String[]{nickname}))
                            .compose(RxSchedulers.applySchedulers())
                            .subscribeWith(new ProgressSubscriber(getActivity()){
                                @Override
                                public void onNext(Object object) {
                                    handleChangeNickResponse((HttpResponse)object);
                                }

                                public void handleChangeNickResponse(HttpResponse response){
                                    super.onNext(response);
                                    delegate.showToast("修改成功");
                                    // Both events carry the field text as it reads when the
                                    // response arrives.
                                    EventBusHelper.postSticky(new ChangeNick(delegate.getNick()));
                                    // The me tab of the main screen waits for this one.
                                    EventBusUtils.postSticky(new ChangeNickEvent(delegate.getNick()));
                                }

                                @Override
                                protected void onFailureMessage(int responseCode, String message) {
                                    super.onFailureMessage(responseCode, message);
                                    delegate.showToast(message);
                                }
                            })
            );
        } else {
            delegate.showToast("昵称没有变化哦!");
        }
    }

    public boolean isNicknameUnchanged(){
        String nickname = delegate.getNick();
        // TextUtils.equals treats two nulls as equal and otherwise compares contents, so retyping
        // the original name counts as unchanged.
        return TextUtils.equals(originalNick,nickname);
    }
}
