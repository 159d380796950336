package com.lorrilia.mmd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.server.StubServer;

import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.LoginHelper;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts activities as the system would, follows the ones the
 * app starts, lets the main looper run, and reads what a screen shows. Used by the start and the
 * tests.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Where RxJava's io scheduler runs the app's requests, so that a wait can tell when they are done. */
    private static ThreadPoolExecutor background;

    /**
     * The app keeps its first Application in a static field; each Robolectric test makes a new
     * one, so a test points the field and the database at the current one first. It also starts
     * the stub API server (once) and points the app's API setting at it, before any screen builds
     * the API client.
     */
    public static void attachApplication() throws Exception {
        System.setProperty("mmd.api.base", StubServer.start().url());
        Field instance = AppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        LitePal.initialize(RuntimeEnvironment.getApplication());
        background = (ThreadPoolExecutor) Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "app-io");
            thread.setDaemon(true);
            return thread;
        });
        Scheduler io = Schedulers.from(background);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // what an earlier test left in the app's static state: a login, sticky events
        TokenUtils.clearToken();
        UserUtils.clearUser();
        EventBus.getDefault().removeAllStickyEvents();
        dropScreens();
    }

    /**
     * Unregisters every subscriber of the event bus: screens of earlier tests were never destroyed
     * and would answer this test's events.
     */
    public static void dropScreens() throws Exception {
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    private static Activity current;

    public static <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        A activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        current = activity;
        return activity;
    }

    /** The activity that was started last. */
    public static Activity current() {
        return current;
    }

    /**
     * Logs a user in as the app does after its login screen (LoginHelper, UserUtils), registering
     * the phone on the stub server first if it is new. The server's captcha and SMS code are read
     * from the server, as the user would read them off the screen and the phone.
     */
    public static User login(String phone, String password) throws Exception {
        ApiService api = RequestHelper.getInstance().getApiService();
        StubServer server = StubServer.start();
        if (server.account(phone) == null) {
            api.getCaptcha().blockingFirst().close();
            String captcha = server.captcha(SystemUtils.getDeviceId());
            api.sendSmsCode(form("phone", phone, "code", captcha, "type", "0")).blockingFirst();
            api.register(form("nick_name", "用户" + phone.substring(7), "password", password,
                    "msg_code", server.smsCode(phone), "phone", phone)).blockingFirst();
        }
        LoginHelper.saveLoginInfo(api.login(form("phone", phone, "password", password)).blockingFirst().getData());
        User user = api.getUserInfo().blockingFirst().getData();
        UserUtils.saveUser(user);
        return user;
    }

    public static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Runs the main looper for about the given time, so that timers and requests on other
     * threads get their results delivered.
     */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // and on, up to five seconds more, while a request is still running
        long limit = end + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end || background.getActiveCount() > 0 && System.currentTimeMillis() < limit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Waits up to the given time for the app to start an activity, and starts it.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                return launch(cls, next);
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * The texts of the visible TextViews of a screen, in layout order.
     */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
