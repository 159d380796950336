/*
 * Collects photos of both sides of an ID card and uploads them with the name and number from the
 * fragment's arguments. Tapping either card image starts a PickPhotoHelper with request code 1 or
 * 2. onActivityResult turns the returned path into a file Uri and shows it in the matching slot.
 * submit() reads each slot's tag from the delegate as a file path, builds two multipart parts and
 * posts them through createRealName under a progress dialog. On success it adds the "THIRD" page
 * to the host activity; on failure it toasts the server's message.
 */
package com.lorrilia.mmd.presenter.user.verify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.PickPhotoHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.user.verify.UserVerifyProveDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Second verification step: both sides of the ID card are picked (request codes 1 and 2) and sent
 * with the name and number of the first step.
 */
public class UserVerifyProveFragmentPresenter extends FragmentPresenter<UserVerifyProveDelegate>
        implements View.OnClickListener {

    private static final String KEY_NAME = "realname";
    private static final String KEY_ID_CARD = "id_card_no";

    /**
     * submit reads KEY_NAME and KEY_ID_CARD from the arguments, and only this factory sets them.
     * Keeping them in the arguments Bundle lets the framework restore them when it recreates the
     * fragment.
     */
    public static UserVerifyProveFragmentPresenter newInstance(String name, String idCardNo) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        args.putString(KEY_ID_CARD, idCardNo);
        UserVerifyProveFragmentPresenter fragment = new UserVerifyProveFragmentPresenter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<UserVerifyProveDelegate> getDelegateClass() {
        return UserVerifyProveDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.iv_card_1, R.id.iv_card_2, R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_card_1:
                // The request code names the slot: 1 fills the first card image and 2 the second,
                // as onActivityResult maps them.
                new PickPhotoHelper(this, 1).pickFromDisk();
                break;
            case R.id.iv_card_2:
                new PickPhotoHelper(this, 2).pickFromDisk();
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the pick activity answers 1 with the path, -1 on failure
        if (resultCode == 1 && data != null) {
            String path = data.getStringExtra("intent_response_url");
            // An empty or missing path leaves the slot unchanged and shows no message.
            if (!TextUtils.isEmpty(path)) {
                Uri uri = Uri.fromFile(new File(path));
                if (requestCode == 1) {
                    delegate.setCardOneImage(uri);
                } else if (requestCode == 2) {
                    delegate.setCardTwoImage(uri);
                }
            }
        } else if (resultCode == -1) {
            // Any other result code leaves both slots as they were and shows nothing.
            delegate.showToast("选择照片失败");
        }
    }

    private void submit() {
        String cardOne = delegate.getCardOneTag();
        String cardTwo = delegate.getCardTwoTag();
        // Both tags must be non-empty because they are opened as files below. Both photos must
        // therefore have been picked before submit.
        if (TextUtils.isEmpty(cardOne) || TextUtils.isEmpty(cardTwo)) {
            delegate.showToast("请上传身份证正反面照片");
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The first slot's file goes as card_img and the second as card_person_img, in that order.
        parts.add(createPart("card_img", new File(cardOne)));
        parts.add(createPart("card_person_img", new File(cardTwo)));
        addDisposable(apiService.createRealName(getArguments().getString(KEY_NAME),
                getArguments().getString(KEY_ID_CARD), parts)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity(), "上传中...") {
                    @Override
                    public void onNext(HttpResponse response) {
                        // super.onNext runs first, and then the submitted page is pushed. From
                        // then on, back closes the host activity instead of returning here,
                        // because the host checks for the THIRD tag.
                        super.onNext(response);
                        ((UserVerifyActivityPresenter) getActivity()).addFragment(
                                new UserVerifySubmitSuccessFragmentPresenter(), "THIRD");
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // The error code is not used; the user sees only the server's message as a
                        // toast.
                        delegate.showToast(message);
                    }
                }));
    }

    /**
     * Each part is named after its form field, carries the file's own name and sends the file body
     * as multipart/form-data. For example, a path ending in a.jpg is sent with the filename a.jpg.
     */
    private static MultipartBody.Part createPart(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }
}
