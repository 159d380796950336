/*
 * Shows one image in a zoomable photo view, either fetched by path through Glide or set directly
 * from a URI, and can reveal the toolbar's right-hand button.
 */
package com.lorrilia.mmd.view.other;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class PreviewPhotoDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void loadImage(String path) {
        PhotoView photoView = get(R.id.photo_view);
        // Glide loads asynchronously into the view, whereas setImageUri hands the URI straight to
        // the view on the calling thread.
        Glide.with((Activity) getActivity()).load(path).into(photoView);
    }

    public void setImageUri(Uri imageUri) {
        PhotoView photoView = get(R.id.photo_view);
        photoView.setImageURI(imageUri);
    }

    public void showRightButton(){
        get(R.id.tv_right).setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_photo;
    }
}
