/*
 * Collects between three and nine payment screenshots in a grid, then uploads them with the
 * identity details held in the fragment arguments. The proves list holds the photos followed by an
 * add placeholder, and a nonzero drawable id tells the placeholder apart. Tapping the placeholder
 * opens a picker, and tapping a photo opens a preview whose result replaces that photo. Every
 * picked path is compressed on a background thread and then reaches addProves, which keeps
 * proveCount and the upload button in step. A demo popup appears shortly after start, and a
 * confirmed upload hands the host activity a success fragment.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.seek.biscuit.Biscuit;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.other.Prove;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PickPhotoDialog;
import com.lorrilia.mmd.common.util.StorageDirs;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.other.PreviewPhotoActivity;
import com.lorrilia.mmd.view.loan.ReturnCashSubmitProveFragment;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReturnCashSubmitProveFragmentPresenter extends FragmentPresenter<ReturnCashSubmitProveFragment>
        implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {


    /**
     * Photos in display order, followed by the add placeholder while fewer than maxCount photos
     * are held; the adapter is built over this list.
     */
    private List<Prove> proves;
    private ProveAdapter proveAdapter;
    private PopupWindow demoPopup;
    /**
     * Upper bound on photos, which also limits how many the picker may return.
     */
    private int maxCount = 9;
    /**
     * Number of real photos, not counting the placeholder; three or more enables upload.
     */
    private int proveCount = 0;
    /**
     * Position to overwrite with the next compressed photo, or -1 to insert new photos instead; it
     * is set only from a preview result and reset by addProves.
     */
    private int replaceIndex = -1;
    /**
     * Position of the photo last opened in preview, copied into replaceIndex when the preview
     * returns a new image.
     */
    private int clickedIndex = -1;

    @Override
    protected Class<ReturnCashSubmitProveFragment> getDelegateClass() {
        return ReturnCashSubmitProveFragment.class;
    }

    @Override
    protected void initData() {
        super.initData();
        proves = new ArrayList<>(maxCount);
        // Seed with the placeholder only: its file is null and its id is the add icon drawable, so
        // onItemClick and the adapter treat it as the add tile.
        proves.add(new Prove(null, R.drawable.ic_return_cash_add_prove, false));
        proveAdapter = new ProveAdapter(proves);
        proveAdapter.setOnItemClickListener(this);
        proveAdapter.setOnItemLongClickListener(this);
        proveAdapter.setOnItemChildClickListener(this);
        delegate.setProveAdapter(proveAdapter);

        scheduleDemoPopup();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        delegate.setOnClickListeners(this,
                R.id.btn_upload,
                R.id.tv_demo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                showConfirmDialog();
                break;
            case R.id.tv_demo:
                showDemoPopup();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof Prove) {
            Prove prove = (Prove) item;
            // A nonzero id marks the placeholder, because photos are stored with id 0.
            if (prove.getId() != 0) {
                openImagePicker();
            } else {
                // Hide any delete badge before previewing so the tile is back to normal on return.
                if (prove.isDeleteStatus()) {
                    prove.setDeleteStatus(false);
                    proveAdapter.notifyItemChanged(position);
                }
                // Remembered so that a replacement coming back from the preview with request code
                // 2 knows which tile to overwrite.
                clickedIndex = position;
                openPreview(prove.getFile().getAbsolutePath(), 2);
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        for (int i = 0; i < proves.size(); i++) {
            Prove prove = proves.get(i);
            if (prove.getId() == 0) {
                if (i == position && !prove.isDeleteStatus()) {
                    prove.setDeleteStatus(true);
                    proveAdapter.notifyItemChanged(i);
                }

                if (i != position && prove.isDeleteStatus()) {
                    prove.setDeleteStatus(false);
                    proveAdapter.notifyItemChanged(i);
                }
            }
        }
        return true;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        proves.remove(position);
        proveAdapter.notifyItemRemoved(position);
        // Rebinds the remaining tiles so their positions match the shortened list.
        proveAdapter.notifyItemRangeChanged(0, proves.size());
        // Nine photos means addProves removed the placeholder, so it is appended again now that
        // there is room: deleting one of 9 photos leaves 8 photos plus the placeholder.
        if (proveCount == 9) {
            proves.add(new Prove(null, R.drawable.ic_return_cash_add_prove, false));
            proveAdapter.notifyItemInserted(proves.size() - 1);
        }
        // Decremented after the check above, so the check sees the count from before the deletion.
        proveCount--;

        if (hasEnoughProves()) {
            this.delegate.enableUploadButton();
        } else {
            this.delegate.disableUploadButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the picker and request 2 the preview; only a result code of 1 is handled.
        if (resultCode == 1 && requestCode == 1) {
            if (ObjectUtils.isNotNull(data)) {
                // The picker may return several paths as a list or a single path under a separate
                // key, so the list is tried first.
                ArrayList<String> paths = data.getStringArrayListExtra("intent_response_urls");
                if (ObjectUtils.isNotEmpty(paths)) {
                    compressImages(paths);
                } else {
                    String path = data.getStringExtra("intent_response_url");
                    if (!TextUtils.isEmpty(path)) {
                        compressImages(new ArrayList<String>() {{
                            add(path);
                        }});
                    } else {
                        delegate.showToast("选择照片失败");
                    }
                }
            }
        } else if (resultCode == 1 && requestCode == 2) {
            if (ObjectUtils.isNotNull(data)) {
                String path = data.getStringExtra("intent_response_url");
                if (!TextUtils.isEmpty(path)) {
                    // Sends the single compressed image to the previewed tile instead of appending
                    // it.
                    replaceIndex = clickedIndex;
                    clickedIndex = -1;
                    compressImages(new ArrayList<String>() {{
                        add(path);
                    }});
                } else {
                    delegate.showToast("选择照片失败");
                }
            }
        }
    }

    /**
     * 延时出演示浮层
     */
    private void scheduleDemoPopup() {
        // Waits 300 ms so the window can be attached before the popup is shown.
        addDisposable(Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        try {
                            showDemoPopup();
                        } catch (WindowManager.BadTokenException e) {
                            scheduleDemoPopup();
                        }
                    }
                }));
    }


    private void openPreview(String path, int requestCode) {
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(getActivity(), PreviewPhotoActivity.class);
            intent.putExtra("intent_uri", Uri.fromFile(new File(path)));
            intent.putExtra("intent_upload", true);
            intent.putExtra("intent_disk", true);

            // Results come back to onActivityResult with this request code; the only caller passes
            // 2.
            startActivityForResult(intent, requestCode);
        }
    }

    private void openImagePicker() {
        // Uses request code 1, and the pick limit is the room left: with 4 photos held, 5 more may
        // be picked.
        new PickPhotoDialog(this, 1)
                .setPickNum(maxCount - proveCount)
                .pickFromDisk();
    }

    private void addProves(@NonNull List<File> files) {
        // Replace mode uses only the first file and leaves proveCount unchanged, since one photo
        // replaces another.
        if (replaceIndex != -1) {
            proves.remove(replaceIndex);
            proves.add(replaceIndex, new Prove(files.get(0), 0, false));
            replaceIndex = -1;
        } else {
            // 添加在倒数第二个的位置
            int index = proves.size() - 1;
            // The index is -1 only when the list is empty.
            if (index == -1) {
                index = 0;
            }
            // Each file is inserted at the same index, which pushes earlier ones right, so
            // reversing first keeps the picked order: files a,b added to [P] go in as b then a at
            // 0, giving [a, b, P].
            Collections.reverse(files);
            for (File file : files) {
                proveCount++;
                proves.add(index, new Prove(file, 0, false));
            }

            // At the cap the last element, the placeholder, is dropped so the add tile disappears;
            // for example 7 photos plus 2 picked gives 9 and removes it.
            if (proveCount >= maxCount) {
                proves.remove(proves.size() - 1);
            }
        }

        if (hasEnoughProves()) {
            delegate.enableUploadButton();
        } else {
            delegate.disableUploadButton();
        }

        // Hands the list back to the adapter so every tile is redrawn after the changes above.
        proveAdapter.setNewData(proves);
    }

    private boolean hasEnoughProves() {
        // Requires at least three real photos, so the placeholder alone never counts.
        return ObjectUtils.isNotEmpty(proves) && proveCount >= 3;
    }

    private void submitProve() {
        // The identity fields and the ID card image paths are read from the fragment arguments;
        // without arguments a toast is shown and nothing is sent.
        Bundle arguments = getArguments();
        if (!ObjectUtils.isNotNull(arguments)) {
            delegate.showToast("请重试");
            return;
        }
        String realName = arguments.getString("realname");
        String cashPhone = arguments.getString("cash_phone");
        String productId = arguments.getString("product_id");
        String idCardNo = arguments.getString("id_card_no");
        String cardImg = arguments.getString("card_img");
        String cardPersonImg = arguments.getString("card_person_img");

        MultipartBody.Builder builder = new MultipartBody.Builder();

        // The ID card images are attached only when both paths are present; otherwise only the
        // screenshots are sent.
        if (!TextUtils.isEmpty(cardImg) && !TextUtils.isEmpty(cardPersonImg)) {
            File cardImage = new File(cardImg);
            File cardPersonImage = new File(cardPersonImg);
            builder.setType(MultipartBody.FORM)
                    .addFormDataPart("card_img", cardImage.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), cardImage))
                    .addFormDataPart("card_person_img", cardPersonImage.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), cardPersonImage));
        }

        // Each photo becomes a part named screenshots plus its list index, and the placeholder has
        // a null file and is skipped, so three photos give screenshots0 to screenshots2.
        for (int i = 0; i < proves.size(); i++) {
            File file = proves.get(i).getFile();
            if (ObjectUtils.isNotNull(file)) {
                builder.addFormDataPart("screenshots" + i, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }

        // productId is parsed with Integer.parseInt, so the argument must hold an integer string.
        addDisposable(apiService
                .submitReturnCashProve(realName, cashPhone, Integer.parseInt(productId), idCardNo, builder.build().parts())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber(getActivity(), "上传中...") {

                    @Override
                    public void onNext(Object response) {
                        handleResponse((HttpResponse) response);
                    }

                    public void handleResponse(HttpResponse response) {
                        // Lets the base subscriber do its own handling before moving on to the
                        // next step.
                        super.onNext(response);
                        ReturnCashActivityPresenter presenter = getActivityPresenter();
                        if (ObjectUtils.isNotNull(presenter)) {
                            // On success the host activity shows the success step under the tag
                            // FOUR.
                            presenter.addFragment(new ReturnCashSubmitSucceedFragmentPresenter(), "FOUR");
                        }
                    }

                    @Override
                    protected void onFailureMessage(int code, String msg) {
                        super.onFailureMessage(code, msg);
                        // Shows the server's message after the base class has handled the failure.
                        ReturnCashSubmitProveFragmentPresenter.this.delegate.showToast(msg);
                    }
                }));
    }

    @Nullable
    private ReturnCashActivityPresenter getActivityPresenter() {
        ReturnCashActivityPresenter presenter = null;
        if (ObjectUtils.isNotNull(getActivity())) {
            presenter = (ReturnCashActivityPresenter) getActivity();
        }
        return presenter;
    }


    private void showConfirmDialog() {
        // Asks before uploading; only the positive button calls submitProve.
        new MaterialDialog.Builder(getActivity())
                .content("确定提交以上信息吗?")
                .negativeText(R.string.cancel)
                .positiveText(R.string.enter)
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitProve();
                    }
                }).show();
    }

    private void compressImages(ArrayList<String> paths) {
        if (ObjectUtils.isNotEmpty(paths)) {
            // Compression runs on the io scheduler and the result is delivered on the main thread
            // to addProves, with a progress dialog shown in between.
            addDisposable(Flowable.just(paths)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<List<String>, List<String>>() {

                        @Override
                        public List<String> apply(@NonNull List<String> paths) {
                            // syncCompress blocks, which is why it runs inside map on the io
                            // thread. Compressed copies go to the shared compress directory, which
                            // the success screen later clears, with an ignoreLessThan threshold of
                            // 100.
                            return Biscuit.with(getActivity())
                                    .path(paths)
                                    .targetDir(StorageDirs.getImageCompressDir())
                                    .ignoreLessThan(100L)
                                    .build()
                                    .syncCompress();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressSubscriber(getActivity(), "图片压缩中...") {

                        @Override
                        public void onNext(Object response) {
                            handleCompressed((List<String>) response);
                        }

                        public void handleCompressed(List<String> compressedPaths) {
                            super.onNext(compressedPaths);
                            // Converts the paths to files for addProves, keeping the compressor's
                            // order.
                            List<File> files = new ArrayList<>();
                            for (String cPath : compressedPaths) {
                                files.add(new File(cPath));
                            }
                            addProves(files);
                        }


                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ReturnCashSubmitProveFragmentPresenter.this.delegate.showToast("压缩失败,请重试");
                        }
                    }));
        }
    }


    /**
     * 显示示例图片浮层
     */
    private void showDemoPopup() {
        // The result is kept in demoPopup so that dismissDemoPopup, wired to the OK button, can
        // close it; a BadTokenException from here is what scheduleDemoPopup retries on.
        demoPopup = new CustomPopupWindow.Builder()
                .setContext(getActivity())
                .setContentView(createDemoView())
                .setParentView(delegate.getRootView())
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER)
                .build()
                .buildPopupWindow();
    }

    /**
     * 隐藏示例图片浮层
     */
    private void dismissDemoPopup() {
        // Guards against a popup that was never built or is already closed.
        if (ObjectUtils.isNotNull(demoPopup) && demoPopup.isShowing()) {
            demoPopup.dismiss();
        }
    }

    /**
     * 创建示例图片浮层的视图
     *
     * @return 浮层视图
     */
    private View createDemoView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_prove_demo, null, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_demo);
        // Minimum, medium and maximum zoom levels for the sample image.
        photoView.setScaleLevels(2.0F, 3.0F, 4.0F);

        // Posted so the zoom runs after layout, when the view has a size; it animates to 3x
        // anchored at the top-left corner.
        photoView.post(new Runnable() {
            @Override
            public void run() {
                photoView.setScale(3.0F, 0.0F, 0.0F, true);
            }
        });
        photoView.setImageResource(R.drawable.ic_return_cash_prove_demo);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDemoPopup();
            }
        });
        return view;
    }


    /**
     * Binds each Prove to a tile: a photo shows its file, and the placeholder shows its drawable
     * id.
     */
    private class ProveAdapter extends BaseQuickAdapter {
        ProveAdapter(@Nullable List<Prove> data) {
            super(R.layout.item_return_cash_prove, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertProve(helper, (Prove) item);
        }

        protected void convertProve(BaseViewHolder holder, Prove prove) {
            ImageView imageView = holder.getView(R.id.iv_prove);
            if (ObjectUtils.isNotNull(prove.getFile())) {
                imageView.setImageURI(Uri.fromFile(prove.getFile()));
            } else {
                imageView.setImageResource(prove.getId());
            }
            // The delete icon follows deleteStatus, which a long press sets and opening a preview
            // clears.
            holder.setVisible(R.id.iv_delete, prove.isDeleteStatus());
            // Registers the icon so its clicks reach onItemChildClick with the tile's position.
            holder.addOnClickListener(R.id.iv_delete);
        }
    }
}
