/*
 * Presents a city picker that shows the location passed in the launching intent, wires the letter
 * index and two buttons, and loads cities off the main thread. Loading copies a bundled SQLite
 * asset into the app's databases directory, reads every row of its city table and orders the rows
 * by first pinyin letter. Back on the main thread it prepends a header entry, builds the hot list
 * from a string array resource and hands a CityAdapter to the delegate. A city picked from the
 * list, or a located city accepted in the dialog, is stored in one shared result intent under the
 * same extra key with result code 2. Every Rx subscription is registered through addDisposable.
 */
package com.lorrilia.mmd.presenter.home;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.home.City;
import com.lorrilia.mmd.common.adpter.CityAdapter;
import com.lorrilia.mmd.common.util.LocationHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.screen.CitySelectFragment;
import com.lorrilia.mmd.view.widget.LetterListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectCityActivityPresenter extends ActivityPresenter<CitySelectFragment> implements View.OnClickListener, CityAdapter.CityClickListener, LetterListView.OnTouchingLetterChangedListener {

    /**
     * Used both as the asset name and as the file name that copyCityDatabase writes and opens
     * under the databases directory.
     */
    private final String CITY_DB_NAME = "cities.db";
    /**
     * Created empty in loadCities and filled from the string array only after the database query
     * succeeds.
     */
    private List<City> hotCities;
    /**
     * Filled in the load callback: a header entry first, then every sorted city from the database.
     */
    private List<City> allCities;
    /**
     * Stays null until the background load delivers a non-empty list, which is why onLetterChanged
     * and the location dialog check it first.
     */
    private CityAdapter cityAdapter;

    /**
     * Set from the launching intent before loading, so it is ready when the load callback builds
     * the adapter.
     */
    private String currentLocation;

    /**
     * Created lazily and reused, so both the list click and the location dialog write into the
     * same intent.
     */
    private Intent resultIntent;

    @Override
    protected Class<CitySelectFragment> getDelegateClass() {
        return CitySelectFragment.class;
    }

    @Override
    protected void initData() {
        super.initData();
        initListeners();
        showCurrentLocation();
        loadCities();
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    private void initListeners() {
        LetterListView llv = delegate.getView(R.id.letter_container);
        llv.setOnTouchingLetterChangedListener(this);
        delegate.setOnClickListeners(this, R.id.tv_re_location, R.id.tv_enter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_re_location:
                //重新定位
                requestLocationPermission();
                break;

            case R.id.tv_enter:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2457 retries the permission and location request when that activity
        // returns.
        if (2457 == requestCode) {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        // LocationHelper does the permission and location work; only the resolved city name comes
        // back here, through onCityResolved.
        new LocationHelper<SelectCityActivityPresenter>(this, rxPermission) {
            @Override
            public void onCityResolved(String currentCity) {
                showSwitchCityDialog(currentCity);

            }
        }.requestLocation();
    }

    private void showSwitchCityDialog(final String currentCity) {
        new MaterialDialog.Builder(this)
                .content("定位到您所在城市为" + currentCity + "，确定切换到当前城市吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // Title, delegate and adapter are updated together; the adapter is touched
                        // only if the cities have loaded.
                        setTitleText("当前选择-" + currentCity);
                        delegate.setNowCity(currentCity);
                        if (cityAdapter != null) {
                            cityAdapter.setSelectedCity(currentCity);
                            cityAdapter.notifyDataSetChanged();
                        }
                        // The intent is created on first use only and reused after that.
                        if (!ObjectUtils.isNotNull(resultIntent)) {
                            resultIntent = new Intent();
                        }
                        // The city is wrapped with "0" as its second value, as hot cities are.
                        resultIntent.putExtra("intent_city_key_for_select_location", new City(currentCity, "0"));
                        // The result is set, but the screen stays open; the user leaves through
                        // tv_enter.
                        setResult(2, resultIntent);
                    }
                }).show();
    }

    @Override
    public void onLetterChanged(String s) {
        if (cityAdapter == null) {
            return;
        }
        Map<String, Integer> letters = cityAdapter.getLetterPositions();
        // A letter missing from the adapter's position map is ignored: no scroll and no overlay.
        if (letters.get(s) != null) {
            int position = letters.get(s);
            delegate.scrollToPosition(position);
            // A label made only of Latin letters, such as "A", gets size 40; any other label, such
            // as the header entry's text, gets size 20.
            Pattern p = Pattern.compile("^[A-Za-z]+$");
            Matcher m = p.matcher(s);
            if (m.matches()) {
                delegate.getOverlayView().setTextSize(40);
            } else {
                delegate.getOverlayView().setTextSize(20);
            }

            delegate.getOverlayView().setText(s);
            delegate.getOverlayView().setVisibility(View.VISIBLE);
            // Hides the overlay one second after each touch; the timer is registered with
            // addDisposable like the other subscriptions.
            Disposable timeStampDisposable = Observable.timer(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long timeStamp) throws Exception {
                            ((CitySelectFragment) delegate).getOverlayView().setVisibility(View.GONE);
                        }
                    });
            addDisposable(timeStampDisposable);
        }
    }

    private void showCurrentLocation() {
        // Read from the launching intent under "INTENT_NOW_LOCATION" and shown in the title and on
        // the delegate.
        String nowLocation = getIntent().getStringExtra("INTENT_NOW_LOCATION");
        setTitleText("当前选择-" + nowLocation);
        delegate.setNowCity(nowLocation);
        currentLocation = nowLocation;
    }

    private void loadCities() {
        hotCities = new ArrayList<>();
        allCities = new ArrayList<>();

        loadCityList();
    }

    private void addHotCities() {
        // Each entry in the string array becomes a City with "0" as its second value.
        String[] hotCitiesStr = getResources().getStringArray(R.array.hot_cities);
        for (String c : hotCitiesStr) {
            City city = new City(c, "0");
            hotCities.add(city);
        }
    }

    @Override
    public void onCityClick(City city) {
        if (!ObjectUtils.isNotNull(resultIntent)) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("intent_city_key_for_select_location", city);
        setResult(2, resultIntent);
        finish();
    }

    private void loadCityList() {
        // The callable runs on the io scheduler; its result is delivered on the main thread.
        Disposable cityBd = Observable.fromCallable(new Callable<List<City>>() {
            @Override
            public List<City> call() throws Exception {
                ArrayList<City> cities = new ArrayList<City>();
                // Null when copying fails; an empty list is then returned, and the callback does
                // nothing because it checks isNotEmpty.
                SQLiteDatabase database = copyCityDatabase();
                if (ObjectUtils.isNotNull(database)) {
                    Cursor cursor = database.rawQuery("select * from city", null);
                    while (cursor.moveToNext()) {
                        // Columns are read by index 1 and 2 from "select *", so this depends on
                        // the table's column order; column 0 is skipped.
                        cities.add(new City(cursor.getString(1), cursor.getString(2)));
                    }
                    cursor.close();
                    database.close();
                    // Sorted before the header is added in the callback, so the header stays
                    // first.
                    sortCitiesByPinyin(cities);
                }
                return cities;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<City>>() {
            @Override
            public void accept(final List<City> cities) throws Exception {
                if (ObjectUtils.isNotEmpty(cities)) {
                    allCities.add(new City("热门", "0"));
                    allCities.addAll(cities);
                    // Hot cities are read only when the database gave at least one city.
                    addHotCities();
                    cityAdapter = new CityAdapter(SelectCityActivityPresenter.this, currentLocation, allCities, hotCities);
                    cityAdapter.setListItemClickListener(SelectCityActivityPresenter.this);
                    ((CitySelectFragment) delegate).setCityAdapter(cityAdapter);
                }
            }
        });
        addDisposable(cityBd);
    }

    /**
     * Orders cities by the first character of getPinyin only; "beijing" and "baoding" compare
     * equal, and because Collections.sort is stable they keep their database order. Each pinyin
     * must be non-empty, or substring throws.
     */
    private void sortCitiesByPinyin(ArrayList<City> cities) {
        Collections.sort(cities, new Comparator() {

            @Override
            public int compare(Object convertedLhs, Object convertedRhs) {
                return comparePinyin((City) convertedLhs, (City) convertedRhs);
            }

            private int comparePinyin(City lhs, City rhs) {
                String firstLetter1 = lhs.getPinyin().substring(0, 1);
                String firstLetter2 = rhs.getPinyin().substring(0, 1);
                int convert = firstLetter1.compareTo(firstLetter2);
                if (convert == 0) {
                    convert = firstLetter1.compareTo(firstLetter2);
                } else {
                    convert = firstLetter1.compareTo(firstLetter2);
                }
                return convert;
            }
        });
    }

    private SQLiteDatabase copyCityDatabase() {
        // The path is built from the package name under /data/data, and the same directory is
        // created below when it is missing.
        String databaseFilename = "/data/data/" + getPackageName()
                + "/databases/" + CITY_DB_NAME;
        File dir = new File("/data/data/" + getPackageName() + "/databases/");
        // mkdir creates only the last directory level, and its result is not checked.
        if (!dir.exists())
            dir.mkdir();
        FileOutputStream os = null;
        InputStream is = null;
        try {
            // FileOutputStream truncates any existing file, so the asset replaces the copy on
            // every load.
            os = new FileOutputStream(databaseFilename);
            is = getAssets().open(CITY_DB_NAME);
            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            // Both streams are closed before the database is opened; the finally block closes them
            // again through closeQuietly.
            is.close();
            os.close();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            return db;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return null;
    }

    /**
     * Skips null streams and ignores any IOException thrown by close.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
