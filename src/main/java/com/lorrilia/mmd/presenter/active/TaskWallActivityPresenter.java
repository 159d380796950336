/*
 * Drives a task wall screen. It loads task data from the server on every resume, pull-to-refresh
 * or error-view reload, and hands that data to the TaskWallDelegate view. Taps on the task rows go
 * through one onClick switch, which leads to other screens, event-bus posts, tip popups, a WeChat
 * bind check or an invite flow. The invite flow chains an active-switch request into an
 * invite-share request to extract a token, then builds a share link and shows a share-method
 * popup. The QR option of that popup opens a second popup, and both share popups are held in one
 * sharePopup field.
 */
package com.lorrilia.mmd.presenter.active;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageChangeEvent;
import com.lorrilia.mmd.bean.eventbus.setting.ClickChangeNick;
import com.lorrilia.mmd.bean.home.ActiveSwitch;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.user.TaskWallData;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.ErrorViewStateEnum;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.QQHelper;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.other.SettingActivityPresenter;
import com.lorrilia.mmd.presenter.user.bind.BindAccountActivityPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.active.TaskWallDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;
import com.lorrilia.mmd.view.widget.ShareMethodView;

import java.io.InputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

/**
 * Acts as its own refresh, click and error-reload listener; the refresh and reload paths, along
 * with every resume, end in requestTaskWallData.
 */
public class TaskWallActivityPresenter extends ActivityPresenter<TaskWallDelegate> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnErrorClickReloadListener {
    /**
     * Request code for the loan screen. The parameter of onActivityResult has the same name and
     * shadows this field, which is why that method compares against this.requestCode.
     */
    private final int requestCode = 100;

    @Override
    protected Class<TaskWallDelegate> getDelegateClass() {
        return TaskWallDelegate.class;
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.task_wall;
    }

