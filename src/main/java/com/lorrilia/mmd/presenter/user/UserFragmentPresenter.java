/*
 * Drives the user tab of the main screen: it shows the account header, a grid of feature modules
 * and a banner carousel, and routes their clicks to other screens, sending logged-out users to
 * login first for most targets. initListeners builds the module list and a default banner, then
 * calls refreshPage. refreshPage cancels pending requests and fetches user info and the activity
 * list; each response updates the delegate and calls decrementCountdown when it finishes.
 * Event-bus subscriptions live only between onStart and onStop. Sticky nickname and avatar events
 * update the header and trigger another user-info load.
 */
package com.lorrilia.mmd.presenter.user;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.eventbus.home.PageChangeEvent;
import com.lorrilia.mmd.bean.eventbus.home.PageRefreshEvent;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeHeadImgEvent;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeNickEvent;
import com.lorrilia.mmd.bean.user.UserActive;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.NetworkUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.iface.OnBannerItemListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.active.PrizeActivityPresenter;
import com.lorrilia.mmd.presenter.active.SignInActivityPresenter;
import com.lorrilia.mmd.presenter.active.TaskWallActivityPresenter;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.common.WrapActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.other.ContactServiceActivityPresenter;
import com.lorrilia.mmd.presenter.other.SettingActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.view.user.UserDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragmentPresenter extends FragmentPresenter<UserDelegate>
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnBannerItemListener {

    /**
     * Page position of this tab; PageRefreshEvent is acted on only when its position equals this
     * value, and the same value is passed to startCountdown.
     */
    private final int pageIndex = 2;
    /**
     * Last user returned by the server; the WeChat module reads it, so it stays null until
     * loadUserInfo succeeds.
     */
    private User user;

    @Override
    protected Class<UserDelegate> getDelegateClass() {
        return UserDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Refreshes before the adapters are built, so the requests start while the grid and banner
        // are still being set up.
        refreshPage();
        // The order of these four entries fixes the positions handled in
        // onItemClick(BaseQuickAdapter, View, int): prize 0, sign-in 1, task wall 2, card cash-out
        // 3. Only the cash-out entry shows its tag.
        ModuleListAdapter moduleListAdapter = new ModuleListAdapter(new ArrayList<Module>() {
            {
                add(new Module(R.drawable.ic_user_module_flop, getString(R.string.prize_title), false));
                add(new Module(R.drawable.ic_user_module_sign, getString(R.string.user_sign_in), false));
                add(new Module(R.drawable.ic_user_module_task, getString(R.string.task_wall), false));
                add(new Module(R.drawable.ic_user_module_card, getString(R.string.cash_out_index_title), true));
            }
        });
        moduleListAdapter.setOnItemClickListener(this);
        delegate.setModuleAdapter(moduleListAdapter);
        // The default banner is a local drawable id passed as a string, paired with the link key
        // "returnCash". The image and link lists are parallel, and loadActives replaces both once
        // the server returns activities.
        delegate.setBanners(new ArrayList<String>() {
            {
                add(String.valueOf(R.drawable.ic_user_return_cash_banner));
            }
        }, new ArrayList<String>() {
            {
                add("returnCash");
            }
        }, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.startBannerAutoPlay();
        // On registration the event bus delivers any pending sticky ChangeNickEvent or
        // ChangeHeadImgEvent, so changes made on another screen show up when this tab becomes
        // visible again.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.stopBannerAutoPlay();
        // Unregistering in onStop matches the onStart registration, so events are not delivered
        // while the fragment is stopped.
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onRefresh(PageRefreshEvent event) {
        // This handler uses the bus's default thread mode, so it runs on the posting thread. Only
        // a refresh aimed at this page's position restarts loading.
        if (ObjectHelper.isNotEmptyCollection(event) && event.getPos() == pageIndex) {
            if (ObjectHelper.isNotEmptyCollection(getMainPresenter()))
                getMainPresenter().clearPageState();
            // The countdown is started before refreshPage; each of the two requests calls
            // decrementCountdown in onFinish, and onCountdownFinish then resets the main pager
            // state.
            startCountdown(pageIndex);
            refreshPage();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeNickSucceed(ChangeNickEvent event) {
        // The sticky event is removed before handling so it is not delivered again at the next
        // registration.
        EventBusUtils.removeAllStickyEvents(ChangeNickEvent.class);
        delegate.setPhone(event.getNick());
        loadUserInfo();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeHeadImg(ChangeHeadImgEvent event) {
        // Same pattern as the nickname handler: clear the sticky event, show the new avatar at
        // once, then reload the user from the server.
        EventBusUtils.removeAllStickyEvents(ChangeHeadImgEvent.class);
        delegate.setAvatar(event.getUrl());
        loadUserInfo();
    }

    @Override
    protected void onCountdownFinish() {
        super.onCountdownFinish();
        // getMainPresenter returns null when there is no activity, so the reset is skipped in that
        // case.
        if (ObjectHelper.isNotEmptyCollection(getMainPresenter()))
            getMainPresenter().resetPagerState();
    }

    private void refreshPage() {
        // Pending requests are cleared first, so a response from an earlier refresh cannot
        // overwrite the new one.
        clearDisposables();
        loadData();
        refreshUserState();
    }

    @Nullable
    private MainActivityPresenter getMainPresenter() {
        // Assumes the hosting activity is a MainActivityPresenter; the cast runs whenever an
        // activity is present.
        if (ObjectHelper.isNotEmptyCollection(getActivity()))
            return (MainActivityPresenter) getActivity();
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this presenter as the click listener for the header, balance area and the
        // fixed module views handled in onClick.
        delegate.setOnClickListeners(this,
                R.id.tv_phone, R.id.iv_logo,
                R.id.ll_cash,
                R.id.module_wx, R.id.module_group, R.id.module_service, R.id.module_history, R.id.module_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // Tapping the phone text only matters when logged out; with a token the header
                // does nothing.
                if (!TokenUtils.hasToken())
                    RouteUtils.openLogin(getActivity());
                break;
            case R.id.ll_cash:
                if (TokenUtils.hasToken())
                    startActivity(new Intent(getActivity(), WalletActivityPresenter.class));
                else
                    RouteUtils.openLogin(getActivity());
                break;
            case R.id.iv_logo:
            case R.id.module_setting:
                if (TokenUtils.hasToken())
                    startActivity(new Intent(getActivity(), SettingActivityPresenter.class));
                else
                    RouteUtils.openLogin(getActivity());
                break;
            case R.id.iv_tab:
                startActivity(new Intent(getActivity(), ReturnCashActivityPresenter.class));
                break;
            case R.id.module_wx:
                // The WeChat module needs the user from a successful loadUserInfo; until then it
                // only shows a toast and returns.
                if (!ObjectHelper.isNotEmptyCollection(user)) {
                    delegate.showToast("\u6ca1\u6709\u5fae\u4fe1\u516c\u4f17\u53f7\u4fe1\u606f\uff0c\u5c1d\u8bd5\u5237\u65b0\u91cd\u8bd5");
                    return;
                }
                // The WeChat notice text is copied to the clipboard before the follow popup is
                // shown with the same text.
                SystemUtils.copyToClipboard(user.getWxNotice());
                shareWechat();
                break;
            case R.id.module_group:
                if (ObjectHelper.isNotEmptyCollection(getActivity()))
                    RouteUtils.openQQQrCode(getActivity(), "YOUR_QQ_GROUP_KEY");
                break;
            case R.id.module_service:
                startActivity(new Intent(getActivity(), ContactServiceActivityPresenter.class));
                break;
            case R.id.module_history:
                if (TokenUtils.hasToken())
                    startActivity(new Intent(getActivity(), ApplyHistoryActivityPresenter.class));
                else
                    RouteUtils.openLogin(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // All module taps need a token; without one, every position opens login instead.
        if (TokenUtils.hasToken()) {
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), PrizeActivityPresenter.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), SignInActivityPresenter.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), TaskWallActivityPresenter.class));
                    break;
                case 3:
                    // Position 3 does not open a screen directly; it first asks the server whether
                    // cash-out is available.
                    openCreditCardCashOut();
                    break;
            }
        } else
            RouteUtils.openLogin(getActivity());
    }

    // A banner link is either a web address or a key selecting an in-app target
    @Override
    public void onItemClick(String url, int index) {
        if (TextUtils.isEmpty(url))
            return;
        // Any link containing "http" opens as a web page, so both http and https addresses go
        // there. Other values are matched as keys, and unknown keys do nothing.
        if (url.contains("http"))
            RouteUtils.openWebPage(getActivity(), url, R.string.user_active_detail, false);
        else {
            switch (url) {
                case "returnCash":
                // The default banner key "returnCash" and server key "4" open the same screen.
                case "4":
                    startActivity(new Intent(getActivity(), ReturnCashActivityPresenter.class));
                    break;
                case "5": {
                    if (TokenUtils.hasToken())
                        openCreditCardCashOut();
                    else
                        RouteUtils.openLogin(getActivity());
                    break;
                }
                case "1":
                    // Key "1" switches the main pager to page 0 through the main presenter, when
                    // one is present.
                    if (getMainPresenter() != null) getMainPresenter().onPageChange(new PageChangeEvent(0));
                    break;
                case "2":
                    // Key "2" opens WrapActivityPresenter with the argument 1.
                    WrapActivityPresenter.start(getActivity(), 1);
                    break;
            }
        }
    }

    /**
     * Puts the header back to its logged-out look: wallet hidden, fixed prompt text, zero balance
     * and an empty avatar URL.
     */
    public void resetUserInfo() {
        delegate.hideWallet();
        delegate.setPhone("\u7acb\u5373\u767b\u5f55");
        delegate.setCash(0.0);
        delegate.setAvatar("");
    }

    public void refreshUserState() {
        // With a token, the wallet is shown at once. The nickname comes from the server response
        // when online, or from the locally saved user when offline.
        if (TokenUtils.hasToken()) {
            delegate.showWallet();
            if (!NetworkUtils.isNetworkAvailable()) {
                // Relies on UserUtils having a saved user, which loadUserInfo stores after each
                // successful response.
                User user = UserUtils.getCurrentUser();
                delegate.setPhone(user.getNickName());
            }
        }
    }

    public void loadData() {
        loadUserInfo();
        loadActives();
    }

    private void loadUserInfo() {
        addDisposable(apiService.getUserInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<User>>() {
                    @Override
                    public void onNext(HttpResponse<User> userHttpResponse) {
                        handleUserResponse(userHttpResponse);
                    }

                    public void handleUserResponse(HttpResponse<User> tHttpResponse) {
                        // The base subscriber's onNext runs before the data is used.
                        super.onNext(tHttpResponse);
                        if (ObjectHelper.isNotEmptyCollection(tHttpResponse)) {
                            User user = tHttpResponse.getData();
                            if (ObjectHelper.isNotEmptyCollection(user)) {
                                // The user is kept in the field for the WeChat module, saved for
                                // offline use in refreshUserState, then bound to the header.
                                UserFragmentPresenter.this.user = user;
                                UserUtils.saveUser(user);
                                bindUser(user);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs in onFinish, which is one of the two decrements a refreshPage
                        // countdown waits for. The nickname and avatar handlers also reach here
                        // through loadUserInfo.
                        decrementCountdown();
                    }
                }));
    }

    private void loadActives() {
        addDisposable(apiService.getUserActiveList()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<Page<UserActive>>>() {
                    @Override
                    public void onNext(HttpResponse<Page<UserActive>> pageHttpResponse) {
                        handleActiveResponse(pageHttpResponse);
                    }

                    public void handleActiveResponse(HttpResponse<Page<UserActive>> pageHttpResponse) {
                        super.onNext(pageHttpResponse);
                        if (ObjectHelper.isNotEmptyCollection(pageHttpResponse) && pageHttpResponse.getData() != null) {
                            List<UserActive> actives = pageHttpResponse.getData().getData();
                            if (actives != null && actives.size() > 0) {
                                List<String> images = new ArrayList<>();
                                List<String> links = new ArrayList<>();
                                // The fixed return-cash banner always comes first, so the carousel
                                // keeps it even when the server sends activities.
                                images.add(String.valueOf(R.drawable.ic_user_return_cash_banner));
                                links.add("returnCash");
                                // Activities are walked from the last to the first, so the
                                // newest-last server order shows newest first.
                                for (int index = actives.size() - 1; index >= 0; index--) {
                                    // The cap counts the fixed banner, so at most four activities
                                    // are added. With seven activities, indices 6, 5, 4 and 3 are
                                    // taken, giving five images and five links. With no
                                    // activities, the banner set in initListeners stays as it is.
                                    if (images.size() >= 5)
                                        break;
                                    UserActive active = actives.get(index);
                                    images.add(active.getImg());
                                    links.add(active.getUrl());
                                }
                                ((UserDelegate) delegate).setBanners(images, links, UserFragmentPresenter.this);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        decrementCountdown();
                    }
                }));
    }

    private void shareWechat() {
        WeChatHelper weChatHelper = WeChatHelper.getInstance();
        if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
            // Only reached from the WeChat module after it checks that user is set, so
            // user.getWxNotice() has a loaded user.
            weChatHelper.showFollowPopup(getActivity(), user.getWxNotice(), delegate.getRootView());
        }
    }

    private void bindUser(User user) {
        delegate.setCash(user.getBalance());
        delegate.setPhone(user.getNickName());
        delegate.setAvatar(user.getHeadImg());
    }

    private void openCreditCardCashOut() {
        addDisposable(apiService.checkCashOut()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity()) {
                    @Override
                    public void onNext(HttpResponse httpResponse) {
                        handleResponse(httpResponse);
                    }

                    @Override
                    protected void onFailure(int state, String msg) {
                        super.onFailure(state, msg);
                        delegate.showToast("\u6682\u672a\u5f00\u542f\uff0c\u656c\u8bf7\u671f\u5f85~");
                    }

                    // Returning true means this subscriber handles errors itself; onFailure above
                    // shows its own toast for any failed check.
                    protected boolean customErrorHandling() {
                        return true;
                    }

                    public void handleResponse(HttpResponse httpResponse) {
                        super.onNext(httpResponse);
                        // Any successful check opens the credit-card cash-out screen, built
                        // through its newIntent factory.
                        startActivity(CreditCardCashOutIndexActivityPresenter.newIntent(getActivity()));
                    }
                }));
    }

    private class ModuleListAdapter extends BaseQuickAdapter<Module, BaseViewHolder> {

        ModuleListAdapter(@Nullable List<Module> data) {
            // Each module is drawn from the item_user_module layout.
            super(R.layout.item_user_module, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Module item) {
            bindModule(helper, item);
        }

        protected void bindModule(BaseViewHolder helper, Module module) {
            helper.setImageResource(R.id.iv_logo, module.iconRes);
            helper.setText(R.id.tv_name, module.text);
            // INVISIBLE rather than GONE keeps the tag's space, so items with and without a tag
            // line up the same way.
            helper.getView(R.id.iv_tag).setVisibility(module.showTag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Plain holder for a grid entry: icon resource, label and whether the tag badge shows.
     */
    private class Module {
        int iconRes;
        String text;
        boolean showTag;

        Module(int iconRes, String text, boolean showTag) {
            this.iconRes = iconRes;
            this.text = text;
            this.showTag = showTag;
        }
    }
}
