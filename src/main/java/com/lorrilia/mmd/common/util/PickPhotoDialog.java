/*
 * Offers a pick-photo menu whose gallery and camera rows launch PickPhotoActivity, from either an
 * Activity or a support Fragment. createPopupView inflates the menu and routes its clicks back to
 * this object, and launchPicker packs the pick type, count and compression settings into the
 * intent. The result goes to the host that started it, under the requestCode given at
 * construction.
 */
package com.lorrilia.mmd.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.PickPhotoEnum;
import com.lorrilia.mmd.presenter.other.PickPhotoActivity;

/**
 * Desc : 选取照片Helper
 */
public class PickPhotoDialog implements View.OnClickListener {

    private int pickNum = 1;
    private Fragment fragment;
    /**
     * Each constructor sets only one of activity and fragment; when activity is set it is used
     * both for the context and for launching.
     */
    private Activity activity;
    private boolean cropEnabled;
    private boolean compressEnabled;
    private int compressMaxSize, compressHeight, compressWidth;
    private int requestCode;

    public PickPhotoDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public PickPhotoDialog(Fragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public View createPopupView() {
        // Inflated without a parent, so the root's layout params are left to whatever hosts the
        // view; in fragment mode the fragment has to be attached for getActivity to give a
        // context.
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(ObjectUtils.isNotNull(activity) ? activity :
                fragment.getActivity()).inflate(R.layout.pop_pick_photo, null);
        contentView.findViewById(R.id.tv_disk).setOnClickListener(this);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return contentView;
    }

    public PickPhotoDialog setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return this;
    }

    /**
     * Number of photos to pick, 1 unless set, passed unchanged to the picker.
     */
    public PickPhotoDialog setPickNum(int pickNum) {
        this.pickNum = pickNum;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disk: {
                pickFromDisk();
                break;
            }
            case R.id.tv_camera: {
                pickFromCamera();
                break;
            }
            case R.id.tv_cancel: {
                cancel();
                break;
            }
        }
    }

    public void pickFromDisk() {
        // Crop mode selects the crop variant of each source, here and in pickFromCamera.
        launchPicker(cropEnabled ? PickPhotoEnum.DISK_CROP : PickPhotoEnum.DISK);
    }

    public void pickFromCamera() {
        launchPicker(cropEnabled ? PickPhotoEnum.CAMERA_CROP : PickPhotoEnum.CAMERA);
    }

    public void cancel() {
    }

    private void launchPicker(PickPhotoEnum pickPhotoType) {
        Intent intent = new Intent(ObjectUtils.isNotNull(activity) ? activity : fragment.getActivity(), PickPhotoActivity.class);
        //启动模式
        intent.putExtra("intent_pick_for_type", pickPhotoType);
        //获取数量
        intent.putExtra("intent_pick_num", pickNum);
        //压缩文件
        intent.putExtra("intent_pick_for_compress", compressEnabled);
        //压缩后最大文件大小
        intent.putExtra("intent_compress_maxsize", compressMaxSize);
        //压缩后最大文件高度
        intent.putExtra("intent_compress_height", compressHeight);
        //压缩后最大文件宽度
        intent.putExtra("intent_compress_width", compressWidth);
        // Starting from the fragment makes the fragment's own onActivityResult receive the result.
        if (ObjectUtils.isNotNull(activity)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
