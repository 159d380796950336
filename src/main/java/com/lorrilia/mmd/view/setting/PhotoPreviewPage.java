/*
 * Displays a single photo in a zoomable PhotoView, either fetched from a URL by Glide or set
 * directly from a local Uri. It can also reveal a right-hand toolbar text.
 */
package com.lorrilia.mmd.view.setting;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class PhotoPreviewPage extends BaseView {
    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    public void loadPhoto(String url) {
        PhotoView view = getView(R.id.photo_view);
        Glide.with((Activity) getActivity()).load(url).into(view);
    }

    public void setPhotoUri(Uri uri) {
        PhotoView view = getView(R.id.photo_view);
        // The Uri goes straight to the view without Glide, so no Glide placeholder or caching
        // applies.
        view.setImageURI(uri);
    }

    public void showRightText() {
        // Nothing here hides the text again, so once shown it stays visible.
        getView(R.id.tv_right).setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_photo;
    }
}
