/*
 * Fragment for one tutorial page: newInstance stores a title and an image resource id in its
 * arguments, and initListeners reads them back and passes both to the delegate. If there are no
 * arguments, nothing is shown. If the image key is missing, Bundle.getInt gives 0.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.os.Bundle;

import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.cashout.TutorialDelegate;

public class TutorialFragmentPresent extends FragmentPresenter<TutorialDelegate> {
    @Override
    protected Class<TutorialDelegate> getDelegateClass() {
        return TutorialDelegate.class;
    }

    @Override
    protected void initListeners() {
        if (getArguments() != null) {
            final String title = getArguments().getString(KEY_TITLE);
            final int image = getArguments().getInt(KEY_IMAGE);
            delegate.showTutorial(title, image);
        }
    }

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_IMAGE = "key_image";

    public static TutorialFragmentPresent newInstance(final String title, final int image) {
        final Bundle args = new Bundle();
        final TutorialFragmentPresent fragment = new TutorialFragmentPresent();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }
}
