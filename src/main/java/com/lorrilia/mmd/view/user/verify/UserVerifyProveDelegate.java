/*
 * Holds the two card images chosen as proof: each setter shows the image from a Uri and stores the
 * Uri's path in the view's tag. Each getter returns that path, or an empty string when no image
 * has been set.
 */
package com.lorrilia.mmd.view.user.verify;

import android.net.Uri;
import android.widget.ImageView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class UserVerifyProveDelegate extends AppDelegate {

    public String getCardOneTag(){
        ImageView iv = get(R.id.iv_card_1);
        return iv.getTag() == null ? "" : iv.getTag().toString();
    }

    public String getCardTwoTag(){
        ImageView iv = get(R.id.iv_card_2);
        return iv.getTag() == null ? "" : iv.getTag().toString();
    }

    public void setCardOneImage(Uri uri){
        ImageView iv = get(R.id.iv_card_1);
        iv.setImageURI(uri);
        // The view displays the full Uri, but only its path is kept in the tag for the getters to
        // return.
        iv.setTag(uri.getPath());
    }

    public void setCardTwoImage(Uri uri){
        ImageView iv = get(R.id.iv_card_2);
        iv.setImageURI(uri);
        iv.setTag(uri.getPath());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_verify_prove;
    }
}
