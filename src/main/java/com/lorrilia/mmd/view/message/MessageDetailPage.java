/*
 * Renders one message: simple setters fill the header, time and summary, and setContent parses the
 * body as HTML into a TextView. Images inside that HTML are fetched through an HtmlImageLoader
 * that asks Glide for bitmaps and reports each result to the HtmlText callback. A plain
 * background-colored drawable stands in before loading and after a failure. The loader is rebuilt
 * on each setContent call and sizes images against the content view's max width.
 */
package com.lorrilia.mmd.view.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;

public class MessageDetailPage extends BaseView {
    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void setHeader(String header) {
        TextView tv = getView(R.id.tv_header);
        tv.setText(header);
    }

    public void setTime(String time) {
        TextView tv = getView(R.id.tv_time);
        tv.setText(time);
    }

    public void setDesc(String desc) {
        TextView view = getView(R.id.tv_desc);
        view.setText(desc);
    }

    public void setContent(String content) {
        // tv_content is captured by the anonymous loader below, so it must stay effectively final.
        TextView tv_content = getView(R.id.tv_content);
        HtmlText
                .from(content)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, final Callback callback) {
                        Glide
                                .with((Activity) getActivity())
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        callback.onLoadComplete(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        // The base handling runs first. Then HtmlText is told the
                                        // image failed, so it can fall back to the error drawable.
                                        super.onLoadFailed(errorDrawable);
                                        callback.onLoadFailed();
                                    }
                                });
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        // The placeholder is a flat color fill, so an image that has not loaded
                        // yet leaves a blank area in the background color.
                        return new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_common_bg));
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_common_bg));
                    }

                    @Override
                    public int getMaxWidth() {
                        // Images are sized against the TextView's configured max width.
                        return tv_content.getMaxWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .into(tv_content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pull_message_detail;
    }
}
