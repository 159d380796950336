/*
 * Holds the cash-back user info form. The text getters read the platform, name, card number and
 * phone fields. The two card image setters store the picked image's path in the ImageView tag, so
 * getCard1Path and getCard2Path can return it later. The next button is toggled by the enable and
 * disable methods, and setPlatformAdapter gives the platform field its suggestion list.
 */
package com.lorrilia.mmd.view.loan;

import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

/**
 * 提交返现所需信息
 */
public class ReturnCashUserInfoFragment extends BaseView {

    /**
     * 可以提交
     */
    public void enableNextButton() {
        TextView tvNext = getView(R.id.tv_next);
        // Background and enabled state change together, and only when the button is currently
        // disabled, so calls can repeat.
        if (!tvNext.isEnabled()) {
            tvNext.setBackgroundResource(R.drawable.ic_common_btn_default);
            tvNext.setEnabled(true);
        }
    }

    /**
     * 禁止提交
     */
    public void disableNextButton() {
        TextView tvNext = getView(R.id.tv_next);
        if (tvNext.isEnabled()) {
            tvNext.setBackgroundResource(R.drawable.ic_common_btn_none);
            tvNext.setEnabled(false);
        }
    }

    /**
     * 获取第一张卡片照片
     *
     * @return 图片路径
     */
    public String getCard1Path() {
        ImageView ivCard1 = getView(R.id.iv_card_1);
        // Returns an empty string until setCard1Image has stored a path.
        return ivCard1.getTag() == null ? "" : ivCard1.getTag().toString();
    }

    /**
     * 获取第二张卡片照片
     *
     * @return 图片路径
     */
    public String getCard2Path() {
        ImageView ivCard2 = getView(R.id.iv_card_2);
        // Same as getCard1Path, for the second card slot.
        return ivCard2.getTag() == null ? "" : ivCard2.getTag().toString();
    }

    /**
     * 设置第一张卡片照片
     *
     * @param imagePath 路径
     */
    public void setCard1Image(Uri imagePath) {
        ImageView ivCard1 = getView(R.id.iv_card_1);
        ivCard1.setImageURI(imagePath);
        // The URI's path part, not the whole URI, is kept as the tag, and getCard1Path returns it.
        // imagePath must not be null.
        ivCard1.setTag(imagePath.getPath());
    }

    /**
     * 设置第二张卡片照片
     *
     * @param imagePath 路径
     */
    public void setCard2Image(Uri imagePath) {
        ImageView ivCard2 = getView(R.id.iv_card_2);
        ivCard2.setImageURI(imagePath);
        // Same as setCard1Image, for the second card slot.
        ivCard2.setTag(imagePath.getPath());
    }


    public String getPlatform() {
        EditText etPlatform = getView(R.id.et_platform);
        // et_platform is the AutoCompleteTextView set up in setPlatformAdapter, so this returns
        // whatever was typed or picked there.
        return etPlatform.getText().toString();
    }

    public String getName() {
        EditText etName = getView(R.id.et_name);
        return etName.getText().toString();
    }

    public String getCardNumber() {
        EditText etCard = getView(R.id.et_card);
        return etCard.getText().toString();
    }

    public String getPhone() {
        EditText etPhone = getView(R.id.et_phone);
        return etPhone.getText().toString();
    }

    public <T extends ListAdapter & Filterable> void setPlatformAdapter(T adapter) {
        AutoCompleteTextView platformList = getView(R.id.et_platform);
        // Suggestions appear after the first typed character.
        platformList.setThreshold(1);
        platformList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_return_cash_submit_user_info;
    }
}
