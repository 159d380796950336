/*
 * Base for view delegates. createView inflates the layout id a subclass supplies into rootView,
 * and findView and its aliases then look up children, caching each result by id. It also gives
 * helpers for attaching listeners to many views, showing toasts and reaching the hosting activity.
 * The toolbar, title, error view, menu and widget hooks return empty defaults for subclasses to
 * override.
 */
package com.lorrilia.mmd.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.iface.IErrorView;

/**
 * <p>描述：基类Delegate</p>
 * <p>
 * 1.实现IDelegate接口<br>
 * 2.持有和控制View的所有操作逻辑<br>
 * 3.设置View的事件回调<br>
 * 4.能够真正操作View<br>
 * 5.对外暴露View的操作方法<br>
 * </p>
 */
public abstract class AppDelegate implements IDelegate {

    /**
     * Lookup cache keyed by view id. It holds an entry for every id requested.
     */
    protected final SparseArray<View> views = new SparseArray<>();
    protected View rootView;

    @Override
    public void createView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout parameters. Passing false means the caller attaches
        // the inflated view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public
    @LayoutRes
    abstract int getLayoutId();

    /**
     * Needs createView to have run first, because rootView is null before that. A null lookup
     * result is tried again on the next call.
     */
    public <T extends View> T findView(@IdRes int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException where the
        // result is used.
        return (T) view;
    }

    public <T extends View> T getView(@IdRes int id) {
        return findView(id);
    }

    public <T extends View> T get(@IdRes int id) {
        return findView(id);
    }

    public <T extends View> T $(@IdRes int id) {
        return findView(id);
    }

    public void setOnClickListeners(View.OnClickListener clickListener, @IdRes int... ids) {
        // A null array is ignored, and an empty array does nothing.
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            // An id not found in the layout gives null here and throws when the listener is set.
            getView(id).setOnClickListener(clickListener);
        }
    }

    public <T extends EditText> void addTextWatchers(TextWatcher watcher, @IdRes int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            // The cast to T is checked only here, so a non-EditText id throws at this line.
            T editText = getView(id);
            editText.addTextChangedListener(watcher);
        }
    }

    public void showToast(@NonNull CharSequence cs) {
        ToastUtils.showCenteredToast(cs.toString());
    }

    public void showToastRes(@StringRes int strId) {
        ToastUtils.showToastRes(strId);
    }

    public <T extends Activity> T getActivity() {
        // Works only when the layout was inflated with an activity context. Otherwise the cast
        // fails.
        return (T) rootView.getContext();
    }


    @Override
    public void initWidget() {

    }

    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    public TextView getTitleView() {
        return null;
    }

    public IErrorView getErrorView() {
        return null;
    }


}
