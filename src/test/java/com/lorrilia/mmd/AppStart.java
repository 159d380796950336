package com.lorrilia.mmd;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.presenter.home.SplashActivityPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README: the start command). Robolectric creates AppContext
 * from the manifest; this launches the launcher, follows each activity the app opens and prints
 * what it shows. It taps the guide's open button once it is shown, as a user would, and, when
 * -Dmmd.entries="工资=1200,房租=300" is given, enters those amounts on the bookkeeping screen.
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
