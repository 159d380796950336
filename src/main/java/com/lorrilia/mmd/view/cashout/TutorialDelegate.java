/*
 * Shows one tutorial page: a caption, and an image that Glide loads from a drawable resource id
 * passed in by the caller.
 */
package com.lorrilia.mmd.view.cashout;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class TutorialDelegate extends AppDelegate {

    public void showTutorial(String text, int drawable) {
        TextView tutorialTv = get(R.id.tutorial_tv);
        ImageView tutorialIv = get(R.id.tutorial_iv);
        tutorialTv.setText(text);
        // The int is boxed to an Integer so that Glide treats it as a resource id.
        Glide.with(tutorialIv.getContext()).load(Integer.valueOf(drawable)).into(tutorialIv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tutorial;
    }
}
