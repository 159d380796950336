/*
 * Shows the chosen category, enables submit only while afterTextChanged finds the input non-empty
 * and accepted by SystemUtils.isFloat, and on submit saves one Chart row stamped with the current
 * weekday and time before returning to the home page. The weekday is Calendar.DAY_OF_WEEK, 1 for
 * Sunday to 7 for Saturday, which ChartHomeFragmentPresenter uses as an index.
 */
package com.lorrilia.mmd.presenter.charge;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.db.table.Chart;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.charge.ChartInputDelegate;

import java.util.Calendar;

/**
 * Takes the amount for the category chosen on the type page (arguments argument_logo,
 * argument_text, argument_type) and saves it as one Chart entry. Saving is enabled only while the
 * input is a number.
 */
public class ChartInputFragmentPresenter extends FragmentPresenter<ChartInputDelegate> {

    @Override
    protected Class<ChartInputDelegate> getDelegateClass() {
        return ChartInputDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setTypeInfo(getArguments().getInt("argument_logo"), getArguments().getString("argument_text"),
                getArguments().getInt("argument_type"));
        // Starts disabled because the input is empty before the first text change.
        delegate.setSubmitEnabled(false);
        delegate.addTextWatchers(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                delegate.setSubmitEnabled(!TextUtils.isEmpty(text) && SystemUtils.isFloat(text));
            }
        }, R.id.et_input);
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Calendar read supplies both the weekday and the timestamp, so the two always
                // describe the same moment.
                Calendar calendar = Calendar.getInstance();
                // Float.parseFloat relies on the enabled state having checked the text; the
                // argument type is saved as given, and the home page counts only type 1 as income.
                new Chart(getArguments().getInt("argument_type"), getArguments().getString("argument_text"),
                        Float.parseFloat(delegate.getInputText()), calendar.get(Calendar.DAY_OF_WEEK),
                        calendar.getTimeInMillis()).save();
                ((ChartActivityPresenter) getActivity()).showHome();
            }
        }, R.id.tv_submit);
    }
}