    @Override
    protected void initData() {
        super.initData();
        // A swipe on the refresh layout and a tap on the error view both reach onReloadClick
        // through these two registrations.
        delegate.setOnRefreshListener(this);
        delegate.getErrorView().setReloadListener(this);
        // Each id passed here is dispatched by the switch in onClick. An id added here without a
        // matching case does nothing when tapped, and a case whose id is missing here is never
        // reached.
        delegate.setOnClickListeners(this, R.id.iv_task_wall_earn_cash_why,
                R.id.iv_task_wall_earn_food_stamp_why, R.id.iv_task_wall_earn_experience_why,
                R.id.task_wall_earn_cash_invite_friend, R.id.task_wall_earn_cash_sign_in, R.id.task_wall_earn_cash_loan,

                R.id.task_wall_earn_food_stamp_invite_friend, R.id.task_wall_earn_food_stamp_modify_avatar,
                R.id.task_wall_earn_food_stamp_modify_nickname, R.id.task_wall_earn_food_stamp_subscription_wechat,
                R.id.task_wall_earn_food_stamp_bind_qq, R.id.task_wall_earn_food_stamp_bind_wechat,
                R.id.task_wall_earn_food_stamp_bind_alipay, R.id.task_wall_earn_food_stamp_every_day_loan,
                R.id.task_wall_earn_food_stamp_every_day_sign_in,

                R.id.task_wall_earn_experience_invite_friend, R.id.task_wall_earn_experience_modify_avatar,
                R.id.task_wall_earn_experience_modify_nickname, R.id.task_wall_earn_experience_subscription_wechat,
                R.id.task_wall_earn_experience_bind_qq, R.id.task_wall_earn_experience_bind_wechat,
                R.id.task_wall_earn_experience_bind_alipay, R.id.task_wall_earn_experience_every_day_loan,
                R.id.task_wall_earn_experience_every_day_sign_in);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_task_wall_earn_cash_why:
                // The number picks the tip image and height in showTipPopup: 1 for cash, 2 for
                // food stamps, 3 for experience.
                showTipPopup(1);
                break;
            case R.id.iv_task_wall_earn_food_stamp_why:
                showTipPopup(2);
                break;
            case R.id.iv_task_wall_earn_experience_why:
                showTipPopup(3);
                break;

            case R.id.task_wall_earn_cash_sign_in:
            case R.id.task_wall_earn_food_stamp_every_day_sign_in:
            case R.id.task_wall_earn_experience_every_day_sign_in:
                //每天签到
                startActivity(new Intent(this, SignInActivityPresenter.class));
                break;
            // Only the loan entry is started for a result, so only it can make this screen close
            // itself through onActivityResult.
            case R.id.task_wall_earn_cash_loan:
                //去借款
                startActivityForResult(new Intent(this, ReturnCashActivityPresenter.class), requestCode);
                break;
            case R.id.task_wall_earn_food_stamp_every_day_loan:
            case R.id.task_wall_earn_experience_every_day_loan:
                // switch the home screen to page 0 and close this screen
                EventBusUtils.post(new PageChangeEvent(0));
                finish();
                break;
            case R.id.task_wall_earn_food_stamp_modify_avatar:
            case R.id.task_wall_earn_experience_modify_avatar:
                //修改头像
                startActivity(new Intent(this, SettingActivityPresenter.class));
                break;
            // Both nickname cases post a sticky ClickChangeNick before opening the settings
            // screen, unlike the avatar cases, which open the same screen without it; the event is
            // the only difference between the two paths.
            case R.id.task_wall_earn_food_stamp_modify_nickname:
            case R.id.task_wall_earn_experience_modify_nickname:
                //修改昵称
                EventBusUtils.postSticky(new ClickChangeNick());
                startActivity(new Intent(this, SettingActivityPresenter.class));
                break;
            case R.id.task_wall_earn_cash_invite_friend:
            case R.id.task_wall_earn_food_stamp_invite_friend:
            case R.id.task_wall_earn_experience_invite_friend:
                //邀请好友
                showInviteFriend();
                break;
            // These cases do not copy anything directly; checkWechatBind makes a server call first
            // and decides between a bind prompt and copying the notice.
            case R.id.task_wall_earn_food_stamp_subscription_wechat:
            case R.id.task_wall_earn_experience_subscription_wechat:
                //复制公众号
                checkWechatBind();
                break;
            // QQ, WeChat and Alipay binding all open the same bind-account screen.
            case R.id.task_wall_earn_food_stamp_bind_qq:
            case R.id.task_wall_earn_experience_bind_qq:
                startActivity(new Intent(this, BindAccountActivityPresenter.class));
                break;
            case R.id.task_wall_earn_food_stamp_bind_wechat:
            case R.id.task_wall_earn_experience_bind_wechat:
                //绑定微信
                startActivity(new Intent(this, BindAccountActivityPresenter.class));
                break;
            case R.id.task_wall_earn_food_stamp_bind_alipay:
            case R.id.task_wall_earn_experience_bind_alipay:
                //绑定支付宝
                startActivity(new Intent(this, BindAccountActivityPresenter.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the loan screen closes this screen too, including a
        // back press, which yields RESULT_CANCELED.
        if (this.requestCode == requestCode) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Asks the server about the binding with type "0". onNext is overridden without calling super,
     * so each emitted response shows the bind prompt. A refusal (WeChat bound) copies the notice.
     */
    private void checkWechatBind() {
        // The request parameters are built from the parallel key and value arrays, here the single
        // pair type and 0.
        addDisposable(apiService.getBindLoginAccount(ParamsUtils.buildMap(new String[]{"type"}, new String[]{"0"}))
                .compose(RxHelper.applySchedulers()).subscribeWith(new ProgressDialogSubscriber(this) {

                    @Override
                    public void onNext(Object t) {
                        showBindDialog((HttpResponse) t);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // copyWechatNotice is reached only from this failure callback, so the
                        // notice is copied only when the request reports an error code.
                        copyWechatNotice();
                    }

                    // The response argument is not read and the dialog text is fixed; the positive
                    // button opens the bind-account screen, while the negative button only closes
                    // the dialog.
                    public void showBindDialog(HttpResponse response) {
                        new MaterialDialog.Builder(TaskWallActivityPresenter.this)
                                .content("请先绑定微信")
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.enter)
                                .positiveColorRes(R.color.colorAccent)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        startActivity(new Intent(TaskWallActivityPresenter.this, BindAccountActivityPresenter.class));
                                    }
                                }).show();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the task data after the user comes back from the
        // sign-in, settings, bind or loan screens opened in onClick.
        onReloadClick();
    }

    @Override
    public void onReloadClick() {
        requestTaskWallData();
    }

    @Override
    public void onRefresh() {
        onReloadClick();
    }

    private void requestTaskWallData() {
        // startRefresh and stopRefresh wrap the request's whole life, so the refresh indicator
        // also shows for reloads that were not started by a swipe.
        addDisposable(apiService.getTaskWall()
                .compose(RxHelper.applySchedulers()).subscribeWith(new ErrorHandleSubscriber() {

                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        delegate.startRefresh();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        delegate.stopRefresh();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Only codes 1004 and 1003 switch the error view to the NONE_NETWORK
                        // state; other codes get just the handling in super.onError.
                        if (code == 1004 || code == 1003) {
                            ((ErrorView) delegate.getErrorView()).setState(ErrorViewStateEnum.NONE_NETWORK);
                        }
                    }

                    @Override
                    public void onNext(Object t) {
                        // The raw Object is cast without a check and treated as
                        // HttpResponse<TaskWallData>.
                        handleTaskWallResponse((HttpResponse) t);
                    }

                    // super.onNext is called from here, because onNext itself is overridden. The
                    // error view is hidden on any emission, but the delegate gets data only when
                    // both the response and its payload pass the ObjectHelper check. An empty
                    // payload leaves the earlier data on screen.
                    public void handleTaskWallResponse(HttpResponse<TaskWallData> response) {
                        super.onNext(response);
                        delegate.getErrorView().hideError();
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            TaskWallData data = response.getData();
                            if (ObjectHelper.isNotEmptyCollection(data)) {
                                delegate.setTaskData(data);
                            }
                        }
                    }
                }));
    }

    /**
     * Holds the tip popup currently shown, so a new tip or the I-see button can dismiss it.
     */
    private PopupWindow tipPopup;

    private void showTipPopup(int type) {
        // Dismissing first keeps taps on different question icons from stacking several tip
        // popups.
        dismissTipPopup();
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_task_wall_tip, null);
        View iSeeView = popView.findViewById(R.id.task_wall_i_see);
        // The I-see view is looked up defensively, and the click listener is attached only when
        // the layout contains it.
        if (null != iSeeView) {
            iSeeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTipPopup();
                }
            });
        }
        ImageView bgImageView = (ImageView) popView.findViewById(R.id.iv_bg);
        // Any type other than 1 or 2 falls through to the experience image, which is the branch
        // that type 3 takes.
        bgImageView.setImageResource(type == 1 ? R.drawable.ic_task_wall_cash_des : (type == 2 ? R.drawable.ic_task_wall_food : R.drawable.ic_task_wall_exp));
        // Food-stamp tips get a taller popup: type 2 gives 370dp, and types 1 and 3 give 320dp,
        // before DensityUtils.dp2px converts the value to pixels.
        int height = DensityUtils.dp2px(this, type == 2 ? 370.0F : 320.0F);
        // Gravity 17 is the value of Gravity.CENTER, so the tip is placed in the centre over the
        // delegate's root view.
        tipPopup = new PopWindowController.Builder()
                .setContext(this).setContentView(popView)
                .setParentView(delegate.getRootView())
                .setHeight(height).setWidth(-1)
                .setGravity(17).build().show();
    }

    public void dismissTipPopup() {
        // The null and isShowing checks make this callable before any tip has been shown and after
        // one has already closed.
        if (ObjectHelper.isNotEmptyCollection(tipPopup) && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private void copyWechatNotice() {
        User user = UserUtils.getCurrentUser();
        // Nothing happens without a current user. With a user but an empty notice, a toast asks
        // for a refresh and nothing is copied.
        if (ObjectHelper.isNotEmptyCollection(user)) {
            String wxNotice = user.getWxNotice();
            if (TextUtils.isEmpty(wxNotice)) {
                delegate.showToast("没有微信公众号信息，尝试刷新重试");
                return;
            }
            // The notice is copied before the follow popup is requested, so it reaches the
            // clipboard even when no WeChatHelper instance is available.
            SystemUtils.copyToClipboard(wxNotice);
            WeChatHelper helper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(helper)) {
                helper.showFollowPopup(this, wxNotice, delegate.getRootView());
            }
        }
    }

    private void showInviteFriend() {
        // Two requests are chained here. The invite share is fetched only when the active-switch
        // payload says invite is on; every other path emits an empty string, which the subscriber
        // turns into the invite-closed toast.
        addDisposable(apiService.getActiveSwitch()
                .flatMap(new Function<HttpResponse<ActiveSwitch>, Publisher<String>>() {

                    @Override
                    public Publisher<String> apply(@NonNull HttpResponse<ActiveSwitch> response) throws Exception {
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            ActiveSwitch data = response.getData();
                            if (ObjectHelper.isNotEmptyCollection(data) && data.getActiveSwitch().isInvite()) {
                                return apiService.getInviteShare().map(new Function<HttpResponse<InviteShare>, String>() {

                                    @Override
                                    public String apply(@NonNull HttpResponse<InviteShare> response) throws Exception {
                                        if (ObjectHelper.isNotEmptyCollection(response)) {
                                            InviteShare data = response.getData();
                                            if (ObjectHelper.isNotEmptyCollection(data)) {
                                                String shareUrl = data.getShareUrl();
                                                // The token is the part after the first token= in
                                                // the share URL. For a?token=abc&x=1 the split gives
                                                // a? and abc&x=1, and abc&x=1 is returned with its
                                                // trailing parameters included.
                                                String[] split = shareUrl.split("token=");
                                                return split[1];
                                            }
                                        }
                                        // A missing share response or payload yields an empty
                                        // token, which the subscriber handles the same way as a
                                        // closed invite switch.
                                        return "";
                                    }
                                });
                            }
                        }
                        // Wrapping an empty string keeps the flatMap returning a Publisher on the
                        // switch-off path, so the subscriber still receives exactly one value.
                        return Observable.just("").toFlowable(BackpressureStrategy.BUFFER);
                    }
                }).compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this) {

                    @Override
                    public void onNext(Object t) {
                        handleInviteUrl((String) t);
                    }

                    public void handleInviteUrl(String token) {
                        if (!TextUtils.isEmpty(token)) {
                            showSharePopup(token);
                        } else {
                            ToastUtils.showToast(getString(R.string.invite_friend_close));
                        }
                    }
                }));
    }

    /**
     * 初始化分享
     */
    private void showSharePopup(String token) {
        //允许分享的平台
        int shareTypes = 0;
        //如果安装了微信
        if (RouteUtils.isWeChatInstalled()) {
            // Plain assignment works here because shareTypes is still 0; QQ and the fixed flags
            // below are then ORed in.
            shareTypes = 3;
        }
        //如果安装了QQ
        if (RouteUtils.isQQInstalled()) {
            shareTypes = shareTypes | 4;
        }
        // 8, 0x10 and 0x20 are added whatever is installed. With WeChat and QQ both present the
        // result is 3|4|8|16|32 = 63, and with neither it is 8|16|32 = 56.
        shareTypes = shareTypes | 8 | 0x10;
        shareTypes = shareTypes | 0x20;
        // The link carries the extracted token plus a fixed speed=0 parameter. It is final so that
        // every share callback below can read it.
        final String shareUrl = "https://share.example/#/Invitactivitie?token=" + token + "&speed=0";
        // Storing the popup in sharePopup lets each share callback close it through
        // dismissSharePopup.
        sharePopup = new PopWindowController.Builder()
                .setContext(this)
                .setContentView(new ShareMethodView(this) {

                    @Override
                    protected void onWechatGroup() {
                        // The last argument to shareWebpage is the only difference from onMoments:
                        // true here, false there.
                        super.onWechatGroup();
                        WeChatHelper weChatHelper = WeChatHelper.getInstance();
                        if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
                            weChatHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, true);
                        }
                        dismissSharePopup();
                    }

                    @Override
                    protected void onMoments() {
                        super.onMoments();
                        WeChatHelper weChatHelper = WeChatHelper.getInstance();
                        if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
                            weChatHelper.shareWebpage(shareUrl, getString(R.string.share_title), getString(R.string.share_desc), R.drawable.ic_red_packet, false);
                        }
                        dismissSharePopup();
                    }

                    @Override
                    protected void onQqGroup() {
                        // The QQ listener is created once, before super.onQqGroup runs, and kept
                        // in a field, so later QQ shares reuse the same instance.
                        if (!ObjectHelper.isNotEmptyCollection(qqResultListener)) {
                            qqResultListener = new QQResultListener(QQEnum.QQSHAREFRIEDN);
                        }
                        super.onQqGroup();
                        QQHelper qqHelper = QQHelper.getInstance();
                        if (ObjectHelper.isNotEmptyCollection(qqHelper)) {
                            qqHelper.shareToQQ(TaskWallActivityPresenter.this, qqResultListener, shareUrl, getString(R.string.share_title), getString(R.string.share_desc));
                        }
                        dismissSharePopup();
                    }

                    @Override
                    protected void onCopyUrl() {
                        super.onCopyUrl();
                        SystemUtils.copyToClipboard(shareUrl);
                        delegate.showToast("复制链接成功,快去分享吧!");
                        dismissSharePopup();

                    }

                    @Override
                    protected void onQrCode() {
                        super.onQrCode();
                        // Dismissing must come first, because showInviteQrCode reassigns
                        // sharePopup to the QR popup. Dismissing afterwards would close the new QR
                        // popup and leave the share popup open.
                        dismissSharePopup();
                        showInviteQrCode();

                    }

                    @Override
                    protected void onContacts() {
                        super.onContacts();
                        String content = getString(R.string.share_desc) + shareUrl;
                        // The recipient is left empty, and the message body is the share
                        // description followed directly by the link.
                        RouteUtils.sendSms(TaskWallActivityPresenter.this, "", content);
                        dismissSharePopup();
                    }
                }.setShareTypes(shareTypes))
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_share_height)).setWidth(-1)
                .setGravity(Gravity.BOTTOM).build().show();

    }

    private void showInviteQrCode() {
        // The QR popup is shown straight away with the progress bar, and the image is filled in
        // when the request finishes.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_invite_qr_code, null, false);
        final ImageView qrImageView = (ImageView) popView.findViewById(R.id.iv_qr);
        final ProgressBar progressBar = (ProgressBar) popView.findViewById(R.id.pb);
        addDisposable(apiService.getInviteQrCode()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {

                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object t) {
                        showQrBitmap((ResponseBody) t);
                    }

                    public void showQrBitmap(ResponseBody body) {
                        // The body is closed in finally even when decoding throws. decodeStream
                        // returns null for data it cannot decode, and that null is passed on to
                        // setImageBitmap.
                        InputStream inputStream = body.byteStream();
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            body.close();
                        }
                        qrImageView.setImageBitmap(bitmap);
                    }
                }));
        // This replaces the share popup held in sharePopup, which onQrCode has already dismissed,
        // so a later dismissSharePopup closes this QR popup.
        sharePopup = new PopWindowController.Builder()
                .setContext(this)
                .setContentView(popView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_height))
                .setWidth((int) getResources().getDimension(R.dimen.pop_invite_share_qr_code_width))
                .setGravity(Gravity.CENTER)
                .build().show();
    }


    /**
     * Shared by the share-method popup and the QR-code popup, it always holds whichever of the two
     * was shown last.
     */
    private PopupWindow sharePopup;

    private void dismissSharePopup() {
        if (ObjectHelper.isNotEmptyCollection(sharePopup) && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * Created lazily in onQqGroup and then kept for the life of this presenter.
     */
    private QQResultListener qqResultListener;
}
