/*
 * Takes a photo with the camera or picks one or more from the gallery through the TakePhoto base
 * class, optionally compresses the result, and for single-image crop requests lets the user crop
 * before returning. onCreate wires the back and confirm buttons. parseIntent then configures the
 * picker, reserves an output file and starts capture or gallery pick according to the requested
 * type. The base class reports back through takeSuccess, takeFail or takeCancel. Plain and
 * multi-image results return at once, while crop requests inflate a crop view whose save or error
 * listener ends the activity, with result code 1 and path extras on success and -1 on failure.
 */
package com.lorrilia.mmd.presenter.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.PickPhotoEnum;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public class PickPhotoActivity extends TakePhotoActivity implements View.OnClickListener{
    /**
     * Null until startCrop inflates the crop stub.
     */
    private CropIwaView cropView;
    private ImageView enterView;

    /**
     * File URI created once per launch; camera captures are directed here, and the cropped image
     * is saved to the same URI.
     */
    private Uri outputUri;
    /**
     * Number of images requested, defaulting to 1; above 1, results come back as lists and no
     * cropping happens.
     */
    private int pickCount;

    /**
     * Target pixel size of the cropped image, 80 by 80 unless the intent gives other values.
     */
    private int cropWidth,cropHeight;

    /**
     * True only for the crop types with a single image; takeSuccess uses it to hand the image to
     * the cropper instead of returning.
     */
    private boolean cropOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);
        enterView = findViewById(R.id.iv_enter);
        enterView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        parseIntent();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // No result is set here, so the caller receives Android's default cancelled code.
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        setResult(-1);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Multi-pick returns original and compressed paths as parallel lists, with entry i of each
        // belonging to the same image.
        if(pickCount > 1){
            List<TImage> images = result.getImages();
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<String> compressUrls = new ArrayList<>();
            for(TImage image : images){
                urls.add(image.getOriginalPath());
                compressUrls.add(image.getCompressPath());
            }
            Intent intent = new Intent();
            intent.putExtra("intent_response_urls",urls);
            intent.putExtra("intent_response_compress_urls",compressUrls);
            setResult(1,intent);
            finish();
        }else{
            String url = result.getImage().getOriginalPath();
            // For camera captures the path of outputUri is used, because that is the file the
            // capture was written to.
            if(result.getImage().getFromType() == TImage.FromType.CAMERA){
                url = outputUri.getPath();
            }
            if(cropOnly){
                startCrop(url);
            }else{
                Intent intent = new Intent();
                intent.putExtra("intent_response_url",url);
                intent.putExtra("intent_response_compress_url",result.getImage().getCompressPath());
                setResult(1,intent);
                finish();
            }
        }
    }

    /**
     * The crop branch returns only intent_response_url; no compressed path is set here.
     */
    public void onCropSaved(Uri uri){
        if(ObjectUtils.isNotNull(uri)){
            Intent intent = new Intent();
            intent.putExtra("intent_response_url",uri.getPath());
            setResult(1,intent);
            finish();
        }else{
            onCropFailed(new FileNotFoundException("error"));
        }
    }

    public void onCropFailed(Throwable e){
        setResult(-1);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_enter:
                // Saves the framed region as PNG scaled to cropWidth by cropHeight at quality 80,
                // written to outputUri; the outcome arrives through the listeners set in
                // startCrop.
                cropView.crop(new CropIwaSaveConfig.Builder(outputUri)
                        .setCompressFormat(Bitmap.CompressFormat.PNG)
                        .setSize(cropWidth,cropHeight)
                        .setQuality(80)
                        .build());
                break;
            default:break;
        }
    }

    private void parseIntent(){
        // Compression is configured and the output file created before any picker starts, since
        // takeFromCamera needs outputUri.
        configureTakePhoto();
        createOutputUri();
        if(ObjectUtils.isNotNull(getIntent())){
            cropWidth = getIntent().getIntExtra("intent_crop_width",80);
            cropHeight = getIntent().getIntExtra("intent_crop_height",80);
            pickCount = getIntent().getIntExtra("intent_pick_num",1);

            // A missing or unrecognised type starts no picker at all.
            PickPhotoEnum pickType = (PickPhotoEnum) getIntent().getSerializableExtra("intent_pick_for_type");
            if(pickType == PickPhotoEnum.CAMERA){
                cropOnly = false;
                takeFromCamera();
            }else if(pickType == PickPhotoEnum.DISK){
                cropOnly = false;
                pickFromGallery();
            }else if(pickType == PickPhotoEnum.CAMERA_CROP){
                // With pickCount above 1 the crop types behave like plain camera or gallery picks.
                if(pickCount == 1){
                    cropOnly = true;
                }
                takeFromCamera();
            }else if(pickType == PickPhotoEnum.DISK_CROP){
                if(pickCount == 1){
                    cropOnly = true;
                }
                pickFromGallery();
            }
        }
    }

    private void configureTakePhoto() {
        //配置TakePhoto
        TakePhotoOptions options = new TakePhotoOptions.Builder()
                .setWithOwnGallery(true)
                .create();
        getTakePhoto().setTakePhotoOptions(options);
        //配置选中图片是否需要压缩
        if(ObjectUtils.isNotNull(getIntent())){
            boolean compress=getIntent().getBooleanExtra("intent_pick_for_compress",false);
            // The default size limit is 1024 * 100 = 102400.
            int maxSize = getIntent().getIntExtra("intent_compress_maxsize",+1024 * 100);
            int maxHeight = getIntent().getIntExtra("intent_compress_height",cropHeight/2);
            int maxWidth = getIntent().getIntExtra("intent_compress_width",cropWidth/2);
            // The limits read above are applied only when the caller set intent_pick_for_compress.
            if (compress) {
                CompressConfig config=CompressConfig.ofLuban(new LubanOptions.Builder()
                        .setMaxHeight(maxHeight)
                        .setMaxWidth(maxWidth)
                        .setMaxSize(maxSize)
                        .create());
                getTakePhoto().onEnableCompress(config,true);//设置为需要压缩
            }
        }

    }

    private void createOutputUri() {
        // A millisecond timestamp gives each launch its own file name in the image directory.
        String cachePath = StorageDirs.getImageDir()+System.currentTimeMillis()+".jpg";
        outputUri = Uri.fromFile(new File(cachePath));
    }

    private void takeFromCamera(){
        getTakePhoto().onPickFromCapture(outputUri);
    }

    private void pickFromGallery(){
        // Gallery picking uses the multiple-pick call even for one image, with pickCount as the
        // limit.
        getTakePhoto().onPickMultiple(pickCount);
    }

    private void startCrop(String localPath){
        ((ViewStub)findViewById(R.id.vs_crop)).inflate();
        cropView = (CropIwaView)findViewById(R.id.crop_view);
        enterView.setVisibility(View.VISIBLE);
        // The crop frame is fixed, and a minimum scale of 0.02 lets a large image be zoomed far
        // out.
        cropView.configureOverlay().setDynamicCrop(false).apply();
        cropView.configureImage().setMinScale(0.02f).apply();
        cropView.setImageUri(Uri.fromFile(new File(localPath)));
        cropView.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri uri) {
                onCropSaved(uri);
            }
        });
        cropView.setErrorListener(new CropIwaView.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                onCropFailed(e);
            }
        });
    }
}
