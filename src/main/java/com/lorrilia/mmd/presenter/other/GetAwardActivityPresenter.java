/*
 * Shows a reward screen that is started for a result. startForResult packs the experience, ticket
 * and cash strings into the intent, and initData wires the open button to onClick. A tap on that
 * button sets the button's state to false and hands the three strings, read back from the intent,
 * to the delegate for display. The values travel only through the intent extras, so the caller
 * must supply them when starting the screen.
 */
package com.lorrilia.mmd.presenter.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.other.GetAwardDelegate;

/**
 * Sign-in reward: a closed packet that opens on tap and shows the experience, tickets and cash won.
 */
public class GetAwardActivityPresenter extends ActivityPresenter<GetAwardDelegate> implements View.OnClickListener {
    private static final String EXTRA_EXP = "intent_exp";
    private static final String EXTRA_TICKET = "intent_ticket";
    private static final String EXTRA_CASH = "intent_cash";

    public static void startForResult(Activity activity, String exp, String ticket, String cash, int requestCode) {
        Intent intent = new Intent(activity, GetAwardActivityPresenter.class);
        intent.putExtra(EXTRA_EXP, exp);
        intent.putExtra(EXTRA_TICKET, ticket);
        intent.putExtra(EXTRA_CASH, cash);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<GetAwardDelegate> getDelegateClass() {
        return GetAwardDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only tv_open gets this listener, so onClick's id check matches it alone.
        delegate.setOnClickListeners(this, R.id.tv_open);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open) {
            delegate.setOpenButtonState(false);
            Intent intent = getIntent();
            // An extra that was never put reaches showResult as null.
            delegate.showResult(intent.getStringExtra(EXTRA_EXP), intent.getStringExtra(EXTRA_TICKET),
                    intent.getStringExtra(EXTRA_CASH));
        }
    }
}
