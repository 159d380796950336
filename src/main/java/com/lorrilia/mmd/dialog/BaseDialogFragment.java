/*
 * Base for the app's dialog fragments. onCreateDialog inflates the subclass layout into an
 * AlertDialog and binds ButterKnife views to it. onCreateView then makes the window transparent
 * and title-less, fetches the API service and calls initView. Because onCreateDialog runs before
 * onCreateView, bound views and apiService are ready inside initView. The host must be an
 * AppCompatActivity, since onAttach casts the context to it.
 */
package com.lorrilia.mmd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * 基础Dialog
 *
 */

public abstract class BaseDialogFragment extends RxDialogFragment {


    public AppCompatActivity activity;

    protected View contentView;

    protected ApiService apiService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        activity = (AppCompatActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置背景透明的方法
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        apiService = RequestHelper.getInstance().getApiService();
        initView();
        // Returns the default fragment view, which is null, so the dialog shows the content view
        // set on the AlertDialog rather than one returned here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Binding here sets the annotated fields before initView runs from onCreateView.
        ButterKnife.bind(this, contentView);
        builder.setView(contentView);
        return builder.create();
    }

    //show dialog
    public void showIfNotShowing(FragmentManager fm) {
        // Does nothing while this instance's dialog is visible. The tag is the instance's hash
        // code, so each instance gets its own tag.
        if (getDialog() != null && getDialog().isShowing())
            return;
        show(fm, String.valueOf(hashCode()));
    }


    public abstract int getLayoutId();

    public abstract void initView();
}
