/*
 * Finds the doctor's position through the platform's LocationManager (as GPSUtils does) and hands
 * it to the listener. showGPSContacts is the entry point: with location off it opens the system
 * settings, without permission it asks for it; the host forwards onActivityResult and
 * onRequestPermissionsResult here so the check runs again afterwards.
 */
package com.galdenor.zydoctor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.hyphenate.easeui.utils.ToastUtils;

public class BaiduLocationUtils {
    /**
     * Request code of the location-settings screen; onActivityResult reacts to this code only, so
     * the host must forward the result with the code unchanged.
     */
    private static final int PRIVATE_CODE = 1315;
    /**
     * Ties the permission dialog's answer to onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 100;
    private final Activity activity;
    /**
     * May stay null; updateLocation then drops every fix without error.
     */
    private mLocationListener listener;
    /** Set when the settings screen returns with location still off, so the next check leaves it closed. */
    private boolean backFromSettings;

    public BaiduLocationUtils(Activity activity) {
        this.activity = activity;
    }

    public void setLocationListener(mLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Checks run in a fixed order: an enabled GPS or network provider first, then the
     * fine-location permission, and only then the lookup; each failing step starts its own screen
     * and returns.
     */
    public void showGPSContacts() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // The flag is read once and cleared: after a return from settings with location still
            // off, this call stays silent, and the call after it opens settings again.
            if (backFromSettings) {
                backFromSettings = false;
                return;
            }
            ToastUtils.toastTextCenter(activity, "系统检测到未开启GPS定位服务,请开启");
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PRIVATE_CODE);
        } else if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested, but onRequestPermissionsResult reads only
            // grantResults[0], the fine-location answer.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            getLocation(locationManager);
        }
    }

    /**
     * The last known fix at once, then one fresh fix.
     */
    private void getLocation(LocationManager locationManager) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // The true argument limits the choice to enabled providers; a null result ends the lookup
        // with no listener call.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        // The last fix can be null when the provider has none yet; updateLocation skips it, so the
        // listener is called zero, one or two times in total.
        updateLocation(locationManager.getLastKnownLocation(provider));
        // A null looper delivers the fresh fix on the calling thread's looper, so this must run on
        // a thread that has one.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, null);
    }

    private void updateLocation(Location location) {
        if (location != null && listener != null) {
            listener.location(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * resultCode is ignored; the provider state is read again instead, since that is what decides
     * the next step.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PRIVATE_CODE) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showGPSContacts();
            } else {
                backFromSettings = true;
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A refused or empty answer does nothing, so the listener is never called.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showGPSContacts();
        }
    }

    /**
     * Receives latitude then longitude in degrees, straight from the Location.
     */
    public interface mLocationListener {
        void location(double latitude, double longitude);
    }
}
