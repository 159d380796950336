/*
 * Shows customer service contact details fetched from the server and lets the user copy them, dial
 * the service line or open the message center. initData starts the request behind a progress
 * indicator. On success the returned data is kept in customerService and pushed into the page
 * fields. The copy and dial handlers read that field, so before the response arrives only the
 * message center tap does anything. Failures are shown as a toast with the server's message.
 */
package com.lorrilia.mmd.presenter.other;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.CustomerService;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.IntentHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.account.ContactServicePage;

/**
 * Contact service page presenter.
 */

public class ContactServiceActivityPresenter extends ActivityPresenter<ContactServicePage> implements View.OnClickListener {

    /**
     * Null until the request succeeds; the copy and dial handlers return early while it is null.
     */
    private CustomerService customerService;

    @Override
    protected Class<ContactServicePage> getDelegateClass() {
        return ContactServicePage.class;
    }

    @Override
    protected void initData() {
        super.initData();
        loadCustomerService();
    }

    @Override
    protected void initView() {
        super.initView();
        delegate.setOnClickListeners(this,R.id.tv_copy_1,R.id.tv_copy_2,R.id.tv_phone,R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_copy_1:
                if(customerService == null) break;
                // copyToClipboard reports success as a boolean, which selects the success or
                // failure toast.
                boolean result = SystemUtils.copyToClipboard(customerService.getWx());
                delegate.showToast(result?"复制成功":"复制失败");
                break;

            case R.id.tv_copy_2:
                if(customerService == null) break;
                boolean result2 = SystemUtils.copyToClipboard(customerService.getQq());
                delegate.showToast(result2?"复制成功":"复制失败");
                break;

            case R.id.tv_phone:
                callService();
                break;

            case R.id.tv_right:
                IntentHelper.openMessageCenter(this);
                break;

            default:break;
        }
    }

    /**
     * The ProgressSubscriber is given this activity, and the subscription is registered with
     * addDisposable so it belongs to this presenter.
     */
    private void loadCustomerService(){
        addDisposable(
                apiService.getCustomerService()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber(this){
                    @Override
                    public void onNext(Object object) {
                        handleCustomerServiceResponse((HttpResponse<CustomerService>) object);
                    }

                    public void handleCustomerServiceResponse(HttpResponse<CustomerService> response){
                        super.onNext(response);
                        if(ObjectUtils.isNotNull(response)){
                            customerService = response.getData();
                            // Every page field is filled from the same response, and the stored
                            // object is what later taps copy or dial.
                            delegate.setWechat(customerService.getWx());
                            delegate.setQq(customerService.getQq());
                            delegate.loadQrCode(customerService.getWxQrcode());
                            delegate.setPhone(customerService.getService());
                            delegate.setServiceTime(customerService.getServiceTime());
                        }
                    }
                    @Override
                    protected void onFailureMessage(int responseCode, String message) {
                        super.onFailureMessage(responseCode, message);
                        delegate.showToast(message);
                    }

                })
        );
    }

    private void callService(){
        if(customerService == null) return;
        String phoneString = customerService.getService();

        // The service field may hold several numbers separated by commas: "123" is dialed
        // directly, while "123,456" splits into two list items and the user picks one.
        if(!phoneString.contains(",")){
            IntentHelper.dialPhone(this,phoneString);
        }else{
            String[] phones = phoneString.split(",");
            new MaterialDialog.Builder(this)
                    .title("选择您要联系的客服")
                    .items(phones)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            dialog.dismiss();
                            // The chosen item's text is the number itself, so it goes straight to
                            // the dialer after the list closes.
                            IntentHelper.dialPhone(ContactServiceActivityPresenter.this,text.toString());
                        }
                    })
                    .show();
        }
    }


    @Override
    protected int getTitleResId() {
        return R.string.user_contact_service;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

}
