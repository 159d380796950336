/*
 * Hosts the wallet flow as a back stack of fragment screens tagged FIRST, SECOND and THIRD,
 * starting with the wallet summary. Fragments call setRightText to change the toolbar's right-hand
 * text, and onBackStackTop restores the title and right text for whichever tag returns to the top.
 * A tap on that text opens the withdraw history only while it shows the history label, and a
 * successful withdrawal pops the current screen.
 */
package com.lorrilia.mmd.presenter.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.pay.WithdrawSucceed;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.wallet.WalletDelegate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivityPresenter extends BackStackActivityPresenter<WalletDelegate>
        implements View.OnClickListener
{

    @Override
    protected Class<WalletDelegate> getDelegateClass()
    {
        return WalletDelegate.class;
    }

    @Override
    protected void initData()
    {
        super.initData();
        delegate.setOnClickListeners(this, R.id.tv_right);
    }

    @Override
    protected void onPostCreate()
    {
        super.onPostCreate();

        EventBusUtils.register(this);

        addFragmentWithTitle(new MyWalletFragmentPresenter(), "FIRST", null);
    }

    @Override
    protected void onDestroy()
    {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.tv_right:
                if (!TokenUtils.hasToken()) {
                    delegate.showToastRes(R.string.login_invalid);
                    return;
                }
                // The text currently shown decides the action, so once it is cleared to an empty
                // string, as on the FIRST and THIRD screens, a tap does nothing.
                String text = ((TextView) view).getText().toString();
                if (TextUtils.equals(getString(R.string.user_wallet_withdraw_history), text)) {
                    addFragmentWithTitle(new WithdrawHistoryFragmentPresenter(),
                            "THIRD", getString(R.string.user_wallet_withdraw_history));
                    setRightText("");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawSucceed(WithdrawSucceed withdrawSucceed)
    {
        // MyWalletFragmentPresenter receives the same event and reloads its balance and history.
        popBackStackOrFinish();
    }

    @Override
    public int getContainerId()
    {
        return R.id.container;
    }

    @Override
    protected boolean showHomeAsUp()
    {
        return true;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.user_my_wallet;
    }

    public void setRightText(String text)
    {
        delegate.setRightText(text);
    }

    @Override
    public void onBackStackTop(String tag)
    {
        // Each tag restores what its screen set when it was pushed, so the title and right text
        // stay right after a back press.
        switch (tag) {
            case "FIRST":
                setTitleText(getString(R.string.user_my_wallet));
                delegate.setRightText("");
                break;
            case "SECOND":
                setTitleText(getString(R.string.user_wallet_withdraw));
                delegate.setRightText(getString(R.string.user_wallet_withdraw_history));
                break;
            case "THIRD":
                setTitleText(getString(R.string.user_wallet_withdraw_history));
                delegate.setRightText("");
                break;
        }
    }
}
