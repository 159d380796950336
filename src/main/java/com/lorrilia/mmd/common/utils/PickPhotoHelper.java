/*
 * Starts PickPhotoActivity for a result from an Activity or a Fragment, whichever constructor was
 * used, after the user picks gallery or camera in an inflated popup view. The crop flag picks the
 * mode, and the pick count and compression settings travel as intent extras; the result returns to
 * the caller with the given request code.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.PickPhotoEnum;
import com.lorrilia.mmd.presenter.other.PickPhotoActivity;

public class PickPhotoHelper implements View.OnClickListener {

    private Activity activity;
    private Fragment fragment;
    private int requestCode;

    /**
     * Defaults to picking one photo.
     */
    private int pickNum = 1;

    /**
     * 裁剪
     */
    private boolean crop;

    /**
     * 启用压缩
     */
    private boolean compress;

    /**
     * 目标压缩尺寸大小
     */
    private int compressMaxSize;

    /**
     * 缩小到的高尺寸大小
     */
    private int compressHeight;

    /**
     * 缩小到的宽尺寸大小
     */
    private int compressWidth;

    /**
     * Only one of activity or fragment is set; every later call checks activity first and
     * otherwise uses the fragment.
     */
    public PickPhotoHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public PickPhotoHelper(Fragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public View createPopupView() {
        // With the fragment constructor, the fragment must be attached so that getActivity returns
        // a context.
        Context context = ObjectHelper.isNotNull(activity) ? activity : this.fragment.getActivity();
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_pick_photo, null);
        // This helper becomes the click listener for all three popup buttons, and onClick routes
        // by view id.
        contentView.findViewById(R.id.tv_disk).setOnClickListener(this);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return contentView;
    }

    public PickPhotoHelper setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PickPhotoHelper setPickNum(int pickNum) {
        this.pickNum = pickNum;
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_disk) {
            pickFromDisk();

        } else if (i == R.id.tv_camera) {
            pickFromCamera();

        } else if (i == R.id.tv_cancel) {
            onCancel();
        }
    }

    /**
     * Does nothing here; the class is not final, so a subclass can override it, for example to
     * close the popup.
     */
    public void onCancel() {

    }

    public void pickFromDisk() {
        // crop selects the cropping variant of each source.
        startPickActivity(crop ? PickPhotoEnum.DISK_CROP : PickPhotoEnum.DISK);
    }

    public void pickFromCamera() {
        startPickActivity(crop ? PickPhotoEnum.CAMERA_CROP : PickPhotoEnum.CAMERA);
    }

    private void startPickActivity(PickPhotoEnum type) {
        Context context = ObjectHelper.isNotNull(activity) ? activity : fragment.getActivity();
        Intent intent = new Intent(context, PickPhotoActivity.class);
        // PickPhotoActivity receives its settings under these extra keys.
        intent.putExtra("intent_pick_for_type", type);
        intent.putExtra("intent_pick_num", pickNum);

        // 压缩图片
        intent.putExtra("intent_pick_for_compress", compress);
        intent.putExtra("intent_compress_maxsize", compressMaxSize);
        intent.putExtra("intent_compress_height", compressHeight);
        intent.putExtra("intent_compress_width", compressWidth);

        // Starting from the fragment delivers the result to the fragment's onActivityResult rather
        // than the activity's.
        if (ObjectHelper.isNotNull(activity)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
