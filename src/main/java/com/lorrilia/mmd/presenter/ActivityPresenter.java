/*
 * Base activity that builds its screen from an IDelegate. The constructor creates the delegate by
 * reflection, onCreate has it create the root view, and a fixed sequence of overridable hooks then
 * runs. Subclasses tune behavior through flags (status bar, EventBus, home-as-up) and title
 * sources rather than the lifecycle methods. Registration is paired with teardown: EventBus
 * between onStart and onStop, page analytics between onResume and onPause. onDestroy disposes the
 * subscription container and drops the delegate and the API service.
 */
package com.lorrilia.mmd.presenter;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.StatusBarUtils;
import com.lorrilia.mmd.view.IDelegate;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ActivityPresenter<T extends IDelegate> extends RxAppCompatActivity {

    /**
     * Set in the constructor and nulled in onDestroy, so it must not be used after destruction.
     */
    protected ApiService apiService;
    protected T delegate;
    /**
     * Collects subscriptions; it is null after onDestroy, which makes addDisposable a no-op.
     */
    private CompositeDisposable disposables;

    protected abstract Class<T> getDelegateClass();

    public ActivityPresenter() {
        try {
            apiService = RequestHelper.getInstance().getApiService();
            // The delegate class needs an accessible no-argument constructor; a reflection failure
            // becomes a RuntimeException, so the activity cannot be built.
            delegate = getDelegateClass().newInstance();
            disposables = new CompositeDisposable();
        } catch (InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook order is beforeCreate, view creation, status bar, density, toolbar, initData,
        // onPostCreate. setContentView needs the root view that createView produces.
        beforeCreate();
        delegate.createView(getLayoutInflater(), null, savedInstanceState);
        setContentView(delegate.getRootView());
        // Runs only for subclasses that override useStatusBar to return true.
        if (useStatusBar()) {
            StatusBarUtils.setup(this);
            StatusBarUtils.setColor(this, getStatusBarColor());
        }
        initDensity();
        initToolbar();
        // Widgets are initialised after the toolbar and title are in place, and before the
        // subclass's initView and initData.
        delegate.initWidget();
        initView();
        initData();
        onPostCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop test the same flag, so it must not change during the activity's life
        // or registration would be unbalanced.
        if (useEventBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (useEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name for analytics is the activity's class name relative to the package.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Runs right before initData, once the view exists (the other version's screens set up their
     * views here).
     */
    protected void initView() {
    }

    protected void initData(){

    }

    protected void initDensity() {
        DensityUtils.setDensity(this);
    }

    protected boolean useStatusBar() {
        return false;
    }

    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.statusBarColor);
    }

    protected boolean useEventBus() {
        return false;
    }


    /**
     * 用于显示计时器
     *
     */
    private Disposable timerDisposable;


    protected void releaseTimer() {
        if (ObjectHelper.isNotEmptyCollection(timerDisposable) && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    protected void beforeCreate() {

    }

    protected void onPostCreate() {
    }

    protected void initToolbar() {
        Toolbar toolbar = delegate.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (showHomeAsUp()) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                // The action bar's own title is hidden; the text goes into the delegate's title
                // view instead.
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        String titleText = getTitleText();
        int titleResId = getTitleResId();
        TextView titleView = delegate.getTitleView();
        // Title text wins over the resource id, e.g. getTitleText returning "" and getTitleResId
        // returning a string resource shows that resource; with both unset the title view is
        // untouched.
        if (!TextUtils.isEmpty(titleText)) {
            if (ObjectHelper.isNotEmptyCollection(titleView)) {
                delegate.getTitleView().setText(titleText);
            }
        } else {
            if (titleResId != 0) {
                if (ObjectHelper.isNotEmptyCollection(titleView)) {
                    delegate.getTitleView().setText(titleResId);
                }
            }
        }
    }

    protected void setTitleText(String text) {
        if (ObjectHelper.isNotEmptyCollection(delegate.getTitleView())) {
            delegate.getTitleView().setText(text);
        }
    }

    @StringRes
    protected int getTitleResId() {
        return 0;
    }

    protected String getTitleText() {
        return "";
    }

    protected boolean showHomeAsUp() {
        return false;
    }

    protected void addDisposable(Disposable d) {
        // Ignores null and anything added after onDestroy has nulled the container.
        if (disposables == null || d == null) {
            return;
        }
        disposables.add(d);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            // clear disposes the current subscriptions but keeps the container usable for later
            // adds, unlike dispose in onDestroy.
            disposables.clear();
        }
    }

    /**
     * Sticky subscription on the main thread: a LoginInEvent posted sticky before registration is
     * still delivered on registering. It only applies when useEventBus returns true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginInEvent loginInEvent) {
        onLoginIn(loginInEvent);
    }

    protected void onLoginIn(LoginInEvent loginInEvent) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Recreates a missing delegate when state is restored, with the same reflection rules as
        // the constructor.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu id of 0 means the delegate has no menu.
        if (delegate.getMenuId() != 0) {
            getMenuInflater().inflate(delegate.getMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as consumed; only the home arrow has an effect, finishing the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ObjectHelper.isNotEmptyCollection(disposables)) {
            disposables.dispose();
            disposables = null;
        }
        releaseTimer();
        delegate = null;
        apiService = null;
    }


}
