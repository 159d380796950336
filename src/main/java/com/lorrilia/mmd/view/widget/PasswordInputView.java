/*
 * Draws a PIN-style field as a row of bordered cells, one per allowed character, and paints a
 * filled dot in a cell for each character typed, while the real text stays in the EditText. The
 * constructor reads colours and sizes from the styled attributes, sets up both paints, and limits
 * input to numbers of at most passwordLength characters. onTextChanged stores the current length
 * and requests a redraw, and onDraw uses that length to decide how many dots to paint.
 */
package com.lorrilia.mmd.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.DensityUtils;

@SuppressLint("AppCompatCustomView")
public class PasswordInputView extends EditText {

    private int borderColor = Color.BLACK; // 密码框的边框颜色
    private float borderWidth = .5f; // 密码框的边框宽度
    private int passwordColor = Color.BLACK; // 单个密码的颜色
    private float passwordWidth = 8f; // 单个密码圆点的半径
    private int passwordLength = 6; // 密码个数

    private int textLength; //文本长度

    int inputType = InputType.TYPE_CLASS_NUMBER;
    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 密码画笔
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//边框画笔

    private RectF rectTem = new RectF(0, 0, 0, 0); //临时使用

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取自定义属性
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        // Attributes are read by their position in the PasswordInputView styleable array, and the
        // fallback sizes are the field defaults converted from dp to px.
        borderColor = array.getColor(0, borderColor);
        borderWidth = array.getDimension(2, DensityUtils.dp2px(context, borderWidth));
        passwordLength = array.getInt(4, passwordLength);
        passwordColor = array.getColor(3, passwordColor);
        passwordWidth = array.getDimension(6, DensityUtils.dp2px(context, passwordWidth));

        array.recycle();

        //1.边框画笔设置
        borderPaint.setStyle(Paint.Style.STROKE);//设置非填充
        // 单位：px
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        //2.园点密码画笔设置
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        // 单位：px
        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setColor(passwordColor);

        //3.设置显示模式
        setInputType(inputType);
        // The length filter keeps textLength at or below passwordLength, so onDraw never paints a
        // dot past the last cell.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = this.getWidth();
        int height = this.getHeight();

        // The width is split into 7 * passwordLength + 3 equal units: 2 units of margin on each
        // side, 6 per cell and 1 between cells. With 6 cells and width 450 that gives 45 units of
        // 10 px. Integer division drops the remainder, so width 460 also gives 10 and the spare
        // pixels stay on the right.
        float eachParts = width / (7 * passwordLength + 3); //所有部分均分成一份一份的
        float cx = height / 2;
        int i;
        // 绘制密码圆点
        for (i = 0; i < textLength; i++) {
            // The x position simplifies to 5 + 7i units, which is the centre of cell i (its edges
            // are at 2 + 7i and 8 + 7i). passwordWidth is used as the dot radius.
            canvas.drawCircle(2 * eachParts + eachParts * i + 3 * eachParts + 6 * eachParts * i, cx, passwordWidth, passwordPaint);
        }
        // 绘制边框
        for (i = 0; i < passwordLength; i++) {
            float borderHeight2 = borderWidth / 2;
            rectTem.top = borderHeight2;
            rectTem.bottom = height - borderHeight2;
            rectTem.left = 2 * eachParts + i * 7 * eachParts;
            rectTem.right = 2 * eachParts + i * 7 * eachParts + 6 * eachParts;
            canvas.drawRoundRect(rectTem, 0, 0, borderPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.toString().length();
        invalidate();
    }
}
