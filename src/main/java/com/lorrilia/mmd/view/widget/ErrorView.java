/*
 * Overlays an error message layout on a frame's other children. The constructor inflates
 * widget_error_view as the first child and hides it. showError fills in the title from the current
 * state, shows that child and makes every other child invisible, and hideError reverses this.
 * setErrorCode and setCustomText choose the message, and a click on the frame calls the reload
 * listener unless the enter button is showing.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.ErrorViewStateEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;

/**
 * 错误提示试图
 */
public class ErrorView extends FrameLayout implements IErrorView {
    /**
     * Read by applyStateText each time the error is shown.
     */
    private ErrorViewStateEnum state = ErrorViewStateEnum.NONE_DATA;
    private OnErrorClickReloadListener reloadListener;
    private ImageView imageView;
    private TextView titleView;
    private TextView enterView;

    public ErrorView(@NonNull Context context) {
        this(context, null);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Makes taps on the frame itself reach the reload click listener.
        setClickable(true);
        findViews();
        setupClickListener();
        // Children added from XML after construction are not affected by this call; they change
        // only on a later showError or hideError.
        hideError();
    }

    protected void findViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attach set to true, the inflated root becomes child 0, which showError and
        // hideError treat as the error layout.
        inflater.inflate(R.layout.widget_error_view, this, true);
        titleView = (TextView) getChildAt(0).findViewById(R.id.tv_text);
        enterView = (TextView) getChildAt(0).findViewById(R.id.tv_enter);
        imageView = (ImageView) getChildAt(0).findViewById(R.id.iv_img);
    }

    protected void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload fires only while the error layout is visible and the enter button is
                // hidden. Once the button is shown, a frame click is ignored and the button's own
                // listener handles the action.
                if (ObjectHelper.isNotEmptyCollection(reloadListener)) {
                    if (0 < getChildCount() && getChildAt(0).getVisibility() == View.VISIBLE) {
                        if (enterView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        reloadListener.onReloadClick();
                    }
                }
            }
        });
    }

    @Override
    public IErrorView setReloadListener(@Nullable OnErrorClickReloadListener reloadListener) {
        this.reloadListener = reloadListener;
        return this;
    }

    @Override
    public void showError() {
        applyStateText();
        // The other children use INVISIBLE, so they keep their layout space under the message.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {
                getChildAt(i).setVisibility(VISIBLE);
            } else {
                getChildAt(i).setVisibility(INVISIBLE);
            }
        }
    }

    public void setState(@NonNull ErrorViewStateEnum state) {
        this.state = state;
        showError();
    }

    public void showErrorCode(int code) {
        setErrorCode(code).showError();
    }

    @Override
    public void hideError() {
        // GONE removes the error layout from layout entirely, not just from view.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {
                getChildAt(i).setVisibility(GONE);
            } else {
                getChildAt(i).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置错误码
     */
    public ErrorView setErrorCode(int code) {
        // For example, 1003 maps to NONE_NETWORK and so to R.string.none_network. Any unlisted
        // code, such as 404, falls back to NONE_DATA.
        switch (code) {
            case 500:
                state = ErrorViewStateEnum.SERVER_ERROR;
                break;
            case 1003:
            case 1004:
                state = ErrorViewStateEnum.NONE_NETWORK;
                break;
            default:
                state = ErrorViewStateEnum.NONE_DATA;
        }
        return this;
    }

    /**
     * Showing the button also turns off reload on frame clicks.
     */
    public ErrorView setEnterClickListener(@Nullable OnClickListener clickListener) {
        enterView.setVisibility(VISIBLE);
        enterView.setOnClickListener(clickListener);
        return this;
    }

    /**
     * 设置自定显示文字
     */
    public ErrorView setCustomText(@StringRes int text) {
        // applyStateText also sets its text through this method, so after any showError the state
        // reads CUSTOM. A later showError then keeps the last title until setState or setErrorCode
        // changes the state.
        state = ErrorViewStateEnum.CUSTOM;
        titleView.setText(text);
        return this;
    }

    public ErrorView setEnterText(@StringRes int text) {
        enterView.setVisibility(VISIBLE);
        enterView.setText(text);
        return this;
    }


    /**
     * CUSTOM falls to default, which keeps whatever title is already set.
     */
    protected void applyStateText() {
        switch (state) {
            case NONE_NETWORK:
                setCustomText(R.string.none_network);
                break;
            case NONE_DATA:
                setCustomText(R.string.none_data);
                break;
            case SERVER_ERROR:
                setCustomText(R.string.server_error);
                break;
            default:
                break;
        }
    }
}
