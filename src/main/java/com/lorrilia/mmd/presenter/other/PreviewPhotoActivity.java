/*
 * Shows a photo passed by URI or URL and, when the caller enables upload, lets the user pick a
 * replacement through PickPhotoDialog. The chosen image comes back through onActivityResult under
 * request code 1. Its path is forwarded to this activity's own caller with result code 1 before
 * finishing. The bottom popup offering the pick choices is kept in popupWindow, so both the
 * dialog's cancel and a returned result can close it.
 */
package com.lorrilia.mmd.presenter.other;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PickPhotoDialog;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.setting.PhotoPreviewPage;

public class PreviewPhotoActivity extends ActivityPresenter<PhotoPreviewPage> implements View.OnClickListener {

    private PopupWindow popupWindow;

    @Override
    protected Class<PhotoPreviewPage> getDelegateClass() {
        return PhotoPreviewPage.class;
    }

    @Override
    protected void initView() {
        super.initView();
        delegate.setOnClickListeners(this,R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_right){
            showPhotoPickPopup();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if(ObjectUtils.isNotNull(getIntent())){
            // A URI extra takes precedence; the URL extra is loaded only when no URI is given.
            if(getIntent().hasExtra("intent_uri")){
                Uri photoUri = getIntent().getParcelableExtra("intent_uri");
                delegate.setPhotoUri(photoUri);
            }else if(getIntent().hasExtra("intent_url")){
                String url = getIntent().getStringExtra("intent_url");
                delegate.loadPhoto(url);
            }
            // The right-hand text, whose tap opens the picker, appears only when intent_upload is
            // true.
            if(getIntent().getBooleanExtra("intent_upload",false)){
                delegate.showRightText();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is result code 1 with the path in intent_response_url, as PickPhotoActivity sets
        // it; only that extra is passed on.
        if(resultCode == 1 && requestCode == 1){
            dismissPopup();
            String compressUrl = data.getStringExtra("intent_response_url");
            Intent intent = new Intent();
            intent.putExtra("intent_response_url",compressUrl);
            setResult(1,intent);
            finish();
        }
        // -1 is the failure code PickPhotoActivity sets; the screen stays open and shows a toast.
        if(requestCode == 1 && resultCode == -1){
            delegate.showToast("选择照片失败");
        }
    }

    private void showPhotoPickPopup(){
        boolean onlyDisk = false;
        if(ObjectUtils.isNotNull(getIntent())){
            onlyDisk = getIntent().getBooleanExtra("intent_disk",false);
        }
        // With intent_disk the popup is skipped and the gallery opens directly for one image.
        if(onlyDisk){
            new PickPhotoDialog(this,1)
                    .setPickNum(1)
                    .pickFromDisk();
        }else{
            PickPhotoDialog dialog = new PickPhotoDialog(this,1){
                @Override
                public void cancel() {
                    super.cancel();
                    dismissPopup();
                }
            }.setCropEnabled(false);
            popupWindow = new CustomPopupWindow.Builder()
                    .setContext(this)
                    .setContentView(dialog.createPopupView())
                    .setParentView(delegate.getRootView())
                    .setHeight((int) getResources().getDimension(R.dimen.pop_for_photo_pick_height))
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .build().buildPopupWindow();
        }
    }

    private void dismissPopup(){
        if(ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }


    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
