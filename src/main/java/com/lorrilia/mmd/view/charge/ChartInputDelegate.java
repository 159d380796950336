/*
 * Fills the entry form for one bookkeeping record: the chosen category's icon and name, an income
 * or spending heading, the typed amount, and the state of the submit button.
 */
package com.lorrilia.mmd.view.charge;

import android.support.annotation.DrawableRes;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ChartInputDelegate extends AppDelegate {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_chart_input;
    }

    public void setTypeInfo(@DrawableRes int resId,String type, int chartType){
        ImageView imgLogo = get(R.id.iv_logo);
        TextView tvType = get(R.id.tv_type);
        TextView tvTitle = get(R.id.tv_input_title);
        imgLogo.setImageResource(resId);
        tvType.setText(type);
        // Type 1 gives the income heading and any other value gives the spending one, the same
        // split that setChartData uses.
        tvTitle.setText(chartType==1?"收入":"支出");
    }

    public String getInputText(){
        EditText editText = get(R.id.et_input);
        // The text is returned as typed, without trimming.
        return editText.getText().toString();
    }

    public void setSubmitEnabled(boolean isEnable){
        TextView tvSubmit = get(R.id.tv_submit);
        tvSubmit.setEnabled(isEnable);
    }

}
