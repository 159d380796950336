package com.lorrilia.mmd.common.type;

/**
 * <p>
 *     上传图片的方式
 * </p>
 */
public enum PickPhotoEnum {

    /**
     * 从本地选择
     */
    DISK,

    /**
     * 使用相机拍摄
     */
    CAMERA,


    /**
     * 从本地选择
     */
    DISK_CROP,

    /**
     * 使用相机拍摄
     */
    CAMERA_CROP

}
