/*
 * Shows the about screen and lets the user check for a newer app version, copy an account name
 * passed in the launching intent, or open the user agreement. initData fetches upgrade info once,
 * silently, so the version label gets filled and the result is cached in upgrade. A later tap on
 * the upgrade entry reuses that cache; if the data has not arrived yet, it fetches again and opens
 * the dialog when the response comes. Any dialog created is kept in updater so onDestroy can
 * dispose it.
 */
package com.lorrilia.mmd.presenter.other;

import android.text.TextUtils;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.other.Upgrade;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.util.IntentHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.common.util.UpgradeDialog;
import com.lorrilia.mmd.common.util.WxHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.setting.AboutUsPage;

/**
 * About us page presenter.
 */

public class AboutUsActivityPresenter extends ActivityPresenter<AboutUsPage> implements View.OnClickListener {

    /**
     * Last upgrade info from the server, null until the first request returns; it decides whether
     * a tap shows the dialog at once or starts a fetch.
     */
    private Upgrade upgrade;
    /**
     * Assigned only when a dialog is actually built, so it stays null if the server reported no
     * update or the user never tapped.
     */
    private UpgradeDialog updater;

    @Override
    protected Class<AboutUsPage> getDelegateClass() {
        return AboutUsPage.class;
    }

    @Override
    protected void onDestroy() {
        // Null when no dialog was ever opened, hence the check before disposing.
        if(ObjectUtils.isNotNull(updater)){
            updater.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        delegate.setOnClickListeners(this,R.id.tv_wechat,R.id.tv_protocol,R.id.tv_upgrade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_upgrade:
                if(ObjectUtils.isNotNull(upgrade)){
                    showUpgradeDialog();
                }else{
                    requestUpgrade(false);
                }
                break;
            case R.id.tv_wechat:
                copyWechatAccount();
                break;
            case R.id.tv_protocol:
                IntentHelper.openUserProtocol(this);
                break;
            default:break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        requestUpgrade(true);
    }

    /**
     * With silent set to true, only the cached info and version label are refreshed; with false,
     * the dialog or the already-newest toast also appears once data arrives. The subscription goes
     * through addDisposable, which ties it to this presenter.
     */
    private void requestUpgrade(boolean silent){
        addDisposable(
                apiService.getUpgradeInfo()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiSubscriber() {
                            @Override
                            public void onNext(Object object) {
                                handleUpgradeResponse((HttpResponse<Upgrade>) object);
                            }

                            public void handleUpgradeResponse(HttpResponse<Upgrade> response){
                                super.onNext(response);
                                if(ObjectUtils.isNotNull(response)){
                                    upgrade = response.getData();
                                    delegate.setNewVersion(upgrade.getVersionCode());
                                    if(!silent){
                                        showUpgradeDialog();
                                    }

                                }
                            }
                        })
        );
    }

    private void showUpgradeDialog(){
        if(ObjectUtils.isNotNull(upgrade)){
            // A getUpdate() of 0 means the server reports no newer version, so only a toast is
            // shown; any other value, for example 1, builds and shows the upgrade dialog.
            if(0 != upgrade.getUpdate()){
                updater = new UpgradeDialog(this, upgrade, new UpgradeDialog.UpgradeCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                updater.show(delegate.getRootView());
            }else{
                delegate.showToast(R.string.already_new_version);
            }

        }
    }

    private void copyWechatAccount(){
        if(ObjectUtils.isNotNull(getIntent())){
            // The account comes only from this intent extra; with no extra or an empty value the
            // user gets a toast and nothing is copied.
            String wechat = getIntent().getStringExtra("intent_wx_account");
            if(TextUtils.isEmpty(wechat)){
                delegate.showToast("没有微信公众号信息，尝试刷新重试");
                return;
            }
            SystemUtils.copyToClipboard(wechat);
            WxHelper wxHelper = WxHelper.getInstance();
            // The copy has already happened at this point; the follow popup appears only when
            // getInstance returns a helper.
            if(ObjectUtils.isNotNull(wxHelper)){
                wxHelper.showFollowPopup(this,wechat,delegate.getRootView());
            }
        }
    }


    @Override
    protected int getTitleResId() {
        return R.string.about_us_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
