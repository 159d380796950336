/*
 * Builds a tutorial pager by pairing the step texts of R.array.credit_tutorial_steps with IMAGES
 * index by index, so the array needs at least as many entries as IMAGES or initData throws
 * ArrayIndexOutOfBoundsException. A page listener switches the jump text on the last page, and a
 * tap on the jump view, the only registered view, finishes the activity.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.adpter.ViewPagerFragmentAdapter;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.cashout.CreditTutorialDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用卡取现教程: one TutorialFragmentPresent page per step. The jump text reads "跳过" and, on
 * the last page, "完成"; either closes the tutorial.
 */
public class CreditTutorialActivityPresenter extends ActivityPresenter<CreditTutorialDelegate>
        implements View.OnClickListener {

    /**
     * Its length sets the number of pages and which position counts as the last one.
     */
    private static final int[] IMAGES = {R.drawable.ic_credit_tutorial_1, R.drawable.ic_credit_tutorial_2,
            R.drawable.ic_credit_tutorial_3};

    @Override
    protected Class<CreditTutorialDelegate> getDelegateClass() {
        return CreditTutorialDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        String[] texts = getResources().getStringArray(R.array.credit_tutorial_steps);
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < IMAGES.length; i++) {
            pages.add(TutorialFragmentPresent.newInstance(texts[i], IMAGES[i]));
        }
        delegate.setPagerAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), pages, null));
        // Set here because ViewPager does not call onPageSelected for the first page shown.
        delegate.setJumpText(getString(R.string.credit_tutorial_skip));
        ((ViewPager) delegate.getView(R.id.viewPager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three images, positions 0 and 1 show the skip text and position 2 shows the
                // done text.
                delegate.setJumpText(getString(position == IMAGES.length - 1
                        ? R.string.credit_tutorial_done : R.string.credit_tutorial_skip));
            }
        });
        delegate.setOnClickListeners(this, R.id.jump_tv);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected int getTitleResId() {
        return R.string.credit_tutorial_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
