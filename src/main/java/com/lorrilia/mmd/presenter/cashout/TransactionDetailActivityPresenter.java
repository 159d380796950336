/*
 * Shows the detail of one transaction. It reads the order id that createIntent put in the intent,
 * fetches the detail once in onPostCreate, and hands the data to the delegate for display. Request
 * errors only show a toast. The copy button asks the delegate to copy the order id shown.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.cashout.TransactionDetailData;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.cashout.TransactionDetailDelegate;

public class TransactionDetailActivityPresenter extends ActivityPresenter<TransactionDetailDelegate>
        implements View.OnClickListener {

    @Override
    protected Class<TransactionDetailDelegate> getDelegateClass() {
        return TransactionDetailDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();

        delegate.setOnClickListeners(this, R.id.transaction_detail_copy_tv);
    }

    @Override
    protected void onPostCreate() {
        // The id comes from the intent extra set by createIntent; if that extra is absent,
        // getStringExtra gives null, which is passed on unchanged.
        loadDetail(getIntent().getStringExtra(KEY_ID));
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (R.id.transaction_detail_copy_tv == id) {
            delegate.copyOrderId();
        }
    }

    /**
     * The response data goes to the delegate without any checks.
     */
    private void loadDetail(final String id) {
        addDisposable(apiService.getTransactionDetail(id)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<TransactionDetailData>>(this) {
                    @Override
                    public void onNext(final HttpResponse<TransactionDetailData> response) {
                        delegate.showTransactionDetail(response.getData());
                    }

                    @Override
                    protected void onError(final int code, final String message) {
                        ToastUtils.showToast(message);
                    }
                }));
    }

    /**
     * Intent key shared by createIntent and onPostCreate.
     */
    private static final String KEY_ID = "key_id";

    /**
     * 跳转，id：交易的订单id
     * @param context
     * @param id
     * @return
     */
    public static Intent createIntent(final Context context, final String id) {
        final Intent intent = new Intent(context, TransactionDetailActivityPresenter.class);
        intent.putExtra(KEY_ID, id);
        return intent;
    }

    @Override
    protected int getTitleResId() {
        return R.string.transaction_detail_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
