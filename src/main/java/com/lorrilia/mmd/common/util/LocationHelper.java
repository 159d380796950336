/*
 * Finds the device's current city name for a presenter and hands it to the subclass through
 * onCityResolved. requestLocation first settles the location permission through RxPermissions when
 * a helper was given. loadLastKnownLocation then picks the most accurate cached fix among enabled
 * providers, and reverseGeocode turns it into an address whose sub-admin area or locality, cut at
 * the first 市, is delivered. No fresh fix is requested, so nothing is delivered when no provider
 * has a cached one.
 */
package com.lorrilia.mmd.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lorrilia.mmd.presenter.ActivityPresenter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Consumer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public abstract class LocationHelper<T extends ActivityPresenter> {
    private T presenter;
    /**
     * Subscription to the permission request; it is disposed once a city has been delivered.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * May be null, in which case no permission is checked and the location is read directly.
     */
    private RxPermissions permissionHelper;

    protected LocationHelper(@NonNull T presenter, @Nullable RxPermissions permissionHelper) {
        this.presenter = presenter;
        this.permissionHelper = permissionHelper;
    }

    /**
     * Never called with null: with neither a sub-admin area nor a locality, trimCityName throws,
     * and that exception is swallowed in reverseGeocode.
     */
    public abstract void onCityResolved(String cityName);

    @SuppressWarnings("MissingPermission")
    public void requestLocation() {
        if (ObjectUtils.isNotNull(permissionHelper)) {
            // Only fine location is checked here, though the request below asks for coarse
            // location as well.
            if (permissionHelper.isGranted(ACCESS_FINE_LOCATION)) {
                loadLastKnownLocation();
            } else if (permissionHelper.isRevoked(ACCESS_FINE_LOCATION)) {
                ToastUtils.showToast("请在权限管理中允许定位权限!");
            } else {
                // The answer arrives asynchronously as a single Boolean that is true only when all
                // requested permissions were granted.
                disposable = permissionHelper.request(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            loadLastKnownLocation();
                        } else {
                            ToastUtils.showToast("请在权限管理中允许定位权限!");
                        }
                    }
                });
            }
        } else {
            loadLastKnownLocation();
        }
    }

    private void loadLastKnownLocation() {
        // The presenter serves as the Context for the system service, the settings intent and the
        // Geocoder.
        LocationManager locationManager = (LocationManager) presenter.getSystemService(Context.LOCATION_SERVICE);
        if (ObjectUtils.isNotNull(locationManager)) {
            // At least one of GPS and network has to be enabled; otherwise the user is sent to the
            // location settings screen.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                try {
                    // getProviders(true) lists only enabled providers, which can include ones
                    // other than GPS and network.
                    List<String> providers = locationManager.getProviders(true);
                    Location bestLocation = null;
                    for (String provider : providers) {
                        @SuppressLint("MissingPermission") Location knownLocation = locationManager.getLastKnownLocation(provider);
                        if (!ObjectUtils.isNotNull(knownLocation)) {
                            continue;
                        }
                        // A smaller accuracy value is a tighter radius, so a fix replaces the best
                        // one only when strictly smaller: GPS at 15 m beats network at 80 m, and
                        // on a tie the earlier provider is kept.
                        if (ObjectUtils.isNotNull(bestLocation) && !(knownLocation.getAccuracy() < bestLocation.getAccuracy())) {
                            continue;
                        }
                        bestLocation = knownLocation;
                    }
                    if (ObjectUtils.isNotNull(bestLocation)) {
                        reverseGeocode(bestLocation.getLatitude(), bestLocation.getLongitude());
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast("请打开网络或GPS定位功能!");
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result comes back to the presenter under request code 2457; this class does
                // not retry the lookup by itself.
                presenter.startActivityForResult(intent, 2457);
            }
        }
    }

    private void reverseGeocode(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(presenter, Locale.getDefault());
        List<Address> dataResult;
        try {
            // Geocoder queries synchronously on the calling thread and asks for at most one
            // address.
            dataResult = geocoder.getFromLocation(latitude, longitude, 1);
            if (ObjectUtils.isNotEmpty(dataResult) && dataResult.size() > 0) {
                Address address = dataResult.get(0);
                String cityName = address.getSubAdminArea();
                if (cityName == null) {
                    cityName = address.getLocality();
                }
                onCityResolved(trimCityName(cityName));
                // The permission subscription is disposed only after a city was delivered, so a
                // failed geocode leaves it in place.
                if (ObjectUtils.isNotNull(disposable) && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private String trimCityName(String city) {
        // Cuts at the first 市 and drops everything from it on: 广州市 becomes 广州 and 广州市天河区 also
        // becomes 广州, while text without 市 is returned unchanged.
        int cityIndex = city.indexOf("市");
        if (cityIndex != -1) {
            return city.substring(0, cityIndex);
        } else {
            return city;
        }
    }
}
