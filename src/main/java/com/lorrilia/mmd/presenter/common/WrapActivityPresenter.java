/*
 * Starts a container activity and fills its fl_container with the fragment chosen by the page
 * number in the intent. start() stores the number in an extra. initData() reads it back and maps
 * it through createPage, then either replaces the container's content with that fragment or
 * finishes the activity when no page matches.
 */
package com.lorrilia.mmd.presenter.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.invite.MakeMoneyFragmentPresenter;
import com.lorrilia.mmd.view.common.WrapDelegate;

/**
 * Hosts one page fragment, chosen by number: 1 is the make-money (invite) page, which brings its
 * own toolbar. An unknown number closes the screen.
 */
public class WrapActivityPresenter extends ActivityPresenter<WrapDelegate> {

    private static final String INTENT_PAGE = "intent_wrap_page";

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, WrapActivityPresenter.class);
        intent.putExtra(INTENT_PAGE, page);
        context.startActivity(intent);
    }

    @Override
    protected Class<WrapDelegate> getDelegateClass() {
        return WrapDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra reads as 0, which createPage maps to null, so launching this screen
        // without start() closes it at once.
        Fragment page = createPage(getIntent().getIntExtra(INTENT_PAGE, 0));
        if (page == null) {
            finish();
            return;
        }
        // replace swaps out whatever fl_container already holds, so the container shows only this
        // page.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, page).commit();
    }

    private Fragment createPage(int page) {
        switch (page) {
            case 1:
                return new MakeMoneyFragmentPresenter();
            default:
                return null;
        }
    }
}
