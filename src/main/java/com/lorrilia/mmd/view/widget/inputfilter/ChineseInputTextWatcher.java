package com.lorrilia.mmd.view.widget.inputfilter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ChineseInputTextWatcher implements TextWatcher {

    private EditText editText = null;

    private String chineseRegex = "[^\u4E00-\u9FA5]";

    private String filterRegex;

    public ChineseInputTextWatcher(EditText editText) {
        this.editText = editText;
        this.filterRegex = chineseRegex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        String output = removeMatches(filterRegex, input);
        // Detaching during the replace keeps the replace from calling afterTextChanged again and
        // recursing.
        editText.removeTextChangedListener(this);
        s.replace(0, s.length(), output.trim());
        editText.addTextChangedListener(this);
    }

    /**
     * 字符串中去除包含某些字符串的字符
     */
    private String removeMatches(String regex, String input) {
        return input.replaceAll(regex, "");
    }
}
