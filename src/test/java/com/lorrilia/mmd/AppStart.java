package com.lorrilia.mmd;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.presenter.home.SplashActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric (README: the start command). Robolectric creates AppContext
 * from the manifest; this launches the launcher, follows each activity the app opens and prints
 * what it shows. It taps the guide's open button once it is shown, as a user would, and, when
 * -Dmmd.entries="工资=1200,房租=300" is given, enters those amounts on the bookkeeping screen. With
 * -Dmmd.user=PHONE:PASSWORD it then logs that user in (registering a new phone) through the login
 * screens and prints the main screen and each of its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.attachApplication();
        Activity activity = AppHost.launch(SplashActivityPresenter.class, new Intent(Intent.ACTION_MAIN));
        show(activity);
        while ((activity = AppHost.follow(6000)) != null) {
            show(activity);
            View open = activity.findViewById(R.id.tv_open);
            if (open == null) {
                break;
            }
            ViewPager pager = findPager(activity.getWindow().getDecorView());
            while (open.getVisibility() != View.VISIBLE && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                System.out.println("  [swipe] to page " + (pager.getCurrentItem() + 2));
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                AppHost.run(100);
            }
            System.out.println("  [tap] " + ((TextView) open).getText());
            open.performClick();
        }
        activity = AppHost.current();
        String entries = System.getProperty("mmd.entries", "");
        for (String entry : entries.split(",")) {
            if (entry.contains("=") && activity instanceof FragmentActivity) {
                enter((FragmentActivity) activity, entry.split("=")[0].trim(), entry.split("=")[1].trim());
            }
        }
        String user = System.getProperty("mmd.user", "");
        if (user.contains(":")) {
            login(activity, user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
        }
    }

    /**
     * Taps "登录" on the bookkeeping screen and goes through the login screens as a user would: the
     * phone, then the password of a known phone, or the captcha, SMS code and password of a new
     * one (read off the stub server as a user reads them off the screen and the phone). Then
     * prints the main screen that opens and each of its tabs, tapped in turn.
     */
    private static void login(Activity chart, String phone, String password) throws Exception {
        System.out.println("  [tap] " + ((TextView) chart.findViewById(R.id.tv_right)).getText());
        chart.findViewById(R.id.tv_right).performClick();
        FragmentActivity login = (FragmentActivity) AppHost.follow(3000);
        AppHost.run(300);
        show(login);
        System.out.println("  [type] " + phone);
        ((EditText) page(login, "FIRST").findViewById(R.id.et_phone)).setText(phone);
        page(login, "FIRST").findViewById(R.id.bt_next).performClick();
        AppHost.run(1000);
        show(login);
        View register = page(login, "SECOND");
        if (register != null) {
            String captcha = StubServer.start().captcha(SystemUtils.getDeviceId());
            System.out.println("  [type] captcha " + captcha + ", [tap] " + ((TextView) register.findViewById(R.id.tv_time)).getText());
            ((EditText) register.findViewById(R.id.et_image_code)).setText(captcha);
            register.findViewById(R.id.tv_time).performClick();
            AppHost.run(1000);
            String sms = StubServer.start().smsCode(phone);
            System.out.println("  [type] SMS code " + sms + ", password, [tap] " + ((TextView) register.findViewById(R.id.bt_register)).getText());
            ((EditText) register.findViewById(R.id.et_msg_code)).setText(sms);
            ((EditText) register.findViewById(R.id.et_password)).setText(password);
            register.findViewById(R.id.bt_register).performClick();
            AppHost.run(1000);
            show(login);
        }
        View form = page(login, register != null ? "FOUR" : "THIRD");
        ((EditText) form.findViewById(R.id.et_pwd)).setText(password);
        System.out.println("  [type] password, [tap] " + ((TextView) form.findViewById(R.id.bt_login)).getText());
        form.findViewById(R.id.bt_login).performClick();
        Activity main = AppHost.follow(3000);
        AppHost.run(1000);
        show(main);
        ViewGroup tabs = main.findViewById(R.id.tab);
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("  [tap tab] " + ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText());
            tabs.getChildAt(i).performClick();
            AppHost.run(1000);
            Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            List<String> texts = new ArrayList<>();
            collect(tab.getView(), texts);
            System.out.println("== " + main.getClass().getSimpleName() + " / " + tab.getClass().getSimpleName() + ": " + texts);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppHost.texts(activity));
    }

    private static View page(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /** Taps add, the category of that name, next, types the amount and saves it. */
    private static void enter(FragmentActivity activity, String category, String amount) throws Exception {
        System.out.println("  [enter] " + category + " " + amount);
        page(activity, "FIRST").findViewById(R.id.iv_add).performClick();
        AppHost.run(300);
        for (int grid : new int[]{R.id.type_01, R.id.type_02}) {
            RecyclerView types = page(activity, "SECOND").findViewById(grid).findViewById(R.id.rv_type);
            for (int i = 0; i < types.getChildCount(); i++) {
                TextView name = types.getChildAt(i).findViewById(R.id.tv_name);
                if (category.equals(name.getText().toString())) {
                    types.getChildAt(i).performClick();
                }
            }
        }
        AppHost.run(100);
        page(activity, "SECOND").findViewById(R.id.tv_input).performClick();
        AppHost.run(300);
        ((EditText) page(activity, "THIRD").findViewById(R.id.et_input)).setText(amount);
        page(activity, "THIRD").findViewById(R.id.tv_submit).performClick();
        AppHost.run(300);
        show(activity);
    }
}
