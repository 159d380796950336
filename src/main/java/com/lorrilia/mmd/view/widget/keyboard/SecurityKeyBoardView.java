/*
 * Draws a digit pad with a delete key and writes key presses into the EditText supplied through
 * setEditText. That method must be called before any key is pressed, because onClick uses the
 * field without a null check. Every bound key routes to this view's onClick, which branches on the
 * key's id. Digit keys rebuild the whole text, while delete edits the field's Editable in place.
 * Showing and hiding are left to the popup that holds this view.
 */
package com.lorrilia.mmd.view.widget.keyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrilia.mmd.R;

public class SecurityKeyBoardView extends FrameLayout implements View.OnClickListener {

    private EditText editText;

    public SecurityKeyBoardView(@NonNull Context context) {
        this(context,null);
    }

    public SecurityKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SecurityKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        // Keys can only be looked up after the layout has been inflated.
        bindKeys();
    }

    private void inflateLayout() {
        View.inflate(getContext(), R.layout.widget_custom_number_key_board, this);
    }

    private void bindKeys() {
        findViewById(R.id.key_board_num_0).setOnClickListener(this);
        findViewById(R.id.key_board_num_1).setOnClickListener(this);
        findViewById(R.id.key_board_num_2).setOnClickListener(this);
        findViewById(R.id.key_board_num_3).setOnClickListener(this);
        findViewById(R.id.key_board_num_4).setOnClickListener(this);
        findViewById(R.id.key_board_num_5).setOnClickListener(this);
        findViewById(R.id.key_board_num_6).setOnClickListener(this);
        findViewById(R.id.key_board_num_7).setOnClickListener(this);
        findViewById(R.id.key_board_num_8).setOnClickListener(this);
        findViewById(R.id.key_board_num_9).setOnClickListener(this);
        findViewById(R.id.key_board_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Digit keys append to the end of the trimmed text whatever the cursor position; for
        // example " 12 " followed by key 3 becomes "123".
        switch (v.getId()) {
            case R.id.key_board_num_0:
                editText.setText(editText.getText().toString().trim().concat("0"));
                break;
            case R.id.key_board_num_1:
                editText.setText(editText.getText().toString().trim().concat("1"));
                break;
            case R.id.key_board_num_2:
                editText.setText(editText.getText().toString().trim().concat("2"));
                break;
            case R.id.key_board_num_3:
                editText.setText(editText.getText().toString().trim().concat("3"));
                break;
            case R.id.key_board_num_4:
                editText.setText(editText.getText().toString().trim().concat("4"));
                break;
            case R.id.key_board_num_5:
                editText.setText(editText.getText().toString().trim().concat("5"));
                break;
            case R.id.key_board_num_6:
                editText.setText(editText.getText().toString().trim().concat("6"));
                break;
            case R.id.key_board_num_7:
                editText.setText(editText.getText().toString().trim().concat("7"));
                break;
            case R.id.key_board_num_8:
                editText.setText(editText.getText().toString().trim().concat("8"));
                break;
            case R.id.key_board_num_9:
                editText.setText(editText.getText().toString().trim().concat("9"));
                break;
            case R.id.key_board_del:
                // Delete always removes the last character, whatever the cursor position; "123"
                // becomes "12", and an empty field is left as it is.
                if (editText.getText().toString().length() > 0) {
                    int length = editText.getText().toString().length();
                    editText.getText().delete(length - 1, length);
                }
                break;
            // Ids not bound in bindKeys are ignored.
            default:
        }
    }

    /**
     * Only the reference is stored, so it can be swapped later and the next key press goes to the
     * new field.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
