package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrilia.mmd.R;

/**
 * The error view of the ticket records: with no tickets it says so, its text explains tickets
 * (desc listener) and its button leads to earning some (earn listener).
 */
public class EmptyTicketView extends ErrorView {

    public EmptyTicketView(Context context) {
        super(context);
    }

    public EmptyTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyTicketView setOnDescClickListener(OnClickListener listener) {
        findViewById(R.id.tv_text).setOnClickListener(listener);
        return this;
    }

    public EmptyTicketView setOnEarnClickListener(OnClickListener listener) {
        setEnterClickListener(listener);
        return this;
    }

    public void show() {
        setCustomText(R.string.ticket_none);
        setEnterText(R.string.ticket_earn);
        showError();
    }
}
