/*
 * Obtains the device's current latitude and longitude for a host Activity and shows them in a
 * toast. showGPSContacts is the entry point: with GPS switched off it opens the system location
 * settings, and on API 23+ without fine-location permission it asks for fine and coarse location.
 * The host must forward onActivityResult and onRequestPermissionsResult here, because those
 * callbacks re-enter showGPSContacts or call getLocation once settings or permissions change.
 * getLocation shows the last known fix at once, then registers for updates that also pass through
 * updateLocation.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.hyphenate.easeui.utils.ToastUtils;

public class GPSUtils {

    /**
     * Host Activity, used for system services, permission checks, toasts and starting the settings
     * screen; onDestroy sets it to null.
     */
    Activity context;
    /**
     * Request code matched in onActivityResult to pick out the return from the location settings
     * screen.
     */
    private static final int PRIVATE_CODE = 1315;// 开启GPS设置
    /**
     * Assigned only in showGPSContacts; getLocation looks up its own manager instead.
     */
    LocationManager locationManager;

    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Listener registered by the latest getLocation call; removed before a new one is registered
     * and in onDestroy.
     */
    private LocationListener mLocationListener;

    public GPSUtils(Activity context) {
        this.context = context;
    }

    public void showGPSContacts() {

        //获取location管理器
        locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        //判断Gps是否可用
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            // Runtime permissions exist only from API 23; below that the manifest grant is enough,
            // so getLocation runs directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this.context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    // The answer arrives asynchronously in the Activity, which must pass it on to
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(context, permissions, BAIDU_READ_PHONE_STATE);
                } else {
                    getLocation();
                }
            } else {
                getLocation();
            }
        } else {
            //提示用户打开定位服务；允许用户打开定位服务，跳转到设置界面；
            ToastUtils.toastTextCenter(context,"系统检测到未开启GPS定位服务,请开启");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The result returns to the Activity with PRIVATE_CODE, and onActivityResult then
            // checks GPS again.
            context.startActivityForResult(intent, PRIVATE_CODE);
        }

    }

    /**
     * 获取坐标
     */
    private void getLocation() {
        LogUtils.logI("获取定位中");
        //获取地理位置管理器
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Fine accuracy with low power and cost allowed; getBestProvider(criteria, true) below
        // only considers providers that are enabled.
        Criteria criteria = new Criteria();
        //获得最好的定位效果
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        //使用省电模式
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //获得当前的位置提供器
        String provider = mLocationManager.getBestProvider(criteria, true);

        //获得当前位置
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns silently when neither fine nor coarse location is granted, so nothing is
            // shown.
            return;
        }
        // May be null when the provider has no cached fix; updateLocation handles that.
        Location location = mLocationManager.getLastKnownLocation(provider);
        //设置监听器，最小更新间隔1秒、最小位移10米
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationManager.requestLocationUpdates(provider, 1000, 10,
                mLocationListener = new LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    // Each getLocation call replaces the previously registered listener, and every
                    // update goes through the same updateLocation as the cached fix.
                    @Override
                    public void onLocationChanged(Location location) {
                        //方法是当位置变化时被调用，用于更新当前位置
                        updateLocation(location);

                    }
                });
        //调用方法更新当前位置
        updateLocation(location);
    }


    /**
     * 通过location将位置信息更新
     *
     * @param location
     */
    private void updateLocation(Location location) {
        // A null location, for example when there is no cached fix yet, is only logged under the
        // app_log tag.
        if (location != null) {
            double wd = location.getLatitude();// 维度
            double jd = location.getLongitude();// 经度
            ToastUtils.toastTextCenter(context,"维度："+wd+"\n"+"经度"+jd);
        } else {
            Log.e("app_log", "无法获取到位置信息");

        }

    }

    /**
     * Must be called from the host Activity's onActivityResult; other request codes are ignored.
     * Returning from settings re-runs the whole check, so if GPS is still off, the settings screen
     * opens again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //通过手机设置里面开启定位服务界面，回来重新调用
        if (requestCode == PRIVATE_CODE) {
            showGPSContacts();
        }
    }

    /**
     * 动态申请验证回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[0] is the fine-location answer because it was requested first. An empty
        // array goes back through showGPSContacts, which asks again while GPS is on; a denial
        // does not ask again.
        if(requestCode == BAIDU_READ_PHONE_STATE){
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }else if (grantResults.length == 0){
                showGPSContacts();
            }
        }
    }

    /**
     * Drops the Activity reference; any later call on this instance would dereference null.
     */
    public void onDestroy() {
        if (mLocationListener != null && context != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        context = null;
    }
}
