/*
 * Hosts the level-up flow as a back stack of fragments in R.id.container. onPostCreate adds the
 * intro fragment tagged FIRST. The intro fragment then calls showLvFragment, which pushes the
 * level fragment tagged SECOND with the "intent_lv_key" integer copied from this activity's intent
 * into its arguments.
 */
package com.lorrilia.mmd.presenter.user.level;

import android.os.Bundle;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.user.level.LevelUpDelegate;

public class LevelUpActivityPresenter extends BackStackActivityPresenter<LevelUpDelegate> {

    @Override
    protected Class<LevelUpDelegate> getDelegateClass() {
        return LevelUpDelegate.class;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        addFragment(new LevelUpIntroFragmentPresenter(), "FIRST");
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_level_up;

    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    public void showLvFragment() {
        if (ObjectHelper.isNotEmptyCollection(getIntent())) {
            // getIntExtra returns -1 when the intent has no such extra.
            int lv = getIntent().getIntExtra("intent_lv_key", -1);
            LevelUpLvFragmentPresenter fragmentPresenter = new LevelUpLvFragmentPresenter();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_lv_key", lv);
            fragmentPresenter.setArguments(bundle);
            addFragment(fragmentPresenter, "SECOND");
        }
    }


}
