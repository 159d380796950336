/*
 * Collects a platform name, real name, card number, phone and two card photos, then hands them to
 * the next step of the flow. At startup it loads up to 100 loan entries from the API and feeds
 * their platform names to an autocomplete adapter; submit later uses the same list to turn the
 * typed name into a product id. Every text edit and every compressed photo re-runs isFormComplete
 * to toggle the next button. An empty photo slot opens a bottom picker popup and a filled slot
 * opens a preview; both come back through onActivityResult, where the picked path is compressed
 * off the main thread and shown in the matching slot. Submit checks the fields in order, stops at
 * the first failure with a toast, and otherwise adds a ReturnCashSubmitProveFragmentPresenter
 * tagged "THIRD" to the activity presenter with all values in a Bundle.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seek.biscuit.Biscuit;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PickPhotoDialog;
import com.lorrilia.mmd.common.util.StorageDirs;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.other.PreviewPhotoActivity;
import com.lorrilia.mmd.view.loan.ReturnCashUserInfoFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ReturnCashSubmitUserInfoFragmentPresenter extends FragmentPresenter<ReturnCashUserInfoFragment> implements TextWatcher,
        View.OnClickListener {

    /**
     * Set only by a successful loadPlatforms response. Until then it is null, so submit rejects
     * every platform name.
     */
    private List<Loans> loans;
    /**
     * The most recent picker popup. Each showPhotoPicker call replaces it, and it is dismissed
     * when a photo comes back or the picker is cancelled.
     */
    private PopupWindow popupWindow;


    @Override
    protected Class<ReturnCashUserInfoFragment> getDelegateClass() {
        return ReturnCashUserInfoFragment.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.tv_next, R.id.iv_card_1, R.id.iv_card_2);
        // Each keystroke in these fields re-runs isFormComplete. Photo paths are part of that
        // check and are also re-read when a photo is set.
        delegate.addTextWatchers(this, R.id.et_platform, R.id.et_card, R.id.et_phone, R.id.et_name);
    }

    @Override
    protected void initData() {
        super.initData();
        loadPlatforms();
    }

    @Override
    public void onClick(View v) {
        // request code 1: first ID card photo, 2: second ID card photo
        switch (v.getId()) {
            case R.id.iv_card_1:
                // A slot with no stored path opens the picker, while a filled slot opens a
                // preview. Both use the slot number as request code, so either result reaches the
                // same branch in onActivityResult.
                if (TextUtils.isEmpty(delegate.getCard1Path())) {
                    showPhotoPicker(1);
                } else {
                    openPhotoPreview(delegate.getCard1Path(), 1);
                }
                break;
            case R.id.iv_card_2:
                if (TextUtils.isEmpty(delegate.getCard2Path())) {
                    showPhotoPicker(2);
                } else {
                    openPhotoPreview(delegate.getCard2Path(), 2);
                }
                break;
            case R.id.tv_next:
                submit();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke in the four watched fields, so the button state tracks the
        // current contents.
        if (isFormComplete()) {
            delegate.enableNextButton();
        } else {
            delegate.disableNextButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 1: a photo was picked
        if (resultCode == 1 && (2 == requestCode || 1 == requestCode)) {
            dismissPhotoPicker();
            String mPhotoPath = data.getStringExtra("intent_response_url");
            if (1 == requestCode) {
                compressAndShowPhoto(0, mPhotoPath);
            } else {
                compressAndShowPhoto(1, mPhotoPath);
            }
        }
        // A result code of -1 for either slot shows the failure toast. Any other result code, or
        // any other request code, does nothing here.
        if ((2 == requestCode || 1 == requestCode) && resultCode == -1) {
            delegate.showToast("选择照片失败");
        }
    }

    /**
     * True as soon as any one of the six values is non-empty, whereas isFormComplete needs all
     * six.
     */
    public boolean hasInputContent() {
        String platName = delegate.getPlatform();
        String name = delegate.getName();
        String cardNumber = delegate.getCardNumber();
        String phone = delegate.getPhone();
        String card1Path = delegate.getCard1Path();
        String card2Path = delegate.getCard2Path();
        return !TextUtils.isEmpty(platName)
                || !TextUtils.isEmpty(name)
                || !TextUtils.isEmpty(cardNumber)
                || !TextUtils.isEmpty(phone)
                || !TextUtils.isEmpty(card1Path)
                || !TextUtils.isEmpty(card2Path);
    }

    /**
     * i chooses the slot (0 is the first photo, anything else the second), and an empty path does
     * nothing. Biscuit compression runs on the io scheduler with ignoreLessThan(100). The result
     * is handled on the main thread while a progress dialog shows, and only the first returned
     * path is used. An empty result list leaves the slot unchanged.
     */
    private void compressAndShowPhoto(final int i, String mPhotoPath) {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            addDisposable(Flowable.just(mPhotoPath)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, List<String>>() {
                        @Override
                        public List<String> apply(@NonNull String mPath) throws Exception {
                            return Biscuit.with(getActivity())
                                    .path(mPath)
                                    .targetDir(StorageDirs.getImageCompressDir())
                                    .ignoreLessThan(100)
                                    .build()
                                    .syncCompress();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressSubscriber<List<String>>(getActivity(), "图片压缩中...") {
                        @Override
                        public void onNext(List<String> paths) {
                            super.onNext(paths);
                            if (ObjectUtils.isNotEmpty(paths)) {
                                File file = new File(paths.get(0));
                                if (i == 0) {
                                    delegate.setCard1Image(Uri.fromFile(file));
                                } else {
                                    delegate.setCard2Image(Uri.fromFile(file));
                                }
                                // Checked again here because a new photo can complete a form in
                                // which every text field was already filled.
                                if (isFormComplete()) {
                                    delegate.enableNextButton();
                                } else {
                                    delegate.disableNextButton();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            delegate.showToast("压缩失败,请重试");

                        }
                    }));
        }
    }

    /**
     * 打开图片预览
     */

    private void openPhotoPreview(String mPhotoPath, int i) {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            Intent intent = new Intent(getActivity(), PreviewPhotoActivity.class);
            intent.putExtra("intent_uri", Uri.fromFile(new File(mPhotoPath)));
            intent.putExtra("intent_upload", true);
            startActivityForResult(intent, i);
        }
    }


    /**
     * 加载平台列表
     */

    private void loadPlatforms() {
        // Asks for at most 100 entries. A null response or null data keeps the previous list and
        // adapter, and a good response replaces both.
        addDisposable(apiService.getLoansList(MapUtils.toMap(new String[]{"limit"}, new String[]{"100"}))
                .compose(RxSchedulers.<HttpResponse<List<Loans>>>applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse<List<Loans>>>() {
                    @Override
                    public void onNext(HttpResponse<List<Loans>> response) {
                        super.onNext(response);
                        if (ObjectUtils.isNotNull(response) && ObjectUtils.isNotNull(response.getData())) {
                            loans = response.getData();
                            PlatNameAdapter adapter = new PlatNameAdapter(loans);
                            ((ReturnCashUserInfoFragment) delegate).setPlatformAdapter(adapter);
                        }
                    }
                }));
    }


    /**
     * 提交表单,跳转到验证资料页
     */
    private void submit() {
        String platName = delegate.getPlatform();
        String name = delegate.getName();
        String cardNumber = delegate.getCardNumber();
        String phone = delegate.getPhone();
        String id = "";
        // Accepts one or more characters from the CJK range, Latin letters or digits, so an empty
        // name fails here before the list lookup.
        if (!Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$", platName)) {
            delegate.showToast("平台名称请输入10字内的中文、英文或阿拉伯数字");
            return;
        }
        if (ObjectUtils.isNotEmpty(loans)) {
            // Looks for an exact match on platName and takes its id on the first hit. If the last
            // index passes without a match, it toasts and returns. Example: for entries ["A","B"],
            // input "B" misses at i=0 (not last) and matches at i=1; input "C" misses at i=1,
            // which equals size-1, so it toasts.
            for (int i = 0; i < loans.size(); i++) {
                Loans loan = loans.get(i);
                if (TextUtils.equals(loans.get(i).getPlatName(), platName)) {
                    id = String.valueOf(loan.getId());
                    break;
                }
                if (i == loans.size() - 1) {
                    delegate.showToast("请输入正确的平台名称");
                    return;
                }
            }
        }else {
            delegate.showToast("请输入正确的平台名称");
            return;
        }
        // Only CJK-range characters, at least one, with no length limit in the pattern.
        if (!Pattern.matches("^[\\u4e00-\\u9fa5]+$", name)) {
            delegate.showToast("请输入6位以内的中文姓名");
            return;
        }
        // Only the length is checked, so any 15- or 18-character string passes.
        if (cardNumber.length() != 15 && cardNumber.length() != 18) {
            delegate.showToast("请输入正确的身份证号码");
            return;
        }
        if (phone.length() != 11) {
            delegate.showToast("请输入正确的手机号码");
            return;
        }
        // Without an attached activity nothing happens. The photo paths go into the bundle as they
        // stand, with no check in this method.
        if (ObjectUtils.isNotNull(getActivityPresenter())) {
            ReturnCashSubmitProveFragmentPresenter presenter = new ReturnCashSubmitProveFragmentPresenter();
            Bundle bundle = new Bundle();
            bundle.putString("realname", name);
            bundle.putString("cash_phone", phone);
            bundle.putString("product_id", id);
            bundle.putString("id_card_no", cardNumber);
            bundle.putString("card_img", delegate.getCard1Path());
            bundle.putString("card_person_img", delegate.getCard2Path());
            presenter.setArguments(bundle);
            getActivityPresenter().addFragment(presenter, "THIRD");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks presence only. Format checks happen in submit, so a filled but invalid form still
     * enables the button.
     */
    private boolean isFormComplete() {
        String platName = delegate.getPlatform();
        String name = delegate.getName();
        String cardNumber = delegate.getCardNumber();
        String phone = delegate.getPhone();
        String card1Path = delegate.getCard1Path();
        String card2Path = delegate.getCard2Path();
        return !TextUtils.isEmpty(platName)
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(cardNumber)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(card1Path)
                && !TextUtils.isEmpty(card2Path);
    }

    @Nullable
    private ReturnCashActivityPresenter getActivityPresenter() {
        if (ObjectUtils.isNotNull(getActivity())) {
            return (ReturnCashActivityPresenter) getActivity();
        }
        return null;
    }

    /**
     * The request code passed to the dialog is the slot number that onActivityResult later reads.
     * Crop is turned off, the popup sits at the bottom at full width with a height from resources,
     * and cancelling the dialog also dismisses the popup.
     */
    private void showPhotoPicker(int actionSelectIdCardImage) {
        PickPhotoDialog dialog = new PickPhotoDialog(this, actionSelectIdCardImage) {
            @Override
            public void cancel() {
                super.cancel();
                dismissPhotoPicker();
            }
        }.setCropEnabled(false);
        popupWindow = new CustomPopupWindow.Builder()
                .setContext(getActivity())
                .setContentView(dialog.createPopupView())
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_photo_pick_height))
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build()
                .buildPopupWindow();
    }

    /**
     * Guarded so that a result arriving with no popup, or with one already closed, is ignored.
     */
    private void dismissPhotoPicker() {
        if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * 名称自动补全ui
     */

    private class PlatNameAdapter extends BaseAdapter implements Filterable {

        private List<String> allNames;
        private List<String> displayNames;

        @Override
        public Object getItem(int position) {
            return getPlatName(position);
        }



        PlatNameAdapter(@NonNull List<Loans> loans) {
            displayNames = new ArrayList<>(loans.size());
            allNames = new ArrayList<>(loans.size());
            for (Loans loan : loans) {
                displayNames.add(loan.getPlatName());
                allNames.add(loan.getPlatName());
            }
        }

        @Override
        public int getCount() {
            return displayNames.size();
        }

        /**
         * Positions index the filtered list, so they change after each filter run.
         */
        public String getPlatName(int i) {
            return displayNames.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return bindView(position, convertView, parent, android.R.layout.simple_list_item_1);
        }

        private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
            TextView textView;
            // Reuses the recycled row when one is given. The layout's root must be a TextView for
            // the cast, and android.R.layout.simple_list_item_1 is.
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(getActivity()).inflate(layoutId, parent, false);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(getPlatName(position));
            return textView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new filter on each call, all working on the same allNames and displayNames.
            return new PlatNameFilter();
        }

        class PlatNameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                List<String> newDisplayNames = new ArrayList<>();
                for (String allName : allNames) {
                    if (allName.contains(prefix.toString())) {
                        newDisplayNames.add(allName);
                    }
                }
                results.values = newDisplayNames;
                results.count = newDisplayNames.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // Filter calls this on the main thread, where the filtered list replaces
                // displayNames. With no matches the adapter reports itself invalidated instead of
                // changed.
                displayNames = (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
