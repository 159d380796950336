/*
 * Backs the change-nickname form. setNick and getNick write and read the nickname field, and
 * initWidget attaches a text watcher so the clear icon follows what the field contains.
 */
package com.lorrilia.mmd.view.other;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class SettingChangeNickDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        EditText etNickname = get(R.id.et_nick);
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // This fires on every edit, including setText from setNick. An empty field hides the
            // clear icon as INVISIBLE, which keeps its layout space, and any text shows it again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                get(R.id.iv_clear).setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setNick(String nick) {
        EditText etNick = get(R.id.et_nick);
        etNick.setText(nick);
    }

    public String getNick() {
        EditText etNick = get(R.id.et_nick);
        return etNick.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_change_nick;
    }
}
