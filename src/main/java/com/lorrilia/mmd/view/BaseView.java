/*
 * Base for screen delegates: createView inflates the layout named by getLayoutId into rootView,
 * and every later lookup goes through findViewById, which caches views by id so repeated getView
 * calls skip the tree search. The listener, watcher, toast and activity helpers all read rootView,
 * so createView must run before any of them. Toolbar, title, menu, error view and initWidget are
 * empty defaults that subclasses override.
 */
package com.lorrilia.mmd.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilia.mmd.callback.Loader;

public abstract class BaseView implements FragmentView, IDelegate {

    protected View rootView;

    /**
     * Keyed by view id; it holds views from the current rootView only and is never cleared here.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public void createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the caller attaches rootView. This must
        // run before any lookup, because findViewById reads rootView.
        rootView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        // 先从缓存取，未命中再查找并缓存
        View view = viewCache.get(viewId);
        if (view == null) {
            // A missing id stores null, which get reports as a miss, so that id is searched again
            // on every call.
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Subclasses without an error_view inherit this null.
     */
    public Loader getErrorView() {
        return null;
    }

    public void setOnClickListeners(View.OnClickListener listener, int... viewId) {
        if (viewId == null) {
            return;
        }
        // Every id must exist in the layout, or getView returns null and setOnClickListener
        // throws.
        for (int id : viewId) {
            getView(id).setOnClickListener(listener);
        }
    }

    public <T extends EditText> void addTextWatchers(TextWatcher watcher, int... viewId) {
        if (viewId == null) {
            return;
        }
        for (int id : viewId) {
            // The assignment casts, so it fails if the id names a view that is not an EditText.
            EditText et = getView(id);
            et.addTextChangedListener(watcher);
        }
    }

    public void showToast(CharSequence text) {
        Toast.makeText(rootView.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int text) {
        Toast.makeText(rootView.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity() {
        // The cast is unchecked; it only works when rootView was inflated with the requested
        // Activity as its context.
        return (T) rootView.getContext();
    }

    @Override
    public void initWidget() {
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
