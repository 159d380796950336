/*
 * Back-stack activity for the level-up screens. It opens with an intro fragment, and
 * openLevelFragment pushes the level fragment carrying the level passed in the launching intent.
 */
package com.lorrilia.mmd.presenter.user;

import android.os.Bundle;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.account.LevelUpPage;

public class LevelUpActivityPresenter extends BackStackActivityPresenter<LevelUpPage> {
    @Override
    protected Class<LevelUpPage> getDelegateClass() {
        return LevelUpPage.class;
    }

    @Override
    protected void initView() {
        super.initView();

        // The intro fragment is pushed when the view is set up, so it sits at the bottom of the
        // back stack.
        showFragment(new LevelUpIntroFragmentPresenter(), "FIRST");
    }

    public void openLevelFragment() {
        if (ObjectUtils.isNotNull(getIntent())) {
            // The level falls back to -1 when the intent lacks it and is forwarded unchanged; with
            // no intent at all, no fragment is shown.
            int levelInfo = getIntent().getIntExtra("intent_lv_key", -1);
            LevelUpLvFragmentPresenter presenter = new LevelUpLvFragmentPresenter();

            Bundle bundle = new Bundle();
            bundle.putInt("intent_lv_key", levelInfo);
            presenter.setArguments(bundle);

            showFragment(presenter, "SECOND");
        }
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_level_up;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
