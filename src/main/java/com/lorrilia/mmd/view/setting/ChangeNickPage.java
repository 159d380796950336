/*
 * Edits the nickname: setNick and getNick write and read the input field. A TextWatcher added in
 * initWidget keeps a clear icon in step with the text.
 */
package com.lorrilia.mmd.view.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class ChangeNickPage extends BaseView {
    @Override
    public void initWidget() {
        super.initWidget();
        EditText et_nick = getView(R.id.et_nick);
        // The watcher is attached after the base initWidget. A later setNick therefore also updates
        // the clear icon.
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                View iv_clear = getView(R.id.iv_clear);
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // when the text empties. The check runs on every change, including changes made in
                // code.
                iv_clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setNick(String nick) {
        EditText et_nick = getView(R.id.et_nick);
        et_nick.setText(nick);
    }

    public String getNick() {
        EditText et_nick = getView(R.id.et_nick);
        // Returns the raw text without trimming, so a name of only spaces reaches the caller as
        // typed.
        return et_nick.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_change_nick;
    }
}
