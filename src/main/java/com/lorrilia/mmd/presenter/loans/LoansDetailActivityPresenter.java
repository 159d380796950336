/*
 * Shows one loan product's details and lets the user apply for it or share it. onPostCreate reads
 * the product id and name from the intent and loads the detail, which fills the delegate's
 * sections and stores the product url. Tapping enter needs a login token and a loaded url, then
 * calls applyLoans and, on success, opens that url in WebActivityPresenter. The share icon opens a
 * bottom popup with WeChat, QQ, SMS and copy-link targets, each closing the popup after acting; QQ
 * results come back through onActivityResult to the shared qqResultListener.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.loans.LoansDetail;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.QQHelper;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.common.WebActivityPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.loans.LoansDetailDelegate;
import com.lorrilia.mmd.view.widget.ShareMethodView;

import io.reactivex.disposables.Disposable;

public class LoansDetailActivityPresenter extends ActivityPresenter<LoansDetailDelegate>
    implements View.OnClickListener {

  /**
   * Product id from the intent, 0 when the extra is absent; used by the detail, apply and share
   * requests.
   */
  private int loansId;
  /**
   * Set only by a successful detail load; while it is empty or null the enter button shows a toast
   * instead of applying.
   */
  private String url;
  private PopupWindow sharePopup;
  /**
   * Created in onPostCreate and shared by the QQ share call and onActivityResult, so both work
   * with the same instance.
   */
  private QQResultListener qqResultListener;

  @Override
  protected Class<LoansDetailDelegate> getDelegateClass() {
    return LoansDetailDelegate.class;
  }

  @Override
  protected void onPostCreate() {
    super.onPostCreate();
    qqResultListener = new QQResultListener(QQEnum.QQSHAREFRIEDN);
    // Without the intent check nothing is loaded and loansId keeps its default of 0.
    if (ObjectHelper.isNotEmptyCollection(getIntent())) {
      loansId = getIntent().getIntExtra("intent_loans_id", 0);
      setTitleText(getIntent().getStringExtra("intent_loans_name"));
      loadDetail();
    }
  }

  @Override
  protected void initData() {
    super.initData();
    delegate.setOnClickListeners(this, R.id.tv_enter, R.id.iv_right);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_right:
        showSharePopup();
        break;

      case R.id.tv_enter:
        // Without a token the user is sent to login; with one, url must already be loaded from the
        // detail response.
        if (TokenUtils.hasToken()) {
          if (!TextUtils.isEmpty(url)) {
            openProductPage();
          } else {
            delegate.showToast("");
          }
        } else {
          RouteUtils.openLogin(this);
        }
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Hands the activity result to the Tencent SDK so the QQ share outcome reaches
    // qqResultListener.
    Tencent.onActivityResultData(requestCode, resultCode, data, qqResultListener);
  }

  private void loadDetail() {
    Disposable disposable = apiService.getLoansDetail(String.valueOf(loansId)).compose(RxHelper.applySchedulers())
        .subscribeWith(new ProgressDialogSubscriber(this) {
          @Override
          public void onNext(Object t) {
            handleResponse((HttpResponse) t);
          }

          @Override
          protected void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            delegate.showToast(errorMessage);
          }

          public void handleResponse(HttpResponse<LoansDetail> resp) {
            super.onNext(resp);
            if (ObjectHelper.isNotEmptyCollection(resp)) {
              LoansDetail detail = resp.getData();
              delegate.setProductInfo(detail.getImg(), detail.getPlatName(), detail.getCreditLimit());
              delegate.setLoanItems(detail.getRate(), detail.getExpireDate(), detail.getLoanTime());
              delegate.setConditions(detail.getAuditing(), detail.getRequirements(),
                  detail.getMaterial(), detail.getAuthorization());
              // Saved for the enter button; a failed or empty response leaves url unset, which
              // blocks applying.
              url = detail.getUrl();
            }
          }
        });
    addDisposable(disposable);
  }

  private void openProductPage() {
    // Applies on the server first; the web page opens only after that call succeeds, titled with
    // the text currently shown in the title view.
    Disposable disposable = apiService.applyLoans(String.valueOf(loansId)).compose(RxHelper.applySchedulers())
        .subscribeWith(new ProgressDialogSubscriber(this) {
          @Override
          public void onNext(Object t) {
            handleResponse((HttpResponse) t);
          }

          @Override
          protected void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            delegate.showToast(errorMessage);
          }

          public void handleResponse(HttpResponse resp) {
            super.onNext(resp);
            if (ObjectHelper.isNotEmptyCollection(resp)) {
              Intent intent = new Intent(LoansDetailActivityPresenter.this,
                  WebActivityPresenter.class);
              intent.putExtra("intent_title_name", delegate.getTitleView().getText());
              intent.putExtra("intent_url", url);
              startActivity(intent);
            }
          }
        });
    addDisposable(disposable);
  }

  private void showSharePopup() {
    // Closes any popup already open so only one is showing.
    dismissSharePopup();
    // bit flags of the share options to show
    int shareTypes = 0;
    // WeChat adds bits 3 and QQ adds 4 only when installed; 8 and 0x20 are always set, e.g. both
    // installed gives 0x2F (47), neither gives 0x28 (40).
    if (RouteUtils.isWeChatInstalled()) {
      shareTypes = shareTypes | 3;
    }
    if (RouteUtils.isQQInstalled()) {
      shareTypes = shareTypes | 4;
    }
    shareTypes = shareTypes | 8 | 0x20;
    // Every share target below uses this link, built from loansId.
    final String shareUrl = "https://share.example/#/prodetailpage?id=" + loansId + "&speed=0";
    sharePopup = new PopWindowController.Builder()
        .setContext(this)
        .setContentView(new ShareMethodView(this) {
          @Override
          protected void onWechatGroup() {
            super.onWechatGroup();
            WeChatHelper helper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(helper)) {
              // Group share passes true as the last argument; onMoments passes false.
              helper.shareWebpage(shareUrl, getString(R.string.loans_share_title),
                  getString(R.string.loans_share_desc), R.mipmap.ic_launcher_angle, true);
            }
            dismissSharePopup();
          }

          @Override
          protected void onMoments() {
            super.onMoments();
            WeChatHelper helper = WeChatHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(helper)) {
              helper.shareWebpage(shareUrl, getString(R.string.loans_share_title),
                  getString(R.string.loans_share_desc), R.mipmap.ic_launcher_angle, false);
            }
            dismissSharePopup();
          }

          @Override
          protected void onQqGroup() {
            super.onQqGroup();
            QQHelper helper = QQHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(helper)) {
              // The activity and qqResultListener are passed so the result returns through
              // onActivityResult.
              helper.shareToQQ(LoansDetailActivityPresenter.this, qqResultListener, shareUrl,
                  getString(R.string.loans_share_title), getString(R.string.loans_share_desc),
                  "https://cdn.example/share_icon.jpg");
            }
            dismissSharePopup();
          }

          @Override
          protected void onContacts() {
            super.onContacts();
            // The SMS body is the share description followed by the link.
            String sms = getString(R.string.loans_share_desc) + shareUrl;
            RouteUtils.sendSms(LoansDetailActivityPresenter.this, "", sms);
            dismissSharePopup();
          }

          @Override
          protected void onCopyUrl() {
            super.onCopyUrl();
            // Copies the link and confirms with a toast before closing.
            SystemUtils.copyToClipboard(shareUrl);
            delegate.showToast("复制链接成功,快去分享吧!");
            dismissSharePopup();
          }
        }.setShareTypes(shareTypes))
        .setParentView(delegate.getRootView())
        .setHeight((int) getResources().getDimension(R.dimen.pop_for_share_height))
        .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        .setGravity(Gravity.BOTTOM)
        .build()
        .show();
  }

  private void dismissSharePopup(){
    // Does nothing if no popup has been built or it is already hidden.
    if (ObjectHelper.isNotEmptyCollection(sharePopup) && sharePopup.isShowing()) {
      sharePopup.dismiss();
    }
  }

  @Override
  protected boolean showHomeAsUp() {
    return true;
  }
}
