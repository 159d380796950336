package com.lorrilia.mmd.view.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the number of digits after the decimal point, 2 by default.
 */
public class PointLengthFilter implements InputFilter {
    private int decimalDigits = 2;

    public PointLengthFilter() {
        super();
    }

    public PointLengthFilter(int decimalDigits) {
        super();
        this.decimalDigits = decimalDigits;
    }

    /**
     * @param source      新输入的字符串
     * @param start       新输入的字符串起始下标
     * @param end         新输入的字符串终点下标
     * @param dest        输入之前文本框内容
     * @param dstart      原内容起始坐标
     * @param dend        原内容终点坐标
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end, Spanned dest, int dstart, int dend) {
        // Typing "." into an empty field becomes "0.".
        if (dest.length() == 0 && ".".contentEquals(source)) {//第一位输入小数点时补0
            return "0.";
        }
        String[] splitDouble = dest.toString().split("\\.");
        // Example with decimalDigits 2 and dest "12.34": the limit is reached. Inserting one char
        // at dstart 0..2 (before index 5-2=3) is kept. Typing at the end is dropped.
        if (splitDouble.length > 1 && splitDouble[1].length() == decimalDigits) {//小数位数已满
            if (source.length() == 1 && dstart < dest.length() - decimalDigits) {//插入操作
                return null;
            }
            // Returning "" still lets deletions through, because a deletion's source is already
            // empty.
            return "";//除了插入都不允许输入
        }
        return null;
    }
}
