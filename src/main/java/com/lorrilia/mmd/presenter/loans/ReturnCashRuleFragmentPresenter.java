/*
 * Drives the first screen of the return-cash flow. On start it loads the carve figures and shows
 * them as two chart values, and it wires the next, rule and return buttons. Next checks for a
 * token, then asks the server for the user's return-cash status and branches on the numeric code.
 * Depending on the code it shows a dialog sending the user off to apply for a loan, pushes the
 * user-info fragment onto the parent activity's stack, shows a toast, or opens identity
 * verification. The rule button inflates a popup, kept in popWindow until its close button
 * dismisses it.
 */
package com.lorrilia.mmd.presenter.loans;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageChangeEvent;
import com.lorrilia.mmd.bean.loans.ReturnCashCarve;
import com.lorrilia.mmd.bean.other.Status;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.verify.UserVerifyActivityPresenter;
import com.lorrilia.mmd.view.loans.ReturnCashRuleDelegate;

import java.math.BigDecimal;

/**
 * description:返现规则界面控制器
 */
public class ReturnCashRuleFragmentPresenter extends FragmentPresenter<ReturnCashRuleDelegate> implements View.OnClickListener {

    /**
     * Holds the most recently shown rule popup; each showRulePopup replaces it, and dismissPopup
     * acts only while it is showing.
     */
    private PopupWindow popWindow;

    @Override
    protected Class<ReturnCashRuleDelegate> getDelegateClass() {
        return ReturnCashRuleDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(this, R.id.tv_next, R.id.tv_rule,R.id.iv_return);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The chart is filled from the response of this request, not here, so it stays empty until
        // onNext arrives.
        loadCarveInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Without a token the login screen opens instead of the status request;
                // submitReturnCash repeats the same check.
                if (TokenUtils.hasToken()) {
                    submitReturnCash();
                } else {
                    RouteUtils.openLogin(getActivity());
                }
                break;
            case R.id.tv_rule:
                showRulePopup();
                break;
            // Finishes the whole host activity, not just this fragment, then falls into default,
            // which does nothing more.
            case R.id.iv_return:
                getActivity().finish();
            default:
                break;
        }
    }

    private void dismissPopup() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    private void showRulePopup() {
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_return_cash_rule, null);
        contentView.findViewById(R.id.iv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });

        // The height is a dimension resource converted to pixels and truncated to int. The popup
        // spans the full width and is centred over the delegate's root view.
        popWindow = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(contentView)
                .setParentView(delegate.getRootView())
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight((int) getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER)
                .build().show();
    }

    private void loadCarveInfo() {
        addDisposable(apiService.getReturnCashCarve()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<ReturnCashCarve>>() {

                    @Override
                    public void onNext(HttpResponse<ReturnCashCarve> returnCashCarveHttpResponse) {
                        // The superclass handler runs before the response is used; the chart
                        // changes only if handleCarveResponse accepts the response.
                        super.onNext(returnCashCarveHttpResponse);
                        handleCarveResponse(returnCashCarveHttpResponse);
                    }

                    @Override
                    protected void onFailure(int serverCode, String message) {
                        super.onFailure(serverCode, message);
                        // Failures from either request are shown as a toast of the server message
                        // after the superclass handler runs.
                        delegate.showToast(message);
                    }
                }));
    }

    private void handleCarveResponse(HttpResponse<ReturnCashCarve> response) {
        // Both amounts become BigDecimal so the subtraction is exact before the conversion to
        // float. With a total of 1000 and a carve-up of 300, setChartData receives 700 as the main
        // value and 300 as the comparison value, and the periods become the title.
        if (ObjectHelper.isNotEmptyCollection(response)) {
            ReturnCashCarve carve = response.getData();
            BigDecimal totalPrice = new BigDecimal(carve.getTotalPrice());
            BigDecimal upPrice = new BigDecimal(carve.getCarveUpPrice());
            float mainValue = totalPrice.subtract(upPrice).floatValue();
            float compareValue = upPrice.floatValue();
            delegate.setChartData(mainValue, compareValue);
            delegate.setTitle(carve.getPeriods());
        }
    }

    private void submitReturnCash() {
        if (TokenUtils.hasToken()) {
            addDisposable(apiService
                    .getReturnCashStatus()
                    .compose(RxHelper.applySchedulers())
                    .subscribeWith(new ProgressDialogSubscriber<HttpResponse<Status>>(getActivity()) {

                        @Override
                        public void onNext(HttpResponse<Status> statusHttpResponse) {
                            super.onNext(statusHttpResponse);
                            handleStatusResponse(statusHttpResponse);
                        }

                        @Override
                        protected void onFailure(int serverCode, String message) {
                            super.onFailure(serverCode, message);
                            delegate.showToast(message);
                        }
                    }));
        } else {
            RouteUtils.openLogin(getActivity());
        }
    }

    private void handleStatusResponse(HttpResponse<Status> response) {
        // Status 1 adds the user-info fragment under tag "SECOND", which makes the parent show its
        // app bar and lets a back press prompt before discarding input. Codes 2 to 4 only show
        // fixed toasts, and unknown codes are ignored.
        if (ObjectHelper.isNotEmptyCollection(response)) {
            Status status = response.getData();
            switch (status.getStatus()) {
                case 0: // 未申请过贷款
                    showNotAppliedDialog();
                    break;
                case 1: // 立即申请
                    // When no parent presenter is available, code 1 does nothing.
                    if (ObjectHelper.isNotEmptyCollection(getParentPresenter())) {
                        getParentPresenter().addFragment(new ReturnCashSubmitUserInfoFragmentPresenter(),
                                "SECOND");
                    }
                    break;
                case 2: //审核中
                    delegate.showToast("您已提交资料，耐心等待审核");
                    break;
                case 3: //已获取该奖励
                    delegate.showToast("您已获得该奖励，可前往“我的钱包”查看款项");
                    break;
                case 4: // 提交次数超限
                    delegate.showToast("您的提交次数已达上限");
                    break;
                case 5: // 实名认证
                    startActivity(new Intent(getActivity(), UserVerifyActivityPresenter.class));
                    break;
                default:
                    break;
            }
        }
    }

    private void showNotAppliedDialog() {
        new MaterialDialog.Builder(getActivity())
                .content("您当前还未申请过贷款，请先申请贷款")
                .negativeText(R.string.cancel)
                .positiveText(R.string.enter)
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming posts PageChangeEvent(0), sets RESULT_FIRST_USER and finishes
                        // the activity. That result code is distinct from RESULT_OK and
                        // RESULT_CANCELED, so the caller can tell this exit from an ordinary back
                        // press.
                        dialog.dismiss();
                        EventBusUtils.post(new PageChangeEvent(0));
                        getActivity().setResult(Activity.RESULT_FIRST_USER);
                        getActivity().finish();
                    }
                })
                .show();

    }

    @Nullable
    private ReturnCashActivityPresenter getParentPresenter() {
        // Casts the host activity directly, so this fragment must live inside
        // ReturnCashActivityPresenter. It returns null when getActivity fails the
        // isNotEmptyCollection check.
        if (ObjectHelper.isNotEmptyCollection(getActivity())) {
            return (ReturnCashActivityPresenter) getActivity();
        } else {
            return null;
        }
    }
}
